/*
 * Shows a paged list of application records fetched from a web service with type 2, and lets the
 * user pull to refresh, load more, and delete a row by swiping it and confirming. onCreate builds
 * the views and starts the first fetch. onRefresh and onLoadMore change pageIndex and isAdd, then
 * start a new GetCircleApplicationsListTask, which copies isAdd when it is created. A confirmed
 * swipe starts DelApplicationTask, and on success initList removes the row. Both tasks share list,
 * adapter and the paging fields with the activity. A list reply with error code "-100" logs the
 * user out and opens LoginActivity.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.BlackRefuseCommomDialog;
import com.mivolix.dafumobilefile.cloud.adapter.BlackRefuseCommonAdapter;
import com.mivolix.dafumobilefile.cloud.entity.UserApply;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 功能: 拒绝成员页面
 */
@Deprecated
public class RefuseMemberActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Holds UserApply rows typed as Object. The adapter is built on this same instance, so each
	 * change here only shows after notifyDataSetChanged.
	 */
	private List<Object> list = new ArrayList<Object>();
	private BlackRefuseCommonAdapter adapter;
	/**
	 * Read by each new fetch task when it is created. onLoadMore sets it to true and onRefresh to
	 * false, and it starts false so the first load replaces the rows.
	 */
	private boolean isAdd = false;
	private SwipeMenuListView smlist;
	/**
	 * One-based page number sent as PageIndex. It is incremented before a load-more and
	 * decremented again if that load fails.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as PageSize and also used as a threshold: a reply of 7 rows is below 10, so load-more
	 * is switched off.
	 */
	private int pageSize = 10;
	private String spaceId = "-1";
	public int type = 2;
	/**
	 * Written by the list task's background step and read by its onPostExecute; it keeps its last
	 * value between tasks.
	 */
	private String loginCode;
	private String loginErrorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_refusemember);
		InitView();
		// isFirst is true, so onPostExecute calls dismissProgress for this load.
		new GetCircleApplicationsListTask(true).execute();
	}

	@SuppressLint("SimpleDateFormat")
	private void InitView() {
		this.initHead("拒绝成员");
		smlist = (SwipeMenuListView) findViewById(R.id.list_refusemember);
		smlist.setPullLoadEnable(true);
		smlist.setPullRefreshEnable(true);
		smlist.setXListViewListener(this);
		// 设置更新时间
		SimpleDateFormat  s  =   new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh time is set only here, to the moment the views are built.
		smlist.setRefreshTime(s.format(new Date()));
		initRefuseListView();
	}
	
	private void initHead(String title) {
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_top_btn);
		Button button = (Button) this.findViewById(R.id.button);
		TextView titleTexView = (TextView) this.findViewById(R.id.title);
		button.setVisibility(View.GONE);
		titleTexView.setText(title);
		layout.setOnClickListener(new BackOnClickListener());
	}
	
	private void initRefuseListView() {
		// 侧滑删除
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem open = new SwipeMenuItem(
						getApplicationContext());
				open.setTitle("删除");
				open.setTitleColor(getResources().getColor(
						com.mivotro.common.R.color.white));
				open.setTitleSize(16);
				open.setBackground(new ColorDrawable(Color
						.parseColor("#E53F3F")));
				// 80 dp is converted to pixels for the current screen density before it is used as
				// the item width.
				open.setWidth(DpToPx.dp2px(80, RefuseMemberActivity.this));
				// add to menu
				menu.addMenuItem(open);
			}
		};
		smlist.setMenuCreator(creator);
		smlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			private BlackRefuseCommomDialog dialog;
			private int _postion;

			@Override
			public boolean onMenuItemClick(int postion, SwipeMenu menu,
					int index) {
				// Stored in a field so the confirm listener, which runs later, can read it. A
				// later swipe replaces both this value and the dialog.
				_postion = postion;
				dialog = new BlackRefuseCommomDialog(
						RefuseMemberActivity.this);
				dialog.setTitle("你确定要删除吗？");
				dialog.setLeftText("取消");
				dialog.setRightText("确定");
				dialog.show();
				dialog.setOnLeftClickListener(new BlackRefuseCommomDialog.OnLeftClickListener() {

					@Override
					public void OnLeftClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setOnRightClickListener(new BlackRefuseCommomDialog.OnRightClickListener() {

					@Override
					public void OnRightClick(View view) {
						dialog.dismiss();
						// Sends the id of the row at the swiped position. The position goes to the
						// task so that the same index is removed after the delete succeeds.
						new DelApplicationTask(_postion)
								.execute(((UserApply) list.get(_postion))
										.getId());
					}
				});
				return false;
			}
		});
	}
	
	/** 
	 * 功能: 执行删除操作后更改列表数据
	 */
	private void initList(int _postion) {
		// The index must still point at the deleted row. A refresh that ran during the delete
		// would have replaced the list.
		list.remove(_postion);
		adapter.notifyDataSetChanged();
		// A deletion can drop the row count below one page. The list is then reloaded from page 1
		// so the rows after the shown ones come back and load-more follows the server's reply.
		if (adapter.getCount() < pageSize) {
			onRefresh();
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		pageIndex = 1;
		smlist.setPullLoadEnable(true);
		// The adapter is still null if no load has succeeded yet, so there are no rows to clear.
		if (adapter != null) {
			list.clear();
			adapter.notifyDataSetChanged();
			// Setting the adapter to null and isAdd to false makes the next reply take the replace
			// path and build a new adapter.
			adapter = null;
		}
		isAdd = false;
		new GetCircleApplicationsListTask(true).execute();
	}

	// 加载
	@Override
	public void onLoadMore() {
		// Incremented before the task starts, so a list showing page 1 asks for page 2.
		++pageIndex;
		isAdd = true;
		new GetCircleApplicationsListTask(false).execute();
	}

	/** 
	 * 功能: 获取申请列表数据
	 */
	private class GetCircleApplicationsListTask extends
			AsyncTask<String, Void, List<Object>> {
		private boolean isFirst;
		/**
		 * This initializer runs on the UI thread when the task is created, so later changes to
		 * isAdd do not affect a task that is already running.
		 */
		private boolean isAppend = isAdd;

		public GetCircleApplicationsListTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("type", String.valueOf(type));
			try {
				final JsonParseControl jp = new JsonParseControl(
						WebService
								.getWebServiceToString(
										"http://Taifook.Member/",
										"https://api.example:448/MemberWebService.asmx",
										map,
										"GetCircleApplicationsList2018"));
				// The error code is checked before parsing. For "-100" the message is saved and
				// null is returned.
				loginCode = jp.getErrorCode();
				if(null != loginCode && loginCode.equals("-100")){
					loginErrorMsg = jp.getErrorMsg();
					return null;
				}
				return jp.parseArray(UserApply.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> _datas) {
			super.onPostExecute(_datas);
			if (isFirst) {
				dismissProgress();
			}
			
			try {
				// This check comes before the null-data check, so for "-100" the login screen
				// opens instead of the failure toast.
				if(null != loginCode && loginCode.equals("-100")){
					if (LoginHelperIM.isInit()) {
						LoginHelperIM.getYWIMKit().getLoginService().logout(null);
						DaFuApp.account = null;
					}
					// Falls back to the fixed text when the server sent no message.
					SingleToast.makeText(RefuseMemberActivity.this, null == loginErrorMsg ? "登录已失效" : loginErrorMsg, Toast.LENGTH_SHORT).show();
					startActivity(new Intent(RefuseMemberActivity.this, LoginActivity.class));
					return;
				}
			} catch (Exception e) {
			}
			
			if (null != _datas) {
				if (null != _datas) {
					// isAppend, taken from isAdd when the task was created, selects the path: true
					// appends a page to the existing adapter, false replaces the rows and builds a new adapter.
					if (isAppend) {
						smlist.stopLoadMore();
						list.addAll(_datas);
						adapter.notifyDataSetChanged();
					} else {
						smlist.stopRefresh();
						if (null != adapter) {
							list.clear();
							adapter.notifyDataSetChanged();
							adapter = null;
						}
						list.addAll(_datas);
						adapter = new BlackRefuseCommonAdapter(list,
								RefuseMemberActivity.this);
						smlist.setAdapter(adapter);
						smlist.setVisibility(View.VISIBLE);
					}
					// An empty reply has size 0, which is below 10, so it also turns load-more
					// off. A full page of 10 rows leaves it on.
					if (_datas.size() < pageSize) {
						smlist.setPullLoadEnable(false);
					}
				} 
			} else {
				smlist.stopRefresh();
				smlist.stopLoadMore();
				if (isAppend) {
					// Going back one page makes the next load-more ask for the same page again.
					--pageIndex;
				} else {
					// No rows to append to until a refresh succeeds.
					smlist.setPullLoadEnable(false);
				}
				SingleToast.makeText(RefuseMemberActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/** 
	 * 功能: 删除圈子申请记录
	 */
	private class DelApplicationTask extends AsyncTask<String, Void, String> {

		private int postion;

		public DelApplicationTask(int postion){
			super();
			this.postion = postion;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			// params[0] is the row id passed to execute.
			map.put("id", params[0]);
			try {
				final JsonParseControl jp = new JsonParseControl(
						WebService
								.getWebServiceToString(
										"http://Taifook.Member/",
										"https://api.example:448/MemberWebService.asmx",
										map, "DelApplication2018"));
				String data = jp.getData();
				return data;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			dismissProgress();
			// TextUtils.equals accepts null, so a failed request goes to the "操作失败" toast. Only
			// the exact string "0" counts as success.
			if (TextUtils.equals("0", data)) {
				SingleToast.makeText(RefuseMemberActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// Removes the row at the position stored when the task was created.
				initList(postion);
			}else{
				SingleToast.makeText(RefuseMemberActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	private class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
}
