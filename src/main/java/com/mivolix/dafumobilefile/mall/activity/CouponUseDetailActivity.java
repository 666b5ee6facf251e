/*
 * Shows a screen titled "优惠券使用说明" with three fixed coupon usage rules, and a back control that
 * closes it.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 优惠券 使用说明页面
 */
public class CouponUseDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView detailCotent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use_detail_layout);
		initTop();
	}
	
	private void initTop() {
		findViewById(R.id.header_layout).setBackgroundColor(0xFFF9F9F9);
		LinearLayout backContiner = (LinearLayout) findViewById(R.id.backContiner);
		backContiner.setOnClickListener(this);
		TextView t = (TextView) findViewById(R.id.title);
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		t.setText("优惠券使用说明");
		initView();
	}
	
	/**
	 * The rules are built as HTML paragraphs and rendered with Html.fromHtml, so each rule appears
	 * as its own block of text.
	 */
	private void initView(){
		detailCotent = (TextView)findViewById(R.id.detailCotent);
		detailCotent.setText(Html.fromHtml("<p>1、优惠券不设找。</p>"
										  +"<p>2、不能兑现，除运费抵用券，其它优惠券不能抵扣运费。</p>"
				                          +"<p>3、订单中使用任意优惠券后，在发货前取消订单，优惠券返回至用户帐户，如在发货后拒收或后期申请退款时，优惠券不再返还。</p>"
				                          ));
	}

	@Override
	public void onClick(View v) {
		// Only the back container is registered for clicks, so only that id does anything, and it
		// finishes the screen. Any exception is ignored.
		try {
		switch (v.getId()) {
		case R.id.backContiner:
			finish();
			break;
		default: break;
		}
		}catch (Exception e) {
		}
	}

	
}
