/*
 * Shows another member's profile, fetched from the member web service, and offers either a chat or
 * a friend request depending on the relationship. onCreate reads the target user id from the
 * launching intent, starts GetUserInfoByIdTask, then binds the views in initView. The task's
 * result fills the text fields, the avatar and the button visibility. The add button runs
 * AddFriendTask, which closes the screen on success. The send button opens the one-to-one chat
 * screen and closes this one. Both tasks send the logged-in account and identifier from DaFuApp
 * along with the shared userId field.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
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

public class ContactDetailActivity extends BaseActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private ImageView main_page;
	private TextView tv_account;
	private TextView tv_nick;
	private TextView tv_area;
	private Button btn_sendMsg;
	private Button btn_addFriend;
	private ImageView iv_head;
	private String userId;
	private TextView tv_source;
	private boolean isFriend;
	private final String TAG = "--ContactDetailActivity-->";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail_activity);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The default avatar shows while loading, for an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel instead of 4, so a 200x200 avatar takes about 80 KB rather than 160 KB.
		// Corners are rounded with a radius of 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar_default)
				.showImageForEmptyUri(R.drawable.avatar_default)
				.showImageOnFail(R.drawable.avatar_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		userId = getIntent().getStringExtra("userId");
		// The task starts before initView binds the views. This works because onPostExecute is
		// posted to the main thread, so it cannot run until onCreate has returned.
		new GetUserInfoByIdTask().execute();
		initView();
	}

	private class GetUserInfoByIdTask extends AsyncTask<String, Void, DafuUser> {
		/**
		 * Set on the worker thread when the server reports the user unknown, and read in
		 * onPostExecute, which AsyncTask runs only after doInBackground completes.
		 */
		boolean unLogin;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected DafuUser doInBackground(String... params) {
			Map<String, String> soapParam = new HashMap<>();
			soapParam.put("userName", DaFuApp.account);
			soapParam.put("idfilters", DaFuApp.identifier);
			soapParam.put("userId", userId);
			try {
				String temp = WebService.getWebServiceToString(
						"http://member.example/", "https://api.example:448/MemberWebService.asmx", soapParam,
						"GetUserInfoById2018");
				JsonParseControl jParse = new JsonParseControl(
						temp);
				// the server reports an unknown user through the third error code
				if (TextUtils.equals((CharSequence) jParse.getErrorCodeList().get(2),
						"未查找到此用户！")) {
					unLogin = true;
				}
				// Any exception from the call, the parsing or the JSON mapping lands in the catch
				// and yields null. onPostExecute reports null as a failure toast unless unLogin
				// was set.
				return JSON.parseObject(jParse.getData(), DafuUser.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(DafuUser result) {
			super.onPostExecute(result);
			dismissProgress();
			// unLogin takes precedence over the failure toast. If a result was also parsed, the
			// views below are still filled while the login screen opens on top.
			if (unLogin) {
				Intent intent = new Intent(ContactDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if (result == null) {
				SingleToast.makeText(ContactDetailActivity.this, "获取用户信息失败!",
						Toast.LENGTH_SHORT).show();
			}
			if (result != null) {
				tv_account.setText(userId);
				tv_nick.setText(TextUtils.isEmpty(result.getUserNickname()) ? "未设置"
						: "昵称：" + result.getUserNickname());
				tv_area.setText(TextUtils.isEmpty(result.getCity()) ? "暂无"
						: result.getCity());
				imageLoader.displayImage("https://img.example" + result.getUserHeadUrl(),
						iv_head, options);
				isFriend = result.isFriend();
				// Worked cases: a friend who is another user shows only send; a non-friend who is
				// another user shows only add. The own account hides both buttons whatever
				// isFriend says.
				if (isFriend) {
					btn_sendMsg.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					if (userId.equals(DaFuApp.account)) {
						btn_sendMsg.setVisibility(View.GONE);
						btn_addFriend.setVisibility(View.GONE);
					}
				} else {
					if (userId.equals(DaFuApp.account)) {
						btn_sendMsg.setVisibility(View.GONE);
						btn_addFriend.setVisibility(View.GONE);
					} else {
						btn_sendMsg.setVisibility(View.GONE);
						btn_addFriend.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private class AddFriendTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> soapParam = new HashMap<>();
			soapParam.put("userName", DaFuApp.account);
			soapParam.put("idfilters", DaFuApp.identifier);
			soapParam.put("userId", userId);
			soapParam.put("IsAndroid", "true");
			try {
				JsonParseControl jParse = new JsonParseControl(
						WebService.getWebServiceToString(
						"http://member.example/", "https://api.example:448/MemberWebService.asmx", soapParam,
						"AddFriend2018"));
				return jParse.getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the exact data string "ok" counts as success. A null from a failed call, or any
			// other reply, gives the failure toast and keeps the screen open.
			if (TextUtils.equals(result, "ok")) {
				SingleToast.makeText(ContactDetailActivity.this, "已申请，请等待对方验证！",
						Toast.LENGTH_SHORT).show();
				finish();
			} else
				SingleToast.makeText(ContactDetailActivity.this, "申请失败!",
						Toast.LENGTH_SHORT).show();

		}
	}

	private void initView() {
		main_page = (ImageView) findViewById(R.id.main_page);
		// The header image acts as a back button and simply closes this screen.
		main_page.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_area = (TextView) findViewById(R.id.tv_area);
		btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);
		btn_sendMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailActivity.this,
						SeWxChattingActvity.class);
				intent.putExtra("user_context",
						LoginHelperIM.getYWIMKit().getUserContext());
				intent.putExtra("extraUserId", userId);
				intent.putExtra("extraAppKey", DaFuApp.APPKEY);
				intent.putExtra("conversationType",
						YWConversationType.P2P.getValue());
				// With CLEAR_TOP and SINGLE_TOP, an existing chat activity in the task is reused
				// and receives the intent through onNewIntent. Any activities above it are cleared
				// instead of a second instance being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// The static chat target is set inside the same click handler, so it is already
				// assigned when the chat screen's lifecycle callbacks later run on the main
				// thread.
				SeChattingFragment.ImUserId = userId;
				finish();
			}
		});
		btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
		btn_addFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts a new request for userId. The toast and the possible finish
				// come from AddFriendTask.onPostExecute.
				new AddFriendTask().execute();
			}
		});
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_source = (TextView) findViewById(R.id.tv_source);
	}
}
