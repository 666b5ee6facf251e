/*
 * Base fragment for live screens that ties an MVP presenter to the fragment lifecycle and reports
 * each lifecycle step to the NBS instrumentation. onAttach stores the host as RxAppCompatActivity,
 * which also serves as context, dialog owner and lifecycle provider. onCreateView inflates the
 * subclass layout, then onViewCreated builds a fresh presenter, runs initView and starts the
 * presenter. onDestroy releases the presenter, and permission results for request code 598 reach
 * the open grant or deny hooks.
 */
package com.mivolix.dafumobilelife.live.ui.base

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.trello.rxlifecycle2.components.RxFragment
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import common.ui.toast.ActivityLifecycleTracker

@NBSInstrumented
abstract class LiveBaseFragment<P : BasePresenter2> : RxFragment(), BaseView, View.OnClickListener {

    protected val mPermissionArray = ArrayList<String>()
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: RxAppCompatActivity
    protected lateinit var mActivity: LiveBaseActivity<*>

    /**
     * Lazy so getFragmentContext is only called on first use, after onAttach has set mContext.
     */
    protected val mDialogBuild: AlertDialog.Builder by lazy {
        AlertDialog.Builder(getFragmentContext()).setTitle("提示")
    }

    /**
     * Assigned in onViewCreated, so it must not be read before the view exists.
     */
    protected lateinit var mPresenter: P

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initView()

    /**
     * Throws ClassCastException if the host activity is not a LiveBaseActivity.
     */
    override fun getFragmentActivity(): LiveBaseActivity<*> = mContext as LiveBaseActivity<*>

    override fun getFragmentContext(): Context = mContext


    /**
     * Matches the fully qualified class name exactly against every running service; a null or
     * empty list gives false.
     */
    fun isServiceRunning(className: String): Boolean {
        val serviceManager = getFragmentContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val lists: List<ActivityManager.RunningServiceInfo>? = serviceManager.getRunningServices(Integer.MAX_VALUE)
        if (lists == null || lists.size == 0) {
            return false
        }
        for (info in lists) {
            if (className == info.service.className) {
                return true
            }
        }
        return false
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be an RxAppCompatActivity or this cast throws, so the fragment cannot
        // attach elsewhere.
        this.mContext = context as RxAppCompatActivity
        // Goes through getFragmentActivity, so the host must also be a LiveBaseActivity.
        mActivity = getFragmentActivity()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.mivolix.dafumobilelife.live.ui.base.LiveBaseFragment", container)
        // Inflated without a parent, so the container's layout params are not applied and the
        // fragment manager attaches the view.
        val view = inflater.inflate(getLayoutId(), null)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.mivolix.dafumobilelife.live.ui.base.LiveBaseFragment")
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // mPresenter is only set in onViewCreated, so this relies on the view having been created.
        mPresenter.onDestroy()
    }


    override fun showToast(toast: String) {
        ActivityLifecycleTracker.showToast(toast)
    }


    open fun onPermissionsGranted() {

    }

    open fun onPermissionsDenied() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 598 are handled. A single denied entry calls
        // onPermissionsDenied once and stops; an empty result array, from an interrupted request,
        // calls onPermissionsDenied.
        if (requestCode == 598) {
            if (grantResults.isEmpty()) {
                onPermissionsDenied()
                return
            }
            for (item in grantResults) {
                if (item != PackageManager.PERMISSION_GRANTED) {
                    onPermissionsDenied()
                    return
                }
            }
            onPermissionsGranted()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be created again while the fragment lives on, for example from the back
        // stack, so the old presenter is destroyed first and only one stays active.
        if (this::mPresenter.isInitialized) {
            mPresenter.onDestroy()
        }
        mPresenter = createPresenter()
        // Runs after the presenter exists and before it starts, so views can use mPresenter and
        // are ready when onStart runs.
        initView()
        mPresenter.onStart()
    }

    /**
     * The host activity is the lifecycle provider for the presenter's Rx bindings.
     */
    override fun getProvider(): RxAppCompatActivity = mContext


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the framework's own creation work falls inside
        // the trace.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name);
    }

    override fun onPause() {
        // The visibility flag is read before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible);
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.mivolix.dafumobilelife.live.ui.base.LiveBaseFragment");
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.mivolix.dafumobilelife.live.ui.base.LiveBaseFragment");
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.mivolix.dafumobilelife.live.ui.base.LiveBaseFragment");
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.mivolix.dafumobilelife.live.ui.base.LiveBaseFragment");
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name);
        super.setUserVisibleHint(isVisibleToUser)
    }

}
