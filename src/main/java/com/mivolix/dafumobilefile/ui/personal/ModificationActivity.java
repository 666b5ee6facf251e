/*
 * Verifies the currently bound phone before it is changed. On creation, GetBindPhone fills the
 * person view with the bound number, or closes the screen on "0". Tapping send asks SendCode for a
 * code for that number and starts a 60-second countdown on the send button. Tapping next sends the
 * typed code through CheckCode and, on "0", opens BoundActivity1 to enter a new number. Both code
 * tasks read the number back from the person view, so they rely on the lookup having filled it.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

public class ModificationActivity extends InitWalletHeadActivity implements android.view.View.OnClickListener
{
	public TextView person, error;
	public EditText verificationEd;

	public Button send;
	public TextView next;// 下一步

	private String verification = "";
	/**
	 * Seconds left before send may be pressed again; 0 means no countdown is running.
	 */
	private int countTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modification);
		initHeader("验证码");
		initView();
	}

	private void initView()
	{
		person = (TextView) findViewById(R.id.phone);
		error = (TextView) findViewById(R.id.error);
		next = (TextView) findViewById(R.id.next);
		verificationEd = (EditText) findViewById(R.id.verification);
		verificationEd.getText().toString();
		send = (Button) findViewById(R.id.send);

		next.setOnClickListener(this);
		send.setOnClickListener(this);

		new BindPhoneTask().execute();
	}

	@Override
	protected void onDestroy()
	{
		// Removes pending ticks and tick messages so the countdown does not touch views after the
		// activity is gone.
		handler.removeCallbacks(rbTask);
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v == next)
		{
			new CheckCodeTask().execute();
		} else if (v == send)
		{
			// Ignores taps while a countdown runs, so a new code can be requested only after the
			// count reaches 0.
			if (countTime == 0)
			{
				countTime = 60;
				// The first tick fires after one second and shows 59. Each tick re-arms the next
				// through message 1 until the count reaches 0, about 60 seconds later.
				handler.postDelayed(rbTask, 1000);
				new SendCodeTask().execute();
			}
		}

	}

	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, the main
	 * thread; rbTask and its messages therefore run there.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// Continues the chain only while time remains; at 0 no further tick is posted,
					// which ends the countdown.
					if (countTime != 0)
					{
						handler.postDelayed(rbTask, 1000);
					}
					break;

				default:
					break;
			}
			return false;
		}
	});

	Runnable rbTask = new Runnable()
	{
		public void run()
		{
			ModificationActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Decrements before drawing, so the label counts from 59 down to 1, and at 0
					// it is replaced by the default send label.
					countTime--;
					send.setText(countTime + "S后重新发送!");
					if (countTime == 0)
					{
						send.setText("发送验证码");
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			});

		}
	};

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
				jsonData = WebService.getWebServiceToString("http://service.example/", "http://api.service.example/SafeCenterWebService.asmx", params, "GetBindPhone");
				System.out.println("数据-->:" + jsonData);
				data = jsonData.substring(jsonData.lastIndexOf(":\"") + 2, jsonData.lastIndexOf("\""));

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
			// On "0" the person view briefly shows "0" before the screen closes; a null from a
			// failed call leaves the layout text in place.
			if (result != null)
			{
				person.setText(result);
			}

			if (TextUtils.equals(result, "0"))
			{
				Toast.makeText(ModificationActivity.this, "你未绑定手机", Toast.LENGTH_LONG).show();
				ModificationActivity.this.finish();

			}
		}

	}

	/**
	 * 发送验证码
	 */
	private class SendCodeTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... arg0)
		{
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			// Uses whatever the person view shows, which is still the layout text if the lookup
			// has not finished or has failed.
			params.put("phone", person.getText().toString());
			System.out.println(params);
			String jsonData = null;
			String data = null;
			try
			{
				jsonData = WebService.getWebServiceToString("http://service.example/", "http://api.service.example/SafeCenterWebService.asmx", params, "SendCode");

				System.out.println("数据-->:" + jsonData);
				data = ParseJsonCommon.parseJsonToString(jsonData);

			} catch (Exception e)
			{
			}
			return data;

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result))
			{
				// "0" means success and needs no message. Null or empty, which the empty catch
				// produces on any failure, is reported as a network error.
				if (TextUtils.equals(result, "0"))
				{
				} else if (TextUtils.equals(result, "1"))
				{
					Toast.makeText(ModificationActivity.this, "发送失败", Toast.LENGTH_LONG).show();
				}
			} else
			{
				Toast.makeText(ModificationActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 效验验证码
	 */
	private class CheckCodeTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... arg0)
		{
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			params.put("phone", person.getText().toString());
			params.put("verification", verificationEd.getText().toString());
			System.out.println(params);
			String jsonData = null;
			String data = null;
			try
			{
				jsonData = WebService.getWebServiceToString("http://service.example/", "http://api.service.example/SafeCenterWebService.asmx", params, "CheckCode");

				System.out.println("数据-->:" + jsonData);
				data = ParseJsonCommon.parseJsonToString(jsonData);

			} catch (Exception e)
			{
			}
			return data;

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result))
			{
				// Only "0" moves on; "1" shows the error view, and any other non-empty value does
				// nothing.
				if (TextUtils.equals(result, "0"))
				{
					Intent intent = new Intent(ModificationActivity.this, BoundActivity1.class);
					startActivity(intent);
				} else if (TextUtils.equals(result, "1"))
				{
					Toast.makeText(ModificationActivity.this, "验证失败", Toast.LENGTH_LONG).show();
					error.setVisibility(View.VISIBLE);
				}
			} else
			{
				Toast.makeText(ModificationActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}
		}

	}

}
