/*
 * Shows the current user's team summary and the newest first-level members on one scrollable page.
 * onCreate reads a stored recommender id, binds the views in init, then starts two background
 * requests. The first fills the role line, the per-level counts and the title, and chooses which
 * level rows and whether the recommender row are shown. The second fills the embedded member list,
 * owns the progress spinner, and hides the scroll view until it returns. Tapping a level row opens
 * the member list screen with a "tag" extra; tapping the recommender row opens the recommender
 * screen with the stored id.
 */
package com.mivolix.dafumobilefile.person.myteam.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.myteam.adapter.LvMyTeamLevelOneCustomerAdapter;
import com.mivolix.dafumobilefile.person.myteam.entity.MyTeamLevelOne;
import com.mivolix.dafumobilefile.person.myteam.entity.MyTeamMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so the back button and the four level rows share one
 * onClick that switches on the view id.
 */
@SuppressLint("CutPasteId")
public class MyTeamMainActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout img_back;
	private ImageView empty;
	private TextView no_item_tip;
	private TextView no_item_sub_tip;
	private TextView to_mall;
	private RelativeLayout no_item_panel;
	private TextView tv_title;
	private TextView tv_customer_message;
	private RelativeLayout rl_my_recommender;
	private TextView tv_1;
	private TextView tv_cout_level_one;
	private TextView tv_cout_level_two;
	private TextView tv_cout_level_three;
	private TextView tv_cout_level_other;
	private TextView tv_tip;
	private RelativeLayout rl_one;
	private RelativeLayout rl_two;
	private RelativeLayout rl_three;
	private RelativeLayout rl_other;
	private ListView lv_customer_message;
	private LvMyTeamLevelOneCustomerAdapter adapter;

	/**
	 * Empty when no id was stored; ShowMyTeamData uses the empty value to hide the recommender
	 * row.
	 */
	private String recommenderId;

	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_acivity_myteam_main);

		// If the "recommenderId" key is absent, getString returns the "" default rather than null,
		// so the later equals("") check cannot fail.
		SharedPreferences sp = this.getSharedPreferences("myrecommender",
				MODE_PRIVATE);
		recommenderId = sp.getString("recommenderId", "");

		// init must run before the tasks start: execute runs onPreExecute at once on this thread,
		// and GetMyTeamLevelOne's onPreExecute already uses mScrollView.
		init();
		// 获取人员基本数据信息
		new GetMyTeamMessage().execute();
		// Only this task shows and dismisses the progress spinner; GetMyTeamMessage updates the
		// counts and title whenever its own result arrives.
		new GetMyTeamLevelOne().execute();
		
	}

	private void init() {
		mScrollView = (ScrollView) findViewById(R.id.sv_person_center_myteam_all);
		img_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.title);
		tv_customer_message = (TextView) findViewById(R.id.tv_person_center_myteam_message);
		rl_my_recommender = (RelativeLayout) findViewById(R.id.rl_my_recommender);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		rl_my_recommender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyTeamMainActivity.this,
						MyRecommenderActivity.class);
				// With SINGLE_TOP, an instance of the recommender screen already at the top of the
				// stack is reused instead of a second one being pushed.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent.putExtra("id", recommenderId));

			}
		});
		tv_cout_level_one = (TextView) findViewById(R.id.tv_myteam_level1_count);
		tv_cout_level_two = (TextView) findViewById(R.id.tv_myteam_level2_count);
		tv_cout_level_three = (TextView) findViewById(R.id.tv_myteam_level3_count);
		tv_cout_level_other = (TextView) findViewById(R.id.tv_myteam_other_count);
		tv_tip = (TextView) findViewById(R.id.tv_myteam_level_one_list_tip);
		rl_one = (RelativeLayout) findViewById(R.id.rl_myteam_level_1);
		rl_two = (RelativeLayout) findViewById(R.id.rl_myteam_level_2);
		rl_three = (RelativeLayout) findViewById(R.id.rl_myteam_level_3);
		rl_other = (RelativeLayout) findViewById(R.id.rl_myteam_level_other);
		lv_customer_message = (ListView) findViewById(R.id.lv_person_center_customer_message);

		img_back.setOnClickListener(this);
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_three.setOnClickListener(this);
		rl_other.setOnClickListener(this);

		// 初始化无成员时的提示布局
		no_item_panel = (RelativeLayout) findViewById(R.id.no_item_panel);
		empty = (ImageView) findViewById(R.id.empty);
		empty.setImageDrawable(getResources().getDrawable(
				R.drawable.menber));
		no_item_tip = (TextView) findViewById(R.id.no_item_tip);
		no_item_tip.setText("您还没有推荐人员");
		no_item_sub_tip = (TextView) findViewById(R.id.no_item_sub_tip);
		no_item_sub_tip.setText("赶快进入个人中心-朋友分享、邀请您的朋友");
		to_mall = (TextView) findViewById(R.id.to_mall);
		// The to_mall view is given no text and a flat grey background.
		to_mall.setText("");
		to_mall.setBackgroundColor(Color.parseColor("#f2f2f2"));
	}

	/**
	 * Reads only the first element of the list. getIsAgent() and getType() must be non-null
	 * because equals is called on them. For an agent with address "A", the text becomes "A 代理商";
	 * with a null or empty address it is just "代理商"; any other isAgent value gives "普通用户".
	 */
	private void ShowMyTeamData(List<MyTeamMessage> list) {
		if (list.size() > 0) {
			String isAuthenticationText = "";
			if (list.get(0).getIsAgent().equals("1")) {
				if (null == list.get(0).getAgentAddress()
						|| list.get(0).getAgentAddress().equals("")) {
					isAuthenticationText = "代理商";
				} else {
					isAuthenticationText = list.get(0).getAgentAddress()
							+ " 代理商";
				}
			} else {
				isAuthenticationText = "普通用户";
			}
			tv_customer_message.setText("您是 " + isAuthenticationText + " !"
					+ "总推荐人：" + list.get(0).getCount() + "人");
			// The level counts are passed as returned by the service, so they go to setText as
			// strings.
			tv_cout_level_one.setText(list.get(0).getLevelOne());
			tv_cout_level_two.setText(list.get(0).getLevelTwo());
			tv_cout_level_three.setText(list.get(0).getLevelThree());
			tv_cout_level_other.setText(list.get(0).getLevelOther());

			// Sets the default visibility of the recommender row from the stored id; the type "3"
			// branch below can still hide it again.
			if (recommenderId.equals("")) {
				rl_my_recommender.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
			} else {
				rl_my_recommender.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
			}

			// Type "1" shows only level one, "2" adds level two, and "3" adds the other row too
			// and hides the recommender row. No branch changes rl_three, and any other type value
			// leaves every row as the layout declares it.
			if (list.get(0).getType().equals("1")) {
				rl_one.setVisibility(View.VISIBLE);
				rl_two.setVisibility(View.GONE);
				rl_other.setVisibility(View.GONE);
			} else if (list.get(0).getType().equals("2")) {
				rl_one.setVisibility(View.VISIBLE);
				rl_two.setVisibility(View.VISIBLE);
				rl_other.setVisibility(View.GONE);
			} else if (list.get(0).getType().equals("3")) {
				rl_my_recommender.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
				rl_one.setVisibility(View.VISIBLE);
				rl_two.setVisibility(View.VISIBLE);
				rl_other.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Sizes a ListView to the full height of all its rows, so the surrounding ScrollView scrolls
	 * the whole page instead of the list scrolling inside it. Each item is built with getView and
	 * measured, the heights are summed, and one divider is added per gap. For example, 3 rows of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. It returns without effect if there is
	 * no list or no adapter, so it must be called after setAdapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 means MeasureSpec.UNSPECIFIED with size 0, so each row reports its
			// natural height without a width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Calls the web service method "GetMyTeamMessage2018" with the account and identifier. Any
	 * exception leaves the result null, and onPostExecute treats null the same as an empty list.
	 */
	private class GetMyTeamMessage extends
	AsyncTask<Void, Void, List<MyTeamMessage>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MyTeamMessage> doInBackground(Void... params) {
			List<MyTeamMessage> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			try {
				JsonParseControl jpc = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://service.example/",
								"https://api.service.example:448/FuBaoWebService.asmx",
								map,
								"GetMyTeamMessage2018"));
				// makeArrayString is called only in this request; the other two requests in these
				// screens go straight to oldParseArray.
				jpc.makeArrayString();
				list = jpc.oldParseArray(MyTeamMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<MyTeamMessage> list) {
			super.onPostExecute(list);
			// Both a failed call (null) and an empty reply hide all four level rows. The toast
			// then depends on the network state: a state of 0 gets the "network not connected"
			// text, and any other state gets the generic failure text.
			if (list != null && list.size() > 0) {
				ShowMyTeamData(list);
				// The title carries the total count, e.g. a count of "12" gives "我的团队（12）".
				tv_title.setText("我的团队（" + list.get(0).getCount() + "）");
			} else {
				rl_one.setVisibility(View.GONE);
				rl_two.setVisibility(View.GONE);
				rl_three.setVisibility(View.GONE);
				rl_other.setVisibility(View.GONE);
				if (NetUtil.getNetworkState(MyTeamMainActivity.this) != 0) {

					SingleToast.makeText(MyTeamMainActivity.this,
							"获取我的团队信息失败", Toast.LENGTH_SHORT).show();
				} else {
					SingleToast.makeText(MyTeamMainActivity.this,
							"网络未连接～", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Calls "GetMyTeamLevelOne2018" with the same two parameters and fills the list of newest team
	 * members; exceptions yield null.
	 */
	private class GetMyTeamLevelOne extends
	AsyncTask<Void, Void, List<MyTeamLevelOne>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载数据时的等待圈
			showProgress("", true);
			// INVISIBLE rather than GONE keeps the page's layout space while it is hidden;
			// onPostExecute makes it visible again on every outcome.
			mScrollView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<MyTeamLevelOne> doInBackground(Void... params) {
			List<MyTeamLevelOne> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			try {
				JsonParseControl jpc = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://service.example/",
								"https://api.service.example:448/FuBaoWebService.asmx",
								map,
								"GetMyTeamLevelOne2018"));
				list = jpc.oldParseArray(MyTeamLevelOne.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<MyTeamLevelOne> list) {
			super.onPostExecute(list);
			dismissProgress();
			// There are three outcomes. A non-empty list hides the empty panel and fills and
			// resizes the list view. An empty list centres the tip and shows the empty panel. A
			// null result (failed request) changes neither, so the panel and tip stay as the
			// layout declares them.
			if (list != null && list.size() > 0) {
				no_item_panel.setVisibility(View.GONE);
				tv_tip.setText("最新团队成员");
				adapter = new LvMyTeamLevelOneCustomerAdapter(
						MyTeamMainActivity.this, list);
				lv_customer_message.setAdapter(adapter);

				// This must follow setAdapter, because the helper returns early when the list has
				// no adapter.
				setListViewHeightBasedOnChildren(lv_customer_message);

			} else if (list != null && list.size() == 0) {
				tv_tip.setGravity(Gravity.CENTER);
				tv_tip.setText("您还没有客户，赶紧邀请您的好友吧！");
				no_item_panel.setVisibility(View.VISIBLE);
			}
			// Runs on success, empty and failure alike, so the page always reappears once the
			// spinner is dismissed.
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each level row opens the member list with a "tag" the list screen sends as its "level"
		// parameter: "1", "2" and "3" for the first three rows and "0" for the other row.
		switch (v.getId()) {
		case R.id.ll_back:
			// 返回
			MyTeamMainActivity.this.finish();
			break;
			case R.id.rl_myteam_level_1:
				
				Intent intent1 = new Intent(MyTeamMainActivity.this,
						MyTeamMemberListActivity.class);
				startActivity(intent1.putExtra("tag", "1"));
				
				break;
			case R.id.rl_myteam_level_2:
				Intent intent2 = new Intent(MyTeamMainActivity.this,
						MyTeamMemberListActivity.class);
				startActivity(intent2.putExtra("tag", "2"));
				break;
			case R.id.rl_myteam_level_3:
				Intent intent3 = new Intent(MyTeamMainActivity.this,
						MyTeamMemberListActivity.class);
				startActivity(intent3.putExtra("tag", "3"));
				break;
			case R.id.rl_myteam_level_other:
				Intent intent4 = new Intent(MyTeamMainActivity.this,
						MyTeamMemberListActivity.class);
				startActivity(intent4.putExtra("tag", "0"));
				break;
		}
	}
}
