/*
 * Screen for adding friends. It lists pending friend applications from the server and offers entry
 * points for finding users, creating a circle and importing phone contacts.
 * GetMyNewFriendApplyListTask runs on create and on every restart, and a successful list replaces
 * newFriends, which row clicks index into. Importing contacts first checks or requests the
 * contacts and storage permissions. GetPhonesTask then reads the contacts, sorts them by first
 * letter, stores them in the static CONTACTS and opens GetPhoneContactActivity. Both tasks are
 * cancelled in onDestroy.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.adapter.MyNewFriendAdapter;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.entity.PhoneContact;
import com.mivolix.dafumobilefile.cloud.utils.PhoneContactUtil;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	private LinearLayout add_phone_contact_layout;
	private LinearLayout add_dafu_friend_layout;
	private LinearLayout ll_create_circle;

	private MyNewFriendAdapter adapter;

	private ListView lv_contact;

	/**
	 * Rows behind the list. It starts empty and is replaced only when a load returns a list
	 * without error info, so onItemClick positions match the adapter.
	 */
	private List<DafuUser> newFriends = new ArrayList<>();

	/**
	 * Static hand-off to GetPhoneContactActivity. It is assigned on every read, to null when no
	 * contacts were read.
	 */
	public static List<PhoneContact> CONTACTS;

	/**
	 * Status strings from the last apply-list response: index 0 is compared with "true", index 1
	 * holds a code and index 2 a message. They are written in the background and read again in
	 * onPostExecute.
	 */
	private List<String> results;

	private GetMyNewFriendApplyListTask applyTask;

	private GetPhonesTask phonesTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without an IM kit and core, the user is sent to the web view screen and this activity
		// finishes. finish() does not return, so the setup below still runs until the activity
		// closes.
		if(LoginHelperIM.getYWIMKit()==null||LoginHelperIM.getYWIMKit().getIMCore()==null){
			startActivity(new Intent(getApplication(),MallMainWebViewActivityWebView.class));
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends_layout);
		initView();

		applyTask = new GetMyNewFriendApplyListTask();
		applyTask.execute();
	}

	private void initView() {
		LinearLayout button = (LinearLayout) findViewById(R.id.backlayout);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_contact = (ListView) findViewById(R.id.lv_contact);
		lv_contact.setOnItemClickListener(this);

		add_phone_contact_layout = (LinearLayout) findViewById(R.id.add_phone_contact_layout);
		add_phone_contact_layout.setOnClickListener(this);
		add_dafu_friend_layout = (LinearLayout) findViewById(R.id.add_dafu_friend_layout);
		add_dafu_friend_layout.setOnClickListener(this);
		ll_create_circle = (LinearLayout) findViewById(R.id.ll_create_circle);
		ll_create_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewFriendsActivity.this, CreateNumberCircleActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		applyTask = new GetMyNewFriendApplyListTask();
		applyTask.execute();
	}

	private void requestPermissions() {
		List<String> lackedPermission = new ArrayList<String>();
		// Each missing permission among contacts, read storage and write storage is collected, and
		// only the missing ones are requested.
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_CONTACTS);
		}
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// 权限都已经有了，那么直接读取联系人
		if (lackedPermission.isEmpty()) {
			toSelectContact();
		} else {
			// 请求权限方法
			final String[] requestPermissions = lackedPermission.toArray(new String[lackedPermission.size()]);
			// Request code 1 is the value onRequestPermissionsResult checks for.
			ActivityCompat.requestPermissions(this, requestPermissions, 1);
		}
	}

	/**
	 * 响应授权 全部授予后读取联系人，有拒绝则提示
	 */
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		// An empty grant array, which Android delivers when the request is interrupted, does
		// nothing. A single denial shows a toast and returns before the super call.
		if (requestCode == 1 && grantResults.length > 0) {
			for (int i : grantResults) {
				if (i != PackageManager.PERMISSION_GRANTED) {
					SingleToast.makeText(NewFriendsActivity.this, "拒绝权限将不能添加联系人！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			toSelectContact();
		}
		super.onRequestPermissionsResult(requestCode,permissions, grantResults);
	}
	private void toSelectContact() {
		phonesTask = new GetPhonesTask();
		phonesTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_dafu_friend_layout:
			Intent intent = new Intent(this, FindDafuContacter.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.add_phone_contact_layout:
			requestPermissions();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps onPostExecute from running for a task that finishes after the
		// activity is gone.
		if (applyTask != null) {
			applyTask.cancel(true);
		}
		if (phonesTask != null) {
			phonesTask.cancel(true);
		}
		dismissProgress();
	}

	private class GetMyNewFriendApplyListTask extends AsyncTask<Void, Void, List<DafuUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<DafuUser> doInBackground(Void... params) {
			Map<String, String> parames = new HashMap<>();
			parames.put("userName", DaFuApp.account);
			parames.put("idfilters", DaFuApp.identifier);
			try {
				String jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://service.example:448/MemberWebService.asmx", parames,
						"GetMyNewFriendApplyList2018");
				JsonParseControl jpc = new JsonParseControl(jsonStr);
				results = jpc.getErrorCodeList();
				// Code "-100" in slot 1 returns null. onPostExecute tells this case apart from an
				// exception by checking results again.
				if(results!=null&&results.size()>1&&results.get(1).equals("-100")){
					return null;
				}
				// If results is null or too short, get throws; the catch then returns null, which
				// is shown as a network error.
				if(results.get(0).equals("true")){
					// An empty code and an empty message mean a normal response, which is parsed
					// into users. Otherwise the message travels as errorInfo on a single
					// placeholder user.
					if(results.get(1).equals("") && results.get(2).equals("")){
						return jpc.oldParseArray(DafuUser.class);
					}else{
						DafuUser user=new DafuUser();
						user.setErrorInfo(results.get(2));
						List<DafuUser> ul=new ArrayList<DafuUser>();
						ul.add(user);
						return ul;
					}
				}else{
					// A flag other than "true" becomes a placeholder user carrying a fixed
					// server-failure message.
					DafuUser user=new DafuUser();
					user.setErrorInfo("访问服务器失败");
					List<DafuUser> ul=new ArrayList<DafuUser>();
					ul.add(user);
					return ul;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<DafuUser> result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result==null){
				try{
					// For "-100" the IM session is logged out if it was initialised, the account
					// is cleared, the server message is shown and LoginActivity is started. Any
					// exception here falls through to the generic network-error toast.
					if(results!=null&&results.size() > 1&&results.get(1).equals("-100")){
						if(LoginHelperIM.isInit()){
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account=null;
						}
						SingleToast.makeText(NewFriendsActivity.this, results.get(2),Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getApplicationContext(),LoginActivity.class));
						return;
					}
				}catch(Exception e){}
			}
			if (result == null) {
				SingleToast.makeText(NewFriendsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty list shows nothing and keeps the old adapter. A first item with error info
			// is a placeholder, and its message is toasted.
			if (result.size() > 0) {
				if (result.get(0).getErrorInfo() == null) {
					newFriends = result;
					adapter = new MyNewFriendAdapter(NewFriendsActivity.this, newFriends,
							1);
					lv_contact.setAdapter(adapter);
				} else {
					SingleToast.makeText(NewFriendsActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CloudFriendDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// position indexes newFriends, which backs the adapter set by the load task.
		intent.putExtra("id", newFriends.get(position).getUserId());
		startActivity(intent);
	}

	private class GetPhonesTask extends AsyncTask<String, Void, List<PhoneContact>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected List<PhoneContact> doInBackground(String... params) {
			return PhoneContactUtil.getPhoneContacts(DaFuApp.getIntance());
		}

		@Override
		protected void onPostExecute(List<PhoneContact> result) {
			super.onPostExecute(result);
			dismissProgress();
			// GetPhoneContactActivity opens even when no contacts were read, in which case it
			// finds CONTACTS null.
			if (result != null && result.size() > 0) {
				CONTACTS = sortWithWord(result);
			} else {
				CONTACTS = null;
			}
			Intent intent = new Intent(NewFriendsActivity.this, GetPhoneContactActivity.class);
			startActivity(intent);
		}
	}

	private List<PhoneContact> sortWithWord(List<PhoneContact> phones) {

		// 按照首字母排序（从小到大）
		PhoneContact[] phones_ = phones.toArray(new PhoneContact[] {});
		// Exchange sort on the first character of each letter, O(n^2) and not stable. Example with
		// letters B, A, C: at i=0, B and A swap to give A, B, C, and the later comparisons swap
		// nothing. Each contact needs a non-empty letter, or charAt(0) throws.
		for (int i = 0; i < phones_.length - 1; i++) {
			for (int j = i + 1; j < phones_.length; j++) {
				char word = phones_[i].getLetter().charAt(0);
				char word_ = phones_[j].getLetter().charAt(0);
				if (word_ < word) {
					PhoneContact temp = phones_[i];
					phones_[i] = phones_[j];
					phones_[j] = temp;
				}
			}
		}
		// Arrays.asList returns a fixed-size list backed by the sorted array.
		return Arrays.asList(phones_);
	}
}
