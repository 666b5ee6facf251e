/*
 * Searches the company contacts already held in CloudCompanyStaffActivity.enterprise_Users by
 * nickname and lets the user open a contact's details or send a friend request. The keyword comes
 * from the search box on the keyboard search action or from the search button.
 * queryEnterpriseContact filters the list locally without a network call, then shows the no-result
 * panel or binds a new ContactAdapter. Tapping add in a row starts AddFriendRequestTask, which
 * calls the member web service; on an ok reply it records the row position in btnClickPositions so
 * getView keeps that row marked pending when the list redraws.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//查询企业通讯录联系人
public class FindEnterpriseContacterActivity extends BaseActivity{
	
	private LinearLayout main_page;
	/** 标题*/
	private TextView title_name;
	/** 搜索框*/
	private ClearEditText search_key;
	private TextView tv_search;
	private LinearLayout ll_no_result;  //无结果提示
	/** 用户列表*/
	private ListView lv_contact;

	/**
	 * Overwritten with the trimmed box text before each search; an empty keyword matches every
	 * nickname because contains with an empty string is true.
	 */
	private String keyword="";
	private ContactAdapter contactAdapter;
	private List<SpaceMember> friendList;
	/**
	 * Positions, within the current filtered list, of rows whose friend request the server
	 * accepted. A new list is made with each non-empty result, so positions from an earlier search
	 * never mark rows of a new one.
	 */
	private List<Integer> btnClickPositions;
	
	private ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Every avatar uses the default image while loading, for an empty address and on failure, is
	 * cached in memory and on disk, and is drawn with corners of radius 20.
	 */
	private DisplayImageOptions options=  new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.avatar_default)//加载中显示的图片
	.showImageForEmptyUri(R.drawable.avatar_default)//图片地址为空时显示的图片
	.showImageOnFail(R.drawable.avatar_default)//加载失败时显示的图片
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)//设置下载的图片是否缓存在sdcard中
	.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
	.build();// 创建配置过得DisplayImageOption对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_contacter);
		initView();
	}

	public void initView(){

		/* 标题栏 */
		main_page = (LinearLayout)findViewById(R.id.rela_fave_msg_back);
		main_page.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				FindEnterpriseContacterActivity.this.finish();
			}
		});
		/* 搜索框 */
		search_key = (ClearEditText) findViewById(R.id.search_key);
		search_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {  //软键盘隐藏状态下点击时改为adjustResize
				// The comparison is exact equality, so it matches only when the mode is the hidden
				// state with no adjust flag combined.
				if (getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}				
			}
		});
		//提示
		search_key.setHint("查找企业联系人");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("查找企业联系人");
		search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search action queries only for a non-empty keyword but always
				// consumes the action by returning true; other actions return false and get
				// default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					keyword=search_key.getText().toString().trim();
					if (keyword.length()>0) {
						queryEnterpriseContact();
					}			
					return true;
				}
				return false;
			}
		});
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the keyboard action, the button searches even with an empty box, which
				// lists every contact.
				keyword=search_key.getText().toString().trim();
				queryEnterpriseContact();
			}
		});
		lv_contact = (ListView) findViewById(R.id.lv_contact);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}
	
	//查询企业联系人
	private void queryEnterpriseContact(){
		List<SpaceMember> list = new ArrayList<>();
		// With no loaded company contacts, the list is cleared and the no-result panel shown
		// without filtering.
		if (CloudCompanyStaffActivity.enterprise_Users == null || CloudCompanyStaffActivity.enterprise_Users.size() <=0) {
			lv_contact.setAdapter(null);
			ll_no_result.setVisibility(View.VISIBLE);
		}else{
			for (int i = 0; i < CloudCompanyStaffActivity.enterprise_Users.size(); i++) {  //enterprise_Users为所有企业联系人
				// Case-sensitive substring match on the nickname only: keyword Li matches Li Wei
				// but not li wei.
				if (CloudCompanyStaffActivity.enterprise_Users.get(i).getUserNickName().contains(keyword)){
					list.add(CloudCompanyStaffActivity.enterprise_Users.get(i));
				}
			}
			if (list.isEmpty()) {
				lv_contact.setAdapter(null);
				ll_no_result.setVisibility(View.VISIBLE);
			}else{
				// Created before the adapter because getView reads this list for every row.
				btnClickPositions = new ArrayList<>();
				friendList = list;  //企业联系人
				contactAdapter = new ContactAdapter(FindEnterpriseContacterActivity.this, friendList);
				lv_contact.setAdapter(contactAdapter);
				ll_no_result.setVisibility(View.GONE);
			}
		}
	}


	   /**
	    * The constructor keeps the row position for marking success; the user id is passed to
	    * execute and read as params[0].
	    */
	   public class AddFriendRequestTask extends AsyncTask<String, Void, String>{
		private int position;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is closed in onPostExecute and again in onDestroy if the
			// activity ends first.
			showProgress("", true);
		}
		
		public AddFriendRequestTask(int position){
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			Map<String, String> keyValue = new HashMap<String, String>();
			keyValue.put("userName", DaFuApp.account);
			keyValue.put("idfilters", DaFuApp.identifier);
			keyValue.put("userId", params[0]);
			keyValue.put("IsAndroid", "true");

			try {
				String json = WebService.getWebServiceToString("http://Taifook.Member/", "https://member-api.example:448/MemberWebService.asmx", keyValue, "AddFriend2018");
				JsonParseControl jpc = new JsonParseControl(json);
				List<String> errCodeList = jpc.getErrorCodeList();
				// Index 0 equal to true means the call was answered. If indexes 1 and 2 are both
				// empty, the data field (ok or no) is returned; otherwise index 2 is returned as
				// the message. Any other index 0 gives a fixed server-failure text, and an
				// exception gives null.
				if (errCodeList.get(0).equals("true")) {
					if (errCodeList.get(1).equals("") && errCodeList.get(2).equals(""))
						return jpc.getData();
					else
						return errCodeList.get(2);
				} else
					return "访问服务器失败";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				SingleToast.makeText(FindEnterpriseContacterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.equals("ok")) {  //按钮状态已在adapter中切换
				// Recording the position keeps the row pending after redraws.
				btnClickPositions.add(position);
			} else if (result.equals("no")) {
				SingleToast.makeText(FindEnterpriseContacterActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				SingleToast.makeText(FindEnterpriseContacterActivity.this, result, Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome; rows not in btnClickPositions are redrawn from getIsFriend,
			// so a failed request puts back the add button that the click had hidden.
			contactAdapter.notifyDataSetChanged();
		}
	}
	
	class ContactAdapter extends BaseAdapter {
		private Context context;
		private List<SpaceMember> friendList;

		ContactAdapter(Context c, List<SpaceMember> f) {
			context = c;
			friendList = f;
		}

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder finalHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
				ViewHolder holder = new ViewHolder();
				holder.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);  //整行
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);  //企业用户头像
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);  //企业联系人名字(account)
				holder.source = (TextView) convertView.findViewById(R.id.tv_source);  //企业联系人昵称(nickname)
				holder.tv_added = (TextView) convertView.findViewById(R.id.tv_added);  //已添加
				holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);  //添加
				convertView.setTag(holder);
				finalHolder = holder;
			} else {
				finalHolder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listeners below can capture this row's member.
			final SpaceMember menber = friendList.get(position);
			finalHolder.name.setText(menber.getUserId());  //名字account
			finalHolder.source.setText(menber.getUserNickName());  //名字nickname

			// Listeners are set again on every call because recycled row views would otherwise
			// keep the listeners of an earlier position.
			finalHolder.ll_panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FindEnterpriseContacterActivity.this, FindPersonDetail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("id", menber.getUserId());
					startActivity(intent);
				}
			});

			finalHolder.tv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AddFriendRequestTask(position).execute(menber.getUserId());
					// The row switches before the server replies and shows tv_added as pending.
					finalHolder.tv_added.setText("待验证");
					finalHolder.tv_added.setVisibility(View.VISIBLE);  //点加了就显示已添加
					finalHolder.tv_add.setVisibility(View.GONE);
				}
			});
			
			// Order matters: friend state sets the base look, a recorded accepted request
			// overrides it with pending, and the signed-in user's own row then hides both labels.
			if(menber.getIsFriend()) {  //已是好友
				finalHolder.tv_added.setText("已添加");  //已添加
				finalHolder.tv_added.setVisibility(View.VISIBLE);
				finalHolder.tv_add.setVisibility(View.GONE);
			}else{  //不是好友，显示添加按钮
				finalHolder.tv_added.setVisibility(View.GONE);
				finalHolder.tv_add.setVisibility(View.VISIBLE);
			}
			
			if (btnClickPositions.contains(position)) {
				finalHolder.tv_added.setText("待验证");
				finalHolder.tv_added.setVisibility(View.VISIBLE);
				finalHolder.tv_add.setVisibility(View.GONE);
			}
			
			if (menber.getUserId().equals(DaFuApp.account)) {  //当前登录用户自己
				finalHolder.tv_added.setVisibility(View.GONE);
				finalHolder.tv_add.setVisibility(View.GONE);
			}

			// The server gives a relative path that is appended to a fixed host. Null or empty
			// sets the default avatar explicitly, which also clears an image left by a recycled
			// row.
			if (menber.getUserHeadUrl() != null && !menber.getUserHeadUrl().equals("")) {
				imageLoader.displayImage("https://img.example" + menber.getUserHeadUrl(), finalHolder.head,
						options);
			} else {
				finalHolder.head.setImageResource(R.drawable.avatar_default);
			}

			return convertView;
		}
		
		/**
		 * Caches a row's views in its tag so recycled rows skip findViewById.
		 */
		public class ViewHolder{
			ImageView head;
			TextView name;
			TextView source;
			TextView tv_added;
			TextView tv_add;
			LinearLayout ll_panel;
		}
	}
}
