/*
 * Shows the signed-in user's business-card categories in a swipe list and lets the user add, edit
 * or delete them. onCreate binds the views, registers a broadcast receiver, builds a two-item
 * swipe menu and starts GetMyEnterpriseTypeList, which fetches the categories from the member web
 * service and rebuilds the adapter. Add and edit open FindEnterpriseCardNewTypeActivity for a
 * result. Another fetch runs after an OK result, after a delete the server answers with ok, or on
 * a broadcast with the app's action name. Each fetch that yields a list also sends message 1 to
 * FindEnterpriseCardActivity.myHandler so that screen can refresh.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.adapter.LvEnterpriseTypeAdapter;
import com.mivolix.dafumobilefile.cloud.entity.EnterpriseType;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//名片分类
@Deprecated
@SuppressLint("ShowToast")
public class FindEnterpriseCardTypeActivity extends Activity{

	private LinearLayout img_back;
	private ImageView img_add;
	private TextView tv_title;
	private SwipeMenuListView lv_type;
	/**
	 * Replaced with a new instance on each fetch that returns a list; the swipe menu reads rows
	 * from it by position.
	 */
	private LvEnterpriseTypeAdapter adapter;

	/** 广播 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_enterprise_card_type);
		intiView();  //初始化界面
		// Registered before the first fetch so a broadcast arriving during loading still triggers
		// a reload.
		registerBoradcastReceiver();
		iconOnclick();
		// Must run after intiView because it configures lv_type, which intiView looks up.
		setsidelip();  //左滑点击事件（删除或编辑）
		new GetMyEnterpriseTypeList().execute();  //获取名片类型
	}
	
	public void intiView(){  //初始化界面
		img_add = (ImageView) findViewById(R.id.imageview2);
		img_add.setVisibility(View.VISIBLE);
		img_back = (LinearLayout) findViewById(R.id.rela_fave_msg_back);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("名片分类");
		lv_type = (SwipeMenuListView) findViewById(R.id.lv_find_enterprise_type);  //SwipeMenuListView继承于Listview的左滑删除类
		lv_type.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));  //灰色分隔线
		lv_type.setDividerHeight(1);  //设置分隔线的高度
	}
	
	public void iconOnclick(){  //图标点击事件
		// 新增名片类型点击  注意此时intent.putExtra("msg","add")的作用，表明新增类型，这样子新分类页面能够加以显示新增
		img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),FindEnterpriseCardNewTypeActivity.class);
				intent.putExtra("msg","add");
				// Request code 1 marks add and 2 marks edit, but onActivityResult ignores the code
				// and reloads on any RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});
		
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindEnterpriseCardTypeActivity.this.finish();
			}
		});
	}

	public void setsidelip(){  //左滑点击事件（删除或编辑）
		// With pull-to-load and pull-to-refresh disabled, the list reloads only through
		// GetMyEnterpriseTypeList.
		lv_type.setPullLoadEnable(false);  //禁止上拉
		lv_type.setPullRefreshEnable(false);  //禁止下拉
		// 滑动创建
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.parseColor("#3EA9D4")));
				// set item title
				openItem.setTitle("编辑");
				// set item width
				openItem.setWidth(120);
				// set item title fontsize
				openItem.setTitleSize(17);
				// set item title font color
				openItem.setTitleColor(Color.parseColor("#FFFFFF"));
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E44E49")));
				// set item title
				deleteItem.setTitle("删除");
				// set item width
				deleteItem.setWidth(120);
				// set item title fontsize
				deleteItem.setTitleSize(17);
				// set item title font color
				deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_type.setMenuCreator(creator);

		// 滑动点击
		lv_type.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the item's place in the swipe menu: 0 is the edit item added first in
				// the creator, 1 is the delete item added second.
				switch (index) {
				case 0:
					EnterpriseType typeToEdit = (EnterpriseType) adapter.getItem(position);
					Intent intent=new Intent(getApplicationContext(), FindEnterpriseCardNewTypeActivity.class);
					intent.putExtra("msg", "change");
					// The new-type page receives msg change plus the category id and current name
					// so it can prefill and update the existing entry.
					intent.putExtra("id", typeToEdit.geteTypeId());
					intent.putExtra("type", typeToEdit.geteTypes());
					startActivityForResult(intent, 2);
					break;
				case 1:
					EnterpriseType typeToDelete = (EnterpriseType) adapter.getItem(position);
					// The delete task takes no parameter and copies this field when it is
					// created.
					id=typeToDelete.geteTypeId();
					new DeleteMyEnterpriseType().execute();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child page leaves the list untouched; only RESULT_OK refetches.
		if(resultCode==RESULT_OK){
			new GetMyEnterpriseTypeList().execute();
		}
	}

	
	/**
	 * This holds the id of the last row whose delete was clicked. It is copied when the task is
	 * created, not when the request map is built.
	 */
	private String id;  //删除名片类型必须(点击的)名片类型的id
	//删除某一类型
	private class DeleteMyEnterpriseType extends AsyncTask<Void, Void, String> {
		private final String cId = id;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("cId", cId);
			String json;
			try {
				json =WebService.getWebServiceToString("http://Taifook.Member/","https://member-api.example:448/MemberWebService.asmx", map, "DeleteMyEnterpriseType2018");
				JsonParseControl pc=new JsonParseControl(json);
				// getData returns the reply's data field; onPostExecute treats the string ok as
				// success.
				String result =pc.getData();
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only an ok reply reloads the list; any other non-null reply changes nothing on
			// screen. Null, which doInBackground returns after any exception, shows a network
			// error toast.
			if(result!=null){
				if(result.equals("ok")){
					new GetMyEnterpriseTypeList().execute();
				}
			}else if(result==null){
				SingleToast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
	//获取名片分类
	private class GetMyEnterpriseTypeList extends AsyncTask<Void, Void, List<EnterpriseType>> {
		/**
		 * Written on the background thread and read in onPostExecute to tell a login failure apart
		 * from a network failure, because both make doInBackground return null.
		 */
		private List<String> results;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<EnterpriseType> doInBackground(Void... params) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			String json;
			try {
				json =WebService.getWebServiceToString("http://Taifook.Member/","https://member-api.example:448/MemberWebService.asmx", map, "GetMyEnterpriseTypeList2018");
				JsonParseControl pc = new JsonParseControl(json);
				results = pc.getErrorCodeList();
				// With an error-code list such as [x, -100, message], the task returns null
				// without parsing data, and onPostExecute shows the element at index 2 before
				// opening the login page.
				if (results != null && results.size() >1 && results.get(1).equals("-100")) { // 没有登录
					return null;
				} else {
					// Otherwise the reply's data array is parsed into EnterpriseType rows.
					List<EnterpriseType> list = pc.oldParseArray(EnterpriseType.class);
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<EnterpriseType> result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					if (results != null && results.size() >1 &&  results.get(1).equals("-100")) {
						// The IM logout and clearing DaFuApp.account happen only when the IM
						// helper was initialised; the toast and login page follow in either case.
						if (LoginHelperIM.isInit()) {
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(FindEnterpriseCardTypeActivity.this,results.get(2),Toast.LENGTH_SHORT).show();
						// The login page is started without finishing this activity, so it stays
						// on the back stack.
						startActivity(new Intent(FindEnterpriseCardTypeActivity.this,LoginActivity.class));
						return;	
					}
				}	
			} catch (Exception e) {
			}
			
			// A new adapter is built from the fetched list each time rather than updating the old
			// one.
			if(result!=null&&result.size()>=0){
				adapter=new LvEnterpriseTypeAdapter(getApplicationContext(), result);  //名片类型adapter
				lv_type.setAdapter(adapter);  //设置名片类型adapter
				// 更新名片列表
				Message message=new Message();
				message.what=1;
				// Message what 1 goes to a static handler of FindEnterpriseCardActivity, so that
				// screen's card list refreshes after every fetch that yields a list.
				FindEnterpriseCardActivity.myHandler.sendMessage(message);
			}else if(result==null){
				SingleToast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering means a repeated onDestroy call skips the
		// unregister.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The same action name is compared again in onReceive before reloading.
		myIntentFilter.addAction(StringTool.getActionName());
		// 注册广播
		registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 广播接收
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only broadcasts with the action from StringTool.getActionName start a reload.
			if (action.equals(StringTool.getActionName())) {
				new GetMyEnterpriseTypeList().execute();
			}
		}
	}
}
