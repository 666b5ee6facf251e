/*
 * Lists the members of one team level, chosen by the "tag" intent extra, and pairs the list with a
 * letter side bar that jumps to the first member under a letter. onCreate reads the tag, registers
 * a broadcast receiver, binds the views, adds a floating letter overlay to the window, and starts
 * the fetch. Each broadcast whose action matches StringTool.getActionName() starts the fetch
 * again, and each successful fetch builds a new adapter and letter-bar listener. onDestroy removes
 * the overlay from the window and unregisters the receiver.
 */
package com.mivolix.dafumobilefile.person.myteam.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.FindContacterActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.myteam.adapter.MyTeamMemberListAdapter;
import com.mivolix.dafumobilefile.person.securitycenter.entity.MyteamList;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamMemberListActivity extends BaseActivity {

	private LinearLayout bt_back;
	private TextView tv_title;
	private MyTeamMemberListAdapter adapter;
	private ClearEditText tv_search;
	private ListView teamListView;
	/**
	 * Created at field initialisation so registerBoradcastReceiver has an instance; after
	 * unregistering it is set to null so onDestroy does not unregister it again.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	/**
	 * This TextView is attached straight to the window, not to the layout; the letter bar writes
	 * the touched letter into it.
	 */
	private TextView overlay;
	private MyLetterListView rightLetterListView; // 字母索引条
	private LinearLayout ll_search;
	/**
	 * Sent as the "level" request parameter and used to choose the title; the main team screen
	 * passes "1", "2", "3" or "0".
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_acivity_myteam_list);
		// initView calls tag.equals, so the activity needs a "tag" extra; each level row on the
		// main team screen supplies one.
		tag = getIntent().getStringExtra("tag");
		// 注册广播
		registerBoradcastReceiver();
		initView();
		initOverlay();

		// 获取数据
		new GetMyTeamMemberList().execute();
	}

	private void initView() {
		bt_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.title);
		tv_search = (ClearEditText) findViewById(R.id.search_key);
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyTeamMemberListActivity.this,
						FindContacterActivity.class);
				// isAll is a static field on FindContacterActivity and is set before starting it;
				// both search entry points set it to "1".
				FindContacterActivity.isAll = "1";
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyTeamMemberListActivity.this,
						FindContacterActivity.class);
				FindContacterActivity.isAll = "1";
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		teamListView = (ListView) findViewById(R.id.lv_myteam_member_list);
		rightLetterListView = (MyLetterListView) findViewById(R.id.lv_myteam_list_letter);

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTeamMemberListActivity.this.finish();
			}
		});

		// For tag "3" the title from the layout is kept; any unknown tag falls back to "我的团队".
		if (tag.equals("1")) {
			tv_title.setText("个人团队");
		} else if (tag.equals("2")) {
			tv_title.setText("互联团队");
		} else if (tag.equals("3")) {
			// 标题保持不变
		}else if (tag.equals("0")) {
			tv_title.setText("其他客户");
		}else{
			tv_title.setText("我的团队");
		}
		
	}

	@SuppressLint("InflateParams")
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// 设置参数
		int w = WindowManager.LayoutParams.WRAP_CONTENT;
		int h = WindowManager.LayoutParams.WRAP_CONTENT;
		int s = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Not touchable and not focusable, so touches and key focus pass through the overlay to
		// the list and letter bar beneath it.
		int g = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(w, h, s,
				g, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// A view added through WindowManager outlives the layout unless it is removed, which
		// onDestroy does.
		windowManager.addView(overlay, lp);
	}

	/**
	 * 注册广播接收者
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(StringTool.getActionName());
		registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// The overlay is removed and set to null before super.onDestroy.
		if (overlay != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
			overlay = null;
		}
		super.onDestroy();
		if (null != myBroadcastReceiver) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	// =================================广播接收者=============================================
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringTool.getActionName())) {
				// Each matching broadcast starts a new request, and the result replaces the list
				// adapter.
				new GetMyTeamMemberList().execute();
			}
		}
	}

	/**
	 * Holds the adapter that was current when it was created; each successful fetch installs a new
	 * listener with the new adapter.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		private MyTeamMemberListAdapter adapter;

		public LetterListViewListener(MyTeamMemberListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onTouchingLetterChanged(final String s) {
			overlay.setText(s);
			// The jump happens only when the list shows more than one child row. The first
			// character of the letter is used as the section key, and -1 means no member falls
			// under that letter, so the list stays where it is.
			if (teamListView.getChildCount() > 1) {
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					teamListView.setSelection(position);
				}
			}
		}
	}

	private class GetMyTeamMemberList extends
	AsyncTask<Void, Void, List<MyteamList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载数据时的等待圈
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<MyteamList> doInBackground(Void... params) {
			List<MyteamList> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			// The level string from the intent decides which team level the service returns.
			map.put("level", tag);
			try {
				JsonParseControl jpc = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://service.example/",
								"https://api.service.example:448/FuBaoWebService.asmx",
								map,
								"GetMyTeamMemberList2018"));
				list = jpc.oldParseArray(MyteamList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<MyteamList> list) {
			super.onPostExecute(list);
			dismissProgress();
			// A null result means the request or parsing threw, and an empty list means the level
			// has no members; each case shows a different toast, and both hide the letter bar.
			if (null == list) {
				SingleToast.makeText(MyTeamMemberListActivity.this, "数据获取失败",
						Toast.LENGTH_SHORT).show();
				rightLetterListView.setVisibility(View.GONE);
			} else {
				if (list.size() > 0) {
					// Runs initView again before the adapter is rebuilt, which finds the views and
					// sets the listeners and title afresh.
					initView();
					adapter = new MyTeamMemberListAdapter(
							MyTeamMemberListActivity.this);
					adapter.setDataResource(list);
					teamListView.setAdapter(adapter);
					// The letter bar receives the overlay so it can show the touched letter in the
					// floating view.
					rightLetterListView
					.setShowTextView(overlay);
					rightLetterListView
					.setOnTouchingLetterChangedListener(new LetterListViewListener(
							adapter));
					rightLetterListView.setVisibility(View.VISIBLE);
				} else {
					SingleToast.makeText(MyTeamMemberListActivity.this,
							"该团队级别还没有成员", Toast.LENGTH_SHORT).show();
					rightLetterListView.setVisibility(View.GONE);
				}
			}
		}
	}

}
