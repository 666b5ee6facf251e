/*
 * Lists the logged-in user's customer cards and reloads that list on request. GetMyCustomersList
 * fetches the cards off the main thread and installs a new adapter with them. It starts from
 * onCreate, from a RESULT_OK return, from the shared broadcast action, and from MyHandler on what
 * 1, which is how the detail screen asks for a refresh. myHandler is set in onCreate and cleared
 * in onDestroy only by the instance that owns it. A "-100" second error entry logs the user out
 * and opens the login screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCustomManagerMenuPop;
import com.mivolix.dafumobilefile.cloud.adapter.LvCustomManagerListOutSideAdapter;
import com.mivolix.dafumobilefile.cloud.entity.Customers;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：客户管理上层页面
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class FindCustomManagerMainActivity extends Activity {
	private ImageView img_add;
	private LinearLayout img_back;
	private ListView lv_out;
	// 外层适配器
	private LvCustomManagerListOutSideAdapter adapter;
	private TextView tv_title;
	// 菜单
	private CloudCustomManagerMenuPop menuPop;
	
	// Registered in onCreate before myHandler is published, then unregistered and nulled in
	// onDestroy.
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	
	// Static so the detail screen can reach it without a reference to this activity. It holds
	// whichever instance ran onCreate last. It stays null until then, and again once that instance is destroyed.
	public static FindCustomManagerMainActivity.MyHandler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_custom_manager_main);
		// 初始化控件
		intiView();
		registerBoradcastReceiver();
		// Published after intiView and the receiver registration, so a what 1 message from the
		// detail screen is handled only once this instance's list view exists.
		myHandler = new MyHandler();
		// 添加监听事件
		addButtonOnclick();
		//获取列表数据
		new GetMyCustomersList().execute();
	}

	/**
	 * 初始化控件
	 */
	public void intiView() {

		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("客户管理");
		img_add = (ImageView) findViewById(R.id.imageview2);
		img_add.setVisibility(View.VISIBLE);
		img_back = (LinearLayout) findViewById(R.id.lin_back);
		lv_out = (ListView) findViewById(R.id.lv_find_customs_manager);
		lv_out.setDivider(null);
	}

	/**
	 * 初始化监听
	 */
	private void addButtonOnclick() {
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the popup on each tap; the null check only guards the field, since
				// intiMenuPop always assigns it.
				intiMenuPop();
				if (menuPop != null) {
					menuPop.showAsDropDown(img_add, 0, DpToPx.dp2px(5, getApplicationContext()));
				}
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	/**
	 * 初始化menu
	 */
	private void intiMenuPop() {
		menuPop = new CloudCustomManagerMenuPop(getApplicationContext(), new CloudCustomManagerMenuPop.CloudCustomManagerMenuPopClickListener() {

			@Override
			public void addVisitRecordClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindVisitRecordAddActivity.class);
				startActivity(intent);
			}

			@Override
			public void addCustomClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindCustomAddActivity.class);
				intent.putExtra("msg","add");
				// Request code 2 is not checked in onActivityResult; any RESULT_OK return
				// refreshes the list.
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * 页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			new GetMyCustomersList().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The owner check stops an older instance, destroyed after a newer one ran onCreate, from
		// clearing the newer handler; dropping pending messages keeps a queued what 1 from
		// starting a load for this destroyed screen.
		if (myHandler != null && myHandler.owner() == this) {
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringTool.getActionName());
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 
	 * @Description: 广播
	 *
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringTool.getActionName())) {
				new GetMyCustomersList().execute();
			}

		}
	}
	
	/**
	 * 获取下载客户列表
	 *
	 */
	public class GetMyCustomersList extends AsyncTask<Void, Void, List<Customers>> {
		/**
		 * Carries the error-code list from doInBackground to onPostExecute and stays null if the
		 * call throws before parsing.
		 */
		private List<String> results;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Customers> doInBackground(Void... voids) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("idfilters", DaFuApp.identifier);
			try {
				// 调用WebService方法
				String methodName = "GetMyCustomerCards";
				String webservice = "https://api.example:448/MemberWebService.asmx";
				String namespace = "http://ns.example/";
				String result = WebService.getWebServiceToString(namespace, webservice, params, methodName);
				// Error codes and rows are parsed from the same raw reply, and rows only when the
				// second code is not "-100".
				results = JsonParseTools.getResult_ECode_EMsg(result);
				if (results!=null&&results.size()>1&&results.get(1).equals("-100")) {
					return null;
				}else{
					List<Customers> customerList = JsonParseTools.getDataLists(result, Customers.class);
					return customerList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(List<Customers> param) {
			super.onPostExecute(param);

			if (param == null) {
				try {
					// results.get(2) supplies the toast text; with only two entries, the exception
					// is swallowed and the network toast below follows.
					if (results!=null&&results.size()>1&&results.get(1).equals("-100")) {
						if (LoginHelperIM.isInit()) {
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(FindCustomManagerMainActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(FindCustomManagerMainActivity.this, LoginActivity.class));
						return;
					}
				} catch (Exception e) {
				}
			}
			
			// An empty list still replaces the adapter and clears the rows shown before; each load
			// builds a new adapter rather than updating the old one.
			if (param != null && param.size() >= 0) {
				adapter = new LvCustomManagerListOutSideAdapter(getApplicationContext(), param);
				lv_out.setAdapter(adapter);
			} else {
				if (param == null) {
					SingleToast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				} 

			}
		}
	}
	
	/**
	*定义处理发送过来的消息 
	*/ 
	public class MyHandler extends Handler{ 
	    /**
	     * Although private, it can be called from the enclosing activity, because Java gives an
	     * outer class access to its inner class's private members; it returns the instance that
	     * created this handler.
	     */
	    private FindCustomManagerMainActivity owner() {
	        return FindCustomManagerMainActivity.this;
	    }

	    @Override 
	    public void handleMessage(Message msg) { 
	        super.handleMessage(msg); 
	        // Only what 1 is handled; the detail screen sends this value from its back and delete
	        // buttons.
	        if(msg.what==1){
	        	new GetMyCustomersList().execute();
	        }
	    } 

	}
}
