/*
 * Shows an experience store's contact details and lets the user send the store a message. onCreate
 * builds an Enterprise from the "address" and "id" intent extras. initView wires the views and
 * click handlers, then initData sets row visibility and fills in the address and website text.
 * Tapping the address opens GeoCoderActivity; the send button checks the phone number and message
 * before SendMsgToEntityTask posts them to the mall web service. The task reads the input fields
 * and ent on its worker thread, and the success dialog clears the fields.
 */
package com.mivolix.dafumobilefile.ui.mall.experiencestore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.sidebar.ClearEditText;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout emailContainer;
	private LinearLayout telephoneContainer;
	private LinearLayout moblieContainer;
	public TextView site; // 公司地址
	private TextView enterprise_phone;
	private TextView enterprise_mobile;
	private TextView enterprise_email;
	private TextView net;
	public LinearLayout enterprise_add;
	private LinearLayout enterprise_net;
	public LinearLayout introduce;
	public LinearLayout phone2;
	/**
	 * Holds only the values copied from the intent in onCreate; its id is sent to the service as
	 * "experiseId".
	 */
	private Enterprise ent;
	String address = "";
	String name = ""; // 企业名
	String phone = "";
	String cityName = "";
	private ClearEditText msgName;
	private ClearEditText contactPhone;
	private EditText inputMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_detail_contact);
		// Only address and id are set here, and initData reads every other getter from this same
		// object.
		ent = new Enterprise();

		ent.setAddress(getIntent().getStringExtra("address"));
		ent.setId(getIntent().getStringExtra("id"));
		// Runs after setContentView because initView looks up views in that layout, and initView
		// ends by calling initData.
		initView();
	}

	private void initView() {
		findViewById(R.id.left_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("联系方式");
		
		
		site = (TextView) findViewById(R.id.add);
		enterprise_phone = (TextView) findViewById(R.id.enterprise_phone);
		enterprise_mobile = (TextView) findViewById(R.id.enterprise_mobile);
		enterprise_email = (TextView) findViewById(R.id.enterprise_email);
		enterprise_phone = (TextView) findViewById(R.id.enterprise_phone);
		enterprise_mobile = (TextView) findViewById(R.id.enterprise_mobile);

		enterprise_email = (TextView) findViewById(R.id.enterprise_email);
		net = (TextView) findViewById(R.id.net);
		// Makes the anchor that initData renders through Html.fromHtml respond to taps.
		net.setMovementMethod(LinkMovementMethod.getInstance());
		enterprise_add = (LinearLayout) findViewById(R.id.enterprise_add);
		enterprise_net = (LinearLayout) findViewById(R.id.enterprise_net);
		emailContainer = (LinearLayout) findViewById(R.id.emailContainer);
		telephoneContainer = (LinearLayout)findViewById(R.id.telephoneContainer);
		moblieContainer = (LinearLayout)findViewById(R.id.moblieContainer);

		enterprise_add.setOnClickListener(this);
		telephoneContainer.setOnClickListener(this);
		moblieContainer.setOnClickListener(this);
		
		msgName = (ClearEditText) findViewById(R.id.msgName);
		contactPhone = (ClearEditText) findViewById(R.id.contactPhone);
		inputMsg = (EditText) findViewById(R.id.inputMsg);
		findViewById(R.id.msgBtn).setOnClickListener(this);
		
		// Called last because initData writes to the containers and text views found above.
		initData(ent);
	}

	/**
	 * Each row is shown only when its field is non-empty; TextUtils.isEmpty treats null and "" the
	 * same way.
	 */
	private void initData(Enterprise ent) {
		if (TextUtils.isEmpty(ent.getPhone())) {
			telephoneContainer.setVisibility(View.GONE);
		} else {
			telephoneContainer.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(ent.getMobile())) {
			moblieContainer.setVisibility(View.GONE);
		} else {
			moblieContainer.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(ent.getEmail())) {
			emailContainer.setVisibility(View.GONE);
		} else {
			emailContainer.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(ent.getAddress())) {
			enterprise_add.setVisibility(View.GONE);
			
		} else {
			enterprise_add.setVisibility(View.VISIBLE);
			// Appends a red "(导航)" marker to the address, so "X Road" renders as "X Road(导航)" with
			// the suffix in red.
			site.setText(Html.fromHtml(ent.getAddress()+"<font color='red'>(导航)</font>"));
		}
		// With no website value, the link falls back to the fixed mall site; otherwise the value
		// is inserted into href as it is.
		if (TextUtils.isEmpty(ent.getNet())) {
			net.setText(Html
					.fromHtml("<a href='http://www.mall-site.example'>企业网站</a>"));
		} else
			net.setText(Html.fromHtml("<a href='" + ent.getNet() + "'>企业网站</a>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.enterprise_add:
			// The extras are taken from the incoming intent rather than from ent, so navigation
			// gets exactly what the caller passed.
			startActivity(new Intent(ContactActivity.this, GeoCoderActivity.class).putExtra("cityName", getIntent().getStringExtra("cityName")).putExtra("address", getIntent().getStringExtra("address")).putExtra("name", getIntent().getStringExtra("name")));
			break;
		case R.id.msgBtn:
			// 校验手机号格式
			Pattern pattern = Pattern.compile("1[3-9][0-9]{9}");
			Matcher matcher = pattern.matcher(contactPhone.getText().toString().trim());
			// The pattern is "1", then a digit from 3 to 9, then nine digits, for 11 in all, and
			// matches() requires the whole trimmed string. For example, "13812345678" passes,
			// "12812345678" fails on its second digit, and the 10-digit "1381234567" fails. break
			// leaves the switch, so no task starts.
			if(!matcher.matches()){
				contactPhone.setError("你的手机号不正确");
				break;
			}
			// Checks the length after trimming, so surrounding spaces do not count toward the 10
			// characters.
			if(inputMsg.getText().toString().trim().length()<10){
				inputMsg.setError("内容至少要10个字符以上");
				break;
			}
			// The name field is not checked and may be sent empty.
			new SendMsgToEntityTask().execute();
			break;
		}
	}
	
	/**
	 * The execute parameters are not used; doInBackground reads the input fields and ent directly.
	 */
	private class SendMsgToEntityTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator opened here is dismissed in onPostExecute for both success
			// and failure.
			showProgress("", false);
		}
		@Override
		protected String doInBackground(String... params) {
			// The keys are the service's parameter names as they stand, including the capitalised
			// "Phone" and "experiseId".
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("name", msgName.getText().toString().trim());
			map.put("Phone", contactPhone.getText().toString().trim());
			map.put("msg", inputMsg.getText().toString().trim());
			map.put("experiseId", ent.getId());
			// s stays null when the call or parsing throws, which onPostExecute then reports as a
			// failure.
			String s = null;
			try {
				String jsonStr = WebService.getWebServiceToString(	 "http://Taifook.Mall/", "http://api.mall-site.example/MallWebService.asmx", map, "SendMsgToEntity");
				System.out.println(jsonStr);
				s = ParseJsonCommon.parseJsonToString(jsonStr);
			} catch (Exception e) {
				System.out.println(e);
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the exact string "0" counts as success; null or any other value shows the
			// failure toast.
			if ("0".equals(result)) {
				AlertDialog dataOp = new AlertDialog.Builder(ContactActivity.this).setTitle("发送成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields are cleared only when the user taps the dialog's confirm
						// button.
						msgName.setText("");
						contactPhone.setText("");
						inputMsg.setText("");
					}
				}).create();
				dataOp.show();
			}else{
				Toast.makeText(ContactActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
