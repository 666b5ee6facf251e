/*
 * Sends a verification code by SMS through the sendSMS web method on a background thread. execute
 * takes the mobile number and the code, and the code is inserted into a fixed message template.
 * The task returns the raw reply, or null on failure; it defines no onPostExecute, so nothing is
 * shown to the user.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;

public class SendCodeTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		String _jsonData = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("softwareSerialNo", "YOUR_SOFTWARE_SERIAL_NO");
		map.put("key", "YOUR_SMS_KEY");
		map.put("sendTime", "");
		map.put("mobiles", params[0]);
		map.put("smsContent", "【示例空间】欢迎您加入示例空间会员，您的验证码为：" + params[1] + ",若非本人操作，请忽略！示例工作人员绝不会以任何形式向您索要此验证码！");
		map.put("addSerial", "");
		map.put("srcCharset", "utf-8");
		map.put("smsPriority", "4");
		long currentTime = System.currentTimeMillis();
		// The message id is the current time in milliseconds, as a decimal string.
		map.put("smsID", currentTime+"");
		System.out.println(map);
		try {
			_jsonData = WebService.getWebServiceToString(
					"http://Taifook.Enterprise/",
					"http://api.example/EnterpriseWebService.asmx", map,
					"sendSMS");
			System.out.println(_jsonData);
		} catch (Exception e) {
			Log.e("SendCodeTask", "sendSMS failed", e);
		}
		return _jsonData;
	}

}
