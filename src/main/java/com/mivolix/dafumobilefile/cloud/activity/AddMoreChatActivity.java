/*
 * Lets the user pick contacts to start a new group chat, or add members to or remove members from
 * an existing group. onCreate reads a group id, a comma-separated member id string and an
 * add/remove flag from the intent, then loads either the user's contacts (add mode) or the group's
 * member list (remove mode). Row taps toggle ids in selectFriend and selectFriendCurrent. The
 * title-bar text button sends these to the member web service, changing the group when a group id
 * is present or creating a new group otherwise. A side letter bar scrolls the list to the first
 * row of a touched letter.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMoreChatActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;

	private MyContactAdapter fAdapter = null;
	private TextView overlay;

	private MyLetterListView rightLetterListView;
	private List<Friend> list = new ArrayList<Friend>();

	private TextView text;
	private String groupId;
	private String groupName;
	/**
	 * members and isAdd are static, so they are shared by every instance of this activity and keep
	 * the last intent's values after it finishes.
	 */
	public static String members;
	public static boolean isAdd;

	/**
	 * selectFriend holds every selected id, including members passed in the intent;
	 * selectFriendCurrent holds only ids toggled on in this screen, and only it is sent when
	 * changing an existing group.
	 */
	private List<String> selectFriend = new ArrayList<String>();
	private List<String> selectFriendCurrent = new ArrayList<String>();

	/**
	 * Ids whose rows are locked and cannot be toggled; filled only in add mode, with the group's
	 * current members.
	 */
	private List<String> noDelete = new ArrayList<String>();

	/**
	 * Blocks a second submit while a request is in flight; it is set back to true when a request
	 * fails or nothing is selected.
	 */
	private boolean canSubmit = true;
	private List<Bitmap>selBm=new ArrayList<Bitmap>();
	
	private ImageLoader mImaLoader;  //通过imageloader异步获取图片
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_more_chat_activity);
		
	    mImaLoader = ImageLoader.getInstance();
	    options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic)           //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_pic)    //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_pic)         //设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)                             //设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                               //设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(20))  //圆角显示
		.build();                                        //构建完成
		
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		members = getIntent().getStringExtra("members");
		isAdd= getIntent().getBooleanExtra("isAdd", true);
		// Example: "u1,u2" yields selectFriend [u1, u2]; "u1" with no comma is added whole.
		if (!TextUtils.isEmpty(members)) {
			if (members.indexOf(",")!=-1) {
				String[] memberList=members.split(",");
				for (int i = 0; i < memberList.length; i++) {
					selectFriend.add(memberList[i]);
				}
			}else{
				selectFriend.add(members);
			}
			// In add mode existing members start selected and locked; in remove mode they only
			// decide which rows are shown.
			if (isAdd) {
				noDelete.addAll(selectFriend);
			}
		}
		initView();
		// isAdd defaults to true, so an intent without the flag loads the contact list.
		if (!isAdd) {
			new GetGroupMemberListTask().execute();
		}else{
			new GetMyContactsTask().execute();
		}
	}

	private void initView(){
		findViewById(R.id.ll_left).setOnClickListener(this);
		text = (TextView) findViewById(R.id.text);
		text.setVisibility(View.VISIBLE);
		text.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);

		rightLetterListView = (MyLetterListView) findViewById(R.id.rightLetterListView);
	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		// The overlay is attached straight to the window manager rather than to the layout, so
		// onDestroy must remove it or the window leaks; it is only created on the contacts path.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay,
				null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		// overlay stays null until contacts have loaded, and it is never created in remove mode,
		// hence the check.
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(WINDOW_SERVICE);
			windowManager.removeView(overlay);
			overlay = null;
		}
		super.onDestroy();
	}

	/**
	 * Exchange sort on the first character of each letter: every pair (i, j) is swapped when i's
	 * character is greater, e.g. letters B, A, C become A, B, C. Each Friend needs a non-empty
	 * letter or charAt throws. The result comes from Arrays.asList, so it is a fixed-size list
	 * backed by the array.
	 */
	private List<Friend> sortWithWord(List<Friend> list) {
		// A zero-length array makes toArray allocate a new array of the list's size.
		Friend[] array = new Friend[]{};
		array = list.toArray(array); // 通过toArray()获得
		for (int i = 0; i < array.length - 1; i++)
			for (int j = i + 1; j < array.length; j++)
				if (array[i].getLetter().charAt(0) > array[j].getLetter()
						.charAt(0)) {
					Friend swap = array[i];
					array[i] = array[j];
					array[j] = swap;
				}
		return Arrays.asList(array);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.text:
			if (!canSubmit) {
				return;
			}
			// Flips canSubmit to false, since it was true to get past the check above.
			canSubmit = !canSubmit;
			// Only ids toggled in this screen count, so in add mode the preloaded members alone
			// never trigger a request.
			if (selectFriendCurrent.size() > 0) {
				// An existing group id means add or remove members; without one a new group is
				// created from selectFriend.
				if (!TextUtils.isEmpty(groupId)) {
					new AddOrReduceMemberTask().execute();
				} else {
					new StartGroupChatTask().execute();
				}
			} else {
				canSubmit = true;
				if (isAdd) {
					SingleToast.showToast(AddMoreChatActivity.this, "你没有选择好友");
				}else{
					SingleToast.showToast(AddMoreChatActivity.this,"你没有选择要删除的成员");
				}
			}
			break;
		case R.id.ll_panel:
			try {
				// The tag is the row position set in getView; locked rows get no listener, so they
				// never reach this branch.
				int position = (Integer) arg0.getTag();
				Friend friend = list.get(position);
				friend.setSelect(!friend.isSelect());
				list.get(position).setSelect(friend.isSelect());

				if (friend.isSelect()) {
					selectFriend.add(friend.getUserId());
					selectFriendCurrent.add(friend.getUserId());
				} else {
					// List.remove(Object) drops the first matching id.
					selectFriend.remove(friend.getUserId());
					if (selectFriendCurrent.contains(friend.getUserId())) {
						selectFriendCurrent.remove(friend.getUserId());
					}
				}
				// Redraws rows so the select icon matches the toggled state.
				fAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Adapter over the sorted Friend list, showing avatar, name, a letter header and the select
	 * state for each row.
	 */
	class MyContactAdapter extends BaseAdapter {

		private Context context;
		private List<Friend> friendslist;

		public MyContactAdapter(Context context, List<Friend> list) {
			this.context = context;
			this.friendslist = list;
		}

		@Override
		public int getCount() {
			return friendslist.size();
		}

		@Override
		public Object getItem(int position) {
			return friendslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder viewHolder;
			
			// New row views are inflated once and their children cached in a ViewHolder; recycled
			// views reuse the holder from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(AddMoreChatActivity.this).inflate(
						R.layout.start_multiple_chat_item, null);
				viewHolder.ll_panel=(LinearLayout) convertView.findViewById(R.id.ll_panel);
				viewHolder.head = (ImageView) convertView
						.findViewById(R.id.headPic);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.word = (TextView) convertView.findViewById(R.id.word);
				viewHolder.select=(ImageView) convertView.findViewById(R.id.selectBar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Friend friend = friendslist.get(position);
			// An empty or null head URL shows the default avatar; otherwise the stored path is
			// appended to the image host.
			if (friend.getUserHeadUrl() == null
                    || friend.getUserHeadUrl().equals("")) {
				viewHolder.head.setImageResource(R.drawable.avatar_default);
            } else {
            	String url =  "https://img.example"+friend.getUserHeadUrl();
 				imageLoader.displayImage(url, viewHolder.head, options);
			}
			// Falls back to the user id when the nickname is empty.
			viewHolder.name
					.setText(TextUtils.isEmpty(friend.getUserNickName()) ? friend
							.getUserId() : friend.getUserNickName());
			
			// The letter header appears only on the first row of each letter group, which relies
			// on the list being sorted: letters A, A, B show headers on rows 0 and 2.
			if (position == 0
					|| !TextUtils.equals(friend.getLetter(),
										friendslist.get(position - 1).getLetter())) {
				viewHolder.word.setVisibility(View.VISIBLE);
				viewHolder.word.setText(friend.getLetter());
			} else {
				viewHolder.word.setVisibility(View.GONE);
			}
			// The avatar's drawing-cache bitmap is added to selBm while the row is selected and
			// removed when it is not.
			viewHolder.head.setDrawingCacheEnabled(true);
			Bitmap bmp1=viewHolder.head.getDrawingCache();			
			if (friend.isSelect()) {
				viewHolder.select.setImageResource(R.drawable.mult_select);
				//给行列表来一个存放bitmap的集合
				if(!selBm.contains(bmp1)){
					selBm.add(bmp1);//如果选中就加，反之就减
				}
				
			}else{
				viewHolder.select.setImageResource(R.drawable.child_no_select);
				if(selBm.contains(bmp1)){
					selBm.remove(bmp1);
				}
			}
			// A row is clickable unless its user id is in noDelete.
			boolean isDel=true;
			for (int i = 0; i < noDelete.size(); i++) {
				if (TextUtils.equals(friend.getUserId(), noDelete.get(i))) {
					isDel = false;
					break;
				}
			}
			
			if (isDel) {
				viewHolder.ll_panel.setTag(position);
				viewHolder.ll_panel.setOnClickListener(AddMoreChatActivity.this);
			} else {
				viewHolder.select.setImageResource(R.drawable.child_lock_select);
				// Clearing the tag and listener matters because convertView may be recycled from a
				// clickable row.
				viewHolder.ll_panel.setTag(null);
				viewHolder.ll_panel.setOnClickListener(null);
			}
			return convertView;
		}

		@SuppressWarnings("unused")
		public int getSectionForPosition(int sectionIndex) {
			// Returns the character code of the row's first letter as an int.
			return friendslist.get(sectionIndex).getLetter().charAt(0);
		}

		/**
		 * Linear scan for the first row whose upper-cased first letter equals section; returns -1
		 * when none matches. Example: section 'B' over letters [A, b, B] returns 1.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = friendslist.get(i).getLetter().toUpperCase();
				char firstChar = sortStr.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		private class ViewHolder{
			ImageView head;
			TextView name;
			TextView word;
			LinearLayout ll_panel;
			ImageView select;
		}
	}

	/**
	 * Connects the letter bar to the list: shows the touched letter in the overlay and scrolls to
	 * its first row.
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		private MyContactAdapter adapter;

		public LetterListViewListener(MyContactAdapter adapter) {
			this.adapter = adapter;
		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void onTouchingLetterChanged(final String s) {
			if (overlay != null) {
				overlay.setText(s);
			}
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			// -1 means no contact under that letter, so the list is left where it is.
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	private class AddOrReduceMemberTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName",DaFuApp.account);
			properties.put("identidiers",DaFuApp.identifier);
			properties.put("groudId",groupId);
			// Joins the toggled ids with commas, e.g. [u1, u2] becomes "u1,u2".
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < selectFriendCurrent.size(); i++) {
				if (i != 0) {
					buffer.append(",");
				}
				buffer.append(selectFriendCurrent.get(i));
			}
			properties.put("members",buffer.toString());
			// The isDel value tells the service whether the listed members are removed ("true") or
			// added ("false").
			if (isAdd) {
				properties.put("isDel","false");
			}else{
				properties.put("isDel","true");
			}
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString("http://Taifook.Member/",
								"https://api.example:448/MemberWebService.asmx", properties,
								"AddOrReduceMemberNew2018"));
				return parseControl.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// reLogin runs before the result is checked, on success and on failure alike.
			OldErrorMsgOperate.reLogin(AddMoreChatActivity.this);
			// Only "ok" counts as success. Anything else, including the null returned after an
			// exception, shows a failure toast and allows another submit.
			if ("ok".equals(result)) {
				selectFriend.clear();
				selectFriendCurrent.clear();
				GroupSelectActivity.clearDiscCache();
				finish();
			}else{
				SingleToast.showToast(AddMoreChatActivity.this, "操作失败!");
				canSubmit = true;
			}
		}
	}

	private class StartGroupChatTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName",DaFuApp.account);
			properties.put("identidiers",DaFuApp.identifier);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < selectFriend.size(); i++) {
				if (i != 0) {
					buffer.append(",");
				}
				buffer.append(selectFriend.get(i));
			}
			// The user's own account is appended, so [u1, u2] with account me becomes "u1,u2,me".
			buffer.append(",").append(DaFuApp.account); // 把自己也添加进群成员
			properties.put("merberNames",buffer.toString());
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString("http://Taifook.Member/",
								"https://api.example:448/MemberWebService.asmx", properties,
								"StartGroupChatIM2018"));
				return parseControl.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			OldErrorMsgOperate.reLogin(AddMoreChatActivity.this);
			// "no" or null is a failure; any other result is taken as the numeric id of the new
			// group, which Long.parseLong needs to be a decimal number.
			if ("no".equals(result)||result==null) {
				SingleToast.showToast(AddMoreChatActivity.this, "发起群聊失败!");
				canSubmit = true;
			}else{
				selectFriend.clear();
				//这个地方用阿里的IM开启聊天界面
				Intent intent = new Intent(AddMoreChatActivity.this, SeWxChattingActvity.class);
				intent.putExtra("user_context",LoginHelperIM.getYWIMKit().getUserContext());
				intent.putExtra("extraTribeId", Long.parseLong(result));
				intent.putExtra("extraAppKey", DaFuApp.APPKEY);
				intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
				// The new group id is stored in SeChattingFragment's static field before the chat
				// screen starts.
				SeChattingFragment.ImTribeId = result;
				startActivity(intent);
				finish();
			}
		}
	}

	private class GetMyContactsTask extends AsyncTask<Void, Void, List<Friend>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Friend> doInBackground(Void... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("idfilters", DaFuApp.identifier);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString("http://Taifook.Member/",
								"https://api.example:448/MemberWebService.asmx", properties,
								"GetMyContacts2018"));
				return parseControl
						.oldParseArray(Friend.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Friend> data) {
			super.onPostExecute(data);
			dismissProgress();
			OldErrorMsgOperate.reLogin(AddMoreChatActivity.this);
			// A null result (request or parse failure) is reported as having no friends, and the
			// letter bar is hidden.
			if (data != null) {
				// With members given and remove mode on, only contacts who are members are listed;
				// otherwise all contacts are listed and members are pre-checked.
				if (!TextUtils.isEmpty(members)&&!isAdd) {
					List<Friend>memberFriend=new ArrayList<Friend>();
					for (int i = 0; i < selectFriend.size(); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (TextUtils.equals(selectFriend.get(i), data.get(j).getUserId())) {
								memberFriend.add(data.get(j));
							}
						}
					}
					list=sortWithWord(memberFriend);
				}else{
					// Nested scan over selectFriend × contacts marks each matching contact
					// selected, e.g. members [u2] and contacts [u1, u2] check only u2.
					for (int i = 0; i < selectFriend.size(); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (TextUtils.equals(data.get(j).getUserId(), selectFriend.get(i))) {
								data.get(j).setSelect(true);
							}
						}
					}
					list=sortWithWord(data);
				}

				// The adapter wraps the same list field that onClick indexes, so row positions and
				// click positions stay aligned.
				fAdapter = new MyContactAdapter(AddMoreChatActivity.this, list);
				listView.setAdapter(fAdapter);
				rightLetterListView
						.setOnTouchingLetterChangedListener(new LetterListViewListener(
								fAdapter));
				rightLetterListView.setVisibility(View.VISIBLE);
				// The overlay is created here, once contacts are available, and handed to the
				// letter bar to show touched letters.
				initOverlay();// 初始化汉语拼音首字母弹出提示框
				rightLetterListView.setShowTextView(overlay);
			}else{
				SingleToast.showToast(AddMoreChatActivity.this, "你还没有添加好友!");
				rightLetterListView.setVisibility(View.GONE);
			}
		}
	}

	private class GetGroupMemberListTask extends AsyncTask<String, Void, List<Friend>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Friend> doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName",DaFuApp.account);
			properties.put("identidiers",DaFuApp.identifier);
			properties.put("groupId",groupId);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString("http://Taifook.Member/",
								"https://api.example:448/MemberWebService.asmx", properties,
								"GetGroupMemberList2018"));
				return parseControl
						.oldParseArray(Friend.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Friend> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Shows only group members whose ids were passed in the intent, in the order of
			// selectFriend, then sorted by letter; no overlay is created on this path.
			if (result != null) {
				List<Friend> memberFriend=new ArrayList<Friend>();
				for (int j = 0; j < selectFriend.size(); j++) {
					for (int i = 0; i < result.size(); i++) {
						if (TextUtils.equals(selectFriend.get(j), result.get(i).getUserId())) {
							memberFriend.add(result.get(i));
						}
					}
				}
				list = sortWithWord(memberFriend);
				fAdapter = new MyContactAdapter(AddMoreChatActivity.this, list);
				listView.setAdapter(fAdapter);
				rightLetterListView
						.setOnTouchingLetterChangedListener(new LetterListViewListener(
								fAdapter));
				rightLetterListView.setVisibility(View.VISIBLE);
			} else {
				rightLetterListView.setVisibility(View.GONE);
			}
		}
	}
}
