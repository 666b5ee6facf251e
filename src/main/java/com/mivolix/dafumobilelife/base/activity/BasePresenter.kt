/*
 * Gives activity presenters shared helpers: lazily built Retrofit service interfaces, a reusable
 * request map, access to the view's context and activity, empty-text checks and runtime permission
 * checks. Every context, activity, bundle and toast call goes through mIView, so those calls
 * depend on the view passed to the constructor. Request fields are collected in mMap or another
 * map, and createPostMap then wraps them as a single "param" entry holding a JSON envelope.
 * checkPermission fills mPermissionArray with the permissions not yet granted and passes them to
 * requestPermissions.
 */
package com.mivolix.dafumobilelife.base.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.response.WebService
import com.mivolix.dafumobilelife.response.WebService2020
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RetrofitManager
import com.netease.nim.uikit.common.util.string.MD5
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.Random

/**
 * activity presenter
 */
//V泛指IView接口
abstract class BasePresenter<V : BaseView3>(view: V) : BasePresenter2 {
    /**
     * 由Retrofit创建的WebService
     */
    @get:JvmName("mWebServiceValue")
    protected val mWebService: WebService by lazy {
        // lazy builds the interface on first access rather than at construction, and both services
        // come from the same RetrofitManager instance.
        RetrofitManager.Companion.getInstance().create(WebService::class.java)
    }
    protected val mWebService2020: WebService2020 by lazy {
        RetrofitManager.Companion.getInstance().create(WebService2020::class.java)
    }
    /**
     * 每个点用户查询的基础家伙 可被post
     */
    protected val mMap = HashMap<String, Any?>()
        /**
         * The JvmName keeps this getter from compiling to getMMap(), which would clash with the
         * explicit getMMap below; the same applies to mIView and mWebService.
         */
        @JvmName("mMapValue") get
    /**
     * 需要申请的权限
     */
    protected val mPermissionArray = ArrayList<String>()
    /**
     * 当前View
     */
    protected var mIView = view
        @JvmName("mIViewValue") get

    companion object {
        /**
         * Sent along with the permission request, so the activity's permission result callback
         * receives this same code.
         */
        const val REQUEST_PERMISSION_CODE: Int = 598
    }

    /** The same fields, for callers that name them as getters. */
    protected fun getMIView(): V = mIView
    protected fun getMMap(): HashMap<String, Any?> = mMap
    protected fun getMWebService(): WebService = mWebService

    /** getProvider(), getContext(), getActivity() and getBundle(), for callers that name them as properties. */
    protected val provider: RxAppCompatActivity @JvmName("providerValue") get() = getProvider()
    protected val context: Context @JvmName("contextValue") get() = getContext()
    /**
     * Unlike the other three, this one is public.
     */
    val activity: BaseActivity<*> @JvmName("activityValue") get() = getActivity()
    protected val bundle: Bundle? @JvmName("bundleValue") get() = getBundle()


    protected fun isLogin(): Boolean {
        return UserSession2.Companion.isLogin()
    }

    /**
     * 简单点说LifeCircle吧
     */
    protected fun getProvider(): RxAppCompatActivity {
        return mIView.provider
    }

    /**
     * 返回当前View的Context
     */
    protected fun getContext(): Context {
        return mIView.context
    }

    /**
     * 返回BaseActivity
     */
    fun getActivity(): BaseActivity<*> {
        // The cast throws ClassCastException if the view's activity is not a BaseActivity.
        return mIView.activity as BaseActivity<*>
    }

    /**
     * 登出
     */
    fun logout() {
        UserSession2.Companion.logout(getContext())
    }

    /**
     * 清空Map
     */
    protected fun clearMap() {
        // mMap is shared by every request this presenter builds, so it must be cleared before
        // reuse or keys from the last request are posted again.
        if (mMap.isNotEmpty())
            mMap.clear()
    }

    /**
     * 判空Tips
     */
    fun emptyTips(text: String, tips: String): Boolean {
        // Only "" counts as empty here; "  " passes without a toast.
        val empty = isStringEmpty(text)
        if (empty)
            mIView.showToast(tips)
        return empty
    }

    fun isStringEmpty(str: String?): Boolean {
        return TextUtils.isEmpty(str)
    }

    fun isStringNotEmpty(str: String?): Boolean {
        return !isStringEmpty(str)
    }

    /** The same two checks, for callers that write them after the text. */
    @JvmName("isEmptyText")
    fun String?.isStringEmpty(): Boolean = TextUtils.isEmpty(this)

    /**
     * Without the JvmName, this extension would compile to isStringEmpty(String), the same JVM
     * signature as the member isStringEmpty(String?).
     */
    @JvmName("isNotEmptyText")
    fun String?.isStringNotEmpty(): Boolean = !TextUtils.isEmpty(this)

    /**
     * 退出当前Activity
     */
    fun finish() {
        getActivity().finish()
    }

    /**
     * 获取String Id
     */
    protected fun getString(resId: Int): String {
        return getContext().getString(resId)
    }

    /**
     * 获取String Id
     */
    protected fun getString(resId: Int, str: String): String {
        // str fills the resource's format argument, such as %1$s.
        return getContext().getString(resId, str)
    }

    /**
     * 获得当前Activity的Bundle
     */
    protected fun getBundle(): Bundle? {
        // May be null, so callers must check before reading extras.
        return getActivity().getBundle()
    }

    /**
     * 为当前Activity的某个方法开放ActivityResult回调接口
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * 创建一个Map
     */
    protected fun createMap(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 随机生成16位字符串
     */
    protected fun getRandomString(): String {
        // base has 68 characters, so nextInt(base.length) returns 0 to 67, and each of the 16
        // picks is a valid index.
        val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]+-*/"
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until 16) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }

    /**
     * Post用的HashMap, 默认使用mMap
     */
    protected fun createPostMap(map: HashMap<String, Any?> = mMap): HashMap<String, Any?> {
        // The input map is not changed; the default argument is read at call time, so it uses
        // mMap's current contents.
        val postMap = HashMap<String, Any?>()
        postMap.put("param", httpPostJson(map))
        return postMap
    }

    protected fun createParamMap(): HashMap<String, Any?> {
        return HashMap()
    }

    /**
     * 将Map转化为Json
     */
    private fun httpPostJson(param: HashMap<String, Any?>): String {
        // The envelope holds three fixed numbers and "data": the 16-character random string
        // followed by MD5.encrypt of the parameter JSON, with that same string as the second
        // argument. A new random string is drawn on every call, so identical parameters give
        // different "data".
        val paramJson = JSON.toJSONString(param)
        val randomString: String = getRandomString()
        val map = HashMap<String, Any>()
        map.put("version", 1)
        map.put("device", 701)
        map.put("deviceVersion", 313)
        map.put("data", randomString + MD5.encrypt(paramJson, randomString))
        val jsonString: String = JSON.toJSONString(map)
        return jsonString
    }

    /**
     * 检测权限
     */
    fun checkPermission(permissions: Array<String>): Boolean {
        // Runtime permissions start at API 23; below it, this reports them as granted.
        val sdkVersion = Build.VERSION.SDK_INT
        //SDK版本小于23不用检测
        if (sdkVersion < Build.VERSION_CODES.M) {
            Logger.Companion.log("Build SDK < 23")
            return true
        }
        // Clearing drops names left over from an earlier call.
        if (mPermissionArray.size > 0)
            mPermissionArray.clear()
        permissions.forEach {
            val result = getActivity().checkSelfPermission(it)
            if (result != PackageManager.PERMISSION_GRANTED)
                mPermissionArray.add(it)
        }
        // false means a request has just been sent, so the caller should wait for the result
        // callback rather than continue.
        return if (mPermissionArray.size != 0) {
            val deniedPermissions = mPermissionArray.toTypedArray()
            requestPermissions(deniedPermissions)
            false
        } else
            true
    }

    /**
     * 申请权限
     */
    protected fun requestPermissions(permissions: Array<out String>) {
        // The permissions are checked again, and at the first denied one the whole given array is
        // requested; return leaves the method, so each call makes at most one request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.forEach {
                val result = getActivity().checkSelfPermission(it)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(permissions, REQUEST_PERMISSION_CODE)
                    return
                }
            }
        }
    }
}
