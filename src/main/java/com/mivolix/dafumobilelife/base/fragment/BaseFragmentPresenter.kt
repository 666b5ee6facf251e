/*
 * Builds keyed request payloads and checks runtime permissions for fragment presenters bound to a
 * BaseView. Callers fill mMap or a map from createParamMap, then createPostMap turns it into
 * fastjson text, puts a 16-character random key in front of the MD5.encrypt output, wraps that in
 * an envelope and returns it under "param" for the lazily created Retrofit services. mMap and
 * mPermissionArray belong to the presenter and are cleared and reused, not replaced. Context,
 * activity and lifecycle provider are all read from the view on each call.
 */
package com.mivolix.dafumobilelife.base.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.Fragment
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.response.WebService
import com.mivolix.dafumobilelife.response.WebService2020
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RetrofitManager
import com.netease.nim.uikit.common.util.string.MD5
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.security.SecureRandom

abstract class BaseFragmentPresenter<V : BaseView>(view: V) : BasePresenter2 {
    /**
     * 指向View的引用
     */
    protected var mIView: V = view

    /**
     * paramMap
     */
    protected val mMap = HashMap<String, Any?>()

    /**
     * permissionArray for requestPermissions
     */
    protected val mPermissionArray = ArrayList<String>()

    /**
     * 网络代理类1
     */
    protected val mWebService: WebService by lazy { RetrofitManager.instance.getService(WebService::class.java) }

    /**
     * 网络代理类2
     */
    protected val mWebService2020: WebService2020 by lazy { RetrofitManager.instance.getService(WebService2020::class.java) }

    /**
     * 获得组装好的json
     * @param map HashMap
     * @return String
     */
    private fun httpPostJson(map: HashMap<String, Any?>): String {
        val param: String = JSON.toJSONString(map)

        val key: String = getRandomString()
        // The key goes in front of the MD5.encrypt output, so the data field starts with the 16
        // characters from getRandomString.
        val info: String = key + MD5.encrypt(param, key)

        //网络数据
        val dataMap: MutableMap<String, Any?> = HashMap()
        // The version, device and deviceVersion values are fixed; only data changes from call to
        // call.
        dataMap["version"] = 1
        dataMap["device"] = 701
        dataMap["deviceVersion"] = 313
        dataMap["data"] = info
        val json: String = JSON.toJSONString(dataMap)
        return json
    }

    /**
     * get a paramMap
     */
    protected fun createParamMap() = HashMap<String, Any?>()

    /**
     * get a postMap
     */
    protected fun createPostMap(
        map: HashMap<String, Any?> = mMap
    ): HashMap<String, Any?> {
        // A new map is built on each call. The default argument reads mMap when the call is made,
        // so clearMap must run before mMap is refilled for another request, or the earlier keys
        // are sent again.
        val postMap: HashMap<String, Any?> = HashMap()
        postMap["param"] = httpPostJson(map)
        return postMap
    }

    /**
     * clear a paramMap
     */
    protected fun clearMap() {
        if (mMap.isNotEmpty()) mMap.clear()
    }

    /** getProvider(), getFragmentContext() and getFragmentActivity(), for callers that name them as properties. */
    protected val provider: RxAppCompatActivity @JvmName("providerValue") get() = getProvider()
    protected val fragmentContext: Context @JvmName("fragmentContextValue") get() = getFragmentContext()
    protected val fragmentActivity: BaseActivity<*> @JvmName("fragmentActivityValue") get() = getFragmentActivity()

    /**
     * get FragmentContext
     */
    protected fun getFragmentContext(): Context = mIView.getFragmentContext()

    /**
     * get FragmentActivity
     */
    protected fun getFragmentActivity(): BaseActivity<*> = mIView.getFragmentActivity()

    /**
     * RxAppCompatActivity for RxLifeCycle
     */
    protected fun getProvider(): RxAppCompatActivity = mIView.getProvider()

    /**
     * 创建一个随机字符串
     * @return String
     */
    protected fun getRandomString(): String {
        // Each of the 16 draws picks one of these 68 characters, so nextInt returning 0 gives 'a'.
        val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]+-*/"
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until 16) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }


    /**
     * request Permissions
     */
    protected fun requestPermissions(permissions: Array<String>, fragment: Fragment) {
        // Below API 23 nothing is requested. The whole array is requested once, as soon as the
        // first ungranted entry is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionArray = permissions
            val requestCode = 598
            for (permissionString in permissionArray) {
                if (getFragmentActivity().checkSelfPermission(permissionString) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(permissionArray, requestCode)
                    return
                }
            }
        }
    }

    /**
     * check Manifest.kt.permission
     * @return permissionState
     */
    fun checkPermission(permissions: Array<String>, fragment: Fragment): Boolean {
        // Returns true only when every entry is already granted. Otherwise the ungranted subset is
        // requested and false is returned, so the caller must wait for the permission result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.log("Build SDK < 23")
            return true
        }
        // Entries left from an earlier call are dropped first.
        if (mPermissionArray.isNotEmpty())
            mPermissionArray.clear()
        permissions.forEach {
            if (getFragmentContext().checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED)
                mPermissionArray.add(it)
        }
        if (mPermissionArray.size != 0) {
            val arrayArray = mPermissionArray.toTypedArray()
            requestPermissions(arrayArray, fragment)
            return false
        }
        return true
    }

    /**
     * The base version ignores activity results; subclasses override it to handle them.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // nothing
    }
}
