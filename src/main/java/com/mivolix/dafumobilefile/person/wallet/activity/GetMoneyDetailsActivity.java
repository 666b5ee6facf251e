/*
 * Withdrawal success screen. It copies the bank logo, bank name, card digits and amount from
 * static fields of ProfitGetMoneyActivity, so it must start after that screen has set them.
 * successBack returns to the wallet screen.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 提现详细信息类
 */
public class GetMoneyDetailsActivity extends InitMallHeadActivity {
	private ImageView bank_logo_img;// 银行logo
	private TextView bankName_txt;// 银行名
	private TextView lastFourNum_txt;// 末4位数
	private TextView moneyNum_txt;// 金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_getmoney_details_layout);
		initHeader("提现详细");
		initView();

		// The logo path is kept in the tag of the previous screen's ImageView and appended to the
		// image host.
		ProfitGetMoneyActivity.mImaLoader.displayImage("https://img.example" + ProfitGetMoneyActivity.bank_logo_img.getTag(),
				bank_logo_img, ProfitGetMoneyActivity.options);
		bankName_txt.setText(ProfitGetMoneyActivity.bankName_txt.getText());
		lastFourNum_txt.setText(ProfitGetMoneyActivity.cardLastFour_Type_txt.getText());
		// "200.0" shows as "￥200", and "200.5" as "￥200.5".
		if(Float.parseFloat(ProfitGetMoneyActivity.getAmount) == (int)Float.parseFloat(ProfitGetMoneyActivity.getAmount)) {
			moneyNum_txt.setText("￥" + (int)Float.parseFloat(ProfitGetMoneyActivity.getAmount));
		} else {
			moneyNum_txt.setText("￥" + Float.parseFloat(ProfitGetMoneyActivity.getAmount));
		}
	}

	private void initView() {
		// The back arrow is hidden, leaving successBack as the on-screen way out.
		findViewById(R.id.left_img).setVisibility(View.GONE);
		bank_logo_img = findViewById(R.id.bank_logo_img);
		bankName_txt = findViewById(R.id.bankName_txt);
		lastFourNum_txt = findViewById(R.id.lastFourNum_txt);
		moneyNum_txt = findViewById(R.id.moneyNum_txt);
	}

	/**
	 * CLEAR_TOP brings an existing wallet screen forward and removes the activities above it,
	 * including the withdrawal screens; finish then closes this one.
	 */
	public void successBack(View v) {
		Intent intent = new Intent(this, DafuWalletActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
