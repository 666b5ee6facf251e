/*
 * Parses a JSON response envelope when the object is built, copying its status fields and turning
 * the "data" string into a plain-text payload. The accessors then read that payload as an object,
 * a list, or a list under a key, using fastjson or Gson. Every accessor reads data, which only the
 * init block fills. If the input is empty or parsing fails, the fields keep their defaults (-1 and
 * empty strings) and the exception is only printed.
 */
package com.mivolix.dafumobilelife.response

import com.alibaba.fastjson.JSON
import com.f598.www.lib.log.Logger
import com.google.gson.Gson
import com.netease.nim.uikit.common.util.string.MD5
import org.json.JSONArray
import org.json.JSONObject

class ApiResponse(json: String) {
    companion object {
        const val LIST_KEY = "list"
    }

    var json: String = ""
    /**
     * Starting at -1 keeps succeed false for empty or unparsable input. For a present document,
     * optInt gives 0 for a missing key.
     */
    var code = -1
    var handleCode = -1
    var version = -1
    var type = -1
    var message = ""
        /**
         * The JvmName gives this getter its own JVM name, so it does not clash with the explicit
         * getMessage() further down.
         */
        @JvmName("messageValue") get
    var debugMessage = ""
    var data = ""

    init {
        this.json = json
        if (json.isNotEmpty()) {
            Logger.log(this.json)

            try {
                val rootObject = JSONObject(this.json)
                code = rootObject.optInt("code")
                handleCode = rootObject.optInt("handleCode")
                version = rootObject.optInt("version")
                type = rootObject.optInt("type")
                message = rootObject.optString("message")
                debugMessage = rootObject.optString("debugMessage")

                val dataString = rootObject.optString("data")
                Logger.logData(dataString)
                // data is set only if everything before it succeeded. An exception anywhere leaves
                // it empty, which later makes the JSONObject and JSONArray accessors throw.
                data = decryptData(dataString)
                Logger.log(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 解密data接口.
     *
     * @param encryptedData 待解密的数据
     * @return 解密后的数据
     */
    private fun decryptData(encryptedData: String): String {
        // The first 16 characters are the key, so shorter input yields an empty payload. A
        // 40-character value splits into a 16-character key and a 24-character string, which both
        // go to MD5.decrypt2.
        if (encryptedData.length < 16) {
            return ""
        }
        //获取密钥
        val key = encryptedData.substring(0, 16)
        //获取加密字符串
        val data = encryptedData.substring(16, encryptedData.length)
        return MD5.decrypt2(data, key)
    }

    val succeed: Boolean
        get() = code == 200

    fun getDataValue(key: String): String {
        // This throws JSONException when data is not a JSON object. optString returns an empty
        // string for a missing key.
        val object1 = JSONObject(data)
        return object1.optString(key)
    }

    fun <T> getList(clazz: Class<T>): List<T>? {
        return parseList(data, clazz)
    }

    fun <T> parseList(json: String, clazz: Class<T>): List<T>? {
        return JSON.parseArray(json, clazz)
    }

    fun <T> getListFromData(clazz: Class<T>): List<T>? {
        // getJSONObject throws if any element is not a JSON object, and each element is converted
        // by a new Gson instance.
        val array = JSONArray(data)
        val result: MutableList<T> = ArrayList()
        val count = array.length()
        for (i in 0 until count) {
            val `object` = array.getJSONObject(i)
            val json = `object`.toString()
            val t = Gson().fromJson(json, clazz)
            result.add(t)
        }
        return result
    }

    fun <T> getListByKey(clazz: Class<T>, key: String = LIST_KEY): List<T>? {
        val value = getDataValue(key)
        // If the key is absent, value is an empty string and the JSONArray constructor throws.
        val array = JSONArray(value)
        val result: MutableList<T> = ArrayList()
        val count = array.length()
        for (i in 0 until count) {
            val `object` = array.getJSONObject(i)
            val json = `object`.toString()
            val t = Gson().fromJson(json, clazz)
            result.add(t)
        }
        return result
    }

    fun <T> getListForKey(clazz: Class<T>, key: String = LIST_KEY): List<T>? {
        // This reads the same keyed array as getListByKey, but parses it with fastjson instead of
        // Gson.
        val json = getDataValue(key)
        return parseList(json, clazz)
    }

    fun <T> getObject(clazz: Class<T>): T {
        return Gson().fromJson(data, clazz)
    }

    /** The same readings under the other names the callers give them. */
    fun getMessage(): String = message

    fun <T> parseData(clazz: Class<T>): T = getObject(clazz)

    fun <T> parseList(clazz: Class<T>): List<T>? = parseList(data, clazz)

    fun <T> getListFromResponse(clazz: Class<T>): List<T>? = getListFromData(clazz)

    fun <T> parseListForKey(clazz: Class<T>, key: String = LIST_KEY): List<T>? = getListForKey(clazz, key)

    fun getStringList(): List<String> {
        val array = JSONArray(data)
        val result: MutableList<String> = ArrayList()
        val count = array.length()
        for (i in 0 until count) {
            val `object` = array[i]
            // Any non-string element, such as a number, makes this cast throw ClassCastException.
            val s = `object` as String
            result.add(s)
        }
        return result
    }

    override fun toString(): String {
        return "json='" + json + '\'' +
                ", code=" + code +
                ", handleCode=" + handleCode +
                ", version=" + version +
                ", type=" + type +
                ", message='" + message + '\'' +
                ", debugMessage='" + debugMessage + '\'' +
                ", data='" + data + '\''
    }
}
