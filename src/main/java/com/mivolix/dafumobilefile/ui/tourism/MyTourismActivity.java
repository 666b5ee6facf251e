/*
 * "My tourism" menu. Seven layouts forward taps to onClick, which turns the tapped id into an
 * Intent for BillActivity or CollectActivity and starts it. BillActivity gets an "itemType" value
 * and CollectActivity an "item" tab index.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 我的旅游Activity
 */
public class MyTourismActivity extends InitWalletHeadActivity implements View.OnClickListener{
	
	/**
	 * Seven entry rows bound in initView; all share this activity as their click listener.
	 */
	private LinearLayout all_orders_layout,wait_payment_layout,non_consume_layout,wait_evaluation_layout,
		refund_layout,cellect_goods_layout,cellect_shops_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytourism);
		initHeader("我的旅游");

	    // initView comes after setContentView, so its ids resolve in the inflated
	    // activity_mytourism layout.
	    initView();
	}

	/***
	 * 初始化视图
	 * */
	private void initView() {
		all_orders_layout = (LinearLayout) findViewById(R.id.all_orders_layout);
		wait_payment_layout = (LinearLayout) findViewById(R.id.wait_payment_layout);
		non_consume_layout = (LinearLayout) findViewById(R.id.non_consume_layout);
		wait_evaluation_layout = (LinearLayout) findViewById(R.id.wait_evaluation_layout);
		refund_layout = (LinearLayout) findViewById(R.id.refund_layout);
		cellect_goods_layout = (LinearLayout) findViewById(R.id.cellect_goods_layout);
		cellect_shops_layout = (LinearLayout) findViewById(R.id.cellect_shops_layout);
		
        all_orders_layout.setOnClickListener(this);
        wait_payment_layout.setOnClickListener(this);
        non_consume_layout.setOnClickListener(this);
        wait_evaluation_layout.setOnClickListener(this);
        refund_layout.setOnClickListener(this);
        cellect_goods_layout.setOnClickListener(this);
        cellect_shops_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for any id without a case, such as refund_layout's, so the check at the end
		// skips startActivity.
		Intent intent = null;
        switch (v.getId()) {
            //全部订单布局
            case R.id.all_orders_layout:
            	intent = new Intent(this,BillActivity.class);
                // itemType values sent here follow the case labels: -1 all orders, 1 awaiting
                // payment, 2 not consumed, 3 awaiting evaluation.
                intent.putExtra("itemType",-1);
                break;
            //待付款
            case R.id.wait_payment_layout:
            	intent = new Intent(this,BillActivity.class);
                intent.putExtra("itemType",1);
                break;
            //待评价
            case R.id.wait_evaluation_layout:
            	intent = new Intent(this,BillActivity.class);
                intent.putExtra("itemType",3);
                break;
            //收藏宝贝
            case R.id.cellect_goods_layout:
                // putExtra returns the same Intent, so it is built and tagged in one expression.
                // Item 0 is used here for collected goods, and item 1 for collected shops.
                intent = new Intent(this, CollectActivity.class).putExtra("item", 0);
                break;
            //收藏店铺
            case R.id.cellect_shops_layout:
                intent = new Intent(this, CollectActivity.class).putExtra("item", 1);
                break;
            //未消费
            case R.id.non_consume_layout:
            	intent = new Intent(this,BillActivity.class);
                intent.putExtra("itemType",2);
                break;
        }
        if (intent!=null) {
            startActivity(intent);
        }

		
	}

}
