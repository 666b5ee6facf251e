/*
 * Shows a product's parameter description, passed as HTML in the "introduce" extra, in a WebView
 * under a title bar whose back icon closes the screen.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 展示商品的参数说明界面
 */
public class GoodsParamsActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_goodsparams);
		modifyTopBar();
		WebView wv = (WebView) findViewById(R.id.mall_goods_params);
		String gParam = getIntent().getExtras().getString("introduce");
		System.out.println(gParam);
		// Loaded with a null base URL, so the string is rendered as UTF-8 HTML.
		wv.loadDataWithBaseURL(null, gParam, "text/html", "utf-8", null);
	}
	/**
	 * 填充标题栏，可以根据需要修改左边右边图表和相关点击事件
	 */
	private void modifyTopBar(){
		ImageView back = (ImageView) findViewById(R.id.left_img);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("商品参数");
		back.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}
}
