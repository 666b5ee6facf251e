/*
 * First screen for binding a phone. On creation it asks the GetBindPhone web method whether the
 * account already has a number, and it closes itself if so; otherwise the user types a number that
 * CheckPhone validates. A "0" reply opens VerificationActivity with that number, and a "1" reply
 * reveals the overdue view. Both tasks send DaFuApp.account and DaFuApp.identifier as they stand
 * when the task runs.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

public class BoundActivity extends InitWalletHeadActivity implements
		android.view.View.OnClickListener
{
	public EditText phoneEdt;

	public TextView overdue, next;

	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bound);
		initHeader("绑定手机");
		initView();
	}

	private void initView()
	{

		phoneEdt = (EditText) findViewById(R.id.phone);
		phoneEdt.getText().toString();
		overdue = (TextView) findViewById(R.id.overdue);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		// The lookup starts as soon as the views exist, so the user can type before it returns and
		// the screen may then close with a notice.
		new BindPhoneTask().execute();
	}

	@Override
	public void onClick(View v)
	{
		if (v == next)
		{
			new CheckPhoneTask().execute(phoneEdt.getText().toString());

		}
	}

	/**
	 * 查询绑定手机号码
	 */
	private class BindPhoneTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... arg0)
		{
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			System.out.println(params);
			String jsonData = null;
			String data = null;
			try
			{
				jsonData = WebService
						.getWebServiceToString(
								"http://service.example/",
								"http://api.service.example/SafeCenterWebService.asmx",
								params, "GetBindPhone");
				System.out.println("数据-->:" + jsonData);
				// Takes the text between the last :" pair and the final quote. For a reply such as
				// {"Result":"0"}, :" sits at index 9 and the last quote at 12, giving
				// substring(11, 12) = "0". A null reply, or one without these markers, throws and
				// leaves data null.
				data = jsonData.substring(
						jsonData.lastIndexOf(":\"") + 2,
						jsonData.lastIndexOf("\""));

			} catch (Exception e)
			{
				System.out.println(e);
			}
			return data;

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// Null, empty and "0" keep the screen open; every other value reaches the inner
			// branch, since result always equals itself, and the screen closes with a notice.
			if (!TextUtils.isEmpty(result))
			{
				if (!TextUtils.equals(result, "0"))
				{
					if (TextUtils.equals(result, result))
					{
						BoundActivity.this.finish();
						Toast.makeText(BoundActivity.this, "你已绑定手机号码 请先解除绑定",
								Toast.LENGTH_LONG).show();
						BoundActivity.this.finish();
					}

				}
			}
		}
	}

	/**
	 * 效验绑定手机号码
	 */
	private class CheckPhoneTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			// The phone is read from phoneEdt when the task runs, not taken from the argument
			// passed to execute.
			params.put("phone", phoneEdt.getText().toString());
			System.out.println(params);
			String jsonData = null;
			String data = null;
			try
			{
				jsonData = WebService
						.getWebServiceToString(
								"http://service.example/",
								"http://api.service.example/SafeCenterWebService.asmx",
								params, "CheckPhone");

				System.out.println("数据-->:" + jsonData);
				data = ParseJsonCommon.parseJsonToString(jsonData);

			} catch (Exception e)
			{
				System.out.println(e);
			}
			return data;

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Replies other than "0" and "1", and the null left by a failed call, change nothing
			// on screen, so the user can tap next again.
			if (!TextUtils.isEmpty(result))
			{
				if (TextUtils.equals(result, "0"))
				{
					Intent intentSimple = new Intent();
					intentSimple.setClass(BoundActivity.this,
							VerificationActivity.class);
					Bundle bundleSimple = new Bundle();
					// The typed number is passed to VerificationActivity under the extra key
					// "phoneEdt".
					bundleSimple.putString("phoneEdt", phoneEdt.getText().toString());
					intentSimple.putExtras(bundleSimple);
					startActivity(intentSimple);
				} else if (TextUtils.equals(result, "1"))
				{
					overdue.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
