/*
 * Shows the order-submitted screen under a fixed header and looks up its back image, while its
 * click handler does nothing.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilelife.R;

public class OrdersSubmittedActivity extends InitTourHeadActivity implements View.OnClickListener {

	public ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_submitted);
		initHeader("提交订单");
		initView();
	}

	private void initView() {
		// The view is found but no listener is attached to it.
		this.back = (ImageView) this.findViewById(R.id.back);
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
