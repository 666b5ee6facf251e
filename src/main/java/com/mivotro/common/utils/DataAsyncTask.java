/*
 * Loads a string in the background, either from d.a with url and params or from c.a with localKey
 * as chosen by requestType. It parses the string as JSON into a list or a single instance of
 * clazz, per resultType, and passes the result to the DoPostExecute callback on the UI thread. All
 * inputs come from the full constructor. When the result is null, a short toast is shown and the
 * callback is skipped.
 */
package com.mivotro.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

/**
 * AsyncTask异步加载数据
 */
public class DataAsyncTask extends AsyncTask<Void, Integer, Object> {
	
	/**
	 * requestType and resultType are compared with these by value; both pairs reuse 0 and 1, so
	 * each value only has meaning in its own field.
	 */
	public static int TYPE_HTTP = 0 ;//网络请求
	public static int TYPE_LOCAL = 1 ;//本地缓存
	public static int RESULT_OBJECT = 0 ;//返回单个对象
	public static int RESULT_LIST = 1 ;//返回列表
	private DoPostExecute callback;
	private int requestType;
	private int resultType;
	private String url;
	private HashMap<String, String> params;
	private String localKey;
	private Class<?> clazz;
	private Context context;

	public DataAsyncTask() {
	}

	public DataAsyncTask(Context context, int requestType, int resultType, String url,
			HashMap<String, String> params, String localKey, Class<?> clazz, DoPostExecute callback) {
		this.context = context;
		this.requestType = requestType;
		this.resultType = resultType;
		this.url = url;
		this.params = params;
		this.localKey = localKey;
		this.clazz = clazz;
		this.callback = callback;
	}
	
	/**
	 * 后台加载数据
	 */
	@Override
	protected Object doInBackground(Void... params) {
		return loadData(params);
	}

	/**
	 * 执行前
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 在后台线程中加载数据
	 */
	protected Object loadData(Void... params) {
		String resultJson = null;
		Object objResult = null;
		// Any exception from loading or parsing is dropped here, leaving objResult null so
		// onPostExecute shows the toast.
		try {
			if(this.requestType==TYPE_HTTP){
				resultJson = d.a(url, this.params,"utf-8");
			}else if(this.requestType==TYPE_LOCAL){
				resultJson = c.a(context, localKey);
			}
			// A resultType other than RESULT_LIST or RESULT_OBJECT skips parsing, and null is
			// returned.
			if(this.resultType==RESULT_LIST){
				objResult = ParseJsonCommon.parseJson(resultJson, clazz) ;
			}else if(this.resultType==RESULT_OBJECT){
				objResult = ParseJsonCommon.parseJsonDataToObject(resultJson, clazz) ;
			}
		} catch (Exception e) {
		}
		return objResult;
	}

	/**
	 * 执行后回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Null covers failed loads, failed parses and unknown types; the callback is then never
		// invoked.
		if(result!=null){
			Object data = result ;//返回单个
			if(this.resultType==RESULT_LIST){
				// The cast only changes the static type; data holds the same reference either way.
				data =(List<Object>) result ;
			}
			callback.doPostExecute(data);
		}else{
			Toast.makeText(context, "没有获取到数据...", Toast.LENGTH_SHORT).show();;
		}
	}
	
	/**
	 * Receives the parsed data on the UI thread; the receiver casts it to a List or to clazz
	 * according to resultType.
	 */
	public static interface DoPostExecute{
		public abstract void doPostExecute(Object data);
	}
}
