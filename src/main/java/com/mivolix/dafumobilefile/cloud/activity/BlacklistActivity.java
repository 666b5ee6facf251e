/*
 * Shows a paged list of circle applications of type 3, with a swipe menu that deletes a row after
 * confirmation. GetCircleApplicationsListTask loads pages of pageSize rows into the shared list. A
 * refresh (isAdd false) rebuilds the adapter from page 1, and load-more (isAdd true) appends the
 * next page. DelApplicationTask removes a row when the server answers "0", and reloads once fewer
 * than a page remain. A "-100" error code logs out of IM and opens the login screen. A registered
 * broadcast also triggers a refresh.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class BlacklistActivity extends BaseActivity implements XListView.IXListViewListener {

	
	
	private SwipeMenuListView smlist;
	private BlackRefuseCommonAdapter adapter;
	/**
	 * The single list changed in place by refresh, load-more and delete, with notifyDataSetChanged
	 * after each change.
	 */
	private List<Object> list = new ArrayList<Object>();
	
	/**
	 * Chooses between appending and replacing in onPostExecute. onLoadMore sets it true and
	 * onRefresh sets it false.
	 */
	private boolean isAdd = false;
	/**
	 * One-based page number. It rises before a load-more and is decremented back if that load
	 * fails, so the same page is asked for again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	/**
	 * Written by the latest list task in doInBackground and read in its onPostExecute to detect an
	 * expired session.
	 */
	private String loginCode;
	private String loginErrorMsg;
	/**
	 * Nothing in this class changes it, so every request sends "-1" as spaceid.
	 */
	private String spaceId="-1";
	
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	/**
	 * Sent as the "type" parameter of each list request.
	 */
	public int type = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_blacklist);
		registerBoradcastReceiver();
		initHead("黑名单");
		InitView();
		// The first page is loaded as a refresh-style request (isFirst true) before any adapter
		// exists.
		new GetCircleApplicationsListTask(true).execute();
	}
	
	/** 
    * @Title: InitView 
    * @Description: 初始化黑名单列表数据
	*/
	@SuppressLint("SimpleDateFormat")
	private void InitView() {
		smlist = (SwipeMenuListView) findViewById(R.id.blacklist);
		smlist.setPullLoadEnable(true);
		smlist.setPullRefreshEnable(true);
		smlist.setXListViewListener(this);
		// The refresh-time label is set once, to the time the screen was created.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str=formatter.format(curDate);
		smlist.setRefreshTime(str);
		initRefuseListView();
	}

	private void initRefuseListView(){
		// 创建一个侧拉列表的item条目，并设置其具体属性
		SwipeMenuCreator creater = new SwipeMenuCreator() {
            public void create(SwipeMenu menu) {
                // 创建一个条目
                SwipeMenuItem delectGroup = new SwipeMenuItem(
                        getApplicationContext());
                delectGroup.setTitle("删除");
                delectGroup.setTitleColor(getResources().getColor(com.mivotro.common.R.color.white));
                delectGroup.setTitleSize(16);
                delectGroup.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
                // The 80 dp item width is converted to pixels for the current screen.
                delectGroup.setWidth(DpToPx.dp2px(80, BlacklistActivity.this));
                //添加到侧滑菜单中
                menu.addMenuItem(delectGroup);
            }
        };
        smlist.setMenuCreator(creater);
        smlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			private int _postion;
			private BlackRefuseCommomDialog dialog;

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Kept so the confirm listener deletes the row that was swiped, even though this
				// listener is reused across swipes.
				_postion = position;
				dialog = new BlackRefuseCommomDialog(
						BlacklistActivity.this);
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
						//删除这一条
						new DelApplicationTask(_postion).execute(((UserApply)list.get(_postion)).getId());
					}
				});
				return false;
			}
        	
		});
	}
	private void createSwipMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						BlacklistActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color
						.parseColor("#E53F3F")));
				deleteItem.setWidth(dp2px(80));

				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(18);
				menu.addMenuItem(deleteItem);
			}
		};
		smlist.setMenuCreator(creator);

		smlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			private BlackRefuseCommomDialog dialog;
			private int _position;

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					dialog = new BlackRefuseCommomDialog(
							BlacklistActivity.this);
					dialog.setTitle("你确定要删除吗？");
					dialog.setLeftText("取消");
					dialog.setRightText("确定");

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
							//删除这一条
							new DelApplicationTask(_position).execute(((UserApply)list.get(_position)).getId());
						}
					});
					break;
				}

				return false;
			}
		});

	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initHead(String title){
		LinearLayout backLayout=(LinearLayout) findViewById(R.id.title_back);
		Button mapView=(Button) findViewById(R.id.button);
		mapView.setVisibility(View.GONE);
		TextView titleText=(TextView) findViewById(R.id.title);
		titleText.setText(title);
		backLayout.setOnClickListener(new BackOnClickListener());
	}
	private class BackOnClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View arg0) {
	    	BlacklistActivity.this.finish();
	    }
	}
	
	/** 
    * @Title: initList 
    * @Description: 更新列表
    * @param position 
	*/
	private void initList(int position) {
		// The position must still index the same row. The delete result arrives asynchronously,
		// after the request was sent.
		list.remove(position);
		adapter.notifyDataSetChanged();
		// Once fewer than pageSize rows remain after a removal, the list is reloaded from page 1
		// so the rows after the shown ones come back and load-more follows the server's reply.
		if (adapter.getCount()<pageSize) {
			onRefresh();
		}
	}

	//上下拉列表
	
	@Override
	public void onRefresh() {
		// A reset back to page 1. Load-more is re-enabled, the list is emptied, and the adapter is
		// dropped so the next result builds a new one.
		pageIndex = 1;
		smlist.setPullLoadEnable(true);
		if (adapter!=null) {
			list.clear();
			adapter.notifyDataSetChanged();
			adapter = null;
		}		
		isAdd = false;
		new GetCircleApplicationsListTask(true).execute();
	}

	@Override
	public void onLoadMore() {
		// Without a first page shown, page 1 is loaded instead.
		if (adapter==null) {
			smlist.stopLoadMore();
			onRefresh();
			return;
		}
		// Raised before the request. An empty or failed reply rolls it back in onPostExecute.
		pageIndex++;
		isAdd = true;
		new GetCircleApplicationsListTask(false).execute();
	}
	
	private class GetCircleApplicationsListTask extends AsyncTask<String, Void, List<Object>>{
		
		/**
		 * True for refresh loads. It decides whether the progress is dismissed and whether a
		 * failed load stops the refresh or the load-more.
		 */
		private boolean isFirst;
		
		public GetCircleApplicationsListTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("spaceid", spaceId);
			properties.put("accout", DaFuApp.account);
			properties.put("identity", DaFuApp.identifier);
			properties.put("PageSize", String.valueOf(pageSize));
			properties.put("PageIndex", String.valueOf(pageIndex));
			properties.put("type", String.valueOf(type));
			try {
				String result=WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx" , properties, "GetCircleApplicationsList2018");
				JsonParseControl jsonParseControl = new JsonParseControl(result);
				loginCode = jsonParseControl.getErrorCode();
				// "-100" marks an expired login. Parsing stops, and onPostExecute sends the user
				// to the login screen.
				if(loginCode!=null&&loginCode.equals("-100")){
					loginErrorMsg = jsonParseControl.getErrorMsg();
					return null;
				}
				List<Object> data = jsonParseControl.parseArray(UserApply.class);
				return data;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			// Checked before the result, so an expired session never touches the list.
			if(loginCode!=null&&loginCode.equals("-100")){
				/*
				 * 登录已失效，同时退出IM登录
				 * */
				if(LoginHelperIM.isInit()){
					LoginHelperIM.getYWIMKit().getLoginService().logout(null);
					DaFuApp.account = null;
				}
				SingleToast.showToast(BlacklistActivity.this, loginErrorMsg==null?"登录已失效":loginErrorMsg);
				startActivity(new Intent(BlacklistActivity.this,LoginActivity.class));
				return;	
			}if (result!=null) {
				// Appending relies on an adapter already existing, which onLoadMore ensures by
				// refreshing when there is none.
				if (isAdd) {
					smlist.stopLoadMore();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}else{
					smlist.stopRefresh();
					smlist.stopLoadMore();
					if (adapter!=null) {
						list.clear();
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					list.addAll(result);
					adapter = new BlackRefuseCommonAdapter(list, BlacklistActivity.this);
					smlist.setAdapter(adapter);
					smlist.setVisibility(View.VISIBLE);
				}
				// A short page is taken as the last page. Example: 7 rows with pageSize 10
				// disables load-more until onRefresh enables it again.
				if (result.size()<pageSize) {
					smlist.setPullLoadEnable(false);
				}
			}else if (isFirst) {
				smlist.stopRefresh();
			}else{
				smlist.stopLoadMore();
				pageIndex--;
			}
		}
	}
	private class DelApplicationTask extends AsyncTask<String, Void, String>{

		private int postion;

		public DelApplicationTask(int postion) {
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("spaceid", spaceId);
			properties.put("accout", DaFuApp.account);
			properties.put("identity", DaFuApp.identifier);
		    properties.put("id", params[0]);
			try {
				String result=WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx" , properties, "DelApplication2018");
				JsonParseControl control =new JsonParseControl(result);
				// The data field of the reply is passed on; onPostExecute counts only "0" as
				// success.
				return control.getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result, from an exception or missing data, falls to the failure toast and the
			// row stays in place.
			if(TextUtils.equals("0", result)){
				SingleToast.showToast(BlacklistActivity.this, "删除成功");
				initList(postion);
			}else{
				SingleToast.showToast(BlacklistActivity.this, "操作失败");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the receiver to null afterwards makes any later call skip the unregister.
		if (myBroadcastReceiver!=null) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(StringTool.getActionName());
		// Registered in onCreate and paired with the unregister in onDestroy. Each matching
		// broadcast reloads the list from page 1.
		registerReceiver(myBroadcastReceiver, myIntentFilter);
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringTool.getActionName())) {
				onRefresh();
			}
		}
	}
	private class ViewHolder {
		TextView name;
		ImageView head;
	}

}
