/*
 * Wraps a server reply whose top level holds Data, Result, ErrorCode and ErrorMsg, reading all
 * four once in the constructor and exposing them through getters and setters. Data stays a raw
 * string, and the parse methods read it later: parseArray and oldParseArray turn a JSON array into
 * a list, while parseObject and parseObject_ decode one object. When Data holds a single object,
 * makeArrayString must run before an array parse.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseControl {

	/**
	 * Raw text of the Data field; it may itself hold a JSON array or object, which is parsed only
	 * when a parse method runs.
	 */
	private String Data;
	private boolean Result;
	private String ErrorCode;
	private String ErrorMsg;
	private String json;
	private String name;

	/**
	 * Null or empty input throws NullPointerException before any parsing. Keys are read in the
	 * order Data, Result, ErrorCode, ErrorMsg. If a key is missing or the text is not a JSON
	 * object, the exception is printed and the fields not yet read stay null or false, so the
	 * object is still built.
	 */
	public JsonParseControl(String json) {
		if(TextUtils.isEmpty(json)) throw new NullPointerException();
		this.json = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Data = jsonObject.getString("Data");
			Result = jsonObject.getBoolean("Result");
			ErrorCode = jsonObject.getString("ErrorCode");
			ErrorMsg = jsonObject.getString("ErrorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parsing as the one-argument constructor, with name stored before the empty check.
	 */
	public JsonParseControl(String json,String name,Context mContext) {
		this.name = name;
		if(TextUtils.isEmpty(json)) throw new NullPointerException();
		this.json = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Data = jsonObject.getString("Data");
			Result = jsonObject.getBoolean("Result");
			ErrorCode = jsonObject.getString("ErrorCode");
			ErrorMsg = jsonObject.getString("ErrorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same parsing as the one-argument constructor, also storing name.
	 */
	public JsonParseControl(String json, String name) {
		this.name = name;
		if(TextUtils.isEmpty(json)) throw new NullPointerException();
		this.json = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Data = jsonObject.getString("Data");
			Result = jsonObject.getBoolean("Result");
			ErrorCode = jsonObject.getString("ErrorCode");
			ErrorMsg = jsonObject.getString("ErrorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JsonParseControl(String json, Context mContext) {
		if(TextUtils.isEmpty(json)) throw new NullPointerException();
		this.json = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Data = jsonObject.getString("Data");
			Result = jsonObject.getBoolean("Result");
			ErrorCode = jsonObject.getString("ErrorCode");
			ErrorMsg = jsonObject.getString("ErrorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isResult(){
		return this.Result;
	}
	public String getErrorCode(){
		return this.ErrorCode;
	}
	public String getErrorMsg(){
		return this.ErrorMsg;
	}

	public void setResult(boolean r){
		this.Result=r;
	}
	public void setErrorCode(String r){
		this.ErrorCode=r;
	}
	public void setErrorMsg(String errorMsg){
		this.ErrorMsg=errorMsg;
	}
	public void setData(String data) {
		this.Data = data;
	}
	public String getData(){
		return Data;
	}
	public String getJson(){
		return json;
	}

	public void setJson(String json){
		this.json=json;
	}


	/**
	 * 公共解析方法
	 *
	 */
	public List<Object> parseArray(Class<?> clazz) throws JSONException{
		// Gson decodes each element here, while parseObject and oldParseArray use fastjson.
		Gson gson = new Gson();
		List<Object> infoList = new ArrayList<Object>();
		// When Result is false, the list comes back empty and Data is not parsed.
		if(isResult()){
			JSONArray info = new JSONArray(getData());
			for(int i = 0;i < info.length();i++){
				// Any element that is not an object, including a JSON null, makes this cast throw
				// ClassCastException.
				JSONObject bms = (JSONObject)info.opt(i);
				Object object = gson.fromJson(bms.toString(), clazz);
				infoList.add(object);
			}
		}
		return infoList;
	}

	/**
	 * Parses the given json text instead of Data, but still returns an empty list unless this
	 * reply's Result is true.
	 */
	public List<Object> parseArray(String json,Class<?> clazz) throws JSONException{
		Gson gson = new Gson();
		List<Object> infoList = new ArrayList<Object>();
		if(isResult()){
			JSONArray info = new JSONArray(json);
			for(int i = 0;i < info.length();i++){
				JSONObject bms = (JSONObject)info.opt(i);
				Object object = gson.fromJson(bms.toString(), clazz);
				infoList.add(object);
			}
		}
		return infoList;
	}

	public Object parseObject(Class<?> clazz) throws JSONException{
		return JSON.parseObject(getData(), clazz);
	}
	/**
	 * 将Data包装成json数组字符串
	 *
	 */
	public void makeArrayString(){
		// Example: Data {"id":1} becomes [{"id":1}], so the array parsers yield a one-item list;
		// calling this twice nests the array again.
		Data = "["+Data+"]";
	}

	/**
	 * 旧的解析方法
	 *
	 */
	public <T> List<T> oldParseArray(Class<T> clazz){
		List<T> infoList = new ArrayList<T>();
		// Null or empty Data gives an empty list.
		if(TextUtils.isEmpty(Data)) return infoList;
		try{
			// Any parse failure is printed, and the empty list created above is returned instead.
			infoList = JSON.parseArray(Data, clazz);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return infoList;
	}

	public List<String> getErrorCodeList() {
		List<String> mlist = new ArrayList<>();
		// The order is fixed: index 0 is Result as "true" or "false", index 1 the code and index 2
		// the message.
		mlist.add("" + Result);
		mlist.add(ErrorCode);
		mlist.add(ErrorMsg);
		return mlist;
	}

	/**
	 * Typed form of parseObject that returns T without a cast.
	 */
	public <T> T parseObject_(Class<T> clazz) {
		return JSON.parseObject(getData(), clazz);
	}

}
