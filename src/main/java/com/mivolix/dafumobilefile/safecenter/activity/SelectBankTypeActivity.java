/*
 * Shows a list of banks or of the user's own cards, fetched in the background, and returns the
 * tapped entry to the caller under result code 273. The isMyCard extra picks the web service
 * method (GetBankByUser for the user's cards, GetBankList otherwise) and, on return, adds card id,
 * number and logo extras. A failed fetch shows either a network-error or a no-data panel, and
 * tapping the network-error image runs the same fetch again. The position passed in by the caller
 * is handed to the adapter as its selected position.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.safecenter.adapter.SelectBankAdapter;
import com.mivolix.dafumobilefile.safecenter.entity.Bank;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡listView列表
 * */
public class SelectBankTypeActivity extends InitMallHeadActivity implements AdapterView.OnItemClickListener{
	/**用于区分绑定的是不是当前用户自己的银行卡*/
	public static boolean isMyCard = false;
	
	private View no_data_tip,net_error_tip; //错误界面通用提示框（网络错误，没有相关数据）
	private SelectBankAdapter adapter;//银行卡适配器
	private List<Bank> bankList;//银行卡列表
	
	/**获取银行卡列表用到的接口名*/
	private String interfaceName = "GetBankList";
	private ListView bankListView;
	
	/**
	 * Holds the selectedPos extra, -1 when the caller gave none; it is only passed on to the
	 * adapter.
	 */
	private Integer selectedPos  =-1; //银行卡选中项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bank_list_layout);
		
		selectedPos = getIntent().getIntExtra("selectedPos", -1 );//获取当前选中项
		// isMyCard is static, so this assignment sets the value for every reader of the field
		// until the next screen of this type overwrites it.
		isMyCard = getIntent().getBooleanExtra("isMyCard", false );
		
		initHeader("银行卡");
		initView();
		
		initBankData();
	}
	
	private void initView() {
		bankListView = (ListView) findViewById(R.id.bankListView);
		bankListView.setOnItemClickListener(this);
		
		no_data_tip = findViewById( R.id.no_data_tip );
		net_error_tip = findViewById( R.id.net_error_tip );
		View net_error_tip_img = findViewById( R.id.net_error_tip_img );
		net_error_tip_img.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View layout) {//点击刷新按钮
				initBankData();
			}
		});
	}

	/**初始化银行卡信息*/
	private void initBankData() {
		// Chosen on every call, retries included, so the method name always follows the current
		// isMyCard.
		if(isMyCard)
		{
			interfaceName = "GetBankByUser";
		}
		else
		{
			interfaceName = "GetBankList";
		}
			
		new GetBankListTask().execute();
	}
	
	/**获取银行卡列表*/
	private class GetBankListTask extends AsyncTask<String, Void, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<Object> doInBackground(String... params) {
			// Both methods are called with the same two parameters, taken from DaFuApp's account
			// and identifier.
			Map<String,String> paramsMap = new HashMap<String,String>();
			paramsMap.put("userName", DaFuApp.account);
			paramsMap.put("identifiers", DaFuApp.identifier);
			
			try {
				return ParseJsonCommon.parseJson( WebService.getWebServiceToString("http://Taifook.FuBao/",
															"https://api.service.example:448/FuBaoWebService.asmx", 
															paramsMap, 
															interfaceName),
										Bank.class);
			} catch (Exception e) {
				// Any failure in the call or in parsing ends here and yields null, which
				// onPostExecute treats as an error.
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			
			// Every panel is reset first so that a successful retry hides the error panel shown by
			// the previous attempt.
			bankListView.setVisibility(View.VISIBLE);
			net_error_tip.setVisibility(View.GONE);
			no_data_tip.setVisibility(View.GONE);
			
			if( result == null  )
			{
				// With a network state of 0 the failure is shown as a network problem; otherwise
				// it is shown as no data.
				if( NetUtil.getNetworkState( SelectBankTypeActivity.this ) == 0 )
				{
					bankListView.setVisibility(View.GONE);
					net_error_tip.setVisibility(View.VISIBLE);
				}
				else
				{
					bankListView.setVisibility(View.GONE);
					no_data_tip.setVisibility(View.VISIBLE);
				}
			}
			else if(  result.size() > 0 )
			{
				// An empty result skips this block, leaving the list view visible with no new rows
				// and no tip shown. Each item is cast to Bank because parseJson was given
				// Bank.class.
				bankList = new ArrayList<Bank>();
				for( int i = 0 ; i < result.size(); i++ )
				{
					bankList.add( (Bank) result.get(i) );
				}
				
				adapter = new SelectBankAdapter( SelectBankTypeActivity.this , bankList );
				adapter.setSelectedPos(selectedPos);
				bankListView.setAdapter( adapter );
			}
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> viewAdapter, View layout, int pos, long id) {
		if( pos >= 0 ){
			Intent intent = new Intent();
			intent.putExtra("selectedPos", pos);
			// bankTypeId and, for the user's own cards, cardId both carry the same Bank getId
			// value.
			intent.putExtra("bankName", bankList.get(pos).getName());
			intent.putExtra("bankTypeId", bankList.get(pos).getId());
			if(isMyCard)
			{
				intent.putExtra("cardId", bankList.get(pos).getId());
				intent.putExtra("cardNum", bankList.get(pos).getNumber());
				intent.putExtra("bankLogoUrl", bankList.get(pos).getLogo());
			}
			this.setResult( 273, intent );
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( adapter != null )
		{
			adapter = null;
		}
		if( bankList != null )
		{
			bankList.clear();
			bankList = null;
		}
	}
	
}
