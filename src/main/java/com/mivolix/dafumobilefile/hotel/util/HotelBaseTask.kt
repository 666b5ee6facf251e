/*
 * Base for hotel web-service tasks: the activity's loading dialog is shown before the background
 * work and dismissed in onPostExecute, so subclasses that override it must call super. Subclasses
 * fill map in doInBackground and then call getJsonWebService with the method name.
 */
package com.mivolix.dafumobilefile.hotel.util

import android.os.AsyncTask
import android.util.Log

import com.mivolix.dafumobilefile.hotel.activity.HotelBaseActivity
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilefile.utils.WebService

import java.util.HashMap

abstract class HotelBaseTask(private val mActivity: HotelBaseActivity) : AsyncTask<String, Void, JsonParseControl?>() {

    /**
     * Each task instance has its own parameter map, and it must be filled before getJsonWebService
     * is called.
     */
    protected val map = HashMap<String, String>()

    override fun onPreExecute() {
        super.onPreExecute()
        mActivity.showLoadingDialog()
    }

    override fun onPostExecute(result: JsonParseControl?) {
        super.onPostExecute(result)
        mActivity.dismissLoadingDialog()
    }

    protected fun showNetErrMessage(){
        SingleToast.showToast(mActivity,NET_ERR_MESSAGE)
    }

    /**
     * Called from doInBackground; an exception from either the call or the JSON parsing ends in
     * the catch.
     */
    protected fun getJsonWebService(interfaceString:String): JsonParseControl {
        return try {
            Log.w("map", map.keys.toString())
            JsonParseControl(WebService.getWebServiceToString("http://hotel.example/", "http://192.168.1.3:82/HotelWebService.asmx", map, interfaceString))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure is reported to callers as a network error response
            JsonParseControl(NET_ERR_JSON)
        }
    }

    companion object {
        const val NET_ERR_JSON = "{\"Result\":false,\"ErrorCode\":\"7758258\",\"ErrorMsg\":\"网络异常\",\"Data\":\"\"}"
        const val NET_ERR_MESSAGE = "网络异常"
    }
}
