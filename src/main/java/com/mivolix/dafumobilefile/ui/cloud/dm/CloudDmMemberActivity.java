/*
 * Lists the members of one department, whose id arrives as the "id" intent extra, and lets each
 * row be swiped either to choose a post or to be removed. MemberListTask loads the list from the
 * web service into a CloudMemberAdapter, which the later tasks read and change in place. The swipe
 * menu saves the touched row in listPosition and then opens either the post picker (request code
 * 1) or a confirm dialog. onActivityResult then runs SetPostTask, and the dialog's OK runs
 * DeleteMemberTask; both update that saved row when the server replies "0". With no network at
 * start, a tap-to-retry error view takes the place of the first load.
 */
package com.mivolix.dafumobilefile.ui.cloud.dm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivolix.dafumobilefile.adapter.cloud.CloudMemberAdapter;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.entity.cloud.Member;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 云大脑-组织（部门、岗位）-成员列表
 *
 */
public class CloudDmMemberActivity extends InitCloudHeadActivity implements ChoiceDialog.BtnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Pull-to-load and pull-to-refresh are switched off in initView, so only MemberListTask fills
	 * the list.
	 */
	private SwipeMenuListView memberSlv;
	
	/**
	 * Null until MemberListTask succeeds; the swipe edit action, the dialog OK and both update
	 * tasks check for null before using it.
	 */
	private CloudMemberAdapter cda;
	private ChoiceDialog choiceDialog;
	/**
	 * Adapter index of the row last acted on from the swipe menu; set before the dialog or picker
	 * opens and read again when the delete or post task finishes, so it must not change between
	 * those steps.
	 */
	private int listPosition = 0;
	
	/**
	 * Department id sent as DeptID; initView overwrites it from the intent before the first load.
	 */
	private String id = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_dm_member);
		initHeader("部门成员");
		initView();
	}
	
	/**
	 * 网络出错，显示的网络错误图片
	 */
	private void netError(){
		// A ViewStub inflates only once and then leaves the view hierarchy, so a later call finds
		// no stub and does nothing.
		ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
		if (viewStub != null){
			final View view = viewStub.inflate();
			View netLay = view.findViewById(R.id.net_layout);
			netLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A state of 0 is treated as offline, as in initView, so taps do nothing until
					// a connection exists; then the error view is hidden and the list is reloaded.
					if (NetUtil.getNetworkState(CloudDmMemberActivity.this) != 0) {
						viewStub.setVisibility(View.GONE);
						new MemberListTask().execute();
					}
				}
				
			});
		}
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		memberSlv = (SwipeMenuListView) findViewById(R.id.dm_member_slv);
		memberSlv.setPullLoadEnable(false);
		memberSlv.setPullRefreshEnable(false);
		
		if (NetUtil.getNetworkState(this) == 0) {
			netError();
		} else {
			new MemberListTask().execute();
		}
		memberSlv.setOnItemClickListener(this);
		
		// create a MenuCreator  
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem edtItem = new SwipeMenuItem(
                        getApplicationContext());
                // Menu index 0, which onMenuItemClick maps to choosing a post.
                edtItem.setTitle("编辑");
                edtItem.setTitleColor(getResources().getColor(
                		com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                edtItem.setTitleSize(16);
                // set item background
                edtItem.setBackground(new ColorDrawable(Color
                        .parseColor("#B3AFAE")));
                // set item width
                edtItem.setWidth(DpToPx.dp2px(80, CloudDmMemberActivity.this));
                // add to menu
                menu.addMenuItem(edtItem);

                // create "delete" item
                SwipeMenuItem removeItem = new SwipeMenuItem(
                        getApplicationContext());
                // Menu index 1, which onMenuItemClick maps to the remove confirmation.
                removeItem.setTitle("移除");
                removeItem.setTitleColor(getResources().getColor(
                		com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                removeItem.setTitleSize(16);
                // set item background
                removeItem.setBackground(new ColorDrawable(Color
                        .parseColor("#E53F3F")));
                // set item width
                removeItem.setWidth(DpToPx.dp2px(80, CloudDmMemberActivity.this));
                // add to menu
                menu.addMenuItem(removeItem);
            }
        }; 
		// set creator  
		memberSlv.setMenuCreator(creator);
		memberSlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The row is saved here so SetPostTask can update it when the picker returns
					// with request code 1; the swipe position is used as the adapter index exactly
					// as passed.
					if(cda != null){
						listPosition = position;
						Member member = (Member) cda.getItem(position);
						Intent in = new Intent(CloudDmMemberActivity.this, CloudSelectPostActivity.class);
						in.putExtra("id", member.getId());
						CloudDmMemberActivity.this.startActivityForResult(in, 1);
					}
					break;
				case 1:
					listPosition = position;
					// The dialog reports back through oKOnClick and cancelOnClick on this
					// activity; only OK starts a delete.
					choiceDialog = new ChoiceDialog(CloudDmMemberActivity.this, "你将删除此部门，删除后不可恢复请谨慎操作", "确定", "取消");
					choiceDialog.setBgTransparent(false);
					choiceDialog.open();
					choiceDialog.setBtnOnClickListener(CloudDmMemberActivity.this);
					break;
				default:
					break;
				}
				
				return false;
			}
		});
	}

	@Override
	public void oKOnClick() {
		// 对话框确定按钮
		if(cda != null){
			// Deletes the member at the row saved by the swipe menu; the member id is the task's
			// single argument.
			new DeleteMemberTask().execute(((Member) cda.getItem(listPosition)).getId());
		}
	}

	@Override
	public void cancelOnClick() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The click position is one more than the adapter index, so row 1 opens the first member
		// (index 0); the member id goes to the info screen as "id".
		Member member = (Member) cda.getItem(position - 1);
		startActivity(new Intent(this, CloudMemberInfoActivity.class).putExtra("id", member.getId()));
	}
	
	/**
	 * 删除成员的异步线程
	 *
	 */
	private class DeleteMemberTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		
		@Override
		protected String doInBackground(String... id) {
			String memberId = id[0];
			
			// Request parameters for DeleteMemberDept; the user and circle come from app-wide
			// static fields.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("MemberID", memberId);
			
			String jsonLoginData;
			String errorCode = null;
			try {
				jsonLoginData = WebService.getWebServiceToString("http://namespace.example/","http://service.example/MemberWebService.asmx", map,"DeleteMemberDept");
				System.out.println(jsonLoginData);
				// Any exception leaves errorCode null, which onPostExecute reports as a failure.
				errorCode = ParseJsonCommon.parseJsonToString(jsonLoginData);
			} catch (Exception e) {
				
			}
			return errorCode;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result == null){
				Toast.makeText(CloudDmMemberActivity.this, "移除成员失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("0", result)){
				Toast.makeText(CloudDmMemberActivity.this, "移除成员成功", Toast.LENGTH_SHORT).show();
				if(cda != null){//更新界面
					// Removes the row saved in listPosition, so the list matches the server
					// without a reload.
					cda.removeItem(listPosition);
					cda.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(CloudDmMemberActivity.this, "移除成员失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * 成员列表异步任务
	 *
	 */
	private class MemberListTask extends AsyncTask<Void, Void, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			// 从服务器中获取成员列表
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			// Only the members of the department whose id came with the intent are requested.
			map.put("DeptID", id);
			
			String jsonLoginData;
			List<Object> memberlist = null;
			try {
				jsonLoginData = WebService.getWebServiceToString("http://namespace.example/","http://service.example/MemberWebService.asmx", map,"GetDepartMembers");
				System.out.println(jsonLoginData);
				memberlist = ParseJsonCommon.parseJson(jsonLoginData, Member.class);
			} catch (Exception e) {
				
			}
			return memberlist;
		}
		
		 @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result == null) {
                Toast.makeText(CloudDmMemberActivity.this, "获取成员列表失败", Toast.LENGTH_SHORT).show();
            }else {
				// Each successful load puts a new adapter in place of any earlier one.
				cda = new CloudMemberAdapter(result, CloudDmMemberActivity.this);
				memberSlv.setAdapter(cda);
			}
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK return from the post picker started with request code 1 is handled.
		if(resultCode == RESULT_OK && requestCode == 1){
			String dId = data.getStringExtra("groupId");
			String dName = data.getStringExtra("group");
			String pId = data.getStringExtra("childId");
			String pName = data.getStringExtra("child");
			
			String memberId = data.getStringExtra("memberId");
			
			// The names go to the constructor for the local update; the ids go as execute
			// arguments in the order departId, postId, memberId.
			new SetPostTask(dName, pName).execute(dId, pId, memberId);
		}
	}
	
	/**
	 * 设置职位的异步任务
	 * dId,pId,memberId传递给服务器的参数
	 * dName:部门名称
	 * pName：岗位名称
	 * 
	 */
	private class SetPostTask extends AsyncTask<String, Void, String>{
		/**
		 * Department and post names written into the saved row on success, so the list shows them
		 * without a reload.
		 */
		private String depart;
		private String post;
		
		public SetPostTask(String dName, String pName) {
			this.depart = dName;
			this.post = pName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("circleId", CloudMainActivity.circleId);
			map.put("departId", params[0]);
			map.put("postId", params[1]);
			map.put("memberId", params[2]);
			
			String jsonLoginData;
			String errorCode = null;
			try {
				jsonLoginData = WebService.getWebServiceToString("http://namespace.example/","http://service.example/MemberWebService.asmx", map,"SetPosition");
				System.out.println(jsonLoginData);
				errorCode = ParseJsonCommon.parseJsonToString(jsonLoginData);
			} catch (Exception e) {
				
			}
			return errorCode;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// isEmpty covers both a null code from a failed call and an empty reply.
			if(TextUtils.isEmpty(result)){
				Toast.makeText(CloudDmMemberActivity.this, "设置岗位失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("0", result)){
				Toast.makeText(CloudDmMemberActivity.this, "设置岗位成功", Toast.LENGTH_SHORT).show();
				if(cda != null){//更新界面
					Member member = (Member) cda.getItem(listPosition);
					member.setDepartment(depart);
					member.setPost(post);
					cda.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(CloudDmMemberActivity.this, "设置岗位失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
