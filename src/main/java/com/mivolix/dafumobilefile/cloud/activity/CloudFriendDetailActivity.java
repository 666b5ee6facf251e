/*
 * Shows one member's profile and lets the user message, add or delete that member. The member's id
 * arrives in the "id" intent extra and is passed to every web-service call. onCreate binds views
 * and builds the overflow menu before any task runs, because the tasks' onPostExecute methods
 * write into those views. Each onResume starts two lookups: GetUserInfoByIdTask fills the
 * nickname, area, avatar, phone and the friend-dependent buttons, and GetTagAndNote fills the
 * name, phone, tag and note fields that the remark screen also receives. AddFriendTask and
 * DelFriendTask call the same service and close the screen only when the reply data is exactly
 * "ok".
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFriendDetailActivity extends BaseActivity{
	
	/**
	 * Member id from the launching intent; it is used as the request's user id, the chat target
	 * and the account text.
	 */
	private String id;
	private LinearLayout main_page;
	private TextView tv_real;
	private TextView tv_account;
	private TextView tv_nick;
	private RelativeLayout rl_remark;
	private TextView tv_phone_line;
	private RelativeLayout rl_phone;
	private TextView tv_phone;
	private ImageView iv_phone;
	private TextView tv_phone2_line;
	private LinearLayout ll_phone2;
	private TextView tv_phone2;
	private TextView tv_area;
	private TextView tv_info;
	private Button btn_sendMsg;
	private Button btn_addFriend;	
	private PopupWindow popNemu;
	/**
	 * name, phone, tag and remark are written by GetTagAndNote on its worker thread and forwarded
	 * as extras to FriendRemarkActivity; they stay null until that task parses a reply.
	 */
	private String name;
	private String phone;
	private String tag;
	private String remark;
	private ImageView iv_head;
	private TextView tv_del;
	/**
	 * Full-size avatar address built by GetUserInfoByIdTask; null before that task succeeds.
	 */
	private String headDetailUrl;
	private PopupWindow defaultPop;
	/**
	 * options draws the small avatar with rounded corners; options2 draws the full-size image
	 * without rounding and with a different placeholder.
	 */
	protected DisplayImageOptions options;
	protected DisplayImageOptions options2;
	protected ImageLoader imageLoader=ImageLoader.getInstance();  
	private boolean isFriend;
	private ImageView cloud_add;
	private final String TAG = "--CloudFriendDetailActivity-->";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_friend_detail_activity);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
		// RoundedBitmapDisplayer(20) rounds the avatar's corners with a 20-pixel radius; the same
		// default avatar stands in while loading, for an empty address and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar_default)
				.showImageForEmptyUri(R.drawable.avatar_default)
				.showImageOnFail(R.drawable.avatar_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型  
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型  
				.build();
		// Read before initView so the click handlers and later tasks see the id; a missing extra
		// leaves it null.
		id = getIntent().getStringExtra("id");	
		initView();
		initPopNemu();
	}
	
	/**
	* 描述：初始化界面
	*/
	private void initView() {
		main_page = (LinearLayout)findViewById(R.id.cloud_friend_detail_activity_layout);
		// Taps on the root layout close the screen; child views with their own listeners take
		// their taps first.
		main_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		cloud_add = (ImageView)findViewById(R.id.cloud_add);
		cloud_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// popNemu.getWidth() returns the width given to its constructor, so with a
				// 1080-pixel screen the width is 432 and the x offset is 1080 - 432 - 10 = 638,
				// which puts the menu's right edge 10 pixels from the screen edge.
				popNemu.showAsDropDown(main_page, DaFuApp.screenWidth-popNemu.getWidth()-10, 0);
			}
		});
		
		tv_real = (TextView)findViewById(R.id.tv_real);
		tv_account = (TextView)findViewById(R.id.tv_account);
		tv_nick = (TextView)findViewById(R.id.tv_nick);

		rl_remark = (RelativeLayout)findViewById(R.id.rl_remark);
		rl_remark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CloudFriendDetailActivity.this, FriendRemarkActivity.class);
				// The same extras are sent from the menu's settings item, so both entry points
				// open the remark editor with identical data.
				intent
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra("id", id).putExtra("name", name).putExtra("phone", phone).putExtra("tag", tag).putExtra("remark", remark);
				startActivity(intent);
			}
		});
		
		tv_phone_line = (TextView)findViewById(R.id.tv_phone_line);
		rl_phone = (RelativeLayout)findViewById(R.id.rl_phone);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		iv_phone = (ImageView)findViewById(R.id.iv_phone);
		tv_phone2_line = (TextView)findViewById(R.id.tv_phone2_line);
		ll_phone2 = (LinearLayout)findViewById(R.id.ll_phone2);
		tv_phone2 = (TextView)findViewById(R.id.tv_phone2);
		
		tv_area = (TextView)findViewById(R.id.tv_area);
		tv_info = (TextView)findViewById(R.id.tv_info);
		
		btn_sendMsg = (Button)findViewById(R.id.btn_sendMsg);
		btn_sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CloudFriendDetailActivity.this, SeWxChattingActvity.class);
			    intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
			    intent.putExtra("extraAppKey", DaFuApp.APPKEY);
			    intent.putExtra("extraUserId", id);
				// CLEAR_TOP with SINGLE_TOP reuses an existing chat activity in the back stack and
				// removes anything above it rather than stacking a second one.
				intent.putExtra("conversationType", YWConversationType.P2P.getValue());
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(intent);
			    // The static ImUserId is set after the chat is started and the detail screen then
			    // finishes, so returning from the chat does not come back here.
			    SeChattingFragment.ImUserId = id;
			    finish();
			}
		});
		btn_addFriend = (Button)findViewById(R.id.btn_addFriend);
		btn_addFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AddFriendTask().execute();
			}
		});
		iv_head = (ImageView)findViewById(R.id.iv_head);
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new full-screen window is built on every tap, showing whatever headDetailUrl
				// holds at that moment.
				initDefaultPop();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both tasks run on every resume, so profile and note data are fetched again each time the
		// screen returns to the foreground, for example after FriendRemarkActivity closes.
		new GetUserInfoByIdTask().execute();
		new GetTagAndNote().execute();
	}
	
	
	
	private void initPopNemu(){
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.friend_detail_popupwindow, null);
        // Width is two fifths of the stored screen width; initView's drop-down offset depends on
        // this value.
        popNemu = new PopupWindow(contentView, DaFuApp.screenWidth*2/5, LayoutParams.WRAP_CONTENT);        
        popNemu.setFocusable(true);
        popNemu.setOutsideTouchable(true); 
        // A non-null background drawable is what lets an outside touch or the back key dismiss the
        // window on older platform versions.
        popNemu.setBackgroundDrawable(new BitmapDrawable()); 
        popNemu.setAnimationStyle(R.style.AnimBottom);
        TextView tv_black = (TextView)contentView.findViewById(R.id.tv_black);
        tv_black.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        tv_del = (TextView)contentView.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final PermissionSettingDialog perDia=new PermissionSettingDialog(CloudFriendDetailActivity.this, false);
				perDia.setTitle("删除联系人");
				// The nickname row shows a prefix added by GetUserInfoByIdTask; it is stripped
				// here so only the nickname appears in the message. If no nickname was set, the
				// placeholder text is used instead.
				perDia.setMessage("将联系人 "+(tv_nick.getText().toString().trim().replace("昵称：", ""))+"删除，也将删除你们之间的聊天记录");
				perDia.setLeftText("确定");
				perDia.setRightText("取消");
				perDia.show();
				perDia.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
					@Override
					public void OnLeftClick(View v) {
						// The menu is dismissed right away while the deletion runs; the screen
						// closes only when DelFriendTask gets an "ok" reply.
						new DelFriendTask().execute();
						popNemu.dismiss();
					}
				});
				perDia.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
					@Override
					public void OnRightClick(View v) {
					}
				});
			}
		});
        
        TextView tv_send = (TextView)contentView.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        // This id is looked up in the SDK's R class rather than the app's own, though the view
        // comes from the app's menu layout.
        TextView tv_setting = (TextView)contentView.findViewById(com.alibaba.sdk.android.R.id.tv_setting);
        tv_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CloudFriendDetailActivity.this, FriendRemarkActivity.class);
				intent
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra("id", id).putExtra("name", name).putExtra("phone", phone).putExtra("tag", tag).putExtra("remark", remark);
				startActivity(intent);
				popNemu.dismiss();
			}
		});
	}
	
	private void initDefaultPop(){
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_photo_detail, null);
        // A tap anywhere on the enlarged image closes it.
        contentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultPop.dismiss();
			}
		});
        ImageView iv_head_detail = (ImageView)contentView.findViewById(R.id.iv_head_detail);
		// While headDetailUrl is null the image loader shows the empty-address placeholder from
		// options2.
		imageLoader.displayImage(headDetailUrl,iv_head_detail,options2);
        defaultPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);        
        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true); 
        defaultPop.setBackgroundDrawable(new BitmapDrawable()); 
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
        // Centered over the root layout, shifted 20 pixels down.
        defaultPop.showAtLocation(main_page, Gravity.CENTER, 0, 20);
	}
	
	private class GetTagAndNote extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// idfilters and userName identify the current user from app-wide state; friendUserName
			// is the member shown here.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters",DaFuApp.identifier);
			map.put("friendUserName", id);
			String methodName = "GetTagAndNote2018";
			String targetURL = "http://Taifook.Member/";
			String endPoint = "https://api.member.example:448/MemberWebService.asmx";
			try {
				JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString(targetURL, endPoint, map, methodName));
				String str=jp.getData();
				try {
					// Only the first element of the returned array is read. If parsing fails the
					// four fields keep their earlier values, which are null on the first resume.
					JSONObject object = new JSONArray(str).getJSONObject(0);
					name = object.optString("name");
					phone = object.optString("phone");
					tag = object.optString("tag");
					remark = object.optString("note");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The returned string is not read by onPostExecute, which uses only the fields set
				// above; any exception from the call leaves those fields untouched and returns
				// null.
				return JsonParseTools.getString(str);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			// A blank real name hides the row. A blank note clears tv_info.
			if(name!=null&&!name.equals("")){
				tv_real.setText(name);
				tv_real.setVisibility(View.VISIBLE);
			}else{
				tv_real.setVisibility(View.GONE);
			}
			if(remark!=null&&!remark.equals("")){
				tv_info.setText(remark);
			}else{
				tv_info.setText("");
			}
			// Unlike name and remark, phone is trimmed before the empty check, so a value of only
			// spaces hides the second phone row.
			if(phone!=null&&!phone.trim().equals("")){
				tv_phone2.setText(phone.trim());
				tv_phone2_line.setVisibility(View.VISIBLE);
				ll_phone2.setVisibility(View.VISIBLE);
				tv_phone2.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						// The listener reads the phone field when tapped, not when it is attached,
						// so a later GetTagAndNote result changes the number dialed.
						Uri data = Uri.parse("tel:" + phone.trim());
						intent.setData(data);
						startActivity(intent);
					}
				});
			}else{
				tv_phone2_line.setVisibility(View.GONE);
				ll_phone2.setVisibility(View.GONE);
			}
			
		}
	}
	
	
	private class DelFriendTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters",DaFuApp.identifier);
			map.put("userId", id);
			String methodName = "DelFriend2018";
			String targetURL = "http://Taifook.Member/";
			String endPoint = "https://api.member.example:448/MemberWebService.asmx";
			try {
				JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString(targetURL, endPoint, map, methodName));
				// Any network or parse exception becomes null, which onPostExecute treats as
				// failure.
				return jp.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			
			// TextUtils.equals accepts null, so a failed call shows the failure toast rather than
			// throwing.
			if (TextUtils.equals(str, "ok")) {
				SingleToast.showToast(CloudFriendDetailActivity.this, "已经从好友列表删除该好友！");
				// The broadcast goes out before finish so receivers of this action can update
				// their contact lists.
				Intent intent = new Intent("com.mivolix.dafumobilefile.CONTACT_ACTION");
				sendBroadcast(intent);
				finish();
			} else {
				SingleToast.showToast(CloudFriendDetailActivity.this, "删除该好友失败！");
			}

		}
	}
	
	
	private class AddFriendTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters",DaFuApp.identifier);
			map.put("userId", id);
			// Unlike the other requests, this one also sends IsAndroid set to "true".
			map.put("IsAndroid", "true");
			String methodName = "AddFriend2018";
			String targetURL = "http://Taifook.Member/";
			String endPoint = "https://api.member.example:448/MemberWebService.asmx";
			try {
				JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString(targetURL, endPoint, map, methodName));
				return jp.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			
			// Success only means the request was accepted; the toast tells the user to wait for
			// the other side to confirm, and the screen closes.
			if (TextUtils.equals(str, "ok")) {
				SingleToast.makeText(CloudFriendDetailActivity.this, "已申请，请等待对方验证！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				SingleToast.makeText(CloudFriendDetailActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	private class GetUserInfoByIdTask extends AsyncTask<String, Void, DafuUser> {
		/**
		 * Set on the worker thread when the service's third error-code entry equals a specific
		 * message, then read in onPostExecute on the UI thread.
		 */
		boolean unLogin;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with dismissProgress in onPostExecute; the progress indicator stays up until
			// the reply is handled, including a null result.
			showProgress("", true);
		}
		
		@Override
		protected DafuUser doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters",DaFuApp.identifier);
			map.put("userId", id);
			String methodName = "GetUserInfoById2018";
			String targetURL = "http://Taifook.Member/";
			String endPoint = "https://api.member.example:448/MemberWebService.asmx";
			try {
				JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString(targetURL, endPoint, map, methodName));
                if(TextUtils.equals((CharSequence) jp.getErrorCodeList().get(2), "未查找到此用户！")){
                	unLogin=true;
                }
				// A null or unparseable data string ends in the catch block or a null result, and
				// onPostExecute then leaves every profile view unchanged.
				DafuUser info = JSON.parseObject(jp.getData(), DafuUser.class);
				return info;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(final DafuUser result) {
			super.onPostExecute(result);
			dismissProgress();
			// The login screen is opened when the flag is set, but the profile is still filled if
			// a result was parsed as well.
			if(unLogin){
				startActivity(new Intent(CloudFriendDetailActivity.this, LoginActivity.class));
			}
			if (result != null) {
				// The account row shows the id from the intent, not a value from the reply.
				tv_account.setText(id);
				tv_nick.setText(TextUtils.isEmpty(result.getUserNickname())?"未设置":"昵称："+result.getUserNickname());
				tv_area.setText(TextUtils.isEmpty(result.getCity())?"暂无":result.getCity());
				// The avatar path from the reply is appended to a fixed host; an empty path still
				// yields a non-empty address, so a failed download shows the fail placeholder.
				imageLoader.displayImage("https://images.example"+result.getUserHeadUrl(),iv_head,options); 
				headDetailUrl="https://images.example"+result.getUserHeadUrl();
				isFriend=result.isFriend();
				// Friend and not self: menu icon and send button shown, add hidden. Friend and
				// self: all three hidden. Not a friend: the delete item is hidden in the menu, and
				// the add button is shown only when the member is not the current user.
				if(isFriend){
					cloud_add.setVisibility(View.VISIBLE);
					btn_sendMsg.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					if(id.equals(DaFuApp.account)){
						cloud_add.setVisibility(View.GONE);
						btn_sendMsg.setVisibility(View.GONE);
						btn_addFriend.setVisibility(View.GONE);
					}
				}else{
					tv_del.setVisibility(View.GONE);
					if(!id.equals(DaFuApp.account)){
						cloud_add.setVisibility(View.GONE);
						btn_sendMsg.setVisibility(View.GONE);
						btn_addFriend.setVisibility(View.VISIBLE);
					}else{
						cloud_add.setVisibility(View.GONE);
						btn_sendMsg.setVisibility(View.GONE);
						btn_addFriend.setVisibility(View.GONE);
					}
				}
				// The listeners capture this result, so taps on the number or the icon dial the
				// trimmed phone from this reply even if a later resume fetches a new one.
				if(result.getPhone()!=null&&!result.getPhone().trim().equals("")){					
					tv_phone.setText(result.getPhone().trim());
					tv_phone_line.setVisibility(View.VISIBLE);	
					rl_phone.setVisibility(View.VISIBLE);
					tv_phone.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:" + result.getPhone().trim());
							intent.setData(data);
							startActivity(intent);
						}
					});
					iv_phone.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:" + result.getPhone().trim());
							intent.setData(data);
							startActivity(intent);
						}
					});
				}else{
					tv_phone_line.setVisibility(View.GONE);
					rl_phone.setVisibility(View.GONE);
				}
			}
		}
	}
}
