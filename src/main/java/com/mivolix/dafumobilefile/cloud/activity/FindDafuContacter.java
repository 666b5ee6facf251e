/*
 * Searches users by keyword through the member web service and lets the current user send friend
 * requests from the results. The keyboard's search action or the search button starts
 * GetAllContactByKeyWord, which on success installs a new ContactAdapter over the returned users.
 * Each row's add button starts AddFriendRequestTask. When the server answers "ok", that task
 * records the row position in btnClickPositions, which getView reads on every rebind to keep the
 * pending label. A new successful search replaces both the adapter and btnClickPositions, so
 * recorded positions only ever refer to the current result list.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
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

public class FindDafuContacter extends BaseActivity {
	private TextView title_name;
	private LinearLayout main_page;
	private LinearLayout ll_no_result;
	private ClearEditText search_key;
	private TextView tv_search;
	/**
	 * GetAllContactByKeyWord sends this field, not an execute argument, so the value sent is
	 * whatever it holds when the background work runs.
	 */
	private String keyword = "";
	private ListView lv_contact;
	private ContactAdapter contactAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView tv_tip;
	/**
	 * Shows the default avatar while loading, for an empty URI and on failure, caches in memory
	 * and on disc, and rounds corners with radius 20.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.avatar_default)
			.showImageForEmptyUri(R.drawable.avatar_default)
			.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
			.build();
	private List<DafuUser> friendList;
	/**
	 * Assigned just before each new adapter is created, because getView calls contains on it for
	 * every row it binds.
	 */
	private List<Integer> btnClickPositions;
	/**
	 * Static, so a value set from anywhere applies to every search made by any instance.
	 */
	public static String isAll = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_contacter);
		initView();
	}

	public void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("查找互联力量好友");
		main_page = (LinearLayout) findViewById(R.id.bt_back);
		main_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		search_key = (ClearEditText) findViewById(R.id.search_key);
		search_key.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					// 输入法初始为隐藏时，改为平移调整模式
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}
			}
		});
		search_key.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action is consumed even when the trimmed keyword is empty and no
				// search starts; other actions return false so the editor keeps its default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = search_key.getText().toString().trim();
					if(keyword.length()>0){
						new GetAllContactByKeyWord().execute();
					}
					return true;
				}
				return false;
			}

		});
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Unlike the editor action, the button starts a search without checking for an
				// empty keyword.
				keyword = search_key.getText().toString().trim();
				new GetAllContactByKeyWord().execute();
			}
			
		});
		lv_contact = (ListView) findViewById(R.id.lv_contact);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result); 
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText("该用户不存在");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog left open by a task that was still running when the activity
		// closed.
		this.dismissProgress();
	}



	private class GetAllContactByKeyWord extends AsyncTask<String, Void, List<DafuUser>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<DafuUser> doInBackground(String... params) {
			// Only the first page of at most 100 matches is requested, so later matches are never
			// shown.
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("userName",
					DaFuApp.account);
			rawParams.put("idfilters",
					DaFuApp.identifier);
			rawParams.put("keyWord", keyword);
			rawParams.put("pageIndex", "1");
			rawParams.put("pageSize", "100");
			rawParams.put("isAll", isAll);
			try {
				JsonParseControl jpc = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://member.example/",
								"https://api.example:448/MemberWebService.asmx",
								rawParams, "GetContactByKeyWord2018"));
				// Index 0 equal to "true" means the call succeeded; indexes 1 and 2 both empty
				// mean no error, otherwise index 2 carries the message used below.
				List<String> result = jpc.getErrorCodeList();
				if(result.get(0).equals("true")){
					if(result.get(1).equals("")&&result.get(2).equals("")){
						List<DafuUser> userlist = jpc.oldParseArray(DafuUser.class);
							return userlist;
						
					}else{
						// Errors travel as a one-element list whose DafuUser holds only errorInfo,
						// which is how onPostExecute tells them apart from real results.
						DafuUser friend = new DafuUser();
						friend.setErrorInfo(result.get(2));
						List<DafuUser> list = new ArrayList<DafuUser>();
						list.add(friend);
						return list;
					}
				}else{
					
					DafuUser friend = new DafuUser();
					friend.setErrorInfo("访问服务器失败");
					List<DafuUser> list = new ArrayList<DafuUser>();
					list.add(friend);
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<DafuUser> result) {
			super.onPostExecute(result);
			FindDafuContacter.this.dismissProgress();
			// Three outcomes: null gives a toast, a non-empty list gives results or an error
			// toast, and an empty list clears the rows and shows the no-result panel.
			if(result==null){
				SingleToast.makeText(FindDafuContacter.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}else{
				if(result.size()>0){
					// Only the first element is checked, so real users are expected to have a null
					// errorInfo.
					if(result.get(0).getErrorInfo()==null){
						btnClickPositions = new ArrayList<Integer>();
						friendList = result;
						contactAdapter = new ContactAdapter(FindDafuContacter.this, friendList);
						lv_contact.setAdapter(contactAdapter);
					}else{
						SingleToast.makeText(FindDafuContacter.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
					}
					// Also runs after an error toast, while the previous adapter stays in place.
					ll_no_result.setVisibility(View.GONE);
				}else{
					// A null adapter empties the list; the panel shows the tip text set in
					// initView.
					lv_contact.setAdapter(null);
					ll_no_result.setVisibility(View.VISIBLE);
				}
				
				
			}
		}
		
	}
	
	@SuppressLint("InflateParams")
	class ContactAdapter extends BaseAdapter {
		public class ViewHolder {
			LinearLayout ll_panel;
			ImageView head;
			TextView name, source, tv_add, tv_added;
		}

		private Context context;
		private List<DafuUser> friendList;

		ContactAdapter(Context context, List<DafuUser> friendList) {
			this.context = context;
			this.friendList = friendList;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates once per recycled view and caches the child views in the tag, so later
			// binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contact_item, null);
				holder = new ViewHolder();
				holder.ll_panel = (LinearLayout) convertView
						.findViewById(R.id.ll_panel);
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.source = (TextView) convertView
						.findViewById(R.id.tv_source);
				holder.tv_added = (TextView) convertView
						.findViewById(R.id.tv_added);
				holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DafuUser friend = friendList.get(position);
			// The name line shows the user's id, which is also passed to the detail screen and the
			// add request.
			holder.name.setText(friend.getId());
			holder.source.setText(friend.getTitle());
			
			// Listeners are set again on every bind because a recycled row may have shown another
			// user; each closure captures this bind's friend and position.
			holder.ll_panel.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FindDafuContacter.this, FindPersonDetail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("id", friend.getId());
					startActivity(intent);
				}
				
			});
			holder.tv_add.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The row switches to tv_added at once, before the server answers. After a
					// failure the position is never recorded, so the rebind at the answer shows
					// tv_add again.
					new AddFriendRequestTask(position).execute(friend.getId());
					ViewHolder finalHolder = holder;
			        finalHolder.tv_added.setText("待验证");
			        finalHolder.tv_added.setVisibility(View.VISIBLE);
			        finalHolder.tv_add.setVisibility(View.GONE);
				}
				
			});
			// Later checks win: friend state first, then a recorded request, then the own-account
			// case. A friend whose position is also recorded shows "待验证".
			if(friend.isFriend()){
				holder.tv_added.setText("已添加");
				holder.tv_added.setVisibility(View.VISIBLE);
				holder.tv_add.setVisibility(View.GONE);
			}else{
				holder.tv_added.setVisibility(View.GONE);
				holder.tv_add.setVisibility(View.VISIBLE);
			}
			if(btnClickPositions.contains(position)){
				holder.tv_added.setText("待验证");
				holder.tv_added.setVisibility(View.VISIBLE);
				holder.tv_add.setVisibility(View.GONE);
			}
			// The signed-in user's own row shows neither label, so it cannot be added.
			if(friend.getId().equals(DaFuApp.account)){
				holder.tv_added.setVisibility(View.GONE);
				holder.tv_add.setVisibility(View.GONE);
			}
			// A non-empty path is appended to the image host; a null or empty one sets the default
			// drawable directly, so a recycled row never keeps the previous user's picture.
			if (friend.getHeadimage() != null) {
				if (!friend.getHeadimage().equals(""))
					imageLoader.displayImage(
							"https://img.example"
									+ friend.getHeadimage(), holder.head,
									options);
				else

					holder.head
							.setImageResource(R.drawable.avatar_default);
			} else
				holder.head.setImageResource(R.drawable.avatar_default);
			return convertView;
		}

	}

	/**
	 * The position is used only to record the row after an "ok" answer.
	 */
	public class AddFriendRequestTask extends AsyncTask<String, Void, String> {

		private int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		public AddFriendRequestTask(int position) {
			super();
			this.position = position;
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("userName",
					DaFuApp.account);
			rawParams.put("idfilters",
					DaFuApp.identifier);
			// The target user id comes from the tapped row's friend.
			rawParams.put("userId", params[0]);
			rawParams.put("IsAndroid", "true");
			try {
				JsonParseControl jpc = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://member.example/",
								"https://api.example:448/MemberWebService.asmx",
								rawParams, "AddFriend2018"));
				List<String> bean = jpc.getErrorCodeList();
				if (bean.get(0).equals("true")) {
					if(bean.get(1).equals("")&&bean.get(2).equals("")){
						// The data string is compared with "ok" and "no" in onPostExecute; an
						// error message from index 2 falls to the last branch there and is toasted
						// as is.
						return jpc.getData();
					}else{
						return bean.get(2);
					}
				}else{
					return "访问服务器失败";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			FindDafuContacter.this.dismissProgress();
			if (result == null) {
				SingleToast.makeText(FindDafuContacter.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.equals("ok")){
					// Recorded only on "ok", so the row keeps the pending label on later rebinds.
					btnClickPositions.add(position);
				}else if (result.equals("no")){
					SingleToast.makeText(FindDafuContacter.this, "添加失败，请重试",
							Toast.LENGTH_SHORT).show();
				}else {
					SingleToast.makeText(FindDafuContacter.this, result, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs for every outcome, rebinding all rows so the label set at click time is
			// replaced by the one derived from isFriend and btnClickPositions.
			contactAdapter.notifyDataSetChanged();
		}
	}
}
