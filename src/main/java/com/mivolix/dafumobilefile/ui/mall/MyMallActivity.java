/*
 * Menu screen for the user's mall area, where each of seven rows opens another screen when tapped.
 * The five order rows all open MallOrderActivity and differ only in the "type" string extra, "0"
 * to "4". The two collection rows open AddToWishlist and FavorateStoreActivity.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.FavorateStoreActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 我的商城
 */

public class MyMallActivity extends InitWalletHeadActivity implements
		View.OnClickListener {

	// 所有订单
	private LinearLayout all_orders_layout;
	// 待付款
	private LinearLayout wait_payment_layout;
	// 待发货
	private LinearLayout wait_delivery_layout;
	// 待收货
	private LinearLayout wait_receive_layout;
	// 待评价
	private LinearLayout wait_evaluation_layout;
	// 收藏商品
	private LinearLayout cellect_goods_layout;
	// 收藏的店铺
	private LinearLayout cellect_shops_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymall);
		initHeader("我的商城");
		initView();

	}

	/**
	 * The activity itself is the single click listener for every row, and onClick tells the rows
	 * apart by view id.
	 */
	private void initView() {

		all_orders_layout = (LinearLayout) findViewById(R.id.all_orders_layout);
		wait_payment_layout = (LinearLayout) findViewById(R.id.wait_payment_layout);
		wait_delivery_layout = (LinearLayout) findViewById(R.id.wait_delivery_layout);
		wait_receive_layout = (LinearLayout) findViewById(R.id.wait_receive_layout);
		wait_evaluation_layout = (LinearLayout) findViewById(R.id.wait_evaluation_layout);
		cellect_goods_layout = (LinearLayout) findViewById(R.id.cellect_goods_layout);
		cellect_shops_layout = (LinearLayout) findViewById(R.id.cellect_shops_layout);

		all_orders_layout.setOnClickListener(this);
		wait_payment_layout.setOnClickListener(this);
		wait_delivery_layout.setOnClickListener(this);
		wait_receive_layout.setOnClickListener(this);
		wait_evaluation_layout.setOnClickListener(this);
		cellect_goods_layout.setOnClickListener(this);
		cellect_shops_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each case maps one row id to its target screen, and clicks from any other view fall to
		// default and do nothing.
		switch (view.getId()) {
		// The order rows pass "0" for all orders through "4" for orders awaiting evaluation,
		// matching the row names.
		case R.id.all_orders_layout:
			startActivity(new Intent(MyMallActivity.this,
					MallOrderActivity.class).putExtra("type", "0"));
			break;
		case R.id.wait_payment_layout:
			startActivity(new Intent(MyMallActivity.this,
					MallOrderActivity.class).putExtra("type", "1"));
			
			break;
		case R.id.wait_delivery_layout:
			startActivity(new Intent(MyMallActivity.this,
					MallOrderActivity.class).putExtra("type", "2"));
			
			break;
		case R.id.wait_receive_layout:
			startActivity(new Intent(MyMallActivity.this,
					MallOrderActivity.class).putExtra("type", "3"));
			
			break;
		case R.id.wait_evaluation_layout:
			startActivity(new Intent(MyMallActivity.this,
					MallOrderActivity.class).putExtra("type", "4"));
			
			break;
		// The collection rows start their screens without extras.
		case R.id.cellect_goods_layout:
			startActivity(new Intent(MyMallActivity.this,
					AddToWishlist.class));
			
			break;
		case R.id.cellect_shops_layout:
			startActivity(new Intent(MyMallActivity.this,
					FavorateStoreActivity.class));
			
			break;
		default:
			break;
		}

	}

}
