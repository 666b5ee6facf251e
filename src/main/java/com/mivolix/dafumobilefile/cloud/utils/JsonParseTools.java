/*
 * Pulls values out of JSON response strings with fastjson, reading fixed keys such as
 * resultContent, resultCode, resultMsg, phone and data. Lenient helpers catch any exception, print
 * its stack trace and return a default. Strict helpers wrap the exception in a RuntimeException
 * instead. getDataLists also uses org.json to check the data key before parsing. No state is
 * shared, and getStringList is the only synchronized method.
 */
package com.mivolix.dafumobilefile.cloud.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParseTools {

    /**
     * 解析成Integer类型
     *
     * @param jsonString
     * @return
     */
    public static Integer getInteger(String jsonString) {
        // 272 is returned whenever parsing fails or resultContent is absent, because unboxing a
        // null Integer throws and that exception is caught.
        int result = 272;
        try {
            JSONObject obj = JSON.parseObject(jsonString);
            result = obj.getInteger("resultContent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * json数据解释成String类型数据
     *
     * @param jsonString
     * @return
     */
    public static String getOldString(String jsonString) {
        // An exception leaves the empty string, but a parsed object without resultContent gives
        // null from getString.
        String result = "";
        try {
            JSONObject obj = JSON.parseObject(jsonString);
            result = obj.getString("resultContent");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * json数据解释成String类型数据
     *
     * @param jsonString
     * @return
     */
    public static String getOldResult(String jsonString) {
        // Reads resultCode with the same fallbacks as getOldString: "" on exception and null when
        // the key is absent.
        String result = "";
        try {
            JSONObject obj = JSON.parseObject(jsonString);
            result = obj.getString("resultCode");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回绑定的手机号，解析失败时返回"0"
     *
     * @param jsonString
     * @return
     */
    public static String getBindPhone(String jsonString) {
        // The "0" default survives only when an exception is thrown; a parsed object without phone
        // returns null.
        String result = "0";
        try {
            JSONObject objt = JSON.parseObject(jsonString);
            result = objt.getString("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the same resultContent key as getOldString, with the same fallbacks.
     */
    public static String getOldLoginErrorMsg(String json) {
        String realError = "";
        try {
            JSONObject obj = JSON.parseObject(json);
            realError = obj.getString("resultContent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realError;
    }

    public static String getOldResultMsg(String json) {
        String realError = "";
        try {
            JSONObject obj = JSON.parseObject(json);
            realError = obj.getString("resultMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realError;
    }

    /**
     * On success the list always has three entries, result, errorCode and errorMsg in that order,
     * with null for any absent key. A parse failure is rethrown rather than giving a shorter list.
     */
    public static List<String> getResult_ECode_EMsg(String json) {
        List<String> result = new ArrayList<String>();
        try {
            JSONObject obj = JSON.parseObject(json);
            String res = obj.getString("result");
            String code = obj.getString("errorCode");
            String msg = obj.getString("errorMsg");
            result.add(res);
            result.add(code);
            result.add(msg);
        } catch (Exception e) {
            throw new RuntimeException("json数据转换为响应类数据时出现异常，无法实现转换!" + e);
        }
        return result;
    }

    /**
     * json数据解释成String类型数据
     *
     * @param jsonString
     * @return
     */
    public static String getString(String jsonString) {
        // Unlike getOldString, a parse failure is rethrown as a RuntimeException, while a missing
        // data key still returns null.
        String result = "";
        try {
            JSONObject obj = JSON.parseObject(jsonString);
            result = obj.getString("data");

        } catch (Exception e) {
            throw new RuntimeException("json数据转换为响应类数据时出现异常，无法实现转换!" + e);
        }
        return result;
    }

    /**
     * 泛型解析
     *
     * @param jsonString
     * @param object
     * @return
     */
    public static <T> T getJavaBean(String jsonString, Class<T> object) {
        T t = null;
        try {
            JSONObject obj = JSON.parseObject(jsonString);
            // The data object is serialized back to text and parsed into the target class. If data
            // is absent, getJSONObject returns null and the resulting NullPointerException is
            // wrapped and rethrown.
            String ja = obj.getJSONObject("data").toJSONString();
            t = JSON.parseObject(ja, object);
        } catch (Exception e) {
            throw new RuntimeException("json数据转换为响应类数据时出现异常，无法实现转换!" + e);
        }
        return t;
    }

    public static <T> List<T> getDataLists(String jsonString, Class<T> object) {
        List<T> list = new ArrayList<T>();

        try {
            // Null or empty input returns the empty list before any parsing.
            if (TextUtils.isEmpty(jsonString))
                return list;
            org.json.JSONObject obj = new org.json.JSONObject(jsonString);
            // org.json first checks that data exists and that its string form is non-empty; only
            // then does fastjson read it as an array. Any failure leaves the empty list.
            if (obj.has("data") && !TextUtils.isEmpty(obj.getString("data"))) {
                JSONObject jobj = JSON.parseObject(jsonString);
                JSONArray arr = jobj.getJSONArray("data");
                String str = arr.toJSONString();
                list = JSON.parseArray(str, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 泛型List解析
     *
     * @param jsonString
     * @param object
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Object> getObjectLists(String jsonString, Class<T> object) {
        List<Object> list = new ArrayList<Object>();
        // Only the exact empty string returns early; any other input is parsed, and failures are
        // rethrown as RuntimeException.
        if (jsonString != null && jsonString.equals("")) {
            return list;
        }
        try {
            JSONObject jobj = JSON.parseObject(jsonString);
            JSONArray arr = jobj.getJSONArray("data");
            String str = arr.toJSONString();
            // The double cast through List<?> lets the typed list from parseArray be returned as
            // List<Object>.
            list = (List<Object>) (List<?>) JSON.parseArray(str, object);
        } catch (Exception e) {
            throw new RuntimeException("json数据转换为响应类数据时出现异常，无法实现转换!" + e);
        }
        return list;
    }


    /**
     * Expects a top-level JSON array; synchronized makes concurrent callers take turns on the
     * class lock.
     */
    public synchronized static List<String> getStringList(String jsonString) {
        List<String> list = new ArrayList<String>();
        try {
            list = JSON.parseArray(jsonString, String.class);
        } catch (Exception e) {
            throw new RuntimeException("json数据转换为响应类数据时出现异常，无法实现转换!" + e);
        }
        return list;
    }


}
