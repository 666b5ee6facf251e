/*
 * Loads one product by the id passed in the intent and shows its name, phone, image and HTML
 * description, with a retry banner when offline. ProductTask fills the shared product field, and
 * CollectTask reads it to send a favorite request for the logged-in account. Tapping the phone
 * text opens the dialer with the number shown.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class ProductDetailActivity extends InitEnterpriseHeadActivity implements View.OnClickListener {
	private ImageView productImage, collect;
	private TextView productName, price, phone;
	private WebView infoWebview;
	private String id;
	private LinearLayout netLayout;
	/**
	 * Set only by a successful ProductTask; it stays null until then, which CollectTask checks.
	 */
	Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_product_detail);
		initHeader("产品详情");
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		productImage = (ImageView) this.findViewById(R.id.product_image);
		// Width is the full screen. Because WRAP_CONTENT is a negative constant, any positive
		// half-screen height passes the test, so the image takes half the screen height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DaFuApp.screenWidth, DaFuApp.screenHeight / 2 > FrameLayout.LayoutParams.WRAP_CONTENT ? DaFuApp.screenHeight / 2
				: DaFuApp.screenHeight / 3);
		productImage.setLayoutParams(params);
		collect = (ImageView) this.findViewById(R.id.collect);
		productName = (TextView) this.findViewById(R.id.product_name);
		price = (TextView) this.findViewById(R.id.price);
		phone = (TextView) this.findViewById(R.id.phone);
		infoWebview = (WebView) this.findViewById(R.id.product_info_webview);
		WebSettings webSettings = infoWebview.getSettings();
		// The description is laid out as a single column with a fixed default font size, and the
		// WebView cache is bypassed on every load.
		webSettings.setDefaultFontSize(19);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		netLayout = (LinearLayout) this.findViewById(R.id.net_layout);
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new ProductTask().execute();
		}
		netLayout.setOnClickListener(this);
		phone.setOnClickListener(this);
		collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == phone) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// Dials whatever text the phone view currently holds, which ProductTask sets from the
			// product.
			intent.setData(Uri.parse("tel:" + ((TextView) v).getText().toString()));
			startActivity(intent);
		} else if (v == netLayout) {
			if (NetUtil.getNetworkState(this) == 0) {
				return;
			} else {
				new ProductTask().execute();
			}
		} else if (v == collect) {
			// Collecting needs a non-empty account; DaFuApp.identifier is sent alongside it.
			if (TextUtils.isEmpty(DaFuApp.account)) {
				Toast.makeText(this, "请先登陆!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				new CollectTask().execute();
			}
		}
	}

	/**
	 * Sends the collect request and maps the parsed result string: "0" success, "1" failure, "2"
	 * already collected. A null or any other value shows nothing.
	 */
	private class CollectTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// the product may not be loaded yet
			if (product == null) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("productId", product.getId());
			try {
				String _jsonData = WebService.getWebServiceToString("http://enterprise.example/", "http://api.shop.example/EnterpriseWebService.asmx", map,
						"CollectProduct");
				System.out.println(_jsonData);
				String result = ParseJsonCommon.parseJsonToString(_jsonData);
				return result;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (TextUtils.equals("0", result)) {
					Toast.makeText(ProductDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("1", result)) {
					Toast.makeText(ProductDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("2", result)) {
					Toast.makeText(ProductDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fetches the product list for id behind a progress dialog and uses only the first entry. A
	 * null result (exception in the request or in parsing) or an empty one shows the timeout toast
	 * and leaves the banner as it was.
	 */
	private class ProductTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ProductID", id);
			System.out.println(map);
			try {
				String jsonData = WebService.getWebServiceToString("http://enterprise.example/", "http://api.shop.example/EnterpriseWebService.asmx", map,
						"GetProductsByProductID");
				System.out.println(jsonData);
				List<Object> list = ParseJsonCommon.parseJson(jsonData, Product.class);
				return list;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && !result.isEmpty()) {
				netLayout.setVisibility(View.GONE);
				product = (Product) result.get(0);
				productName.setText(product.getName());
				phone.setText(product.getPhone());
				price.setText("价格：面议");
				try {
					// An image loading error is swallowed, so the description is still decoded
					// below.
					imageLoader.displayImage("http://www.shop.example" + product.getImgUrl(), productImage, options);
				} catch (Exception e) {
				}
				if (product.getInfo() != null) {
					// DecodeTask receives the raw info and the service address and renders the
					// result into the WebView; this is skipped when info is null.
					new DecodeTask(ProductDetailActivity.this, infoWebview).execute(product.getInfo(), "http://api.shop.example/EnterpriseWebService.asmx");
				}
			} else {
				Toast.makeText(ProductDetailActivity.this, "数据获取超时", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

}
