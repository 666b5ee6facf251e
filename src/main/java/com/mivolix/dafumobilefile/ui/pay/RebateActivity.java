/*
 * Shows rebate records grouped by month in an expandable list. GetRebateMonthTask fetches the
 * months, adds one group map per month to groupData and starts a GetRebateByMonthTask for each
 * month. Each of those tasks appends one child list to childData; the first to finish creates the
 * RebateExpandableListAdapter over both lists, and later ones only notify it. groupData and
 * childData are shared by the tasks, the adapter and the child click listener, which reads the
 * record id back out of childData to open RebateDetailActivity. The header's search text and icon
 * both open RebateSearchActivity.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.pay.RebateExpandableListAdapter;
import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.entity.pay.RebetaInfo;
import com.mivolix.dafumobilefile.entity.pay.RebetaTime;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返利记录
 * 
 */
public class RebateActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	private ExpandableListView exList;
	private RebateExpandableListAdapter myExpandableListAdapter;
	/*
	 * 这个是一级的数据源,一级显示月份 即：父级数据的 Map
	 */

	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/*
	 * 这个是二级的数据源,二级显示每月的返利记录 即：子级数据的 List<Map<String, String>>
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select_post);
		initHeader("我的工资");
		initView();
	}

	private void initView() {
		exList = (ExpandableListView) findViewById(R.id.exlist);
		exList.setGroupIndicator(null);// 不显示箭头
		exList.setDivider(null);
		// rightImg and rightTxt are inherited header views. The icon is hidden here, yet it keeps
		// its image and listener.
		rightImg.setVisibility(View.GONE);

		rightImg.setImageResource(R.drawable.screening);
		rightImg.setOnClickListener(this);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("搜索");
		rightTxt.setOnClickListener(this);

		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// "child_text2" holds the record id stored by GetRebateByMonthTask, looked up by
				// the same group and child indexes the list reports.
				String rid = childData.get(groupPosition).get(childPosition).get("child_text2");
				Intent intent = new Intent(RebateActivity.this,
						RebateDetailActivity.class).putExtra("id", rid);
				startActivity(intent);
				return false;
			}

		});

		new GetRebateMonthTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			// 搜索
			startActivity(new Intent(this, RebateSearchActivity.class));
			break;
		case R.id.right_img:
			// 搜索
			startActivity(new Intent(this, RebateSearchActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 返利记录月
	 * 
	 * @title GetRebateMonthTask
	 */
	private class GetRebateMonthTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			List<Object> lists = null;
			System.out.println(map);
			String path = "http://ws.example/";
			String url = "http://ws.example/WebService.asmx";
			try {
				String ws=WebService.getWebServiceToString(path, url, map, "GetRebateMonth");
				System.out.println(ws);
				lists = ParseJsonCommon.parseJson(ws, RebetaTime.class);
			} catch (Exception e) {
				failed = true;
			}
			return lists;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result shows "加载失败，请稍后重试" after an exception and "没有记录哦" otherwise. An empty
			// list adds no groups and starts no detail tasks.
			if (result == null) {
				Toast.makeText(RebateActivity.this, failed ? "加载失败，请稍后重试" : "没有记录哦\t",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < result.size(); i++) {
					RebetaTime bigType = (RebetaTime) result.get(i);
					Map<String, String> groupMap = new HashMap<String, String>();
					groupMap.put("group_id", bigType.getId());
					// Calendar.MONTH is zero-based, hence the +1. When the server's month string
					// equals the current month number, e.g. "3" in March, the label is "本月";
					// otherwise it is the month plus "月", e.g. "2月". A padded "03" would not match
					// "3".
					groupMap.put("group_text",
							TextUtils.equals(String.valueOf(Calendar
									.getInstance().get(Calendar.MONTH) + 1),
									bigType.getTime()) ? "本月" : bigType
									.getTime() + "月");
					groupData.add(groupMap);
					// One detail task per month, with the month string as params[0]. Under
					// AsyncTask's default serial executor they finish in start order, which keeps
					// each childData index in step with its groupData entry.
					new GetRebateByMonthTask().execute(bigType.getTime());
				}
			}
		}
	}

	/**
	 * 根据月份查看返利记录
	 * @title GetRebateByMonthTask  
	 */
	private class GetRebateByMonthTask extends
			AsyncTask<String, Void, List<Object>> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			map.put("time", params[0]);
			List<Object> lists = null;
			System.out.println(map);
			String path = "http://ws.example/";
			String url = "http://ws.example/WebService.asmx";
			try {
				String ws=WebService.getWebServiceToString(path, url, map, "GetRebateByMonth");
				System.out.println(ws);
				lists = ParseJsonCommon.parseJson(ws, RebetaInfo.class);
			} catch (Exception e) {
				failed = true;
			}
			return lists;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// The block below still runs after a failure. It adds an empty child list, so every
			// month group keeps an entry in childData.
			if (failed) {
				Toast.makeText(RebateActivity.this, "加载失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			{
				List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
				// The null check in the loop condition makes a null result give an empty child
				// list rather than an exception.
				for (int i = 0; result != null && i < result.size(); i++) {
					RebetaInfo rf = (RebetaInfo) result.get(i);
					Map<String, String> childMap = new HashMap<String, String>();
					childMap.put("child_text1", rf.getName());// 返利名称
					childMap.put("child_text2", rf.getId());// 返利ID
					// time, state and money are stored with the name and id for the adapter's
					// child rows.
					childMap.put("time", rf.getTime());
					childMap.put("state", rf.getState());
					childMap.put("money", rf.getMoney());
					childList.add(childMap);
				}
				childData.add(childList);

				// The adapter holds references to the shared lists, so after the first task
				// creates it, later tasks only call notifyDataSetChanged.
				if (myExpandableListAdapter == null) {
					myExpandableListAdapter = new RebateExpandableListAdapter(
							RebateActivity.this, childData, groupData);
					exList.setAdapter(myExpandableListAdapter);
				} else {
					myExpandableListAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
