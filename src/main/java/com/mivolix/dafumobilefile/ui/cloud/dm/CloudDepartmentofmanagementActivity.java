/*
 * Shows a two-tab screen for managing the departments and positions of one circle, whose id comes
 * from the launching intent. Each tab's list is loaded by a background web service call and shown
 * in a swipe list whose rows offer edit and remove actions. Remove opens a confirmation dialog,
 * and its OK callback deletes the item by id, then drops the row locally when the server answers
 * "0". The shared field clickItem picks the active tab, so it decides which list the add button,
 * the delete confirmation and the restart reload act on. The field listPosition carries the swiped
 * row index from the menu to the delete and edit-result handlers.
 */
package com.mivolix.dafumobilefile.ui.cloud.dm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivolix.dafumobilefile.adapter.cloud.CloudDMAdapter;
import com.mivolix.dafumobilefile.adapter.cloud.CloudPMAdapter;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * Implements three callbacks: view clicks for the tabs and the add button, ChoiceDialog buttons
 * for confirming a delete, and list item clicks for opening a department's members.
 */
public class CloudDepartmentofmanagementActivity extends InitCloudHeadActivity implements View.OnClickListener, ChoiceDialog.BtnClickListener, AdapterView.OnItemClickListener {
	private SwipeMenuListView dmrLv;// 部门管理
	private SwipeMenuListView pmlv;// 岗位管理
	private TextView departmentofmanagement, postmanagement;
	private ChoiceDialog choiceDialog;
	/**
	 * Adapter index of the last swiped row, read later by oKOnClick and onActivityResult; it is
	 * not shifted like the positions given to onItemClick.
	 */
	private int listPosition = 0;// 列表滑动菜单点击位置
	/**
	 * 0 means the department tab and 1 means the position tab; changeSelect sets it, and so does
	 * the position remove action.
	 */
	private int clickItem = 0;
	private String circleId;
	private CloudDMAdapter cda;
	private CloudPMAdapter cpa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_departmentofmanagement);
		// Sent as CircleID in every request and forwarded to both editor screens.
		circleId = getIntent().getStringExtra("circleId");
		initHeader("部门管理");
		initView();
		// A network state of 0 is treated as offline and shows the retry view; otherwise
		// departments load first because tab 0 is selected in initView.
		if(NetUtil.getNetworkState(this)==0){
			netError();
		}else{
			new GetDepartmentsTask().execute();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (clickItem == 0) {// 部门管理
			cda = null;
			new GetDepartmentsTask().execute();
		} else {
			cpa = null;
			new GetPositionsTask().execute();
		}
	}
	private void netError() {
        // A ViewStub can inflate only once and leaves the hierarchy afterwards, so a second call
        // finds null here and does nothing.
        final ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
        if (viewStub != null) {
            View v = viewStub.inflate();
            View layout = v.findViewById(R.id.net_layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry tap does nothing while still offline; once online it hides the
                    // error view and reloads departments, whichever tab is active.
                    if (NetUtil.getNetworkState(CloudDepartmentofmanagementActivity.this) != 0) {
                        viewStub.setVisibility(View.GONE);
                        new GetDepartmentsTask().execute();
                    }
                }
            });
        }
    }
	private void initView() {
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("添加");
		dmrLv = (SwipeMenuListView) findViewById(R.id.departmentofmanagement_slv);
		pmlv = (SwipeMenuListView) findViewById(R.id.postmanagement_slv);
		departmentofmanagement = (TextView) findViewById(R.id.departmentofmanagement);
		postmanagement = (TextView) findViewById(R.id.postmanagement);
		departmentofmanagement.setOnClickListener(this);
		postmanagement.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		// Pull gestures are off on both lists; data is refreshed only by tab clicks, onRestart and
		// the retry view.
		dmrLv.setPullLoadEnable(false);
		dmrLv.setPullRefreshEnable(false);
		pmlv.setPullLoadEnable(false);
		pmlv.setPullRefreshEnable(false);
		// Only the department list gets an item click listener, so tapping a position row opens
		// nothing.
		dmrLv.setOnItemClickListener(this);
		changeSelect(0);
	}

	/**
	 * 部门列表展示
	 * 
	 * @param list
	 */
	private void initDMSwipMenuListView(List<Object> list) {
		// Every successful load builds a fresh adapter and installs the menu creator and listener
		// again.
		cda = new CloudDMAdapter(list, this);
		dmrLv.setAdapter(cda);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem edtItem = new SwipeMenuItem(getApplicationContext());
				// set item title
				edtItem.setTitle("编辑");
				// set item title color and fontsize
				edtItem.setTitleColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
				edtItem.setTitleSize(16);
				edtItem.setBackground(new ColorDrawable(Color.parseColor("#B3AFAE")));
				// set item width
				edtItem.setWidth(DpToPx.dp2px(80, CloudDepartmentofmanagementActivity.this));
				// add to menu
				menu.addMenuItem(edtItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item title
				deleteItem.setTitle("移除");
				// set item title color and fontsize
				deleteItem.setTitleColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
				deleteItem.setTitleSize(16);
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
				// set item width
				deleteItem.setWidth(DpToPx.dp2px(80, CloudDepartmentofmanagementActivity.this));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		dmrLv.setMenuCreator(creator);

		dmrLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				DmPm dm;
				Intent intent;
				switch (index) {
				case 0:
					// The row index is saved so that onActivityResult can patch this same row when
					// the editor returns with request code 1.
					listPosition = position;
					dm = (DmPm) cda.getItem(position);
					intent = new Intent(CloudDepartmentofmanagementActivity.this, CloudDepartMentEdtActivity.class);
					intent.putExtra("circleId", circleId);
					// Type 1 opens the editor in edit mode with the current fields; the add button
					// passes type 0 and no item data.
					intent.putExtra("type", 1);
					intent.putExtra("id", dm.getId());
					intent.putExtra("edt1", dm.getName());
					intent.putExtra("edt2", dm.getPerson());
					intent.putExtra("edt3", dm.getDescription());
					startActivityForResult(intent, 1);
					break;
				case 1:
					listPosition = position;
					// clickItem is not set here; it is already 0 because this list is visible only
					// while the department tab is selected.
					choiceDialog = new ChoiceDialog(CloudDepartmentofmanagementActivity.this, "你将删除此部门，删除后不可恢复请谨慎操作", "确定", "取消");
					choiceDialog.setBgTransparent(false);
					choiceDialog.open();
					// The OK button leads to oKOnClick, which reads listPosition and clickItem to
					// pick the item to delete.
					choiceDialog.setBtnOnClickListener(CloudDepartmentofmanagementActivity.this);
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
	}

	/**
	 * 岗位列表展示
	 * 
	 * @param list
	 */
	private void initPMSwipMenuListView(List<Object> list) {
		cpa = new CloudPMAdapter(list, this);
		pmlv.setAdapter(cpa);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
				// set item title
				editItem.setTitle("编辑");
				// set item title color and fontsize
				editItem.setTitleColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
				editItem.setTitleSize(16);
				editItem.setBackground(new ColorDrawable(Color.parseColor("#B3AFAE")));
				// set item width
				editItem.setWidth(DpToPx.dp2px(80, CloudDepartmentofmanagementActivity.this));
				// add to menu
				menu.addMenuItem(editItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item title
				deleteItem.setTitle("移除");
				// set item title color and fontsize
				deleteItem.setTitleColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
				deleteItem.setTitleSize(16);
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
				// set item width
				deleteItem.setWidth(DpToPx.dp2px(80, CloudDepartmentofmanagementActivity.this));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		pmlv.setMenuCreator(creator);

		pmlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				DmPm pm;
				Intent intent;
				switch (index) {
				case 0:
					// No row index is saved and no result is requested, so a changed position
					// appears only through the onRestart reload.
					pm = (DmPm) cpa.getItem(position);
					intent = new Intent(CloudDepartmentofmanagementActivity.this, CloudPostMentEdtActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("type", 1);
					// The editor receives the position's department id under "id" and the
					// position's own id under "postid".
					intent.putExtra("id", pm.getDeptid());
					intent.putExtra("postid", pm.getId());
					intent.putExtra("edt1", pm.getName());
					intent.putExtra("edt2", pm.getDepartment());
					intent.putExtra("edt3", pm.getDescription());
					startActivity(intent);
					break;
				case 1:
					listPosition = position;
					// clickItem is set explicitly so that oKOnClick sends the delete to the
					// position service.
					clickItem = 1;
					choiceDialog = new ChoiceDialog(CloudDepartmentofmanagementActivity.this, "你将删除此岗位，删除后不可恢复请谨慎操作", "确定", "取消");
					choiceDialog.setBgTransparent(false);
					choiceDialog.open();
					choiceDialog.setBtnOnClickListener(CloudDepartmentofmanagementActivity.this);
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

	}

	// 切换部门/岗位标签
	private void changeSelect(int temp) {
		// Both tabs are reset to the unselected color and both lists are hidden before the chosen
		// one is highlighted. A value other than 0 or 1 leaves both lists hidden.
		departmentofmanagement.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		postmanagement.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		dmrLv.setVisibility(View.GONE);
		pmlv.setVisibility(View.GONE);
		clickItem = temp;
		switch (temp) {
		case 0:
			departmentofmanagement.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
			dmrLv.setVisibility(View.VISIBLE);
			break;
		case 1:
			postmanagement.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
			pmlv.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == departmentofmanagement) {
			changeSelect(0);
			// The selected tab is disabled so tapping it again does not reload. The department tab
			// starts enabled, so the first tap on it reloads the list.
			departmentofmanagement.setEnabled(false);
			postmanagement.setEnabled(true);
			// The old adapter is dropped so that delete and edit handlers ignore it while the new
			// list loads.
			cda = null;
			new GetDepartmentsTask().execute();
		} else if (v == postmanagement) {
			changeSelect(1);
			departmentofmanagement.setEnabled(true);
			postmanagement.setEnabled(false);
			cpa = null;
			new GetPositionsTask().execute();
		} else if (v == rightTxt) {
			// The add button opens the editor for the active tab in create mode with type 0.
			if (clickItem == 0) {
				startActivity(new Intent(this, CloudDepartMentEdtActivity.class).putExtra("type", 0).putExtra("circleId", circleId));
			} else if(clickItem == 1) {
				startActivity(new Intent(this, CloudPostMentEdtActivity.class).putExtra("type", 0).putExtra("circleId", circleId));
			}
		}
	}

	@Override
	public void oKOnClick() {
		// If a tab switch or restart has nulled the adapter since the dialog opened, the
		// confirmation is ignored.
		if (clickItem == 0) {
			if (cda != null) {
				DmPm dmPm = (DmPm) cda.getItem(listPosition);
				// The row index goes to the task so the removed row is the one that was confirmed;
				// the item id becomes DeptID in the request.
				new DeleteDMTask(listPosition).execute(dmPm.getId());
			}
		} else if (clickItem == 1) {
			if (cpa != null) {
				DmPm dmPm = (DmPm) cpa.getItem(listPosition);
				new DeletePMTask(listPosition).execute(dmPm.getId());
			}
		}
	}

	@Override
	public void cancelOnClick() {
		
	}

	/**
	 * 获取部门信息
	 */
	private class GetDepartmentsTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Distinguishes an exception from a null parse result. A null result without an exception
		 * is reported as an empty list.
		 */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identidiers", DaFuApp.identifier);
			paramMap.put("CircleID", circleId);
			String jsonStr = null;
			List<Object> l = null;
			try {
				// Calls the GetDepartments operation with the account, identifier and circle id as
				// parameters; the JSON reply is parsed into DmPm items.
				jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", paramMap, "GetDepartments");
				System.out.println(jsonStr);
				l = ParseJsonCommon.parseJson(jsonStr, DmPm.class);
			} catch (Exception e) {
				failed = true;
			}
			return l;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// On null the department list keeps whatever adapter it already had, unlike the
			// position task, which installs a new one.
			if (result == null) {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, failed ? "系统异常,加载失败" : "还没有任何部门哦！点击右上角添加部门吧", Toast.LENGTH_SHORT).show();
			} else {
				initDMSwipMenuListView(result);
			}
		}
	}

	/**
	 * 获取岗位信息
	 */
	private class GetPositionsTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identidiers", DaFuApp.identifier);
			paramMap.put("CircleID", circleId);
			String jsonStr = null;
			List<Object> l = null;
			try {
				jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", paramMap, "GetPositions");
				System.out.println("岗位 = " + jsonStr);
				l = ParseJsonCommon.parseJson(jsonStr, DmPm.class);
			} catch (Exception e) {
				failed = true;
			}
			return l;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, failed ? "系统异常,加载失败" : "还没有任何岗位哦！点击右上角添加岗位吧", Toast.LENGTH_SHORT).show();
				// Replaces the previous position adapter with one built on a null list. cpa
				// becomes non-null here.
				cpa = new CloudPMAdapter(null, CloudDepartmentofmanagementActivity.this);
				pmlv.setAdapter(cpa);
			} else {
				initPMSwipMenuListView(result);
			}
		}
	}

	/**
	 * 删除部门信息
	 */
	private class DeleteDMTask extends AsyncTask<String, Void, String> {
		/**
		 * Fixed at construction, so a later swipe that changes listPosition cannot change which
		 * row is removed.
		 */
		private final int position;

		DeleteDMTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identidiers", DaFuApp.identifier);
			paramMap.put("CircleID", circleId);
			paramMap.put("DeptID", params[0]);
			String jsonStr = null;
			String s = null;
			try {
				jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", paramMap, "DeleteDepartment");
				System.out.println(jsonStr);
				// Exceptions are swallowed and leave s null, which onPostExecute reports as a
				// system error.
				s = ParseJsonCommon.parseJsonToString(jsonStr);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, "系统异常,删除失败", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if (cda != null) {
					// The row is removed from the adapter in place instead of reloading the whole
					// list.
					cda.removeItem(position);
				}
			} else {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 删除岗位信息
	 */
	private class DeletePMTask extends AsyncTask<String, Void, String> {
		private final int position;

		DeletePMTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identidiers", DaFuApp.identifier);
			paramMap.put("CircleID", circleId);
			// Same request as the department delete, except the id is sent as PositionID to the
			// DeletePosition operation.
			paramMap.put("PositionID", params[0]);
			String jsonStr = null;
			String s = null;
			try {
				jsonStr = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", paramMap, "DeletePosition");
				System.out.println(jsonStr);
				s = ParseJsonCommon.parseJsonToString(jsonStr);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, "系统异常,删除失败", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if (cpa != null) {
					cpa.removeItem(position);
				}
			} else {
				Toast.makeText(CloudDepartmentofmanagementActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("1111111111111111");
		if (clickItem == 0 && cda != null) {
			// Positions given to this callback are one higher than the adapter index used by the
			// swipe menu, so 1 is subtracted; a tap on position 3 reads adapter item 2.
			DmPm dm = (DmPm) cda.getItem(position - 1);
			startActivity(new Intent(this, CloudDmMemberActivity.class).putExtra("id", dm.getId()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful department edit, request code 1, patches the row at listPosition in
		// place with the returned name, person and description. If cda is null because a reload is
		// pending, nothing is patched.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (cda != null) {
					DmPm dmpm = (DmPm) cda.getItem(listPosition);
					dmpm.setName(data.getStringExtra("edt1"));
					dmpm.setPerson(data.getStringExtra("edt2"));
					dmpm.setDescription(data.getStringExtra("edt3"));
					cda.notifyDataSetChanged();
				}
			}
		}
	}
}
