/*
 * Edits one member's department, position and authority, then sends the chosen values to the
 * member web service. On start it loads the space's departments into a list. Picking a department
 * stores it and fetches that department's positions, which open in a second dialog. Picking a
 * position or an authority updates the label and shows the save button. All choices collect in one
 * MemberTool, which is sent on save and, after an "ok" reply, returned with result code 1028.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.DepartermentDialog;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.cloud.entity.MemberTool;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSpaceMemberInfoEditActivity extends CloudCommonHeadActivity implements View.OnClickListener{
	
	private Button btn_save;
	private TextView txt_memberName;
	private TextView txt_departposition;
	private TextView txt_authority;
	private SpaceMember member;
	private DepartermentDialog dialog;
	/**
	 * Department list filled by the type-1 lookup; it stays empty until that call returns a
	 * non-empty list.
	 */
	private List<Object> dePosts = new ArrayList<Object>();
	
	private String spaceId;
	private String authority;
	/**
	 * Holds every choice made in the dialogs and is both the request payload and the returned
	 * result.
	 */
	private MemberTool mtool = new MemberTool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_space_edit_member_info_layout);		
		member = (SpaceMember) getIntent().getSerializableExtra("member");
		spaceId = getIntent().getStringExtra("spaceId");
		authority = getIntent().getStringExtra("authority");
		
		setHeadTitle("编辑成员信息");		
		initView();
		setSpaceMemberInfo();		
		// Type 1 fetches departments; the position lookup (type 2) starts only after a department
		// is picked.
		new GetDepartPostTask("GetDepartments",1).execute();
	}
	
	private void initView() {
		btn_save = (Button)findViewById(R.id.button);
		btn_save.setBackgroundResource(R.drawable.cloud_space_right_top_editbtn_bg);
		btn_save.setText("完成");
		btn_save.setTextColor(Color.WHITE);
		btn_save.setOnClickListener(this);
		txt_memberName = (TextView)findViewById(R.id.memberName);
		txt_departposition = (TextView)findViewById(R.id.departmentPosition);
		txt_authority = (TextView)findViewById(R.id.authority);
		
		// The authority row is shown only to viewers with code "1", and is disabled when the
		// edited user id equals the logged-in account.
		if(authority.equals("1")){
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.setAuthority_layout);
			layout.setVisibility(View.VISIBLE);
			
			/*===== 不能修改自己的权限 =====*/
			if(getIntent().getStringExtra("userId").equals(DaFuApp.account)){
				layout.setEnabled(false);
			}
		}		
	}
	
	private void setSpaceMemberInfo(){
		txt_memberName.setText(member.getUserNickName());
		// Only an empty post shows the placeholder; otherwise the label reads "department-post".
		if("".equals(member.getPost())){
			txt_departposition.setText("未设置");
		}else{
			txt_departposition.setText(member.getDepartment() + "-" + member.getPost());
		}
		
		// Codes 1, 2 and 3 map to the three role labels; any other number shows an error toast and
		// leaves the label as set by the layout.
		int authorityCode = Integer.parseInt(member.getAuthority());
		if(authorityCode == 1){
			txt_authority.setText("创建者");
		}else if(authorityCode == 2){
			txt_authority.setText("管理员");
		}else if(authorityCode == 3){
			txt_authority.setText("普通成员");
		}else{
			SingleToast.makeText(getApplicationContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Needs the department list to be loaded; before the type-1 call returns a non-empty list this
	 * shows the "no departments" toast.
	 */
	public void setDepartPost(View view){
		if(dePosts.size() > 0){
			dialog = new DepartermentDialog(this);
			dialog.initAdapter(dePosts, this);
			dialog.show();
			dialog.setOnItemClickListener(new DepartermentDialog.OnItemClickListener() {
				
				@Override
				public void OnItemClickListener(View vi, ImageView img_loading, int i, String itemCode,
						String itemName) {
					// Stores the department id and name in mtool, then passes the same id as
					// params[0] to the position lookup.
					mtool.setDepartmentId(((DmPm) dePosts.get(i)).getId());
					mtool.setDname(((DmPm) dePosts.get(i)).getName());
					new GetDepartPostTask("GetCirclePositions",2).execute(((DmPm) dePosts.get(i)).getId());	
				}
			});
		}else{
			SingleToast.makeText(getApplicationContext(), "未设置任何部门", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Offers only codes "2" and "3"; code "1" cannot be assigned here.
	 */
	public void setAuthority(View view){
		final List<Object> dps = new ArrayList<Object>();
		DmPm dm = new DmPm();
		dm.setName("管理员");
		dm.setId("2");
		dps.add(dm);
		DmPm pm = new DmPm();
		pm.setName("普通成员");
		pm.setId("3");
		dps.add(pm);		
		dialog = new DepartermentDialog(this);
		dialog.initAdapter(dps, this);
		dialog.show();
		dialog.setOnItemClickListener(new DepartermentDialog.OnItemClickListener() {			
			@Override
			public void OnItemClickListener(View v, ImageView img_loading, int i,
					String itemCode, String itemName) {
				// Records the code in mtool and shows its name at once; nothing is sent until save
				// is pressed.
				mtool.setAuthority(((DmPm) dps.get(i)).getId());
				txt_authority.setText(((DmPm) dps.get(i)).getName());
				btn_save.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Submits whatever mtool holds for department, position and authority for this member in this
	 * space.
	 */
	private class EditSpaceMemberInfoTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userName", DaFuApp.account);
			paramsMap.put("idfilters", DaFuApp.identifier);
			paramsMap.put("spaceId", spaceId);
			paramsMap.put("userId", member.getUserId());
			paramsMap.put("department", mtool.getDepartmentId());
			paramsMap.put("position", mtool.getPostId());
			paramsMap.put("authority", mtool.getAuthority());
			try {
				String json = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramsMap, "EditSpaceMemberInfo");
				return JsonParseTools.getString(json);
			} catch (Exception e) {				
				return null;
			}		
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On "ok" the result code 1028 and the "mtool" extra are what the member info screen
			// checks to patch its labels.
			if(result != null && result.equals("ok")){
				SingleToast.makeText(getApplicationContext(), "数据已保存", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("mtool", mtool);
				setResult(1028, intent);
				finish();
			}else{
				SingleToast.makeText(getApplicationContext(), "数据提交失败，请重新提交", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	/**
	 * One task for both lookups: opeType 1 loads departments and opeType 2 loads positions for a
	 * department id in params[0].
	 */
	private class GetDepartPostTask extends AsyncTask<String, Void, List<Object>>{
		private String interfaceName;
		private int opeType = -1;
		
		public GetDepartPostTask(String interfaceName, int opeType){
			this.interfaceName = interfaceName;
			this.opeType = opeType;
		}
		
		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();			
			paramsMap.put("userName", DaFuApp.account);	
			paramsMap.put("CircleID", spaceId);
			// The two lookups send the identifier under different keys, "identidiers" for
			// departments and "idfilters" for positions.
			if(opeType == 1){
				paramsMap.put("identidiers", DaFuApp.identifier);
			}			
			if(opeType == 2){
				paramsMap.put("idfilters", DaFuApp.identifier);
				paramsMap.put("departId", params[0]);
			}			
			try {
				String json = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramsMap, interfaceName);
				return ParseJsonCommon.parseJson(json, DmPm.class);
			} catch (Exception e) {				
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(final List<Object> result) {
			super.onPostExecute(result);
			// A non-empty type-1 result replaces dePosts, and a non-empty type-2 result opens the
			// position picker; an empty list changes nothing.
			if(result != null && result.size() > 0){
				if(opeType == 1){
					dePosts = result;
				}else if(opeType == 2){
					dialog = new DepartermentDialog(CloudSpaceMemberInfoEditActivity.this);
					dialog.initAdapter(result, CloudSpaceMemberInfoEditActivity.this);
					dialog.show();
					dialog.setOnItemClickListener(new DepartermentDialog.OnItemClickListener() {
						
						@Override
						public void OnItemClickListener(View v, ImageView img_loading, int i,
								String itemCode, String itemName) {
							mtool.setPostId(((DmPm) result.get(i)).getId());
							mtool.setPname(((DmPm) result.get(i)).getName());
							// Combines the stored department name with the chosen position, for
							// example "Sales-Manager".
							txt_departposition.setText(mtool.getDname()+"-"+((DmPm) result.get(i)).getName());
							btn_save.setVisibility(View.VISIBLE);
						}
					});
				}			
			}else if(result == null && opeType ==2){
				SingleToast.makeText(getApplicationContext(), "未设置任何职位", Toast.LENGTH_SHORT).show();
			}
		}		
	}

	/**
	 * Saving sends one request; the button is made visible once a position or authority has been
	 * chosen.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button){
			new EditSpaceMemberInfoTask().execute();
		}
	}	
}
