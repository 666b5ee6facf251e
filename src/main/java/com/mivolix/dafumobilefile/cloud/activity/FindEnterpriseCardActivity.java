/*
 * Shows the current user's enterprise cards from the member web service, with a drop-down menu to
 * browse card types, add a type or add a card. GetMyEnterpriseCardsList loads the list on
 * creation. It loads it again when the add-card screen returns RESULT_OK, when a broadcast with
 * StringTool.getActionName() arrives, or when the static handler gets a message with what equal to
 * 1. A response code of "-100" replaces the list with a logout: the IM session ends if
 * initialized, the account is cleared, the server message is shown and the login screen opens.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudEnterpriseMenuPop;
import com.mivolix.dafumobilefile.cloud.adapter.LvEnterpriseOutsideAdapter;
import com.mivolix.dafumobilefile.cloud.entity.Enterprise;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**查找企业名片列表activity*/
@SuppressLint({"HandlerLeak", "ShowToast"})
@Deprecated
public class FindEnterpriseCardActivity extends Activity{
	private ListView lv_out;
	private LinearLayout bt_back;
	private TextView tv_title;
	private ImageView img_add;
	private LvEnterpriseOutsideAdapter adapter_out;
	
	// Public and static so other screens can send what 1 to trigger a reload; it points to the
	// handler of the most recently created instance.
	public  static MyHandler myHandler;
	
	private CloudEnterpriseMenuPop menuPop;
	// Registered in onCreate; onDestroy unregisters it and sets it to null, and its null check
	// stops a second unregister.
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_enterprise_card);
		init();
		registerBoradcastReceiver();
		myHandler = new MyHandler();
		addButtonOnclick();
		new GetMyEnterpriseCardsList().execute();
	}
	
	public void init(){
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("企业名片");
		img_add = (ImageView) findViewById(R.id.imageview2);
		img_add.setVisibility(View.VISIBLE);

		lv_out = (ListView) findViewById(R.id.lv_find_enterprise_out);
		
		lv_out = (ListView) findViewById(R.id.lv_find_enterprise_out);
		lv_out.setDivider(null);
		
		bt_back = (LinearLayout) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new OnClickListener(){

			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**添加企业按钮事件*/
	public void addButtonOnclick(){
		img_add.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				intiMenuPop();
				if(menuPop!=null){
					menuPop.showAsDropDown(img_add, 0, DpToPx.dp2px(5, getApplicationContext()));
				}
			}
		});
	}
	
	
	// Builds a new menu on each tap of the add icon, with the application context; each callback
	// opens one screen.
	private void intiMenuPop(){
		menuPop = new CloudEnterpriseMenuPop(getApplicationContext(), new CloudEnterpriseMenuPop.OnEnterpriseMenuPopClickListener() {
			@Override
			public void cardAssortClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindEnterpriseCardTypeActivity.class);
				startActivity(intent);
			}

			@Override
			public void addTypeClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindEnterpriseCardNewTypeActivity.class);
				intent.putExtra("msg", "add");
				startActivity(intent);
			}

			@Override
			public void addCardClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindEnterpriseCardAddActivity.class);
				// Request code 1 is not checked in onActivityResult; only the result code decides
				// a reload.
				startActivityForResult(intent, 1);

			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			new GetMyEnterpriseCardsList().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播接收者
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringTool.getActionName());
		registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action, so this check passes for every delivered
			// broadcast.
			if (intent.getAction().equals(StringTool.getActionName())) {
				new GetMyEnterpriseCardsList().execute();
			}
		}
	}
	
	/**获取企业名片列表*/
	private class GetMyEnterpriseCardsList extends AsyncTask<Void, Void, List<Enterprise>>{
		
		/**
		 * Written on the worker thread so onPostExecute can read the codes after null is returned.
		 */
		private List<String> results;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Enterprise> doInBackground(Void... params) {
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("userName", DaFuApp.account);
			rawParams.put("idfilters", DaFuApp.identifier);
			try {
				JsonParseControl jpc = new JsonParseControl(
						WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx",
								rawParams, "GetMyEnterpriseCards"));
				results = jpc.getErrorCodeList();
				if(results!=null){
					if(results.size()>1){
						// Returns null early for "-100" so onPostExecute can tell this case from
						// other failures through results.
						if(results.get(1).equals("-100")){
							return null;
						}
					}
				}
				// Other codes do not stop parsing; the parsed array is returned whatever the
				// status.
				return jpc.oldParseArray(Enterprise.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Enterprise> result) {
			super.onPostExecute(result);
			// An exception in the "-100" handling is swallowed and control falls through to the
			// generic null handling.
			try {
				if(result==null){
					if(results!=null){
						if(results.size()>1){
							if(results.get(1).equals("-100")){
								// The account is cleared only when the IM kit is initialized; the
								// toast and login screen follow in both cases.
								if(LoginHelperIM.isInit()){
					        	    LoginHelperIM.getYWIMKit().getLoginService().logout(null);
					        	   DaFuApp.account = null;
					        	}
								SingleToast.makeText(FindEnterpriseCardActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
								startActivity(new Intent(FindEnterpriseCardActivity.this,LoginActivity.class));
								return;
							}
						}
					}
				}
			} catch (Exception e) {
			}
			// Any non-null list, empty ones included, replaces the adapter; null without a "-100"
			// code gives the network error toast.
			if(result!=null&&result.size()>=0){
				
				adapter_out = new LvEnterpriseOutsideAdapter(getApplicationContext(), result);
				lv_out.setAdapter(adapter_out);
			}else if(result==null){
				SingleToast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				new GetMyEnterpriseCardsList().execute();
			}
		}
	}
	
}
