/*
 * Shows shipment tracking for an order. It reads the order code, goods picture path and waybill
 * number from the launching intent, shows the picture in a list header, and fetches tracking data
 * on a background AsyncTask through WebService.getWebServiceToString. A successful response fills
 * the header's waybill number and carrier name, and sets a new LogisticsAdapter of tracking
 * entries on the list. A broadcast receiver registered for StringTool.getActionName() runs the
 * same fetch again; it is unregistered in onDestroy.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.adapter.LogisticsAdapter;
import com.mivolix.dafumobilefile.person.entity.LogisticsInfoEntity;
import com.mivolix.dafumobilefile.person.view.CustomNodeListView;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class LogisticsInfoActivity extends InitMallHeadActivity {
	
	private final static String INTERFACE_NAME = "GetLogisticsInfo";
	
	private static String orderCode;
	
	private CustomNodeListView logistics_listview;
	private View listHeadView;
	private TextView logistics_state_txt;
	private TextView waybill_code_txt;
	private TextView logistics_info_source_txt ;
	private ImageView iv_goods_pic;
	private String goodsPic;
	
	//图片加载
	private ImageLoader mImaLoader;
	private DisplayImageOptions options;
	
	/**
	 * Created with the activity so that onDestroy unregisters the same instance that was
	 * registered.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_logistics_info_layout);
		mImaLoader = ImageLoader.getInstance();
		// default_pic is shown while loading, for an empty path and on failure; images are cached
		// in memory and on disk, and RGB_565 uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The waybill number extra is read later, inside doInBackground.
		orderCode = getIntent().getStringExtra("orderCode");
		goodsPic = getIntent().getStringExtra("goodsPic");
		initHeader("物流信息");
		// Registered before the first fetch, so a broadcast arriving during setup also triggers a
		// refresh.
		registerBoradcastReceiver();
		initView();
		new GetLogisticsInfoByWaybillNumber().execute();
	}

	private void initView() {
		
		logistics_listview = (CustomNodeListView)findViewById(R.id.logistics_listview);
		
		// Inflated without a parent and added as a list header, so it scrolls with the tracking
		// entries.
		listHeadView = getLayoutInflater().inflate(R.layout.person_logistics_info_item_head_layout, null);
		logistics_state_txt = (TextView) listHeadView.findViewById(R.id.logistics_state_txt);
		waybill_code_txt = (TextView) listHeadView.findViewById(R.id.waybill_code_txt);
		logistics_info_source_txt = (TextView) listHeadView.findViewById(R.id.logistics_info_source_txt);
		logistics_listview.addHeaderView(listHeadView);
		
		iv_goods_pic = (ImageView) listHeadView.findViewById(R.id.iv_goods_pic);
		
		// The picture path from the intent is appended to a fixed base address.
		mImaLoader.displayImage("https://img.shop.example" + goodsPic, iv_goods_pic, options);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after unregistering, so the receiver is unregistered at most once.
		if(myBroadcastReceiver != null){
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(StringTool.getActionName());
		// 注册广播
		registerReceiver(myBroadcastReceiver, myIntentFilter);
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in registerBoradcastReceiver triggers a new fetch.
			if(intent.getAction().equals(StringTool.getActionName())){
				new GetLogisticsInfoByWaybillNumber().execute();
			}
		}
	}
	
	/**
	 * Takes no parameters; the result is the parsed response, or null when the call throws.
	 */
	private class GetLogisticsInfoByWaybillNumber extends AsyncTask<String, Void, JsonParseControl>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog shown here is dismissed in onPostExecute whatever the outcome.
			showProgress("", true);
		}

		@Override
		protected void onPostExecute(JsonParseControl result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result means doInBackground caught an exception, which is reported as a
			// network error.
			if (result == null) {
				SingleToast.makeText(LogisticsInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				if (result.isResult()) {
					// The response data is parsed with fastjson into the tracking entity.
					LogisticsInfoEntity entity = JSON.parseObject(result.getData(), LogisticsInfoEntity.class);
					listHeadView.setVisibility(View.VISIBLE);
					//设置链接跳转不到列表的头顶
					listHeadView.setFocusable(true);
					listHeadView.setFocusableInTouchMode(true);
					listHeadView.requestFocus();

					waybill_code_txt.setText(entity.getWaybillNumber());
					logistics_info_source_txt.setText(entity.getCompanyName());
					
					// Each fetch builds a new adapter, replacing the previous list contents.
					LogisticsAdapter adapter = new LogisticsAdapter(entity.getKd100List(), LogisticsInfoActivity.this);
					logistics_listview.setAdapter(adapter);
						
				} else {
					// The server's error code and message are shown together in one toast.
					SingleToast.makeText(LogisticsInfoActivity.this, result.getErrorCode() + "  " + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected JsonParseControl doInBackground(String... arg0) {
			String url = "https://api.shop.example:448/MallWebService.asmx";
			Map<String, String> rpc = new HashMap<String, String>();
			// The account and identifier come from static fields on DaFuApp, and the waybill
			// number comes from the launching intent.
			rpc.put("userName", DaFuApp.account);
			rpc.put("idfilters", DaFuApp.identifier);
			rpc.put("waybillNumber", getIntent().getStringExtra("WaybillNumber"));
			try {
				// Passes the namespace, endpoint, parameters and method name, then wraps the
				// returned string for parsing.
				return new JsonParseControl(WebService.getWebServiceToString("http://mall.shop.example/", url, rpc, "GetLogisticsInfoByWaybillNumber"));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
		}
	}

}
