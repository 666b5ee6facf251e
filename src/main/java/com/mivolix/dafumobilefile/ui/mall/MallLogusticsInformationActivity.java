/*
 * Shows the goods of one order, whose id comes in the "orderId" intent extra, as a list, and also
 * requests that order's logistics records. initView reads the id and starts two independent
 * AsyncTasks, one calling the GetOrderLogistics web-service method and one calling
 * GetOrderGoodsByOrderId. Both send the account and identifier held in DaFuApp along with the
 * order id. Only the goods task updates the screen: its reply is parsed into CartGood objects and
 * bound to the list through a DataAdapter whose row binder fills image, name, SKU, price and
 * quantity.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.entity.mall.Logustic;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流信息
 */
public class MallLogusticsInformationActivity extends InitMallHeadActivity {

	private TextView kuaidi,awb;
	private ListView goodsList;
	private DataAdapter adapter;
	/**
	 * Order id from the intent; LogusticsTask reads this field on its background thread, while
	 * OrderGoodTask receives it as its execute argument.
	 */
	private String id;
	private ImageView logisticsLogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_logistics_information);
		
		initHeader("物流信息");
		initView();
	}

	private void initView() {
		// Set before either task starts, because LogusticsTask reads the field instead of taking
		// it as a parameter.
		id = getIntent().getStringExtra("orderId");
		
		kuaidi = (TextView) findViewById(R.id.kuaidi);
		awb = (TextView) findViewById(R.id.awb);
		goodsList = (ListView) findViewById(R.id.goods_list);
	
		// Only OrderGoodTask drives the progress indicator and fills the list.
		new LogusticsTask().execute();
		new OrderGoodTask().execute(id);
	}
	
	/**
	 * Builds the adapter for the goods list; each row casts its item to CartGood, so _list must
	 * hold only CartGood objects.
	 */
	private void initAdapter(List<Object> _list){
		adapter = new DataAdapter(this, _list,
				R.layout.layout_logistics_good_list_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView, List<Object> _objList,
							int _position) {
						ImageView goodImg = (ImageView) _convertView.findViewById(R.id.good_img);
						// Forces a square image scaled by the app's density ratio: with a ratio of
						// 2.0 the image is 180 by 180 px.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*90),(int)(DaFuApp.screenDensityDpiRadio*90));
						goodImg.setLayoutParams(params);
						TextView name = (TextView) _convertView.findViewById(R.id.name);
						TextView colorSku = (TextView) _convertView.findViewById(R.id.color_sku);
						TextView price = (TextView) _convertView.findViewById(R.id.price);
						TextView number = (TextView) _convertView.findViewById(R.id.number);
						CartGood good = (CartGood) _objList.get(_position);
						// The image URL is the shop host plus the good's relative path; any
						// failure here is swallowed so the text fields below are still filled.
						try{
						imageLoader.displayImage("http://www.shop.example" + good.getImgUrl(), goodImg, options);
						}catch(Exception e){
							
						}
						name.setText(good.getName());
						colorSku.setText(good.getSku());
						// For example, a price of 12.5 shows as "￥：12.5" and a number of 3 shows
						// as "x 3".
						price.setText("￥："+good.getPrice());
						number.setText("x "+good.getNumber());
					}
		});
	}
	@SuppressWarnings("unused")
	private List<Object> makeData(){
		List<Object> obj = new ArrayList<Object>();
		obj.add(1);
		obj.add(1);
		return obj;
	}
	/**
	 * Fetches the order's logistics records and parses them into Logustic objects; the result is
	 * null when the call or the parse throws.
	 */
	private class LogusticsTask extends AsyncTask<Void, Void, List<Object>>{

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderid", id);
			List<Object> list = null;
			try{
				String _jsonData = WebService.getWebServiceToString("http://webservice.example/", "http://api.shop.example/MallWebService.asmx", map, "GetOrderLogistics");
				System.out.println(_jsonData);
				list=ParseJsonCommon.parseJson(_jsonData, Logustic.class);
			}catch(Exception e){}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches the goods of the order whose id is the first execute argument, with a progress
	 * indicator shown from onPreExecute until onPostExecute.
	 */
	private class OrderGoodTask extends AsyncTask<String, Void, List<Object>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderid", params[0]);
			
			String _josnData;
			List<Object> list = null;
			try {
				_josnData = WebService.getWebServiceToString("http://webservice.example/", "http://api.shop.example/MallWebService.asmx", map, "GetOrderGoodsByOrderId");
				System.out.println(_josnData);
				// list stays null when the request or the parse throws, which onPostExecute
				// reports as a server error.
				list =ParseJsonCommon.parseJson( _josnData, CartGood.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only a null result counts as failure; an empty list is still bound and simply leaves
			// the list empty.
			if(result == null){
				Toast.makeText(MallLogusticsInformationActivity.this, "服务器异常\t", Toast.LENGTH_SHORT).show();
			}else{
				// initAdapter replaces the adapter field, which is then attached to the list.
				initAdapter(result);
				goodsList.setAdapter(adapter);
			}
		}
		
	}
	

}
