/*
 * Shows the release-product form and binds its title, info and detail fields, their counter
 * labels, the industry label and the release button. Only the photo and industry areas get a click
 * listener. Tapping them opens ChangeEnterpriseImageActivity or MineProductTypeActivity with
 * startActivity, so this screen receives no result from either.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 描述：发布产品
 */
public class MineReleaseProductActivity extends InitEnterpriseHeadActivity implements View.OnClickListener{
	private EditText productTitle;
	private TextView numberTitle;
	private LinearLayout photoLayout;
	private LinearLayout industryLayout;
	private TextView industry;
	private EditText productInfoTitle;
    private TextView productInfoNumber;
    private EditText productDetail;
    private TextView productDetailNumber;
    private Button release;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release_product);
		initHeader("发布产品");
		initView();
	}

	private void initView() {
		productTitle = (EditText) findViewById(R.id.product_title);
		numberTitle = (TextView) findViewById(R.id.number_title);
		industry = (TextView) findViewById(R.id.industry);
		photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
		industryLayout = (LinearLayout) findViewById(R.id.industry_layout);
		productInfoTitle = (EditText) findViewById(R.id.product_info);
		productInfoNumber = (TextView) findViewById(R.id.product_info_number);
		productDetail = (EditText) findViewById(R.id.product_detail);
		productDetailNumber = (TextView) findViewById(R.id.product_detail_number);
		release = (Button) findViewById(R.id.release);
		// These are the only two views registered here, so onClick only sees the industry and
		// photo layouts.
		industryLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the views bound in initView, which must run before any
		// click.
		if(v == photoLayout){
			/**上传图像**/
			startActivity(new Intent(MineReleaseProductActivity.this, ChangeEnterpriseImageActivity.class));
		}else if(v == industryLayout){
			/**选择产品类型**/
			startActivity(new Intent(MineReleaseProductActivity.this, MineProductTypeActivity.class));
		}
	}
}
