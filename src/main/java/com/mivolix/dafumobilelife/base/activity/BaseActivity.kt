/*
 * Provides a generic base activity that binds its presenter in onCreate. On setContentView it runs
 * initView, starts the presenter and registers itself with ActivityStackManager.ExitHelper, and
 * onDestroy undoes those steps. Subclasses must call the setContentView(Int) override, because
 * initView and mPresenter.onStart run only from there. Navigation helpers turn a String-to-Any map
 * into a Bundle under the extra key "bundle", and getBundle reads that key back in the started
 * activity.
 */
package com.mivolix.dafumobilelife.base.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.personal.ui.LoginActivity
import com.mivolix.dafumobilelife.util.ActivityStackManager
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity
import common.ui.toast.ActivityLifecycleTracker
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

abstract class BaseActivity<P : BasePresenter2> : RxAppCompatActivity() , BaseView3 , View.OnClickListener {

    protected val mDialogBuild by lazy { AlertDialog.Builder(this).setTitle("提示") }

    /**
     * Created on first use and then reused, so repeated showLoadingDialog calls reuse one dialog
     * instead of stacking new ones.
     */
    protected val mProgressDialog by lazy { ProgressDialog(this) }

    /**
     * Assigned in onCreate from onBindPresenter. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mPresenter: P

    override fun getContext(): Context = this

    override fun getProvider(): RxAppCompatActivity = this

    override fun getActivity(): Activity = this


    /**
     * Title and message are set before the isShowing check, so calling again while the dialog is
     * visible only swaps its text. An empty msg falls back to the built-in default text.
     */
    override fun showLoadingDialog(msg: String) {
        mProgressDialog.setTitle(R.string.prompt)
        mProgressDialog.setMessage(if (msg.isEmpty()) "正在加载..." else msg)
        if (mProgressDialog.isShowing) return
        mProgressDialog.show()
    }

    override fun dismissLoadingDialog() {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
    }

    override fun showToast(msg: String) {
        ActivityLifecycleTracker.show(msg)
    }

    /**
     * Trims surrounding whitespace, so "  abc " becomes "abc".
     */
    fun getEditStr(ed: EditText): String = ed.text.toString().trim()

    /** The same, for callers that write it after the field. */
    @JvmName("editStr")
    fun EditText.getEditStr(): String = getEditStr(this)


    /**
     * 创建map
     */
    fun createMap(): HashMap<String, Any> = HashMap<String, Any>()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound right after super.onCreate so the presenter exists before a subclass calls
        // setContentView.
        mPresenter = onBindPresenter()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            //设置状态栏字体颜色
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Locks every subclass to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // initView runs before the presenter starts, so views are ready for anything onStart does.
        initView()
        mPresenter.onStart()
        ActivityStackManager.ExitHelper.addActivity(this)
    }

    abstract fun initView()

    abstract fun onBindPresenter(): P

    override fun onDestroy() {
        // The dialog is dismissed before the window is torn down. The presenter is destroyed and
        // the activity removed from the exit stack only after super.onDestroy.
        dismissLoadingDialog()
        super.onDestroy()
        mPresenter.onDestroy()
        ActivityStackManager.ExitHelper.removeActivity(this)
    }


    protected fun startCamera(num: Int) {
        //打开相册
        val intent = Intent(this, PhotoSelectorActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The "limit" extra is num, the number of photos that may be picked. The result arrives in
        // onActivityResult with request code 996.
        intent.putExtra("limit", num)

        startActivityForResult(intent, 996)
    }

    override fun getResources(): Resources {
        // Every resource lookup resets a non-1 fontScale in place, for example 1.3 becomes 1, so
        // the system font-size setting never scales this app's text.
        val res: Resources = super.getResources()
        if (null != res && 1f != res.configuration.fontScale) {
            var config: Configuration = res.configuration
            config.fontScale = 1f //1 设置正常字体大小的倍数
            res.updateConfiguration(config, res.displayMetrics)
        }
        return res
    }


    /**
     * 跳转登录
     */
    protected fun goLogin(value: Int) {
        val map = HashMap<String, Any>()

        // LoginActivity can read value under the "goLogin" key. SINGLE_TOP reuses a login screen
        // already on top.
        map["goLogin"] = value
        startActivity(LoginActivity::class.java, map, Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    /**
     * 判断是否登陆
     */
    fun isLogin(type: Int): Boolean {
        // When the user is logged in, returns true with no side effect. Otherwise it opens login
        // with type and returns false, so callers should abort their action.
        val isLogin: Boolean = UserSession2.isLoggedIn()
        if (isLogin) return true

        goLogin(type)

        return false
    }


    /**
     * 跳转到商城
     */
    fun goMallMain() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MallMainActivity forward and clears
        // activities above it. Then this activity finishes.
        startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        finish()
    }


    protected fun setIntentData(map: Map<String, Any>): Bundle {
        val bundle = Bundle()
        // An empty map gives an empty Bundle. Branches are tested in order and the first match
        // wins; values matching no branch are left out.
        if (map.isEmpty()) return bundle
        for (next in map.entries) {
            val value = next.value
            if (value is String)
                bundle!!.putString(next.key, value as String?)
            else if (value is Boolean)
                bundle!!.putBoolean(next.key, value)
            else if (value is Serializable)
                bundle!!.putSerializable(next.key, value)
            else if (value is Parcelable)
                bundle!!.putParcelable(next.key, value)
            else if (value  is  Int) {
                bundle!!.putInt(next.key, value)
            } else if (value  is  Float) {
                bundle!!.putFloat(next.key, value)
            } else if (value  is  Long) {
                bundle!!.putLong(next.key, value)
            }
            else if (value is Array<*>)
                bundle!!.putStringArray(next.key, value as Array<String?>)
            else if (value is ArrayList<*>)
                bundle!!.putStringArrayList(next.key, value as ArrayList<String>)
        }
        return bundle
    }


    /** getBundle(), for callers that name it as a property. */
    val bundle: Bundle? @JvmName("bundleValue") get() = getBundle()

    fun getBundle(): Bundle? {
        val intent = intent
        // Null when the intent carries no "bundle" extra, for example after
        // startActivity(activity) with no map.
        return intent.getBundleExtra("bundle")
    }


    /**
     * Only builds the Intent from a ready Bundle. The caller starts it, for example with
     * startActivityForResult.
     */
    fun <T> createBundleIntent( bundle: Bundle, clazz: Class<T>): Intent {

        val intent = Intent(this, clazz)
        intent.putExtra("bundle", bundle)
        return intent
    }

    fun <T> createIntentForResult( map: Map<String, Any>, clazz: Class<T>): Intent {

        val intent = Intent(this, clazz)
        intent.putExtra("bundle", setIntentData(map))
        return intent
    }


    fun <T> startActivity(activity: Class<T>) {
        startActivity(activity, null)
    }

    fun <T> startActivity(activity: Class<T>, map: Map<String, Any>?) {
        startActivity(activity, map, null)
    }


    /**
     * A null map adds no extra and a null type adds no flags. Both shorter overloads delegate here
     * with nulls.
     */
    fun <T> startActivity(activity: Class<T>, map: Map<String, Any>?, type: Int?) {
        val toActivity = Intent(this, activity)

        if (map != null)
            toActivity.putExtra("bundle", setIntentData(map))

        if (type != null)
            toActivity.addFlags(type)

        startActivity(toActivity)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 598 is handled. One denial calls hasnotPermission once. An empty
        // grantResults array is treated as a denial.
        if (requestCode == 598) {
            if (grantResults.isEmpty()) {
                hasnotPermission()
                return
            }
            for (result in grantResults)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasnotPermission()
                    return
                }
            hasPermission()
        }
    }

    /**
     * Called only when every result for request code 598 was granted. The default does nothing.
     */
    open fun hasPermission() {}

    /**
     * By default shows a denial toast. Override to react differently.
     */
    open fun hasnotPermission() = showToast("权限被拒绝，某些功能将无法正常使用")

}
