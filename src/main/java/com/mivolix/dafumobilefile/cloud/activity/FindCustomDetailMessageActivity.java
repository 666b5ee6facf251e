/*
 * Shows one customer's details for the id passed in the "cId" extra, and lets the user edit or
 * delete that customer or work with its visit records. GetMyCustomersDetail calls the remote
 * service off the main thread and hands the first returned row to showData. The same task runs
 * again when the edit screen returns RESULT_OK or when a broadcast with the shared action arrives.
 * Deleting runs DeleteMyCustomersDetail, which closes the screen on an "ok" reply. The back and
 * delete buttons both post what 1 to the list screen's static handler, when it is set, so that
 * list reloads.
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
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCustomDetailMenuPop;
import com.mivolix.dafumobilefile.cloud.entity.Customers;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description：客户详情
 */
@SuppressLint("ShowToast")
@Deprecated
public class FindCustomDetailMessageActivity extends Activity{
	private TextView tv_name,tv_company,tv_position,tv_phoneNumber,tv_email,tv_introduce,tv_title;
	private ImageView img_icon,img_detai;
	private LinearLayout img_back;
	private Button bt_delete;
	
	/**
	 * Read once from the launching intent and null when the extra is absent, in which case getData
	 * starts no request.
	 */
	private String customerID;
	
	private CloudCustomDetailMenuPop menuPop;
	
	/**
	 * Created with the activity, registered in onCreate, then unregistered and nulled in onDestroy
	 * so the null check there runs the unregister only once.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	
	/**
	 * Snapshot of the loaded row, rebuilt by showData; it stays null until the first load succeeds
	 * and is handed as-is to the edit screen.
	 */
	private Customers customers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_custom_detail_message);
		Intent intent = getIntent();
		if (intent.getStringExtra("cId")!=null) {
			customerID = intent.getStringExtra("cId");
		}
		//初始化控件
		intiView();
		//注册广播
		registerBoradcastReceiver();
		//初始化menuPop
		setPop();
		//初始化数据
		getData();

	}
	/**
	 * 获取数据
	 */
	private void getData() {
		if (customerID != null) {
			new GetMyCustomersDetail().execute();
		}
		
	}

	/**
	 * 初始化控件
	 */
	public void intiView() {
		bt_delete = (Button) findViewById(R.id.bt_find_customer_delete);
		tv_name = (TextView) findViewById(R.id.tv_custom_detail_name);
		tv_company = (TextView) findViewById(R.id.tv_custom_detail_company);
		tv_position = (TextView) findViewById(R.id.tv_custom_detail_position);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_custom_detail_phoneNumber);
		tv_email = (TextView) findViewById(R.id.tv_custom_detail_email);
		tv_introduce = (TextView) findViewById(R.id.tv_custom_detail_introduce);
		img_icon = (ImageView) findViewById(R.id.img_custom_detail_icon);
		img_back = (LinearLayout) findViewById(R.id.lin_back);
		img_detai = (ImageView) findViewById(R.id.imageview2);
		img_detai.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("客户信息");
		
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// myHandler is set only while FindCustomManagerMainActivity is alive. What 1 makes
				// that screen reload its list.
				Message message = new Message();
				message.what = 1;
				if (FindCustomManagerMainActivity.myHandler != null) {
					FindCustomManagerMainActivity.myHandler.sendMessage(message);
				}
				finish();
				
			}
		});
		img_detai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new popup is built on every tap, replacing the one created in onCreate; the
				// null check only guards the field, since setPop always assigns it just above.
				setPop();
				if (menuPop != null) {
					menuPop.showAsDropDown(img_detai, 0, DpToPx.dp2px(5, getApplicationContext()));
				}
			}
		});
		bt_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The delete runs asynchronously; this activity stays open until
				// DeleteMyCustomersDetail gets an "ok" reply and finishes it.
				new DeleteMyCustomersDetail().execute();
				Message message = new Message();
				message.what = 1;
				if (FindCustomManagerMainActivity.myHandler != null) {
					FindCustomManagerMainActivity.myHandler.sendMessage(message);
				}
			}
		});
	}
	/**
	 * 更新VIEW数据
	 * @param list
	 */
	private void showData(List<Customers> list) {
		// Copies the first row into a fresh object, keeping this screen's customerID as cId, so
		// the edit menu can serialize it; the only caller passes a list already checked to have
		// size > 0.
		customers = new Customers();
		customers.setcId(customerID);
		customers.setcHeadUrl(list.get(0).getcHeadUrl());
		customers.setcCompany(list.get(0).getcCompany());
		customers.setcMail(list.get(0).getcMail());
		customers.setcIntroduse(list.get(0).getcIntroduse());
		customers.setcName(list.get(0).getcName());
		customers.setcPhone(list.get(0).getcPhone());
		customers.setcPosition(list.get(0).getcPosition());
		// The head path is appended to a fixed image-host prefix, and avatar_default is given for
		// both drawable arguments of the loader.
		ImageLoader.getInstance(FindCustomDetailMessageActivity.this).loadImg("https://img.example"+list.get(0).getcHeadUrl(), img_icon, R.drawable.avatar_default, R.drawable.avatar_default);
		tv_company.setText(list.get(0).getcCompany());
		tv_email.setText(list.get(0).getcMail());
		tv_introduce.setText(list.get(0).getcIntroduse());
		tv_name.setText(list.get(0).getcName());
		tv_phoneNumber.setText(list.get(0).getcPhone());
		tv_position.setText(list.get(0).getcPosition());
		
	}
	/**
	 * 初始化pop
	 */
	private void setPop() {
		// Each menu action opens another screen, but only the edit entry uses
		// startActivityForResult, so only it can trigger a reload here.
		menuPop = new CloudCustomDetailMenuPop(getApplicationContext(), new CloudCustomDetailMenuPop.CloudCustomManagerMenuPopClickListener() {
			
			@Override
			public void addVisitRecordClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindVisitRecordAddActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void addChangeCustomMessageClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindCustomAddActivity.class);
				Bundle bundle = new Bundle();
				// Serializes the snapshot built by showData; before the first successful load this
				// is null.
				bundle.putSerializable("customers", customers);
				intent.putExtras(bundle);
				// The list screen opens the same activity with msg "add", while this one sends
				// "update" together with the current customer.
				intent.putExtra("msg", "update");
				startActivityForResult(intent, 1);
			}

			@Override
			public void CheackVisitRecordClick(View view) {
				Intent intent = new Intent(getApplicationContext(), FindVisitRecordMainActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	
	/**
	 * 从add返回后页面回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any RESULT_OK return refetches the detail, and only the edit
		// screen, started with code 1, can deliver one.
		if (resultCode == RESULT_OK) {
			new GetMyCustomersDetail().execute();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// Uses the action name from StringTool, which the list screen also registers, so one
		// broadcast refreshes both screens.
		intentFilter.addAction(StringTool.getActionName());
		registerReceiver(myBroadcastReceiver, intentFilter);
	}
	/**
	 * 广播
	 *
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringTool.getActionName())) {
				new GetMyCustomersDetail().execute();
			}

		}
	}

	/**
	 * 获取客户详情
	 *
	 */
	private class GetMyCustomersDetail extends AsyncTask<Void, Void, List<Customers>> {
		/**
		 * Error-code list parsed in doInBackground and read again in onPostExecute to tell a
		 * "-100" reply apart from a failed call.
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
			params.put("cId", customerID);
			try {
				// 调用WebService方法
				String methodName = "GetMyCustomersDetail2018";
				String webservice = "https://api.example:448/MemberWebService.asmx";
				String namespace = "http://ns.example/";
				String result = WebService.getWebServiceToString(namespace, webservice, params , methodName);
				
				JsonParseControl jParse = new JsonParseControl(result);
				results = jParse.getErrorCodeList();
				// The size > 1 check guards get(1); a "-100" second entry returns null so
				// onPostExecute takes the login path instead of parsing rows.
				if (results!=null&&results.size()>1&&results.get(1).equals("-100")) {
					return null;
				}else{
					return jParse.oldParseArray(Customers.class);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when the call or parsing throws; a null result here is reported as a
			// network error.
			return null;
		}

		protected void onPostExecute(List<Customers> param) {
			super.onPostExecute(param);

			if (param == null) {
				try {
					// results.get(2) supplies the toast text; if the list has only two entries,
					// the exception is swallowed after the logout has run and the generic network
					// toast below shows instead.
					if (results!=null&&results.size()>1&&results.get(1).equals("-100")) {
						// Logout and clearing the account happen only when the IM helper is
						// initialized, but the login screen opens either way.
						if (LoginHelperIM.isInit()) {
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(FindCustomDetailMessageActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(FindCustomDetailMessageActivity.this, LoginActivity.class));
						return;
					}
				} catch (Exception e) {
				}
			}
			
			// A non-null empty list leaves the views unchanged and shows no toast.
			if (param != null && param.size() > 0) {
				showData(param);
			} else {
				if (param == null) {
					SingleToast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	
	/**
	 * 删除名片
	 *
	 */
	private class DeleteMyCustomersDetail extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... voids) {
			// Stays null if the call throws, which onPostExecute reports as a network error.
			String info = null;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("idfilters", DaFuApp.identifier);
			params.put("cId", customerID);
			try {
				// 调用WebService方法
				String methodName = "DeleteMyCustomersDetail";
				String webservice = "https://api.example:448/MemberWebService.asmx";
				String namespace = "http://ns.example/";
				String result = WebService.getWebServiceToString(namespace, webservice, params, methodName);
				String msg = JsonParseTools.getString(result);
				info = msg;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return info;
		}

		protected void onPostExecute(String param) {
			super.onPostExecute(param);

			if (param != null) {
				// Only an exact "ok" closes the screen; any other non-null reply keeps it open
				// with a failure toast.
				if (param.equals("ok")) {
					SingleToast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					SingleToast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (param == null) {
					SingleToast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
