/*
 * Sends requests to remote services in two ways. SOAP 1.1 calls go through ksoap2 with .NET-style
 * encoding and return either filtered text or the response element. Form-encoded POSTs go through
 * HttpURLConnection: the body is built by getRequestData and the reply is read by
 * dealResponseResult. Both the string SOAP call and the POST cut the reply down to where its JSON
 * starts using filterResponseString. No state is shared between calls.
 */
package com.mivolix.dafumobilefile.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {

	/**
	 * Sends one SOAP call with a 30 second timeout and returns the response's string form, cut to
	 * where its JSON starts. Network and SOAP errors propagate to the caller.
	 */
	static public String getWebServiceToString(String nameSpace, String url, Map<String, String> para,
			String methodName) throws Exception {

		String res = null;

		// 调用的方法名称
		String METHOD_NAME = methodName;

		HttpTransportSE ht = null;
		SoapSerializationEnvelope envelope = null;
		SoapObject soapObject = null;

		// The namespace and method name are joined with nothing in between, so the namespace must
		// already end with its separator.
		String soapAction = nameSpace + METHOD_NAME;

		// 创建HttpTransportSE对象，传递WebService服务器地址
		ht = new HttpTransportSE(url, 30000);

		// 创建SoapObject对象
		soapObject = new SoapObject(nameSpace, METHOD_NAME);

		// Parameters are added in the map's iteration order. A null or empty map sends the call
		// without arguments.
		if (para != null && !para.isEmpty()) {
			for (Map.Entry<String, String> e : para.entrySet()) {
				soapObject.addProperty(e.getKey(), e.getValue());
			}
		}

		// 创建SoapSerializationEnvelope对象，同时指定soap版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		// dotNet selects the encoding ksoap2 uses for .NET services.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		ht.call(soapAction, envelope);
		String result = envelope.getResponse().toString();
		res = filterResponseString(result);
		return res;
	}

	/**
	 * Makes the same call as getWebServiceToString, but with ksoap2's default timeout and no
	 * filtering. The cast requires the response to be a complex element, not a primitive value.
	 */
	static public SoapObject getWebServiceToSoapObject(String nameSpace, String url,
			Map<String, String> para, String methodName) throws Exception {

		// 调用的方法名称
		String METHOD_NAME = methodName;

		HttpTransportSE ht = null;
		SoapSerializationEnvelope envelope = null;
		SoapObject soapObject = null;

		String soapAction = nameSpace + METHOD_NAME;

		// 创建HttpTransportSE对象，传递WebService服务器地址
		ht = new HttpTransportSE(url);

		// 创建SoapObject对象
		soapObject = new SoapObject(nameSpace, METHOD_NAME);

		if (para != null) {
			for (Map.Entry<String, String> e : para.entrySet()) {
				soapObject.addProperty(e.getKey(), e.getValue());
			}
		}

		// 创建SoapSerializationEnvelope对象，同时指定soap版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		ht.call(soapAction, envelope);
		soapObject = (SoapObject) envelope.getResponse();
		return soapObject;
	}

	/**
	 * 返回标准Json字符串数据
	 * 
	 * @param input
	 * @return
	 */
	protected static String filterResponseString(String input) {

		// Null, empty or whitespace-only input gives an empty string.
		if (input != null && input.trim().length() > 0) {
			String result = input.trim();

			// Removes HTML comments. The .* is greedy and does not cross line breaks, so one match
			// spans from the first <!-- to the last --> on a line.
			result = result.replaceAll("<!--.*-->", "").trim();

			// 判断内容是否包含JSON的固定字串，获得实际的标准JSON格式内容
			int indexSignOne = result.indexOf("{\"resultCode");
			int indexSign = result.indexOf("{\"");
			int indexSignOrder = result.indexOf("[{\"");
			int indexSignCategory = result.indexOf("[\"");
			if (indexSignOne != -1) {
				result = result.substring(
						result.indexOf("{\"resultCode"), result.length());
			} else if (indexSignOrder != -1) {
				if (indexSign != -1 && indexSignOrder > indexSign) {
					result = result.substring(
							result.indexOf("{\""), result.length());
				} else {
					result = result.substring(
							result.indexOf("[{\""), result.length());
				}
			} else if (indexSign != -1) {
				result = result.substring(result.indexOf("{\""), result.length());
			} else if (indexSignCategory != -1) {
				result = result.substring(result.indexOf("[\""), result.length());
			}
			return result;
		}
		return "";
	}

	/**
	 * 功能：发送POST请求（URL中问号后面的name=value&name=value..格式或String.getByte() )
	 * 
	 * @param address
	 * @param para
	 * @param charset
	 * @return
	 */
	public static String submitPostData(String address,
			Map<String, String> para, String charset) {
		// 这里采用POST方式，将需要的参数转化为byte数组传递给远程
		byte[] data = getRequestData(para, charset).toString().getBytes();

		// Logging only. If the charset is unknown, the error is printed and the request goes ahead
		// with the body already built.
		try {
			Log.i("json", "上传的东西->" + new String(data, charset));
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(address);// 创建URL对象
			Log.i("json", "请求地址->" + address);
			urlConnection = (HttpURLConnection) url
					.openConnection();// 创建HttpURLConnection对象
			// Sets a 10 second connect limit and a 30 second read limit. A timeout raises an
			// IOException, which is handled below.
			urlConnection.setConnectTimeout(10000);// 设置连接超时时间
			urlConnection.setReadTimeout(30000);
			urlConnection.setDoInput(true);// 使用 URL 连接进行输入
			urlConnection.setDoOutput(true);// 使用 URL 连接进行输出
			urlConnection.setRequestMethod("POST");// 设置URL请求方法
			urlConnection.setUseCaches(false); // 忽略缓存
			// 设置请求体的类型
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Content-Length is the byte count of the body written next.
			urlConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));

			// 获得输出流，向服务器写入数据
			OutputStream outputStream = urlConnection.getOutputStream();
			// The body is written and the stream closed before any header or status query, because
			// those queries send the request.
			outputStream.write(data);
			outputStream.close();

			Log.i("json", "getResponseMessage->" + urlConnection.toString());
			Log.i("json",
					"getHeaderFields->" + urlConnection.getHeaderFields()
							.toString());
			Log.i("json", "getContentType->" + urlConnection.getContentType());
			int response = urlConnection.getResponseCode();// 获得服务器的响应码
			String showMessage = urlConnection.getResponseMessage();
			Log.i("json", "返回码->" + response);
			Log.i("json", "getResponseMessage->" + showMessage);
			// Returns the filtered body on status 200 and "-1" on any other status. An
			// IOException, including a malformed address or a timeout, returns "err: " plus the
			// exception message.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inptStream = urlConnection.getInputStream();
				try {
					return filterResponseString(dealResponseResult(inptStream));// 处理服务器的响应结果
				} finally {
					inptStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "err: " + e.getMessage().toString();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return "-1";
	}

	/**
	 * Function: 封装请求体信息
	 * 
	 * @param params
	 * @param charset
	 * @return StringBuffer
	 * */
	public static StringBuffer getRequestData(Map<String, String> params,
			String charset) {
		// Builds key=value pairs joined by &, URL-encoding only the values in the given charset.
		// For a="x y" in UTF-8 this gives a=x+y.
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), charset))
						.append("&");
			}
			// Drops the trailing &. An empty map makes this index -1, and the exception is caught,
			// giving an empty body. A null map likewise gives an empty body, and an encoding
			// failure leaves whatever pairs were already appended.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/**
	 * Function: 处理服务器的响应结果（将输入流转化成字符串）
	 * 
	 * @param inputStream
	 * @return String
	 * */
	public static String dealResponseResult(InputStream inputStream) {
		// Copies the stream in 1024-byte chunks until it ends; a read error keeps the bytes
		// already copied. The bytes are decoded with the platform default charset, and the caller
		// closes the stream.
		byte[] data = new byte[1024]; // 用数据装
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			int len = 0;
			while ((len = inputStream.read(data)) != -1) {
				baos.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData = new String(baos.toByteArray());
		return resultData;
	}
}
