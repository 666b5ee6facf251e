/*
 * Base fragment that ties a screen to a presenter and reports lifecycle steps to the NBS tracing
 * agent. The host activity is captured in onAttach and serves as context, provider and
 * BaseActivity for the subclass. Each time the view is created, a new presenter is bound, initView
 * runs, and then the presenter starts; the presenter is destroyed with the fragment. Permission
 * results for request code 598 are routed to the hasPermission and hasnotPermission hooks.
 */
package com.mivolix.dafumobilelife.base.fragment

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.mvp.BaseView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import common.ui.toast.ActivityLifecycleTracker

@NBSInstrumented
abstract class BaseFragment<P : BasePresenter2> : RxFragment(), BaseView, View.OnClickListener {

    /**
     * Exposed as a plain Java field with no getter or setter, because of JvmField.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Built on first use from getFragmentContext, so reading it before onAttach has set mContext
     * throws UninitializedPropertyAccessException.
     */
    protected val mDialogBuild by lazy { android.app.AlertDialog.Builder(getFragmentContext()).setTitle("提示") }

    protected lateinit var mPresenter: P

    protected lateinit var mContext: RxAppCompatActivity

    protected lateinit var mActivity:BaseActivity<*>

    fun isServiceRunning(className: String):Boolean{
        var isRunning = false
        val activityManager = getFragmentContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for up to Integer.MAX_VALUE entries, so in effect every service the system returns;
        // a null or empty list gives false.
        val runningServices: List<ActivityManager.RunningServiceInfo>? = activityManager.getRunningServices(Integer.MAX_VALUE)
        if (runningServices == null || runningServices.isEmpty()) {
            return false;
        }
        for (serviceInfo in runningServices) {
            // Matches on the service's class name only, so the caller must pass the full class
            // name.
            if (className.equals(serviceInfo.service.className)) {
                return true;
            }
        }
        return isRunning
    }



    /**
     * Returns the activity stored in onAttach.
     */
    override fun getProvider(): RxAppCompatActivity = mContext

    protected val mPermissionArray = arrayListOf<String>()

    open fun hasPermission(){
    }
    open fun hasnotPermission(){
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 598 is handled here. A single denied entry calls hasnotPermission once
        // and stops. An empty grantResults array, from an interrupted request, calls hasnotPermission.
        if (requestCode ==598){
            if (grantResults.isEmpty()) {
                hasnotPermission()
                return
            }
            grantResults.forEach {
                if (PackageManager.PERMISSION_GRANTED!=it){
                    hasnotPermission()
                    return
                }

            }
            hasPermission()
        }
    }

    override fun getFragmentContext(): Context = mContext

    /** The fragment's view, which the fragment's own code reads once it is created. */
    fun requireView(): View = view!!

    /**
     * Throws ClassCastException unless the host activity is a BaseActivity.
     */
    override fun getFragmentActivity(): BaseActivity<*> = mContext as BaseActivity<*>

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be an RxAppCompatActivity, or this cast fails on attach.
        mContext = context as RxAppCompatActivity
        mActivity=getFragmentActivity()
    }



    /**
     * Inflates with no parent, so layout attributes on the layout's root are not resolved against
     * the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(setLayout(), null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view can be created again while the fragment lives, for example after a back-stack
        // return. The earlier presenter is then destroyed before it is replaced, so two presenters
        // are never left running.
        if (this::mPresenter.isInitialized) {
            mPresenter.onDestroy()
        }
        // The presenter is bound before initView, so initView may use mPresenter. It is started
        // only after the views are ready.
        mPresenter = onBindPresenter()
        initView()
        mPresenter.onStart()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Depends on onViewCreated having bound a presenter; otherwise the lateinit read throws.
        mPresenter.onDestroy()
    }


    override fun showToast(toast: String) {
        ActivityLifecycleTracker.showToast(toast)
    }

    /**
     * Runs once per view creation, after onBindPresenter.
     */
    abstract fun initView()

    abstract fun onBindPresenter(): P

    /**
     * The layout resource id that onCreateView inflates.
     */
    abstract fun setLayout(): Int

    open override fun onCreate(savedInstanceState: Bundle?) {
        // Each tracing hook marks a start before the super call and an end after it, so the agent
        // times only the framework's own work.
        NBSTraceEngine.startTracingInFragment(javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.getName())
    }

    open override fun onDestroyView() {
        super.onDestroyView()
    }

    open override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.getName(), this.isVisible)
        super.onPause()
    }

    open override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.getName(), "com.mivolix.dafumobilelife.base.fragment.BaseFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.getName(), "com.mivolix.dafumobilelife.base.fragment.BaseFragment")
    }

    open override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.getName(), "com.mivolix.dafumobilelife.base.fragment.BaseFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.getName(), "com.mivolix.dafumobilelife.base.fragment.BaseFragment")
    }

    open override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }

}
