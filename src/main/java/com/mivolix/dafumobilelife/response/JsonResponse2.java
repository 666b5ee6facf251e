package com.mivolix.dafumobilelife.response;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.List;

/**
 * An answer of the WebService methods: {"Result":true,"ErrorCode":"","ErrorMsg":"","Status":"",
 * "Data":...}. Data is kept as text: a string as it stands, an object or a list as its JSON.
 * Text that is not such an object reads as a failed answer with that text as its data.
 * The callers read the same fields under several names (result/isSuccess/isSucceed,
 * errorCode/code/resultCode, errorMsg/message/msg, data/json/jsonString, parseList/getList/toList,
 * parseObject/getObject/parseData/...): each pair below is one field.
 */
public class JsonResponse2 {

    private boolean result;
    private String errorCode = "";
    private String errorMsg = "";
    private String status = "";
    private String data = "";

    public JsonResponse2(String json) {
        try {
            JSONObject root = new JSONObject(json);
            result = root.optBoolean("Result", false);
            errorCode = root.optString("ErrorCode");
            errorMsg = root.optString("ErrorMsg");
            status = root.optString("Status");
            Object value = root.opt("Data");
            data = value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            data = json == null ? "" : json;
        }
    }

    public boolean getResult() {
        return result;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isSuccess() {
        return result;
    }

    public boolean isSucceed() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String errorCode() {
        return errorCode;
    }

    public String getCode() {
        return errorCode;
    }

    public String resultCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String errorMsg() {
        return errorMsg;
    }

    public String getMessage() {
        return errorMsg;
    }

    public String getMsg() {
        return errorMsg;
    }

    public String resultMessage() {
        return errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public String status() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String dataString() {
        return data;
    }

    public String getJson() {
        return data;
    }

    public String json() {
        return data;
    }

    public String getJsonString() {
        return data;
    }

    /** Data as a list of T; null when Data is empty. */
    public <T> List<T> parseList(Class<T> clazz) {
        return JSON.parseArray(data, clazz);
    }

    /** Some other JSON text as a list of T. */
    public <T> List<T> parseList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public <T> List<T> getList(Class<T> clazz) {
        return parseList(clazz);
    }

    public <T> List<T> toList(Class<T> clazz) {
        return parseList(clazz);
    }

    /** Data as one T; null when Data is empty. */
    public <T> T parseObject(Class<T> clazz) {
        return JSON.parseObject(data, clazz);
    }

    public <T> T getObject(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T getData(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T parseData(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T getModule(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T toObject(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T toEntity(Class<T> clazz) {
        return parseObject(clazz);
    }

    public <T> T parseAs(Class<T> clazz) {
        return parseObject(clazz);
    }
}
