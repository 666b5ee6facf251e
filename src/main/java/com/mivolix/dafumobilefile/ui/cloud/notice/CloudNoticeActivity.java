/*
 * Lists the circle's notices page by page, with keyword search, pull-to-refresh, load-more,
 * swipe-to-delete and a button that opens the publish screen. GetNoticesTask fetches one page from
 * the GetNotices web method using the shared pageIndex and keyword, then either replaces the
 * adapter or appends to it depending on the activity-wide isAdd flag. DeleteNoticeTask sends the
 * chosen notice id to DeleteNotice and, on a "0" reply, drops that row locally instead of
 * reloading. Search, refresh and a successful return from the publish screen all reset paging to
 * page 1 before loading.
 */
package com.mivolix.dafumobilefile.ui.cloud.notice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivolix.dafumobilefile.adapter.cloud.CloudWorkReportAdapter;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.cloud.entity.CloudNotices;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudWorkreportDetailActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudNoticeActivity extends InitCloudHeadActivity implements
		View.OnClickListener, ChoiceDialog.BtnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private SwipeMenuListView workReportSlv;
	private CloudWorkReportAdapter cpa;
	private EditText keyword; // 关键字
	private TextView search; // 搜索
	private ChoiceDialog choiceDialog; // 删除对话框
	/**
	 * Written by the swipe menu when delete is tapped and read later by oKOnClick once the dialog
	 * is confirmed, so it links the row to the confirmation.
	 */
	private int listPosition = 0; // slv中item的position
	/**
	 * Read in GetNoticesTask.onPostExecute rather than captured when the task starts, so it
	 * reflects the most recent request: true appends and ends load-more, false replaces the
	 * adapter and ends refresh.
	 */
	private boolean isAdd = false; // 下拉还是add
	private int pageSize = 10;
	/**
	 * One-based page number sent as PageIndex; set back to 1 by search, refresh and publish, and
	 * raised by one on each load-more.
	 */
	private int pageIndex = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_work_report);
		initHeader("通知公告");
		initView();
	}

	private void initView() {
		// The keyword box and search button live in this separately inflated header, so they are
		// looked up on it rather than on the activity layout.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_work_report_list_headview, null, false);
		workReportSlv = (SwipeMenuListView) findViewById(R.id.work_report_slv);
		keyword = (EditText) view.findViewById(R.id.keyword);
		search = (TextView) view.findViewById(R.id.search);
		search.setOnClickListener(this);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("发布");
		rightTxt.setOnClickListener(this);

		// The header becomes a list row, which is why onItemClick shifts positions before indexing
		// the adapter.
		workReportSlv.addHeaderView(view);
		workReportSlv.setOnItemClickListener(this);
		workReportSlv.setPullLoadEnable(true);
		workReportSlv.setPullRefreshEnable(true);
		workReportSlv.setXListViewListener(this);

		initWorkReportSwipMenuListView();
		// The initial load passes true so a blocking progress dialog covers the empty screen.
		new GetNoticesTask(true).execute();
	}

	/**
	 * 初始化：侧滑删除菜单
	 */
	private void initWorkReportSwipMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
				deleteItem.setTitleSize(16);
				deleteItem.setBackground(new ColorDrawable(Color
						.parseColor("#E53F3F")));
				deleteItem.setWidth(DpToPx.dp2px(80,
						CloudNoticeActivity.this));
				menu.addMenuItem(deleteItem);
			}
		};
		workReportSlv.setMenuCreator(creator);
		workReportSlv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Deletion waits for the dialog; oKOnClick uses this stored position as
						// the adapter index.
						listPosition = position;
						choiceDialog = new ChoiceDialog(
								CloudNoticeActivity.this, "你将删除此岗位，删除后不可恢复请谨慎操作",
								"确定", "取消");
						choiceDialog.setBgTransparent(false);
						choiceDialog.open();
						choiceDialog.setBtnOnClickListener(CloudNoticeActivity.this);
						return false;
					}
				});
	}

	@Override
	public void oKOnClick() {
		// The same index is handed to the task so the row can be removed locally once the server
		// confirms.
		new DeleteNoticeTask(listPosition)
				.execute(((CloudNotices) cpa.getItem(listPosition)).getId());
	}

	@Override
	public void cancelOnClick() {
	}

	@Override
	public void onClick(View v) {
		// Request code 1 is matched in onActivityResult to reload after a notice is published.
		if (v == rightTxt) {
			Intent intent = new Intent(this, CloudReleaseNoticeActivity.class);
			startActivityForResult(intent, 1);
		}
		switch (v.getId()) {
		case R.id.search: // 搜索
			// A search always replaces the list, starting again from the first page with the
			// current keyword.
			isAdd = false;
			pageIndex = 1;
			new GetNoticesTask(true).execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		System.out.println(parent.getChildCount());
		// Positions below 2 are treated as header rows; adapter item p-2 is used, so tapping
		// position 2 opens item 0, and positions past the data, such as the footer, are ignored.
		if (cpa != null && postion >= 2 && postion - 2 < cpa.getCount()) { // 如果是header或footer都不起作用
			CloudNotices cr = (CloudNotices)cpa.getItem(postion-2);
			startActivity(new Intent(this, CloudWorkreportDetailActivity.class)
			.putExtra("id", cr.getId()).putExtra("name", cr.getName())
			.putExtra("img", cr.getImgUrl()).putExtra("acc", cr.getAccessory())
			.putExtra("part", cr.getParticular()).putExtra("time", cr.getTime())
			.putExtra("title", cr.getTitle()).putExtra("accepter", cr.getAccepter()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The publish screen returns RESULT_OK only after the server accepts the notice; the
		// keyword is cleared so the new notice is not filtered out.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				keyword.setText("");
				isAdd = false;
				pageIndex = 1;
				new GetNoticesTask(true).execute();
			}
		}
	}

	@Override
	public void onRefresh() {
		isAdd = false;
		pageIndex = 1;
		// Clearing the adapter up front removes stale rows while the new first page is loading.
		if (cpa != null) {
			cpa.clearList();
			cpa.notifyDataSetChanged();
			cpa = null;
		}
		// False skips the progress dialog because the pull header already shows progress.
		new GetNoticesTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		isAdd = true;
		// With 10 per page, a second pull asks for page 3, covering items 21 to 30.
		pageIndex ++;
		new GetNoticesTask(false).execute();
	}

	/**
	 * 获取通知公告异步任务
	 * 
	 */
	private class GetNoticesTask extends AsyncTask<String, Void, List<Object>> {

		/**
		 * Chooses whether a modal progress dialog is shown and dismissed around this load.
		 */
		private boolean isFirst = true;

		public GetNoticesTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				showProgress("", false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// The keyword is read at request time, so load-more keeps using whatever text is
			// currently in the search box.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("keyWord", keyword.getText().toString().trim());
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			
			System.out.println(map);
			
			List<Object> list = null;
			try {
				String result = WebService.getWebServiceToString("http://member.example/",
						"https://apiv1.member.example/MemberWebService.asmx", map, "GetNotices");
				System.out.println(result);
				list = ParseJsonCommon.parseJson(result, CloudNotices.class);
			} catch (Exception e) {
			}
			// Stays null when the call or parsing throws, which onPostExecute reports as a load
			// failure.
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			if (isAdd) {
				workReportSlv.stopLoadMore();
			} else {
				workReportSlv.stopRefresh();
				// A replacing load discards the old adapter even if the new request failed,
				// leaving the list empty.
				if (cpa != null) {
					cpa.clearList();
					cpa.notifyDataSetChanged();
					cpa = null;
				}
			}
			if (result != null) {
				if (!isAdd) {
					cpa = new CloudWorkReportAdapter(result,
							CloudNoticeActivity.this, 1);
					workReportSlv.setAdapter(cpa);
				} else {
					// Appending relies on cpa from an earlier replacing load on this screen.
					cpa.addList(result);
					cpa.notifyDataSetChanged();
				}
				// For example, 23 notices give pages of 10, 10 and 3; the third short page turns
				// load-more off.
				if (result.size() < 10) { // 每页十条，如果不足10条则关闭上拉加载
					workReportSlv.setPullLoadEnable(false);
				} else {
					workReportSlv.setPullLoadEnable(true);
				}
			} else {
				// Load-more is also turned off on failure, so the user must pull to refresh to
				// retry.
				workReportSlv.setPullLoadEnable(false);
				Toast.makeText(CloudNoticeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 删除通知公告异步任务
	 * 
	 */
	private class DeleteNoticeTask extends AsyncTask<String, Void, String> {

		private int postion = 0;

		public DeleteNoticeTask(int postion) {
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			// The notice id comes from the execute argument chosen in oKOnClick.
			map.put("NoticeID", params[0]);

			System.out.println(map);

			String json = null;
			try {
				String result = WebService.getWebServiceToString("http://member.example/",
						"https://apiv1.member.example/MemberWebService.asmx", map, "DeleteNotice");
				System.out.println(result);
				json = ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// The server signals success with "0"; any other reply, including null from a failed
			// call, keeps the row and shows an error.
			if (TextUtils.equals("0", result)) {
				cpa.removeItem(postion);
				cpa.notifyDataSetChanged();
			} else {
				Toast.makeText(CloudNoticeActivity.this, "操作失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

}
