/*
 * Shows the signed-in user's visit records in a list that is loaded from the member web service by
 * the GetMyVisitRecordList task. The list is loaded once in onCreate and reloaded when the add
 * screen returns RESULT_OK, when a broadcast with StringTool.getActionName() arrives, or when a
 * message with what 1 reaches the static handler. The public static myHandler lets other code ask
 * this screen to reload; onDestroy clears it only if this instance owns it. A "-100" error code
 * from the service logs the user out and opens LoginActivity instead of showing the list.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.adapter.LvVistRecordOutsideAdapter;
import com.mivolix.dafumobilefile.cloud.entity.VisitRecord;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
@SuppressLint({"ShowToast", "HandlerLeak"})
public class FindVisitRecordMainActivity extends BaseActivity {

	private ListView lv_out;// 员工查看外部列表
	private ImageView img_add, img_search;
	private LinearLayout img_back;
	private TextView tv_title;
	private LvVistRecordOutsideAdapter adpter; // 员工访问外面
	// Reassigned in each onCreate, so it always points at the handler of the newest instance.
	public static MyHandler myHandler;// 全局handle

	// Created with the activity so it exists before onCreate registers it; set to null once it is
	// unregistered in onDestroy.
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_visit_record_main);
		intiView();
		// Registration here must stay paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerBoradcastReceiver();
		myHandler = new MyHandler();
		btOnclick();
		// Initial load; the list stays empty until onPostExecute sets an adapter.
		new GetMyVisitRecordList().execute();
	}

	/**
	 * 初始化
	 */
	private void intiView() {
		lv_out = (ListView) findViewById(R.id.lv_visit_record_out);
		lv_out.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));// 设置分割线颜色
		lv_out.setDividerHeight(1);// 设置分割线的高度
		img_add = (ImageView) findViewById(R.id.imageview2); // 添加
		img_add.setVisibility(View.VISIBLE);
		img_search = (ImageView) findViewById(R.id.imageview1);// 搜索
		img_search.setVisibility(View.GONE);
		img_back = (LinearLayout) findViewById(R.id.back); // 后退
		tv_title = (TextView) findViewById(R.id.title); // 标题
		tv_title.setText("拜访纪录");
	}

	/**
	 * 按钮监听
	 */
	private void btOnclick() {
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(),
						FindVisitRecordAddActivity.class);
				// The request code is not checked on return; any RESULT_OK result triggers a
				// reload.
				startActivityForResult(intent, 1);

			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 从添加返回activity返回的会调用此方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results leave the current list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			new GetMyVisitRecordList().execute();
		}
	}

	/**
	 * 获取我的拜访纪录列表
	 */
	private class GetMyVisitRecordList extends
			AsyncTask<Void, Void, List<VisitRecord>> {

		/**
		 * Kept as a field so onPostExecute can tell session expiry apart from a network failure,
		 * since both make doInBackground return null.
		 */
		private List<String> results;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<VisitRecord> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			try {
				String getWebServicetoString = WebService
						.getWebServiceToString("http://Taifook.Member/",
								"https://api.member-service.example:448/MemberWebService.asmx", map,
								"GetMyVisitRecordList2018");
				JsonParseControl jParse = new JsonParseControl(
						getWebServicetoString);
				results = jParse.getErrorCodeList();
				// Element 1 of the error list is the error code and element 2 is the message shown
				// later; the size check keeps get(1) from throwing on a short list.
				if (results != null && results.size() > 1
						&& results.get(1).equals("-100")) {
					return null;
				} else {
					// Any other response is parsed as an array of VisitRecord, whatever the rest
					// of the error list holds.
					return jParse.oldParseArray(VisitRecord.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<VisitRecord> result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					// 登录失效时退出登录并跳转到登录页
					if (results != null && results.size() > 1
							&& results.get(1).equals("-100")) {
						// The IM logout and the clearing of DaFuApp.account happen only when
						// LoginHelperIM was initialised; otherwise the account stays set while the
						// login screen opens.
						if (LoginHelperIM.isInit()) {
							LoginHelperIM.getYWIMKit().getLoginService()
									.logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(
								FindVisitRecordMainActivity.this,
								results.get(2), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(
								FindVisitRecordMainActivity.this,
								LoginActivity.class));
						return;
					}
				}
			} catch (Exception e) {
			}
			// A non-empty result replaces the adapter outright. An empty list keeps the previous
			// adapter and shows no toast; only null shows "网络异常" (network error).
			if (result != null && result.size() > 0) {
				adpter = new LvVistRecordOutsideAdapter(
						getApplicationContext(), result);
				lv_out.setAdapter(adpter);
			} else {
				if (result == null) {
					SingleToast.makeText(getApplicationContext(),
							"网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// belongsTo compares by reference, so an older instance destroyed after a newer one was
		// created leaves the newer handler in place; removeCallbacksAndMessages(null) drops every
		// pending message.
		if (myHandler != null && myHandler.belongsTo(this)) {
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
		if (myBroadcastReceiver != null) {
			this.unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the action from StringTool.getActionName() triggers a reload, matching the
			// single action the filter registers.
			if (action.equals(StringTool.getActionName())) {
				new GetMyVisitRecordList().execute();
			}
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(StringTool.getActionName());
		// 注册广播
		this.registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	public class MyHandler extends Handler {
		/**
		 * True only when the handler was created by the given activity instance.
		 */
		private boolean belongsTo(FindVisitRecordMainActivity activity) {
			return FindVisitRecordMainActivity.this == activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored.
			if (msg.what == 1) {
				new GetMyVisitRecordList().execute();
			}
		}
	}
}
