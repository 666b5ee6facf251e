/*
 * Shows one space member's profile, passed in through intent extras, and offers actions chosen by
 * whether the viewer is that member and by comparing the numeric authority codes of viewer and
 * member. Buttons open a one-to-one chat, send a friend request, or, after a confirmation dialog,
 * blacklist the member or remove them from the space through a background web-service call. The
 * edit button starts the edit screen with request code 1028, and a result with the same code
 * patches the department and position labels in place. A successful blacklist or removal closes
 * this screen with result code 564.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.CustomDialog;
import com.mivolix.dafumobilefile.cloud.entity.MemberTool;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

public class CloudSpaceMemberInfoActivity extends CloudCommonHeadActivity implements View.OnClickListener{

	private ImageView img_head;
	private TextView txt_memberName;
	private TextView txt_memberAccount;
	private TextView txt_department;
	private TextView txt_position;
	private TextView txt_phone;
	private TextView txt_email;
	private Button btn_edit;
	private Button btn_sendMsg;
	private Button btn_pull_into_blacklist;
	private Button btn_please_out_space;
	private Button btn_add_friend;
	private CustomDialog dialog;
	
	/**
	 * Profile to display, read once from the "spaceMember" extra; the click handlers and
	 * background tasks all read its ids.
	 */
	private SpaceMember member;
	/**
	 * Viewer's authority code as a string; it must parse as an integer, since initView compares it
	 * numerically.
	 */
	private String authority;
	private String spaceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_space_member_info_layout);
		
		member = (SpaceMember) getIntent().getSerializableExtra("spaceMember");		
		authority = getIntent().getStringExtra("authority");
		spaceId = getIntent().getStringExtra("spaceId");
		
		setHeadTitle("成员信息");
		
		initView();
		setMemberInfo();
		
	}
	/**
	 * 初始化
	 */
	private void initView() {
		// The edit, remove, send-message and add-friend buttons are only ever switched to VISIBLE
		// or GONE here, so their starting state comes from the layout.
		img_head = (ImageView)findViewById(R.id.head_img);
		txt_memberName = (TextView)findViewById(R.id.name);
		txt_memberAccount = (TextView)findViewById(R.id.account);
		txt_department = (TextView)findViewById(R.id.department);
		txt_position = (TextView)findViewById(R.id.position);
		txt_phone = (TextView)findViewById(R.id.phone);
		txt_email = (TextView)findViewById(R.id.email);
		btn_edit = (Button)findViewById(R.id.button);
		btn_edit.setBackgroundResource(R.drawable.cloud_space_right_top_editbtn_bg);
		btn_edit.setOnClickListener(this);
		btn_sendMsg = (Button)findViewById(R.id.btn_sendMsg);
		btn_pull_into_blacklist = (Button)findViewById(R.id.btn_pull_into_blacklist);
		btn_please_out_space = (Button)findViewById(R.id.btn_please_out_space);
		btn_add_friend = (Button)findViewById(R.id.btn_add_friend);
		
		if(!member.getUserId().equals(DaFuApp.account)){
			// A smaller code means more rank (1 is the creator in the edit screen), so a viewer
			// with 2 looking at a member with 3 gets edit and remove, while 2 looking at 2 gets
			// neither.
			if(Integer.parseInt(authority) < Integer.parseInt(member.getAuthority())){
				btn_edit.setVisibility(View.VISIBLE);
				btn_please_out_space.setVisibility(View.VISIBLE);
			}
			btn_sendMsg.setVisibility(View.VISIBLE);
			if(!member.getIsFriend()){
				btn_add_friend.setVisibility(View.VISIBLE);
			}
		}else if(member.getUserId().equals(DaFuApp.account)){
			btn_sendMsg.setVisibility(View.GONE);
			btn_add_friend.setVisibility(View.GONE);
			if(authority.equals("1")){
				btn_edit.setVisibility(View.VISIBLE);
			}
		}		
	}
	
	/**
	 * 设置成员信息
	 */
	private void setMemberInfo(){
		// The avatar URL is a fixed host prefix plus the member's stored head path, with the
		// default avatar drawable passed for both fallback slots.
		ImageLoader.getInstance(this).loadImg("https://img.example"+member.getUserHeadUrl(), img_head, R.drawable.avatar_default, R.drawable.avatar_default);
		// A null or empty field shows the same placeholder text instead of a blank label.
		txt_memberName.setText(member.getUserNickName() != null && !member.getUserNickName().equals("") ? member.getUserNickName() : "未设置");
		txt_memberAccount.setText(member.getUserId());
		txt_department.setText(member.getDepartment() != null && !member.getDepartment().equals("") ? member.getDepartment() : "未设置");
		txt_position.setText(member.getPost() != null && !member.getPost().equals("") ? member.getPost() : "未设置");
		txt_phone.setText(member.getPhone() != null && !member.getPhone().equals("") ? member.getPhone() : "未设置");
		txt_email.setText(member.getEmail() != null && !member.getEmail().equals("") ? member.getEmail() : "未设置");
	}
	
	/**
	 * 发消息
	 * @param view
	 */
	public void sendMsg(View view){
		
		// Builds a peer-to-peer conversation intent keyed by the member's user id and the app key;
		// CLEAR_TOP with SINGLE_TOP reuses an existing chat activity instead of stacking a new
		// one.
		Intent intent = new Intent(this, SeWxChattingActvity.class);
		intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
		intent.putExtra("extraUserId", member.getUserId());
		intent.putExtra("extraAppKey", DaFuApp.APPKEY);
		intent.putExtra("conversationType", YWConversationType.P2P.getValue());
		intent.setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP
				      | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);		
		startActivity(intent);
		// Records the chat partner in a static field on the chat fragment, which stays set after
		// this screen closes.
		SeChattingFragment.ImUserId = member.getUserId();
		
	}
	
	/**
	 * 将成员拉入黑名单
	 * @param view
	 */
	public void pullIntoBList(View view){			
		// Each call creates a new dialog in the shared field; only the confirm side starts the
		// blacklist request.
		dialog = new CustomDialog(this);
		dialog.setTitle("是否要将"+member.getUserNickName()+"拉入黑名单");
		dialog.setLeftText("取消");
		dialog.setRightText("确定");
		dialog.setRightTextColor("#000000");
		dialog.setOnLeftClickListener(new CustomDialog.OnLeftClickListener() {
 
			@Override
			public void OnLeftClick(View v) {	
			}
		});
		dialog.setOnRightClickListener(new CustomDialog.OnRightClickListener() {
			
			@Override
			public void OnRightClick(View v) {
				// Operation type 1 selects the blacklist success message in OpeMemberTask.
				new OpeMemberTask("Setdefriend",1).execute();
			}
		});
		dialog.show();
	}
	
	/**
	 * 请成员出企业
	 * @param view
	 */
	public void pOutSpace(View view){		
		// Same confirmation flow as blacklisting, but confirming calls the removal method with
		// operation type 2.
		dialog = new CustomDialog(this);
		dialog.setTitle("是否要将"+member.getUserNickName()+"请出企业");
		dialog.setLeftText("取消");
		dialog.setRightText("确定");	
		dialog.setRightTextColor("#000000");
		dialog.setOnLeftClickListener(new CustomDialog.OnLeftClickListener() {
 
			@Override
			public void OnLeftClick(View v) {	
			}
		});
		dialog.setOnRightClickListener(new CustomDialog.OnRightClickListener() {
			
			@Override
			public void OnRightClick(View v) {
				new OpeMemberTask("DelUserFormSpace",2).execute();
			}
		});
		dialog.show();
	}
	
	/**
	 * 添加好友
	 * @param view
	 */
	public void addFriend(View view){
		// The member's user id becomes params[0] in AddFriendTask.
		new AddFriendTask().execute(new String[]{member.getUserId()});
	}

	/**
	 * Only the header button with id R.id.button is handled; it passes the member, space, viewer
	 * authority and member user id to the edit screen.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button){
			Intent intent = new Intent(this, CloudSpaceMemberInfoEditActivity.class);
			intent.putExtra("member", member);
			intent.putExtra("spaceId", spaceId);
			intent.putExtra("authority", authority);
			intent.putExtra("userId", member.getUserId());
			// 1028 must match both the request-code check in onActivityResult and the result code
			// the edit screen sets on a successful save.
			startActivityForResult(intent, 1028);
		}
		
	}	
	
	/**
	 * Needs request and result codes both equal to 1028; a null department or position name in the
	 * returned MemberTool leaves that label unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if(requestCode == 1028 && resultCode ==1028){
			MemberTool mtool = (MemberTool) data.getSerializableExtra("mtool");
			if(mtool.getDname()!=null){
				txt_department.setText(mtool.getDname());
			}
			if(mtool.getPname()!=null){
				txt_position.setText(mtool.getPname());
			}
		}
	}
		
	/**
	 * Sends a friend request for the user id in params[0] and reports the outcome in a toast.
	 */
	private class AddFriendTask extends AsyncTask<String, Void, String>{

		/**
		 * Any exception during the call or the parsing returns null, which onPostExecute treats as
		 * failure.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userName", DaFuApp.account);
			paramsMap.put("idfilters", DaFuApp.identifier);			
			paramsMap.put("userId", params[0]);
			paramsMap.put("IsAndroid", "true");			
			Log.d("AddFriendTask", "userName=" + DaFuApp.account + ", userId=" + params[0]);
			try {
				String json = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramsMap, "AddFriend");
				Log.d("AddFriendTask", json);
				return JsonParseTools.getString(json);
			} catch (Exception e) {			
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);		
			// Only the exact string "ok" counts as success; null and any other reply show the
			// failure toast.
			if(result != null && result.equals("ok")){
				SingleToast.makeText(getApplicationContext(), "已添加，等待对方验证", Toast.LENGTH_SHORT).show();
			}else{
				SingleToast.makeText(getApplicationContext(), "添加失败，请重新尝试", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	/**
	 * Runs one member operation against the space, where the web-service method name is passed in
	 * and opeType only picks the success message.
	 */
	private class OpeMemberTask extends AsyncTask<Void, Void, Integer>{
		private String interfaceName;
		/**
		 * 1 means blacklist and 2 means removal; any other value still calls setResult on success
		 * but shows no toast.
		 */
		private int opeType = -1;
		
		public OpeMemberTask(String interfaceName, int opeType){
			this.interfaceName = interfaceName;
			this.opeType = opeType;
		}
		
		/**
		 * The member is addressed by memberId, not userId, together with the space id sent as
		 * "circleId".
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userName", DaFuApp.account);
			paramsMap.put("idfilters", DaFuApp.identifier);			
			paramsMap.put("circleId", spaceId);
			paramsMap.put("memberId", member.getMemberId());
			Log.d("OpeMemberTask", "userName=" + DaFuApp.account + ", circleId=" + spaceId + ", memberId=" + member.getMemberId());
			try {
				String json = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramsMap, interfaceName);
				Log.d("OpeMemberTask", json);
				return JsonParseTools.getInteger(json);
			} catch (Exception e) {				
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The null check comes first because result is unboxed for the comparison with 0,
			// which marks success.
			if(result != null && result == 0){
				if(opeType == 1){
					SingleToast.makeText(getApplicationContext(), "成员已拉入黑名单", Toast.LENGTH_SHORT).show();
				}else if(opeType == 2){
					SingleToast.makeText(getApplicationContext(), "成员已请出企业", Toast.LENGTH_SHORT).show();
				}
				setResult();
			}else{
				SingleToast.makeText(getApplicationContext(), "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Result code 564 tells the caller that the member was blacklisted or removed; the screen then
	 * finishes.
	 */
	private void setResult(){
		setResult(564);
		finish();
	}
}
