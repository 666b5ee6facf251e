/*
 * Shows a paged, searchable list of work reports for the current circle. From it the user can open
 * a report in a detail screen, delete one through a swipe menu and a confirmation dialog, or open
 * the publish screen. Every list load goes through GetJournalsTask, which calls the GetJournals
 * web service off the main thread with the account, identifier, circle id, keyword and paging
 * values. The fields isAdd and pageIndex are shared by the refresh, load-more, search and result
 * callbacks and by the task: they must be set before the task starts, and isAdd is read again when
 * it finishes to choose between replacing and appending.
 */
package com.mivolix.dafumobilefile.ui.cloud.workreport;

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

import com.mivolix.dafumobilefile.adapter.cloud.CloudWorkReportAdapter;
import com.mivolix.dafumobilefile.cloud.entity.CloudWorkReport;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作汇报主界面
 * 
 */
public class CloudWorkReportActivity extends InitCloudHeadActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ChoiceDialog.BtnClickListener, XListView.IXListViewListener {

	private SwipeMenuListView workReportSlv;

	private EditText keyword;

	private TextView search;

	private CloudWorkReportAdapter cpa;

	/**
	 * Row position from the swipe-menu click, kept until the dialog's confirm button uses it as
	 * the adapter index of the report to delete.
	 */
	private int listPosition = 0;

	/**
	 * 点击刷新更多还是刷新出列表
	 */
	private boolean isAdd = false;

	/**
	 * 页码
	 */
	private int pageIndex = 1;
	/**
	 * 分页行数
	 */
	private int pageSize = 10;

	private ChoiceDialog choiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_work_report);
		initHeader("工作汇报");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The search box lives in a header row inflated here, so its views come from this view
		// rather than the activity layout, and as a header it shifts data positions in
		// onItemClick.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_work_report_list_headview, null, false);
		workReportSlv = (SwipeMenuListView) findViewById(R.id.work_report_slv);
		keyword = (EditText) view.findViewById(R.id.keyword);
		search = (TextView) view.findViewById(R.id.search);
		search.setOnClickListener(this);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("发布");
		workReportSlv.addHeaderView(view);
		rightTxt.setOnClickListener(this);
		workReportSlv.setOnItemClickListener(this);
		workReportSlv.setPullLoadEnable(true);
		workReportSlv.setPullRefreshEnable(true);
		workReportSlv.setXListViewListener(this);
		initWorkReportSwipMenuListView();
		new GetJournalsTask(true).execute();
	}

	/**
	 * 初始化左滑菜单
	 */
	private void initWorkReportSwipMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setTitle("删除");
				openItem.setTitleColor(getResources().getColor(
						com.mivotro.common.R.color.white));
				openItem.setTitleSize(16);
				openItem.setBackground(new ColorDrawable(Color
						.parseColor("#E53F3F")));
				openItem.setWidth(DpToPx.dp2px(80,
						CloudWorkReportActivity.this));
				menu.addMenuItem(openItem);
			}
		};
		workReportSlv.setMenuCreator(creator);
		workReportSlv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Saved here because the dialog answers later through oKOnClick, which
						// reads this field.
						listPosition = position;
						choiceDialog = new ChoiceDialog(
								CloudWorkReportActivity.this,
								"你将删除此工作汇报，删除后不可恢复请谨慎操作", "确定", "取消");
						choiceDialog.setBgTransparent(false);
						choiceDialog.open();
						choiceDialog.setBtnOnClickListener(CloudWorkReportActivity.this);
						return false;
					}
				});
	}
	@Override
	public void oKOnClick() {
		// The same position is given to the task, so the row can be removed locally once the
		// server confirms.
		new DeleteJournalTask(listPosition).execute(((CloudWorkReport) cpa.getItem(listPosition)).getId());
	}

	@Override
	public void cancelOnClick() {
	}
	
	@Override
	public void onClick(View v) {
		// Request code 1 is the one matched in onActivityResult.
		if (v == rightTxt) {
			startActivityForResult(new Intent(this,
					CloudReleaseWordReportActivity.class), 1);
		}
		if (v.getId() == R.id.search) {
			// A search starts over at page 1 and replaces the list, using whatever the keyword box
			// holds.
			isAdd = false;
			pageIndex = 1;
			new GetJournalsTask(true).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are treated as header rows and cpa.getCount() + 2 as the row after the
		// data, so adapter item n sits at list position n + 2; for example list position 2 opens
		// item 0.
		if (position == 0 || position == 1) {

		} else {
			if (position == cpa.getCount() + 2) {

			} else {
				CloudWorkReport cc = (CloudWorkReport) cpa.getItem(position - 2);
				// Joins recipient names with semicolons and no trailing separator, e.g. users A,
				// B, C become "A;B;C".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < cc.getAccepter().getUsers().length; i++) {
					sb.append(cc.getAccepter().getUsers()[i]);
					if (i != cc.getAccepter().getUsers().length - 1)
						sb.append(";");
				}
				startActivity(new Intent(this,
						CloudWorkreportDetailActivity.class)
						.putExtra("id", cc.getId())
						.putExtra("name", cc.getName())
						.putExtra("img", cc.getImgUrl())
						.putExtra("acc", cc.getAccessory())
						.putExtra("part", cc.getParticular())
						.putExtra("time", cc.getTime())
						.putExtra("title", cc.getTitle())
						.putExtra("accepter", sb.toString()));
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh drops the current adapter at once and reloads page 1 without the
		// progress dialog; onPostExecute then builds a new adapter.
		isAdd = false;
		pageIndex = 1;
		if (cpa != null) {
			cpa.clearList();
			cpa.notifyDataSetChanged();
			cpa = null;
		}
		new GetJournalsTask(false).execute();

	}

	@Override
	public void onLoadMore() {
		// isAdd makes the finished task append this page to the existing adapter instead of
		// replacing it.
		isAdd = true;
		pageIndex++;
		new GetJournalsTask(false).execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the publish screen clears the keyword and reloads page 1,
		// so the new report appears.
		if (resultCode == RESULT_OK && requestCode == 1) {
			keyword.setText("");
			isAdd = false;
			pageIndex = 1;
			new GetJournalsTask(true).execute();
		}
	}

	/**
	 * 获取工作汇报列表
	 * 
	 */
	private class GetJournalsTask extends
			AsyncTask<String, Void, List<Object>> {

		/**
		 * 判断是不是第一次加载
		 */
		private boolean isFirst = false;

		/**
		 * isFirst picks the feedback: true shows and dismisses the progress dialog, false stops
		 * the list's pull-to-refresh indicator instead.
		 */
		public GetJournalsTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				showProgress("", true);
			}
		}

		@Override
		protected List<Object> doInBackground(String... args) {
			// Paging values are read from the activity when the background work runs, so they must
			// be set before execute().
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identidiers", DaFuApp.identifier);
			params.put("CircleID", FragmentTabs.circleId);
			params.put("keyWord", keyword.getText().toString());
			params.put("PageSize", pageSize + "");
			params.put("PageIndex", pageIndex + "");
			try {
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", params,
						"GetJournals"), CloudWorkReport.class);
			} catch (Exception e) {
				// Any network or parse failure becomes null, which onPostExecute reports as a
				// failed load.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			// isAdd is read from the activity at completion, not captured when the task started.
			if (isAdd) {
				workReportSlv.stopLoadMore();
			} else {
				if (!isFirst) {
					workReportSlv.stopRefresh();
				}
				if (cpa != null) {
					cpa.clearList();
					cpa.notifyDataSetChanged();
					cpa = null;
				}
			}

			if (result != null) {
				if (!isAdd) {
					cpa = new CloudWorkReportAdapter(result,
							CloudWorkReportActivity.this, 0);
					workReportSlv.setAdapter(cpa);
				} else {
					cpa.addList(result);
					cpa.notifyDataSetChanged();
				}
				// A page shorter than 10 rows is taken as the last one: 7 rows turn
				// pull-to-load-more off, a full 10 keeps it on.
				if (result.size() < 10) {
					workReportSlv.setPullLoadEnable(false);
				} else {
					workReportSlv.setPullLoadEnable(true);
				}
			} else {
				// Load-more stays off until a later load returns a non-null result.
				workReportSlv.setPullLoadEnable(false);
				SingleToast.makeText(CloudWorkReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 删除日志
	 * 
	 */
	private class DeleteJournalTask extends AsyncTask<String, Void, String> {
		
		private int postion = 0;
		
		public DeleteJournalTask(int postion) {
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... args) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identidiers", DaFuApp.identifier);
			params.put("CircleID", FragmentTabs.circleId);
			// The journal id arrives as the single execute() argument.
			params.put("JournalID", args[0]);
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", params,
						"DeleteJournal"));
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// The service string "0" counts as success; anything else, including null from a
			// failed call, only shows a toast and leaves the list as it is.
			if(TextUtils.equals("0", result)){
				cpa.removeItem(postion);
				cpa.notifyDataSetChanged();
			}else{
				SingleToast.makeText(CloudWorkReportActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
