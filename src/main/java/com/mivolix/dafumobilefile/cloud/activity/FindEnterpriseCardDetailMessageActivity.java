/*
 * Shows the details of one enterprise card loaded from a web service by the id passed as the "eId"
 * extra. From this screen the user can delete the card or open the edit screen.
 * GetMyEnterpriseCardsDetail does the loading: on create when an id is present, after the edit
 * screen returns RESULT_OK, and whenever the broadcast named by StringTool.getActionName()
 * arrives. Each successful load copies the first record into enterprise, which the edit button
 * forwards. Delete and back both post what = 1 to FindEnterpriseCardActivity.myHandler before
 * finishing. A -100 code from the load logs the user out and opens the login screen.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Enterprise;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
@SuppressLint("ShowToast")
public class FindEnterpriseCardDetailMessageActivity extends Activity {

	private ImageView img_headIcon;
	private TextView tv_company;
	private TextView tv_contact;
	private TextView tv_phone;
	private TextView tv_type;
	private TextView tv_email;
	private TextView tv_website;
	private TextView tv_introduse;

	private Button bt_delete;

	private LinearLayout img_back;
	private TextView tv_title;
	private Button bt_update;

	/**
	 * Copy of the first record from the latest successful load. It stays null until a load returns
	 * at least one record, and it is passed as the "enterprise" extra to the edit screen.
	 */
	public Enterprise enterprise;


	/**
	 * Taken from the "eId" extra and sent as the "eId" parameter by both the detail and the delete
	 * requests.
	 */
	private String enterpriseID;

	/**
	 * Created with the activity so it can be registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_enterprise_card_detail_message);
		intiView();
		registerBoradcastReceiver();
		enterpriseID = getIntent().getStringExtra("eId");
		// Without an id no request is made, and the text views keep whatever the layout gives
		// them.
		if (enterpriseID != null) {
			new GetMyEnterpriseCardsDetail().execute();
		}
	}

	public void intiView() {
		tv_company = (TextView) findViewById(R.id.tv_enterprise_detail_name);
		tv_contact = (TextView) findViewById(R.id.tv_enterprise_detail_contacts);
		tv_email = (TextView) findViewById(R.id.tv_enterprise_detail_email);
		tv_introduse = (TextView) findViewById(R.id.tv_enterprise_detail_introduce);
		tv_phone = (TextView) findViewById(R.id.tv_enterprise_detail_phoneNumber);
		tv_type = (TextView) findViewById(R.id.tv_enterprise_detail_type);
		tv_website = (TextView) findViewById(R.id.tv_enterprise_detail_url);
		img_headIcon = (ImageView) findViewById(R.id.img_enterprise_detail);
		bt_delete = (Button) findViewById(R.id.bt_find_enterprise_delete);
		img_back = (LinearLayout) findViewById(R.id.layout_top_left);
		tv_title = (TextView) findViewById(R.id.title);
		bt_update = (Button) findViewById(R.id.button);
		tv_title.setText("企业名片");
		bt_update.setText("编辑");
		bt_update.setTextColor(Color.BLACK);
		bt_update.setVisibility(View.VISIBLE);

		bt_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new DeleteMyEnterpriseCards().execute();
			}
		});

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the same what = 1 message that a successful delete posts, then closes the
				// screen.
				Message msg = new Message();
				msg.what = 1;
				FindEnterpriseCardActivity.myHandler.sendMessage(msg);
				FindEnterpriseCardDetailMessageActivity.this.finish();
			}
		});

		bt_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit screen gets the id, the Serializable copy of the card and the mode
				// "update". Request code 1 is not checked on return; only the result code matters.
				Intent intent = new Intent(getApplicationContext(),
						FindEnterpriseCardAddActivity.class);
				intent.putExtra("ID", enterpriseID);
				Bundle bd = new Bundle();
				bd.putSerializable("enterprise", enterprise);
				intent.putExtras(bd);
				intent.putExtra("msg", "update");
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the card so edits saved on the other screen appear here.
		if (resultCode == Activity.RESULT_OK) {
			new GetMyEnterpriseCardsDetail().execute();
		}
	}

	private class DeleteMyEnterpriseCards extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> parm = new HashMap<String, String>();
			parm.put("userName", DaFuApp.account);
			parm.put("idfilters", DaFuApp.identifier);
			parm.put("eId", enterpriseID);
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://member-api.example:448/MemberWebService.asmx", parm,
						"DeleteMyEnterpriseCards");
				return JsonParseTools.getString(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.equals("ok")) {
					SingleToast.makeText(getApplicationContext(), "操作成功",
							Toast.LENGTH_SHORT).show();
					Message msg = new Message();
					msg.what = 1;
					FindEnterpriseCardActivity.myHandler.sendMessage(msg);
					FindEnterpriseCardDetailMessageActivity.this.finish();
				} else {
					SingleToast.makeText(getApplicationContext(), "操作失败",
							Toast.LENGTH_SHORT).show();
				}
			} else if (result == null) {
				SingleToast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(StringTool.getActionName());
		registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(StringTool.getActionName())) {
				new GetMyEnterpriseCardsDetail().execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastReceiver != null) {
			// Clearing the field after unregistering makes a repeated onDestroy skip the
			// unregister call.
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}


	/**
	 * Loads the card's details and applies them to the views on the UI thread. Its results field
	 * carries the server's status list from doInBackground to onPostExecute.
	 */
	private class GetMyEnterpriseCardsDetail extends
			AsyncTask<Void, Void, List<Enterprise>> {
		/**
		 * Status list parsed from the latest response: index 1 holds the error code and index 2
		 * the message shown on -100.
		 */
		private List<String> results;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Enterprise> doInBackground(Void... params) {
			Map<String, String> parm = new HashMap<String, String>();
			parm.put("userName", DaFuApp.account);
			parm.put("idfilters", DaFuApp.identifier);
			parm.put("eId", enterpriseID);
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://member-api.example:448/MemberWebService.asmx", parm,
						"GetMyEnterpriseCardsDetail2018");
				JsonParseControl control = new JsonParseControl(jsonString);
				results = JsonParseTools.getResult_ECode_EMsg(jsonString);
				if (results != null && results.size() > 1) {
					if (results.get(1).equals("-100")) {
						return null;
					}
				}
				return control.oldParseArray(Enterprise.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(List<Enterprise> result) {
			super.onPostExecute(result);
			try {
				// Login expiry path: logs out of IM if it was initialised, clears DaFuApp.account,
				// toasts the server message, opens login and returns. Exceptions here are
				// swallowed, and control then falls through to the generic checks.
				if (result == null) {
					// error code -100: the login is no longer valid, log in again
					if (results != null && results.size() > 1) {
						if (results.get(1).equals("-100")) {
							if (LoginHelperIM.isInit()) {
								LoginHelperIM.getYWIMKit().getLoginService()
										.logout(null);
								DaFuApp.account = null;
							}
							SingleToast.makeText(
									FindEnterpriseCardDetailMessageActivity.this,
									results.get(2), Toast.LENGTH_SHORT).show();
							startActivity(new Intent(
									FindEnterpriseCardDetailMessageActivity.this,
									LoginActivity.class));
							return;
						}
					}
				}
			} catch (Exception e) {
			}
			// Only the first record is used. An empty non-null list leaves the views unchanged and
			// shows no toast.
			if (result != null && result.size() > 0) {
				ImageLoader.getInstance(FindEnterpriseCardDetailMessageActivity.this).loadImg(result.get(0).geteHeadUrl(), 
						img_headIcon, R.drawable.avatar_default, R.drawable.avatar_default);
				tv_contact.setText(result.get(0).geteContact());
				tv_company.setText(result.get(0).geteName());
				tv_email.setText(result.get(0).geteMail());
				tv_introduse.setText(result.get(0).geteIntroduse());
				tv_phone.setText(result.get(0).getePhone());
				tv_type.setText(result.get(0).geteType());
				tv_website.setText(result.get(0).geteWebsite());
				// A fresh Enterprise is filled field by field from the first record, replacing the
				// copy from any earlier load.
				enterprise = new Enterprise();
				enterprise.seteContact(result.get(0).geteContact());
				enterprise.seteHeadUrl(result.get(0).geteHeadUrl());
				enterprise.seteId(result.get(0).geteId());
				enterprise.seteIntroduse(result.get(0).geteIntroduse());
				enterprise.seteMail(result.get(0).geteMail());
				enterprise.seteName(result.get(0).geteName());
				enterprise.setePhone(result.get(0).getePhone());
				enterprise.seteType(result.get(0).geteType());
				enterprise.seteWebsite(result.get(0).geteWebsite());
			} else if (result == null) {
				SingleToast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
