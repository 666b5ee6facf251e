/*
 * Shows the wallet home screen: the header, a profile picture sized to the screen density, and the
 * name, email, balance and bank card count. The WalletActivit task fills these values from the
 * GetUserInfo web service. Each link row or label starts its own screen through onClick, the
 * picture opens LoginActivity, and the balance screen receives the balance text currently on
 * display. Until the task finishes, or if it fails, the labels keep the text from the layout.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.pay.balance.WalletBalanceActivity;
import com.mivolix.dafumobilefile.ui.pay.bankcard.WalletBankCardActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonalDataActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

/**
 * 大付钱包
 */
public class WalletActivity extends InitWalletHeadActivity implements View.OnClickListener{
	private ImageView img;
	private ImageView next;
	private TextView name;
	private TextView email;
	private TextView balance;
	private TextView bankCard;
	private LinearLayout rebate;//返点
	private LinearLayout bill;//账单
	private LinearLayout recommend;//推荐人
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wallet);
		initHeader("我的钱包");
		initView();
	}
	
	private void initView(){
		img = (ImageView) findViewById(R.id.shili);
		// The picture's size is 96 scaled by DaFuApp.screenDensityDpiRadio and truncated to int,
		// e.g. a ratio of 1.5 gives 144 by 144 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 96), (int) (DaFuApp.screenDensityDpiRadio * 96));
		img.setLayoutParams(params);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WalletActivity.this, LoginActivity.class));
			}
		});
		
		next = (ImageView) findViewById(R.id.next);
		name = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);
		balance = (TextView) findViewById(R.id.balance);
		bankCard = (TextView) findViewById(R.id.bank_card);
		rebate = (LinearLayout) findViewById(R.id.rebate);
		bill = (LinearLayout) findViewById(R.id.bill);
		recommend = (LinearLayout) findViewById(R.id.recommend);
		
		next.setOnClickListener(this);
		balance.setOnClickListener(this);
		bankCard.setOnClickListener(this);
		rebate.setOnClickListener(this);
		bill.setOnClickListener(this);
		recommend.setOnClickListener(this);

		// Started after every view is looked up, because onPostExecute writes into img, name,
		// email, balance and bankCard.
		new WalletActivit().execute();
	}
	
	@Override
	public void onClick(View v) {
		if (v == rebate) {
			Intent intent = new Intent(this, RebateActivity.class);
			startActivity(intent);
		}else if (v == bill) {
			Intent intent = new Intent(this, BillMainActivity.class);
			startActivity(intent);
		}else if (v == balance) {
			// Passes the balance as it is currently shown, so before the task fills it in, the
			// extra carries the layout's text.
			startActivity(new Intent(this, WalletBalanceActivity.class).putExtra("balance", balance.getText().toString()));
		}else if (v == bankCard) {
			startActivity(new Intent(this, WalletBankCardActivity.class));
		}else if (v == recommend) {
			Intent intent = new Intent(this, ReferrerActivity.class);
			startActivity(intent);
		}else if (v == next) {
			Intent intent = new Intent(this, PersonalDataActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	private class WalletActivit extends AsyncTask<Void, Void, List<Object>>{

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			String _jsonData = null;
			List<Object> list = null;
			try {
				// Any exception from the call or the parsing is discarded and list stays null, so
				// onPostExecute leaves the screen unchanged.
				_jsonData = WebService.getWebServiceToString("http://Taifook.FuBao/","http://apiv1.service.example/FuBaoWebService.asmx",map,"GetUserInfo");
				System.out.println("数据-->:" + _jsonData);
				//解析
				list = ParseJsonCommon.parseJson(_jsonData, GetUserInf.class);
			} catch (Exception e) {}	
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result != null){
				// Only the first parsed entry is used, and the list is expected to hold at least
				// one GetUserInf.
				GetUserInf getUserInf = (GetUserInf) result.get(0);
				
				// The same drawable is shown while loading, for an empty address and on failure.
				// Images are cached in memory and on disc.
				options = new DisplayImageOptions.Builder()
				.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
				.cacheInMemory(true).cacheOnDisc(true).build();
				try {
					// The image path from the reply is appended to a fixed host. Any loader
					// exception is ignored, so the labels below are still set.
					imageLoader.displayImage("http://www.service.example"+getUserInf.getImgUrl(), img, options);
				} catch (Exception e) {}
				
				name.setText(getUserInf.getName());
				email.setText(getUserInf.getEmail());
				balance.setText(getUserInf.getBalance());
				// The card count gets the 张 suffix appended, e.g. 2 becomes "2张".
				bankCard.setText(new StringBuffer(getUserInf.getBankCardNumber()).append("张"));
			}
			
		}
	}
}
