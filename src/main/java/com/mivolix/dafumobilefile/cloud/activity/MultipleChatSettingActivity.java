/*
 * Group chat settings screen. It takes an IM group id from the Intent and fetches the member list
 * from the member web service in GetGroupMemberListTask. From that list it derives the group name,
 * the server group id, the QR code, the creator-based fields (isManager, master, groupLogo) and
 * mems, the comma-joined ids of the other members. Those fields feed a preview grid of up to ten
 * members, the name and nickname dialogs, and the screens it opens. The pin and mute switches and
 * clearing history go through the IM kit, using the static curConversation and the tribe looked up
 * in onCreate. Leaving the group reloads the user's group list into static maps on
 * MallMainWebViewActivityWebView and returns to FragmentTabs.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.ConfirmTipDialog;
import com.mivolix.dafumobilefile.person.utils.InputInfoDialog;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.ui.CreateQRCode;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多人聊天设置
 * 
 */
public class MultipleChatSettingActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Stays null when the IM kit is not initialised in onCreate; the mute switch handler returns
	 * early in that case.
	 */
	private IYWTribeService mTribeService;
	private BaseAdapter adapter;
	private GridView gridView;
	private static String TAG = "---MultipleChatSettingActivity--->>>";

	/**
	 * The group fields below stay null (isManager false) until a member fetch succeeds, so any
	 * dialog or Intent built earlier carries those defaults.
	 */
	private String groupName;
	private String groupLogo;
	private String groupId;
	private String master;
	private boolean isManager;

	/**
	 * Options used for member avatars: avatar_default shows while loading, for an empty URI and on
	 * failure; images are cached in memory and on disc, decoded as RGB_565 (2 bytes per pixel) and
	 * drawn with rounded corners of radius 20.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 展示图片工具类
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.avatar_default)
			.showImageForEmptyUri(R.drawable.avatar_default)
			.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(20)).build();

	private TextView groupNametv;
	private LinearLayout ll_count;
	private TextView tv_count;
	private TextView nickName;
	private LinearLayout ll_changeGroupChat;
	/**
	 * Comma-joined user ids of every member except the current account, e.g. "a1,b2". It stays
	 * null until a member fetch succeeds, and the "change group chat" row does nothing while it is
	 * null.
	 */
	private StringBuffer mems;
	/**
	 * Static, overwritten from the "groupId" extra in every onCreate; GetGroupMemberListTask sends
	 * it as imGroupId.
	 */
	public static String imGroupId;
	/**
	 * Static member cache shared across instances of this screen. onResume reuses it whenever it
	 * is non-null instead of fetching again.
	 */
	public static List<Object> GROUPMENBERS;

	/**
	 * Static and only read here. Pinning and clearing history act on it, so it has to point at
	 * this group's conversation before the screen opens.
	 */
	public static YWConversation curConversation;
	private ImageView tb_setToFirst;
	private boolean tbFirstChecked = false;

	private ImageView tb_refuse;
	private boolean tbRefuseChecked = false;
	private YWTribe curTribe;
	/**
	 * Set by the tribe service callbacks of the mute switch: true on success, false on error.
	 */
	private boolean refuseSettingSuccess = false;
	private String myNickName;
	private TextView exitClick;
	private boolean isSystemGroup = false;
	private Bitmap qr = null;
	private ImageView iv_groupTWC;
	private String qrpath;

	/**
	 * Maps keyed by IM group id, filled by GetGroupListTask and published to
	 * MallMainWebViewActivityWebView.
	 */
	HashMap<String, String> myGroupHeadPicMap;
	HashMap<String, String> myGroupNameMap;
	HashMap<String, String> systemGroupMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_multiple_chat_setting);

		imGroupId = this.getIntent().getStringExtra("groupId");

		// Three outcomes: with IM ready the tribe is looked up by its numeric id (Long.parseLong
		// throws on a non-numeric id). With no network only a toast call is made and the screen
		// stays. Otherwise the screen finishes.
		if (LoginHelperIM.isInit()) {
			mTribeService = LoginHelperIM.getYWIMKit().getTribeService();
			if (imGroupId != null) {
				curTribe = mTribeService.getTribe(Long.parseLong(imGroupId));
			}
		} else if (NetUtil.getNetworkState(this) == 0) {
			SingleToast.makeText(this, "网络无连接~", Toast.LENGTH_SHORT);
		} else {
			SingleToast.makeText(this, "查询失败~", Toast.LENGTH_SHORT);
			finish();
		}
		// Runs on every branch, so the views are wired and a member fetch starts even after
		// finish() was called.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first visit initView's fetch has usually not finished yet, so GROUPMENBERS is
		// still null and a second fetch starts. Later resumes redraw from the cached list.
		if (GROUPMENBERS == null) {
			new GetGroupMemberListTask().execute();
		} else {
			setListViewAdapter();
		}
	}

	private void setListViewAdapter() {
		// An empty list leaves the count label and the grid as they were.
		if (!GROUPMENBERS.isEmpty()) {
			tv_count.setText("查看全部群成员(" + GROUPMENBERS.size() + ")");

			initAdapter();
			gridView.setAdapter(adapter);
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(this);

		findViewById(R.id.setGroupName).setOnClickListener(this);
		findViewById(R.id.setNickName).setOnClickListener(this);
		findViewById(R.id.clearChat).setOnClickListener(this);

		exitClick = (TextView) findViewById(R.id.exitClick);
		// In the exit dialog the left button is the confirming one ("确定"), so the left listener
		// starts ExitGroupTask.
		exitClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PermissionSettingDialog cDialog = new PermissionSettingDialog(
						MultipleChatSettingActivity.this, false);
				cDialog.setTitle("退出本群");
				cDialog.setMessage("确认要退出该群吗？退出后将不能收到群消息。");
				cDialog.setLeftText("确定");
				cDialog.setRightText("取消");
				cDialog.show();

				cDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {

					@Override
					public void OnLeftClick(View v) {
						new ExitGroupTask().execute();
					}
				});

				cDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

					@Override
					public void OnRightClick(View v) {

					}
				});
			}
		});

		findViewById(R.id.groupTWC).setOnClickListener(this);

		groupNametv = (TextView) findViewById(R.id.groupName);
		nickName = (TextView) findViewById(R.id.nickName);
		tv_count = (TextView) findViewById(R.id.tv_count);
		ll_count = (LinearLayout) findViewById(R.id.ll_count);
		// Opens the full member list; groupId and isManager are null and false if no member fetch
		// has succeeded yet.
		ll_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MultipleChatSettingActivity.this,
						GroupChatMembersActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("groupId", groupId);
				intent.putExtra("isManager", isManager);
				startActivity(intent);
			}
		});

		ll_changeGroupChat = (LinearLayout) findViewById(R.id.ll_changeGroupChat);
		ll_changeGroupChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MultipleChatSettingActivity.this,
						AddMoreChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Opening the chat-change screen needs a loaded member list, which is what a
				// non-null mems means. This screen then finishes, and any exception is only
				// printed.
				try {
					if (mems != null) {
						intent.putExtra("groupId", groupId)
								.putExtra("isAdd", (Boolean) v.getTag())
								.putExtra("members", mems.toString())
								.putExtra("groupName", groupName);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// onPostExecute runs on the UI thread after initView has returned, so views found further
		// down, such as iv_groupTWC, are already set when the result arrives.
		new GetGroupMemberListTask().execute();

		tb_setToFirst = (ImageView) findViewById(R.id.tb_setToFirst);
		// The pin switch starts from the conversation's current top state; with no conversation it
		// shows off.
		if (curConversation != null) {
			tbFirstChecked = curConversation.isTop();
		} else {
			tbFirstChecked = false;
		}

		if (tbFirstChecked) {
			tb_setToFirst.setImageResource(R.drawable.ios7_switch_on_blue);
		} else {
			tb_setToFirst.setImageResource(R.drawable.ios7_switch_off);
		}

		tb_setToFirst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pin state and icon flip at once; the conversation service's result is not
				// checked. Without IM there is no conversation service, and the switch stays as it is.
				if (!LoginHelperIM.isInit()) {
					return;
				}
				if (tbFirstChecked) {
					tbFirstChecked = false;
					LoginHelperIM.getYWIMKit().getConversationService()
							.removeTopConversation(curConversation);
					tb_setToFirst
							.setImageResource(R.drawable.ios7_switch_off);
				} else {
					tbFirstChecked = true;
					LoginHelperIM.getYWIMKit().getConversationService()
							.setTopConversation(curConversation);
					tb_setToFirst
							.setImageResource(R.drawable.ios7_switch_on_blue);
				}
			}
		});

		tb_refuse = (ImageView) findViewById(R.id.tb_refuse);
		// A message receive type of 1 shows the mute switch on. With no tribe, the icon keeps its
		// layout default and tbRefuseChecked stays false.
		if (curTribe != null) {
			if (curTribe.getMsgRecType() == 1) {
				tbRefuseChecked = true;
				tb_refuse
						.setImageResource(R.drawable.ios7_switch_on_blue);
			} else {
				tbRefuseChecked = false;
				tb_refuse.setImageResource(R.drawable.ios7_switch_off);
			}
		}

		tb_refuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon flips before the tribe service answers; onError only clears
				// refuseSettingSuccess and leaves the icon as it is. Without IM there is no tribe
				// service, and the switch stays as it is.
				if (mTribeService == null) {
					return;
				}
				// Turning the switch off calls unblockTribe; turning it on calls
				// receiveNotAlertTribeMsg.
				if (tbRefuseChecked) {
					tbRefuseChecked = false;
					tb_refuse.setImageResource(R.drawable.ios7_switch_off);
					mTribeService.unblockTribe(curTribe, new IWxCallback() {

						@Override
						public void onSuccess(Object... arg0) {
							refuseSettingSuccess = true;
						}

						@Override
						public void onProgress(int arg0) {
						}

						@Override
						public void onError(int arg0, String arg1) {
							refuseSettingSuccess = false;
						}
					});
				} else {
					tbRefuseChecked = true;
					tb_refuse
							.setImageResource(R.drawable.ios7_switch_on_blue);
					mTribeService.receiveNotAlertTribeMsg(curTribe,
							new IWxCallback() {

								@Override
								public void onSuccess(Object... arg0) {
									refuseSettingSuccess = true;
								}

								@Override
								public void onProgress(int arg0) {
								}

								@Override
								public void onError(int arg0, String arg1) {
									refuseSettingSuccess = false;
								}
							});
				}
			}
		});

		iv_groupTWC = (ImageView) findViewById(R.id.iv_groupTWC);
	}

	/**
	 * The preview shows at most the first 10 members through subList, a view over GROUPMENBERS.
	 * With 23 members the grid shows 10 while the count label still says 23.
	 */
	private void initAdapter() {
		List<Object> list = GROUPMENBERS;
		if (GROUPMENBERS.size() >= 10) {
			list = GROUPMENBERS.subList(0, 10);
		}
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, final List<Object> list) {
				ViewHolder holder = null;
				// Standard holder recycling. A new row's logo is made square at a sixth of the
				// screen width, e.g. 1080 px wide gives 180×180.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(
							MultipleChatSettingActivity.this).inflate(
							R.layout.group_member_list_item, null);
					holder.logo = (ImageView) convertView
							.findViewById(R.id.logo);
					holder.name = (TextView) convertView
							.findViewById(R.id.name);
					holder.name.setTextSize(12);
					holder.name.setSingleLine(true);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							DaFuApp.screenWidth / 6,
							DaFuApp.screenWidth / 6);
					holder.logo.setLayoutParams(lp);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final GroupMember gm = (GroupMember) list.get(position);

				// 进入详情
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								MultipleChatSettingActivity.this,
								CloudFriendDetailActivity.class).putExtra("id",
								gm.getUserId()));
					}
				});

				// Entries with a group name show the avatar (image host plus logo path) and the
				// member's nickname. Entries with an empty group name hide the name, and tapping
				// their logo opens SelectMultipleChatActivity with the current group data, then
				// finishes this screen.
				if (!TextUtils.isEmpty(gm.getGroupName())) {
					imageLoader.displayImage("https://img.example" + gm.getLogo(),
							holder.logo, options);
					holder.name.setText(gm.getMyNickName());
				} else {
					holder.name.setVisibility(View.INVISIBLE);
					holder.logo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(
									MultipleChatSettingActivity.this,
									SelectMultipleChatActivity.class)
									.putExtra("groupId", groupId)
									.putExtra("isAdd", (Boolean) v.getTag())
									.putExtra("members", mems.toString())
									.putExtra("groupName", groupName));
							finish();
						}
					});
				}

				return convertView;
			}
		});
	}

	private class ViewHolder {
		ImageView logo;
		TextView name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the group QR screen as type 2 with the group id, name and the creator's logo.
		case R.id.groupTWC:
			startActivity(new Intent(MultipleChatSettingActivity.this,
					MyTWCodeActivity.class).putExtra("groupId", groupId)
					.putExtra("type", 2).putExtra("groupName", groupName)
					.putExtra("spaceHeadUrl", groupLogo));
			break;

		case R.id.back:
			finish();
			break;

		case R.id.setGroupName:
			// Only the creator (isManager) may rename; others get a toast naming the creator's
			// nickname from master.
			if (isManager) {
				final InputInfoDialog isCall = new InputInfoDialog(
						MultipleChatSettingActivity.this, false);
				isCall.setTitle("本群的名称");
				isCall.setMessage("请输入本群的名称");
				isCall.setMessageContent(groupName);
				isCall.setLeftText("取消");
				isCall.setRightText("确定");
				isCall.show();

				isCall.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {

					@Override
					public void OnLeftClick(View v) {

					}
				});

				isCall.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

					@Override
					public void OnRightClick(View v) {
						String number = isCall.getMessage();
						// Blank input is rejected with a toast and no request is sent.
						if (TextUtils.isEmpty(number)) {
							SingleToast
									.showToast(MultipleChatSettingActivity.this,
											"群名称不能为空!");
							return;
						}
						new ModifyGroupNameTask().execute(number);
					}
				});
			} else {
				SingleToast.makeText(MultipleChatSettingActivity.this,
						"您没有权限修改群聊名称，请联系群主：\"" + master + "\"！",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.setNickName:
			// Any member may set a nickname; the dialog is prefilled with the current one from the
			// member list.
			final InputInfoDialog isCall = new InputInfoDialog(
					MultipleChatSettingActivity.this, false);
			isCall.setTitle("我在本群的昵称");
			isCall.setMessage("设置你在群里的昵称，这个昵称只会在本群内显示");
			isCall.setMessageContent(myNickName);
			isCall.setLeftText("取消");
			isCall.setRightText("确定");
			isCall.show();

			isCall.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {

				@Override
				public void OnLeftClick(View v) {

				}
			});

			isCall.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

				@Override
				public void OnRightClick(View v) {
					String number = isCall.getMessage();
					// Blank input is rejected with a toast and no request is sent.
					if (TextUtils.isEmpty(number)) {
						SingleToast.showToast(MultipleChatSettingActivity.this,
								"昵称不能为空!");
						return;
					}

					new ModifyMyNickNameTask().execute(number);
				}
			});

			break;

		case R.id.clearChat:
			// In this dialog the right button confirms and is coloured red; the left one does
			// nothing.
			final ConfirmTipDialog cDialog = new ConfirmTipDialog(
					MultipleChatSettingActivity.this, false);
			cDialog.setTitle("清空群聊记录");
			cDialog.setMessage("清空群聊记录，你和他人的群聊记录将不能再找回");
			cDialog.setLeftText("取消");
			cDialog.setRightText("确定");
			cDialog.setRightTextColor("#eb4f38");
			cDialog.show();

			cDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {

				@Override
				public void OnLeftClick(View v) {

				}
			});

			cDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

				@Override
				public void OnRightClick(View v) {
					// Deletes all messages of the static curConversation; the success toast
					// follows without checking any result. Without a conversation there is nothing
					// to clear, and no toast shows.
					if (curConversation == null) {
						return;
					}
					curConversation.getMessageLoader().deleteAllMessage();
					SingleToast.showToast(MultipleChatSettingActivity.this,
							"清除群聊记录成功!");
				}
			});

			break;
		}
	}

	/**
	 * Builds a 250×250 QR bitmap of url, passing the blank drawable and 1 to CreateQRCode. It
	 * shows the bitmap in iv_groupTWC and writes it to myqr.png in the external storage root.
	 */
	private void createTwoDimensionCode(String url) {
		qr = CreateQRCode.createCode(url, 250, 250, BitmapFactory
				.decodeResource(this.getResources(), R.drawable.blank),
				1);

		if (qr != null) {
			iv_groupTWC.setImageBitmap(qr);

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/", "myqr.png");
			// Any earlier file from a previous run is removed before writing.
			if (file.exists()) {
				file.delete();
			}

			// qrpath is set before the write, so it holds the path even when writing fails.
			qrpath = file.getAbsoluteFile().toString();
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 90 has no effect on the output.
				qr.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only after a successful exit. It reloads the user's groups, republishes the lookup maps
	 * and leaves for the main tabs.
	 */
	private class GetGroupListTask extends AsyncTask<String, Void, List<Object>> {
		private List<String> results;

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> rpc = new HashMap<String, String>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identidiers", DaFuApp.identifier);
			try {
				String data = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", rpc,
						"GetGroupList");
				// results holds the parsed code and message of the reply; the group list itself is
				// parsed from the same data below.
				results = JsonParseTools.getResult_ECode_EMsg(data);
				return JsonParseTools.getObjectLists(data, GroupChat.class);
			} catch (Exception e) {

			}
			// Any failure in the call or parsing yields null.
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			if (result != null) {
				myGroupHeadPicMap = new HashMap<String, String>();
				systemGroupMap = new HashMap<String, String>();
				myGroupNameMap = new HashMap<String, String>();

				// For each map the first entry seen for a group id wins. With two entries for
				// "g1", the logo and name of the earlier one are kept.
				for (int i = 0; i < result.size(); i++) {
					GroupChat gc = (GroupChat) result.get(i);

					if (!myGroupHeadPicMap.containsKey(gc.getUmengGroupID())) {
						myGroupHeadPicMap.put(gc.getUmengGroupID(),
								gc.getLogo());
					}

					// systemGroupMap only takes groups whose system flag is the string "true" and
					// maps them to their group type. GetGroupMemberListTask later reads this map
					// to decide isSystemGroup.
					if (!systemGroupMap.containsKey(gc.getUmengGroupID())) {
						if (gc != null && gc.getSystemGroup() != null) {
							if (gc.getSystemGroup().equals("true")) {
								systemGroupMap.put(gc.getUmengGroupID(),
										gc.getGroupType());
							}
						}
					}

					if (!myGroupNameMap.containsKey(gc.getUmengGroupID())) {
						myGroupNameMap.put(gc.getUmengGroupID(),
								gc.getGroupName());
					}
				}
				// Each map replaces the shared one only when non-empty, so an empty or failed load
				// keeps whatever was there before.
				if (!myGroupHeadPicMap.isEmpty()) {
					MallMainWebViewActivityWebView.myGroupHeadPicMap = myGroupHeadPicMap;
				}
				if (!systemGroupMap.isEmpty()) {
					MallMainWebViewActivityWebView.systemGroupMap = systemGroupMap;
				}
				if (!myGroupNameMap.isEmpty()) {
					MallMainWebViewActivityWebView.myGroupNameMap = myGroupNameMap;
				}
			}

			// Navigation happens even when result is null; the user is always taken back to the
			// main tabs and this screen closes.
			Intent intent = new Intent(getApplicationContext(),
					FragmentTabs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			finish();
		}
	}

	private class ExitGroupTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress indicator is dismissed in onPostExecute.
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> rpc = new HashMap<String, String>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identidiers", DaFuApp.identifier);
			rpc.put("groupId", groupId);

			try {
				String data = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", rpc,
						"ExitGroup2018");
				// The server reply is reduced to its data field, which onPostExecute compares with
				// "ok" and "no".
				return new JsonParseControl(data).getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();

			// Runs before the result is checked, on every completion.
			OldErrorMsgOperate.reLogin(MultipleChatSettingActivity.this);

			// "ok" shows a toast and starts GetGroupListTask, which leaves the screen. "no" shows
			// a failure toast. Any other value, including null after an exception, shows nothing
			// and the screen stays.
			if ("ok".equals(result)) {
				SingleToast.showToast(MultipleChatSettingActivity.this,
						"你退出了该群！");
				new GetGroupListTask().execute();
			} else if ("no".equals(result)) {
				SingleToast.showToast(MultipleChatSettingActivity.this,
						"退出群失败！");
			}
		}
	}

	private class ModifyGroupNameTask extends AsyncTask<String, Void, String> {
		private String gName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> rpc = new HashMap<String, String>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identidiers", DaFuApp.identifier);
			rpc.put("groupId", groupId);
			rpc.put("groupName", params[0]);
			// Stores the requested name; onPostExecute does not use it, since a successful rename
			// shows the name from a fresh member fetch.
			gName = params[0];
			try {
				String data = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", rpc,
						"ModifyGroupName2018");
				return new JsonParseControl(data).getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();

			OldErrorMsgOperate.reLogin(MultipleChatSettingActivity.this);

			// Only "ok" counts as success and triggers a member refetch, so the label shows the
			// server's name. Null or any other reply shows the failure toast.
			if ("ok".equals(result)) {
				new GetGroupMemberListTask().execute();
				SingleToast.showToast(MultipleChatSettingActivity.this,
						"修改群名称成功!");
			} else {
				SingleToast.showToast(MultipleChatSettingActivity.this,
						"修改失败!");
			}
		}
	}

	private class ModifyMyNickNameTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> rpc = new HashMap<String, String>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identidiers", DaFuApp.identifier);
			rpc.put("groupId", groupId);
			rpc.put("nickName", params[0]);
			try {
				String data = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", rpc,
						"ModifyMyNickName2018");
				// The reply's data field is compared with "ok" in onPostExecute; exceptions
				// produce null.
				return new JsonParseControl(data).getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();

			OldErrorMsgOperate.reLogin(MultipleChatSettingActivity.this);

			// On "ok" the refetched member list updates the nickname label; any other result shows
			// the failure toast.
			if ("ok".equals(result)) {
				new GetGroupMemberListTask().execute();
				SingleToast.showToast(MultipleChatSettingActivity.this,
						"修改昵称成功!");
			} else {
				SingleToast.showToast(MultipleChatSettingActivity.this,
						"修改失败!");
			}
		}
	}

	private class GetGroupMemberListTask extends
			AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> rpc = new HashMap<String, String>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identidiers", DaFuApp.identifier);
			// The query uses the static IM group id, not the server groupId, which is only known
			// after this task succeeds.
			rpc.put("imGroupId", imGroupId);

			try {
				String data = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", rpc,
						"GetGroupMemberListByUmengIMgId");
				// The raw reply is passed to the error handler before the member list is parsed
				// from it.
				OldErrorMsgOperate.getErrorInfo(data);
				return JsonParseTools.getObjectLists(data, GroupMember.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();

			OldErrorMsgOperate.reLogin(MultipleChatSettingActivity.this);

			// The cache is reset to an empty list first. A failed or empty fetch therefore leaves
			// a non-null empty cache, and later resumes draw nothing and do not fetch again.
			GROUPMENBERS = new ArrayList<Object>();
			if (result != null && !result.isEmpty()) {
				GROUPMENBERS.clear();
				GROUPMENBERS = result;
				// The first member supplies the group name and server group id for the whole
				// screen.
				groupName = ((GroupMember) GROUPMENBERS.get(0)).getGroupName();
				groupNametv.setText(groupName);
				groupId = ((GroupMember) GROUPMENBERS.get(0)).getGroupId();

				// The QR payload is "dfspace," + groupId + ",", e.g. groupId 57 gives
				// "dfspace,57,".
				createTwoDimensionCode("dfspace," + groupId + ",");

				// A group counts as a system group when its server id is a key in the shared map
				// that GetGroupListTask fills.
				if (MallMainWebViewActivityWebView.systemGroupMap != null
						&& MallMainWebViewActivityWebView.systemGroupMap
								.containsKey(groupId)) {
					isSystemGroup = true;
				} else {
					isSystemGroup = false;
				}

				// The exit row is hidden only when the group is a system group and the first
				// member's creator flag is "true".
				if (isSystemGroup
						&& ((GroupMember) GROUPMENBERS.get(0)).getIsCreater()
								.equals("true")) {
					exitClick.setVisibility(View.GONE);
				}

				mems = new StringBuffer();
				// For each member: the creator sets groupLogo, master and isManager (true only
				// when the creator is the current account). The current account sets myNickName
				// and the nickname label, and every other non-empty user id is appended to mems.
				// For members A (creator), me, B this gives mems "A,B", isManager false and master
				// set to A's nickname.
				for (int i = 0; i < GROUPMENBERS.size(); i++) {
					GroupMember gm = (GroupMember) GROUPMENBERS.get(i);
					if (gm.getIsCreater().equals("true")) {
						groupLogo = gm.getLogo();
						if (gm.getUserId().equals(DaFuApp.account)) {
							isManager = true;
						} else {
							isManager = false;
						}
					}

					if (TextUtils.equals(gm.getUserId(), DaFuApp.account)) {
						myNickName = gm.getMyNickName();
						nickName.setText(myNickName);

						gm.getIsCreater().equals("true");
					} else {
						if (!TextUtils.isEmpty(gm.getUserId())) {
							if (mems.length() > 0) {
								mems.append(",");
							}
							mems.append(gm.getUserId());
						}
					}

					if (gm.getIsCreater().equals("true")) {
						master = gm.getMyNickName();
					}
				}
				// The label counts every member, while initAdapter shows at most ten of them.
				tv_count.setText("查看全部群成员(" + GROUPMENBERS.size() + ")");

				initAdapter();
				gridView.setAdapter(adapter);
			}
		}
	}
}
