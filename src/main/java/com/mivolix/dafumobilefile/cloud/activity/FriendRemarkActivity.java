/*
 * Edits a contact's name, phone, tag and note, prefilled from Intent extras, and saves them
 * through the SetTagAndNote web service call. The save task reads the fields on the UI thread in
 * onPreExecute and sends them in the background. On "ok" it sets
 * MallMainWebViewActivityWebView.friendList to null, starts GetMyContactsTask to rebuild it, and
 * finishes this screen at once. The refresh task keeps running after finish. On success it writes
 * only the static friend list, and it uses this activity solely as a Context when the session has
 * expired.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRemarkActivity extends BaseActivity {

	/**
	 * Sent as friendUserName to identify the contact; it is never shown or edited.
	 */
	private String id;
	/**
	 * These four fields first hold the Intent extras, then are overwritten with the trimmed field
	 * text just before saving, so they always carry the values that were sent.
	 */
	private String name;
	private String phone;
	private String tag;
	private String remark;

	private ImageView main_page;
	private TextView tv_save;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_tag;
	private EditText et_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_friend_remark_activity);

		Intent intent = getIntent();
		// A missing extra yields null, and initView then leaves that field at its layout default.
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		tag = intent.getStringExtra("tag");
		remark = intent.getStringExtra("remark");

		initView();

	}

	private void initView() {
		main_page = (ImageView) findViewById(R.id.main_page);
		main_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a separate save task.
				new SetTagAndNote().execute();
			}
		});

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_tag = (EditText) findViewById(R.id.et_tag);
		et_remark = (EditText) findViewById(R.id.et_remark);

		// Null or empty values skip setText, so an empty extra never replaces the layout's default
		// text.
		if (name != null && !name.equals("")) {
			et_name.setText(name);
		}
		if (phone != null && !phone.equals("")) {
			et_phone.setText(phone);
		}
		if (tag != null && !tag.equals("")) {
			et_tag.setText(tag);
		}
		if (remark != null && !remark.equals("")) {
			et_remark.setText(remark);
		}

	}

	/**
	 * 修改备注和标签
	 * 
	 */
	private class SetTagAndNote extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Views are read here because onPreExecute runs on the UI thread and doInBackground
			// must not touch them; trimming turns " a " into "a".
			name = et_name.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			tag = et_tag.getText().toString().trim();
			remark = et_remark.getText().toString().trim();
			showProgress("", true);// 显示进度条
		}

		@Override
		protected String doInBackground(String... params) {

			String webServiceToString = "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			// Fields the user cleared are sent as empty strings rather than omitted.
			map.put("friendUserName", id);
			map.put("friendName", name);
			map.put("phone", phone);
			map.put("tag", tag);
			map.put("note", remark);

			try {
				webServiceToString = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://api.member-service.example:448/MemberWebService.asmx", map,
						"SetTagAndNote2018");
				JsonParseControl jpc = new JsonParseControl(
						webServiceToString);
				// The data string is returned unchanged; onPostExecute treats exactly "ok" as
				// success and anything else as failure.
				String result = jpc.getData();
				if (result.equals("ok")) {
					return result;
				} else {
					return jpc.getData();
				}
			} catch (Exception e) {
				// Network errors, parse errors and a null data string (which makes equals throw)
				// all end here and count as failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && result.equals("ok")) {
				SingleToast.makeText(FriendRemarkActivity.this, "修改成功！", Toast.LENGTH_SHORT)
						.show();
				// Until GetMyContactsTask stores a new list, readers of friendList see null; it
				// stays null if the refresh fails or returns nothing.
				MallMainWebViewActivityWebView.friendList = null;
				new GetMyContactsTask().execute();
				// The screen closes without waiting for the contact refresh to finish.
				finish();
			} else {
				SingleToast.makeText(FriendRemarkActivity.this, "修改失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	     * 获取我的联系人列表
	     */
	    private class GetMyContactsTask extends AsyncTask<Void, Void, List<Friend>> {

	        /**
	         * Kept as a field so onPostExecute can recognise the "-100" session-expiry code after
	         * doInBackground has returned null.
	         */
	        private List<String> results;

	        @Override
	        protected List<Friend> doInBackground(Void... params) {
	            Map<String, String> map = new HashMap<String, String>();
	            map.put("userName", DaFuApp.account);
	            map.put("idfilters", DaFuApp.identifier);
	            try {
	                String ws2 = WebService.getWebServiceToString(
	                        "http://Taifook.Member/",
	                        "https://api.member-service.example:448/MemberWebService.asmx", map,
	                        "GetMyContacts2018");
	                JsonParseControl jpc = new JsonParseControl(ws2);
	                results = jpc.getErrorCodeList();
	                if (results != null && results.size() > 1
	                        && results.get(1).equals("-100")) {
	                    return null;
	                } else {
	                    // Element 0 "true" marks a successful call. Empty elements 1 and 2 mean
	                    // there is no error code or message, so the Friend array is parsed.
	                    // Otherwise a single Friend carrying the message as errorInfo is returned.
	                    if (results.get(0).equals("true")) {
	                        if (results.get(1).equals("")
	                                && results.get(2).equals("")) {
	                            return jpc.oldParseArray(Friend.class);
	                        } else {
	                            Friend errorFriend = new Friend();
	                            errorFriend.setErrorInfo(results.get(2));
	                            List<Friend> errorFriendList = new ArrayList<Friend>();
	                            errorFriendList.add(errorFriend);
	                            return errorFriendList;
	                        }
	                    } else {
	                        // A failed call returns a placeholder whose errorInfo is "访问服务器失败"
	                        // (failed to access the server).
	                        Friend errorFriend = new Friend();
	                        errorFriend.setErrorInfo("访问服务器失败");
	                        List<Friend> errorFriendList = new ArrayList<Friend>();
	                        errorFriendList.add(errorFriend);
	                        return errorFriendList;
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            // Exceptions end up here, and onPostExecute then returns without a message.
	            return null;
	        }

	        @Override
	        protected void onPostExecute(List<Friend> result) {
	            super.onPostExecute(result);
	            try {
	                if (result == null) {
	                    // 登录失效时退出登录并跳转到登录页
	                    if (results != null && results.size() > 1
	                            && results.get(1).equals("-100")) {
	                        // Logout and clearing DaFuApp.account happen only when the IM helper
	                        // was initialised.
	                        if (LoginHelperIM.isInit()) {
	                            LoginHelperIM.getYWIMKit().getLoginService()
	                                    .logout(null);
	                            DaFuApp.account = null;
	                        }
	                        SingleToast.makeText(FriendRemarkActivity.this,
	                                results.get(2), Toast.LENGTH_SHORT).show();
	                        startActivity(new Intent(FriendRemarkActivity.this,
	                                LoginActivity.class));
	                        return;
	                    }
	                }
	            } catch (Exception e) {
	            }
	            // A null result that is not session expiry leaves friendList null and shows
	            // nothing.
	            if (result == null) {
	                return;
	            } else {
	                // errorInfo is not checked, so an error placeholder is stored in friendList
	                // like a real contact; an empty list leaves friendList null.
	                if (result.size() > 0) {
	                    MallMainWebViewActivityWebView.friendList = new ArrayList<Friend>();
	                    for (int i = 0; i < result.size(); i++) {
	                        MallMainWebViewActivityWebView.friendList
	                                .add(result.get(i));
	                    }
	                }
	            }
	        }
	    }
}
