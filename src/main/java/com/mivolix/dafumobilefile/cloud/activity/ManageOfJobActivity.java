/*
 * Shows the job positions of one circle in a swipe-menu list and lets the user edit, delete or add
 * them. The circle id arrives as the "spaceId" extra and is sent with every server call.
 * GetJobsTask loads the positions on create and again on every restart, so changes made in the
 * edit or add screens appear when the user comes back. Each load builds a fresh adapter and swipe
 * menu. Deleting goes through a confirm dialog and then DeleteJobTask, which on success removes
 * the row locally instead of reloading.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudAddJobPop;
import com.mivolix.dafumobilefile.cloud.activity.commom.CustomDialog;
import com.mivolix.dafumobilefile.cloud.adapter.JobManageAdapter;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudPostMentEdtActivity;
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

/**
 * 
 * 描述：岗位管理主页面
 */
public class ManageOfJobActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Header image button that opens the add-job / add-department pop-up handled in onClick.
	 */
	private ImageView change;
	private SwipeMenuListView list = null;
	private JobManageAdapter adapter;
	/**
	 * Row index of the pending delete. It is set when the delete item is tapped and read by the
	 * dialog's confirm callback.
	 */
	private int listPosition = 0;
	private CustomDialog customDialog;
	/**
	 * Circle id sent as CircleID. onCreate replaces the "-1" default with the intent extra, which
	 * is null when the extra is absent.
	 */
	private String circleId = "-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_manageofjob);
		circleId = getIntent().getStringExtra("spaceId");
		InitView();
		new GetJobsTask().execute();
	}

	private void InitView() {
		initHead("岗位管理");
		// initHead has just assigned change, so it must run before this line or the listener call
		// hits a null field.
		change.setOnClickListener(this);
		list = (SwipeMenuListView)findViewById(R.id.list_job);
		// Pull-to-load and pull-to-refresh are both off, so the list is reloaded only through
		// onRestart.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
	}
	
	private void initHead(String content) {
		LinearLayout back = (LinearLayout) findViewById(R.id.backlayout);
		change = (ImageView)findViewById(R.id.imageview2);
		change.setVisibility(View.VISIBLE);
		Button buttonToHead = (Button) findViewById(R.id.button);
		buttonToHead.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(content);
		back.setOnClickListener(new BackOnClickListener());
	}

	private class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/**
	 * Called after each successful load. It replaces the adapter and re-registers the menu creator
	 * and click listener, so the swipe menu acts on the current adapter.
	 */
	private void initJobSwipMenuListView(List<Object> objects, Context context) {
		adapter = new JobManageAdapter(objects, context);
		list.setAdapter(adapter);
		
		/**
		 * 创建并且重写create方法，其中SwipeMenu代表一个横滑菜单布局，
		 * 我们可以在其中添加menu item
		 */
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// Items are added in order, so the first item gets menu index 0 and the second
				// index 1, matching the switch in onMenuItemClick.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setTitle("编辑");
                deleteItem.setTitleColor(getResources().getColor(com.mivotro.common.R.color.white));
                deleteItem.setTitleSize(16);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#35A7D3")));
                // Both items are 80 dp wide, converted to pixels for this screen's density.
                deleteItem.setWidth(DpToPx.dp2px(80, ManageOfJobActivity.this));
                menu.addMenuItem(deleteItem);
                SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
                deleteItem2.setTitle("删除");
                deleteItem2.setTitleColor(getResources().getColor(com.mivotro.common.R.color.white));
                deleteItem2.setTitleSize(16);
                deleteItem2.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
                deleteItem2.setWidth(DpToPx.dp2px(80, ManageOfJobActivity.this));
                menu.addMenuItem(deleteItem2);
			}
		};
		
		// set creator
		list.setMenuCreator(creator);

		// step 2. listener item click event
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Index 0 opens CloudPostMentEdtActivity with the row's department id,
					// position id and its three text fields as extras edt1 to edt3, together with
					// type 1.
					DmPm bean = (DmPm)adapter.getItem(position);
					Intent intent = new Intent(ManageOfJobActivity.this,CloudPostMentEdtActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("type", 1);
					intent.putExtra("id", bean.getDeptid());
					intent.putExtra("postid", bean.getId());
					intent.putExtra("edt1", bean.getName());
					intent.putExtra("edt2", bean.getDepartment());
					intent.putExtra("edt3", bean.getDescription());
					startActivity(intent);
					break;
				case 1:
					// The position is stored because the confirm callback arrives later. It reads
					// this field instead of the original argument.
					listPosition = position;
					customDialog = new CustomDialog(ManageOfJobActivity.this);
					customDialog.setTitle("请确定是否删除该岗位？");
					customDialog.setLeftText("取消");
					customDialog.setRightText("删除");
					customDialog.show();
					customDialog.setOnLeftClickListener(new CustomDialog.OnLeftClickListener() {
						
						@Override
						public void OnLeftClick(View v) {
							customDialog.dismiss();
						}
					});
					customDialog.setOnRightClickListener(new CustomDialog.OnRightClickListener() {
						
						@Override
						public void OnRightClick(View v) {
							customDialog.dismiss();
							if(list!=null){
								DmPm bean = (DmPm)adapter.getItem(listPosition);
								// The position id goes in as the task parameter, while the bean
								// itself is kept for finding the row after the call returns.
								new DeleteJobTask(bean).execute(bean.getId());
							}
						}
					});
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The pop-up shows below the header button, offset 14 dp down. Both of its choices start a
		// screen that carries the same circle id as "spaceId".
		if(v==change){	//添加岗位或部门
			new CloudAddJobPop(ManageOfJobActivity.this, new CloudAddJobPop.OnAddJobMenuPopClickListener() {
				
				@Override
				public void addJobClick(View v) {
					startActivity(new Intent(getApplication(), AddNewJobActivity.class)
							.putExtra("spaceId", circleId));
				}
				
				@Override
				public void addDepartmentClick(View v) {
					startActivity(new Intent(getApplication(), AddNewDepartentActivity.class)
							.putExtra("spaceId", circleId));
				}
			}).showAsDropDown(change, 0, DpToPx.dp2px(14, getApplicationContext()));
		}
	}

	private class GetJobsTask extends AsyncTask<Void,Void,List<Object>>{

		/**
		 * Lets onPostExecute tell a thrown exception apart from a null parse result, so it can
		 * pick the matching toast.
		 */
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String,String> parames = new HashMap<>();
			// Credentials come from the app-wide DaFuApp fields, and the method name GetPositions
			// selects the server call.
			parames.put("userName", DaFuApp.account);
			parames.put("identidiers", DaFuApp.identifier);
			parames.put("CircleID", circleId);
			try{
				String jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://service.example:448/MemberWebService.asmx", parames, "GetPositions");
				// Any exception from the request or the parsing marks the load as failed.
				List<Object> jobs = ParseJsonCommon.parseJson(jsonStr, DmPm.class);
				return jobs;
			}catch(Exception e){
				failed = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// A network or parse failure shows a load error; a null result otherwise shows the
			// "no jobs yet" toast. The previous adapter, if any, stays in place.
			if(failed){
				SingleToast.makeText(ManageOfJobActivity.this, "系统异常,加载失败", Toast.LENGTH_SHORT).show();
			}else if(result==null){
				SingleToast.makeText(ManageOfJobActivity.this, "还没有任何岗位哦！点击右上角添加岗位吧", Toast.LENGTH_SHORT).show();
			}else{
				initJobSwipMenuListView(result, getApplication());
			}
		}
		
	}
	
	private class DeleteJobTask extends AsyncTask<String , Void , String> {

		private final DmPm job;

		DeleteJobTask(DmPm job) {
			this.job = job;
		}

		@Override
		protected String doInBackground(String... pid) {
			HashMap<String,String> parames = new HashMap<>();
			parames.put("userName", DaFuApp.account);
			parames.put("identidiers", DaFuApp.identifier);
			parames.put("CircleID",circleId);
			// pid[0] is the position id handed to execute().
			parames.put("PositionID",pid[0]);
			try {
				String jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://service.example:448/MemberWebService.asmx", parames, "DeletePosition");
				// A thrown exception and a null parse result both come back as null, which shows
				// the system-error toast.
				return ParseJsonCommon.parseJsonToString(jsonStr);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result==null){
				SingleToast.makeText(ManageOfJobActivity.this, "系统异常,删除失败", Toast.LENGTH_SHORT).show();
			}else{
				// Only the string "0" counts as success; any other value shows the failure toast.
				if(TextUtils.equals("0", result)){
					SingleToast.makeText(ManageOfJobActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					if(adapter != null){
						// The row of the deleted job is removed locally, without reloading from
						// the server.
						for(int i = 0; i < adapter.getCount(); i++){
							// Rows are matched by reference, not by id. If the list was reloaded
							// after the tap, the new adapter holds other objects, so no row
							// matches and nothing is removed until the next load.
							if(adapter.getItem(i) == job){
								adapter.removeItem(i);
								break;
							}
						}
					}
				}else{
					SingleToast.makeText(ManageOfJobActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The activity restarts whenever it returns from being stopped, for example coming back
		// from the add or edit screens, so the list is fetched again.
		new GetJobsTask().execute();
	}
	
}
