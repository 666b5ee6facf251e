/*
 * Collects a visitor's name, phone and message for the enterprise whose id arrives in the "id"
 * intent extra, and posts them to the enterprise web service's AddMessage method. Tapping
 * messageDelivered validates the three fields and starts MessageTask only when all are filled.
 * MessageTask shows a progress dialog while it sends and reports the outcome with a toast. A text
 * watcher keeps a character counter under the message box up to date.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 
 * @title 企业留言
 */
public class LeaveMessageActivity extends InitEnterpriseHeadActivity implements
		OnClickListener {

	private EditText userName, userPhone, content;
	private TextView contentNumber, messageDelivered;

	/**
	 * The enterprise id sent as EnterID; it is read once in initView.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_leavemessage);

		this.initHeader("");

		this.initView();
	}

	private void initView() {
		this.id = getIntent().getStringExtra("id");

		this.userName = (EditText) findViewById(R.id.user_name);
		this.userPhone = (EditText) findViewById(R.id.user_phone);
		this.content = (EditText) findViewById(R.id.content);
		this.contentNumber = (TextView) findViewById(R.id.content_number);
		this.messageDelivered = (TextView) findViewById(R.id.message_delivered);

		this.messageDelivered.setOnClickListener(this);

		this.content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				contentNumber.setText(new StringBuilder(String.valueOf(s
						.length())).append("/300").toString());
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == this.messageDelivered) {
			String userNameStr = this.userName.getText().toString();
			String userPhoneStr = this.userPhone.getText().toString();
			String contentStr = this.content.getText().toString();

			// The fields are checked in the order name, phone, message, and only the first empty
			// one gets an error mark, so a form with all three empty flags only the name.
			if (TextUtils.isEmpty(userNameStr)) {
				this.userName.setError(Html.fromHtml("<font color=red>"
						+ "用户名不能为空~" + "</font>"));
			} else if (TextUtils.isEmpty(userPhoneStr)) {
				this.userPhone.setError(Html.fromHtml("<font color=red>"
						+ "请留下联系电话~" + "</font>"));
			} else if (TextUtils.isEmpty(contentStr)) {
				this.content.setError(Html.fromHtml("<font color=red>" + "请写下留言~"
						+ "</font>"));
			} else {
				// The task copies the fields on the main thread before it runs in the background.
				new MessageTask().execute();
			}
		}
	}

	private class MessageTask extends AsyncTask<Void, Void, String> {

		private String nameStr, phoneStr, contentStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			nameStr = userName.getText().toString();
			phoneStr = userPhone.getText().toString();
			contentStr = content.getText().toString();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any exception from the call or the parsing leaves this null, which onPostExecute
			// shows as a failure.
			String result = null;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			map.put("name", nameStr);
			map.put("phone", phoneStr);
			map.put("content", contentStr);

			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://Taifook.Enterprise/",
								"http://api.portal.example/EnterpriseWebService.asmx", map,
								"AddMessage");
				System.out.println(_jsonData);

				// The string produced here is what onPostExecute compares with "0".
				result = ParseJsonCommon.parseJsonToString(_jsonData);

			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Dismissed before the result is checked, so the dialog closes on success and failure
			// alike.
			dismissProgress();

			// "0" means success and any other string means failure. A null result is also shown
			// as a failure.
			if (result != null) {
				if (TextUtils.equals("0", result)) {
					Toast.makeText(LeaveMessageActivity.this, "留言成功~~~", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LeaveMessageActivity.this, "留言失败~~~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LeaveMessageActivity.this, "留言失败~~~", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
