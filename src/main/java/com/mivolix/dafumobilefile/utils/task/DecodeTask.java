/*
 * Sends an encoded HTML string to the HtmlDecode web method and loads the decoded markup into a
 * WebView. execute takes the string first and the service URL second. A failed call leaves the
 * result null, which shows a toast instead of content.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;

public class DecodeTask extends AsyncTask<String, Void, String> {

	private Context context;
	private WebView webView;

	public DecodeTask(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	@Override
	protected String doInBackground(String... params) {
		String _jsonData = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("str", params[0]);
		try {
			_jsonData = WebService.getWebServiceToString(
					"http://Taifook.Enterprise/", params[1], map, "HtmlDecode");
			System.out.println(_jsonData);
		} catch (Exception e) {

		}
		return _jsonData;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			try{
				try{
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// From KitKat on, each literal "src=" gets a width attribute in front, so
						// <img src="a.png"> becomes <img  width=100% src="a.png"> and images fit
						// the view width.
						result = result.replaceAll("src=", " width=100% src=");
					}
				}catch(Exception e){
				}
				// With a null base URL, relative links in the markup are not resolved against any
				// host.
				webView.loadDataWithBaseURL(null, result,
						"text/html", "utf-8", null);	
			}catch(Exception e){
				Toast.makeText(context, "未获取到此企业详细的信息", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "无法解码", Toast.LENGTH_SHORT).show();
		}
	}

}
