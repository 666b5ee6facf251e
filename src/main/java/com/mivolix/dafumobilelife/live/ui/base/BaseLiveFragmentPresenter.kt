/*
 * Base presenter for live-streaming fragments. It gives access to the attached view's activity,
 * context and provider, lazily built Retrofit services and a reusable parameter map. Callers fill
 * the map, then createPostMap wraps buildPostJson's signed body under "param". checkPermissions
 * collects ungranted permissions and starts a request, so the final outcome arrives later in the
 * fragment's permission callback.
 */
package com.mivolix.dafumobilelife.live.ui.base

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.Fragment
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.response.WebService
import com.mivolix.dafumobilelife.response.WebService2020
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RetrofitManager
import com.netease.nim.uikit.common.util.string.MD5
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap

/**
 * The activity, context and provider below are read through the view on every access, so replacing
 * view redirects them too.
 */
abstract class BaseLiveFragmentPresenter<V : BaseView>(view: V)
    : BasePresenter2 {

    private var mIView: V = view
    protected var view: V
        get() = mIView
        set(value) {
            mIView = value
        }

    /**
     * createPostMap uses this map by default; call clearMap between requests so earlier keys don't
     * leak into the next body.
     */
    private val mMap = HashMap<String, Any?>()
    protected val map get() = mMap

    private val mPermissionArray = ArrayList<String>()   //需要申请的权限数组
    protected val permissionArray get() = mPermissionArray

    /**
     * Created through RetrofitManager on first access, then reused for the presenter's lifetime.
     */
    private val mWebService2020 by lazy { RetrofitManager.getInstance()
            .create(WebService2020::class.java) }
    protected val webService2020 get() = mWebService2020

    private val mWebService by lazy { RetrofitManager.getInstance()
            .create(WebService::class.java) }
    protected val webService get() = mWebService

    protected val liveActivity get() = view.getFragmentActivity()

    protected val context get() = view.getFragmentContext()

    protected val provider get() = view.getProvider()

    /**
     * 检查权限
     * @param permissions 需要申请的权限数组
     * @param fragment Fragment 请求权限所在的 Fragment
     * @return 是否都获取到权限
     */
    fun checkPermissions(
            permissions: Array<String>, fragment: Fragment) : Boolean{
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.log("Build SDK < 23")
            return true
        }
        // Rebuilt on each call. For example, with [CAMERA, RECORD_AUDIO] and only CAMERA granted,
        // it becomes [RECORD_AUDIO], a request starts and false is returned.
        if (mPermissionArray.size > 0) mPermissionArray.clear()
        permissions.forEach {
            if (context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) mPermissionArray.add(it)
        }
        if (mPermissionArray.size != 0) {
            val array = mPermissionArray.toTypedArray()
            requestPermissions(array, fragment)
            return false
        }
        return true
    }

    /**
     * 执行权限请求申请本类中申请的权限
     * @param permissions 权限数组
     */
    protected fun requestPermissions(permissions: Array<String>, fragment: Fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //逐个判断是否拥有权限，缺少任一权限时发起一次请求
            for (it in permissions) {
                // One missing permission is enough to request the whole passed array at once, with
                // request code 598.
                if (liveActivity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(permissions, 598)
                    return
                }
            }
        }
    }

    protected fun clearMap() {
        if (mMap.isNotEmpty()) mMap.clear()
    }

    protected fun createMap() = HashMap<String, Any?>()

    /**
     * 构建post请求参数格式
     */
    protected fun createPostMap(map: HashMap<String, Any?> = mMap) =
            hashMapOf<String, Any?>("param" to buildPostJson(map))

    /**
     * 根据传入的map将对象数据转为json
     * @param map 需要转为json的map
     */
    protected fun buildPostJson(map: HashMap<String, Any?>): String {
        val json = JSON.toJSONString(map)
        val key = randomString()
        val jsonMap = HashMap<String, Any>()
        jsonMap["version"] = 1
        jsonMap["device"] = 701
        jsonMap["deviceVersion"] = 313
        // The random key is sent in the clear as the first 16 characters of data, followed by the
        // MD5.encrypt output for the JSON.
        jsonMap["data"] = "$key${MD5.encrypt(json, key)}"
        return JSON.toJSONString(jsonMap)
    }

    /**
     * 生成 16 位随机字符串
     */
    protected fun randomString(): String {
        val random = SecureRandom()
        val buffer = StringBuffer()
        // Each character is drawn independently; 68 is the length of the alphabet literal, so
        // every index is valid.
        for (i in 0 until 16) {
            buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]+-*/"[random.nextInt(68)])
        }
        return buffer.toString()
    }

    /**
     * Does nothing by default; subclasses override it to handle activity results forwarded to
     * them.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
