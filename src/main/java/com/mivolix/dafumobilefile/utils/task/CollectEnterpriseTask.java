/*
 * Adds an enterprise to the user's favourites by calling the CollectEnterprise web method on a
 * background thread, then reports the outcome with a toast. The enterprise id is the first execute
 * argument. Account name and identifier are read from static fields on DaFuApp, so those must be
 * set before the task runs.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 收藏企业
 */
public class CollectEnterpriseTask extends AsyncTask<String, Void, String> {

	private Context context;
	
	public CollectEnterpriseTask(Context _context){
		this.context = _context;
	}

	@Override
	protected String doInBackground(String... params) {
		String _jsonData = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", DaFuApp.account);
		map.put("identifiers", DaFuApp.identifier);
		map.put("enterpriseId", params[0]);
		System.out.println(map);
		try {
			_jsonData = WebService.getWebServiceToString(
					"http://Taifook.Enterprise/",
					"http://api.example/EnterpriseWebService.asmx", map,
					"CollectEnterprise");
			System.out.println(_jsonData);
			// The raw reply is reduced to a status string; any exception from the call or the
			// parsing yields null.
			_jsonData = ParseJsonCommon.parseJsonToString(_jsonData);
		} catch (Exception e) {
			_jsonData = null;
		}
		return _jsonData;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null, and any code other than 0 (collected), 1 (failed) or 2 (already collected), shows
		// no toast.
		if (result != null) {
			if(TextUtils.equals("0", result)) {
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("1", result)) {
				Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("2", result)) {
				Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
