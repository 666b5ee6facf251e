/*
 * Shown after a coupon is redeemed. It marks the redemption centre for reloading, fetches the
 * goods linked to the coupon id passed in the "id" extra and shows them in a grid. Tapping a grid
 * item opens that item's detail screen, and the use-coupon button opens the mall web view. The
 * load runs once, from onCreate.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.SpecialGoods;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponRddemptionSuccessActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public String TAG = "CouponRddemptionSuccessActivity";

	private List<Object> list = new ArrayList<Object>();
	private PullRefreshGridView goodsGv;
	private MyBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_redemption_success_layout);
		// The flag is set as soon as this screen is created, whether or not the goods load below
		// succeeds.
		CouponRedemptionCentreActivity.reloadCoupon=true;
		initTop();
		// The coupon id comes from the launching intent's "id" extra and is the task's only
		// argument.
		new GetPounonForGoodTask().execute(getIntent().getStringExtra("id"));
	}

	private void initTop() {
		View header = findViewById(R.id.header_layout);
		header.setBackgroundColor(0xFFF9F9F9);
		((LinearLayout) findViewById(R.id.leftImg)).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(0xFF000000);
		title.setGravity(Gravity.CENTER);
		title.setText("领券中心");
		// initTop also sets up the content views, so onCreate only needs to call initTop.
		initView();
	}

	private void initView() {
		goodsGv = (PullRefreshGridView) findViewById(R.id.goodsGv);
		goodsGv.setOnItemClickListener(this);
		findViewById(R.id.goUseCoupon).setOnClickListener(this);
	}

	private class GetPounonForGoodTask extends
			AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> infos = new HashMap<String, String>();
			infos.put("userName", DaFuApp.account);
			infos.put("idfilters", DaFuApp.identifier);
			infos.put("id", params[0]);
			try {
				String res = WebService.getWebServiceToString(
						"http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", infos,
						"GetPounonForGood");
	
				// Any exception in the request or the parsing makes the task return null.
				return JsonParseTools.getObjectLists(res, SpecialGoods.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> str) {
			super.onPostExecute(str);
			dismissProgress();
			// A null result leaves the grid as it was, and only the progress indicator is
			// dismissed.
			if (str != null) {
				list.clear();
				list.addAll(str);
				initAdapter();
				goodsGv.setAdapter(adapter);
			}
		}
	}

	private void initAdapter() {
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			@Override
			public View getView(int position, View bufferView,
					ViewGroup viewGroup, List<Object> listData) {
				ViewHolder holder;
				if (bufferView == null) {
					holder = new ViewHolder();
					bufferView = View.inflate(
							CouponRddemptionSuccessActivity.this,
							R.layout.layout_mall_brand_gridviewlist, null);
					holder.img = (ImageView) bufferView
							.findViewById(R.id.mall_brand_gridviewlist_Iv);
					holder.name = (TextView) bufferView
							.findViewById(R.id.mall_brand_gvlist_name);
					// The image height scales with screenDensityDpiRadio: with 3.0 it is 160 × 3 =
					// 480 px, cast down to an int.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (DaFuApp.screenDensityDpiRadio * 160));
					holder.img.setLayoutParams(params);
					holder.name.setTextColor(0xFF000000);
					bufferView.setTag(holder);
				} else {
					holder = (ViewHolder) bufferView.getTag();
				}
				SpecialGoods data = (SpecialGoods) list.get(position);
				// The item's image path is appended to the fixed image host to form the full URL.
				imageLoader.displayImage("https://img.mall.example" + data.getImgUrl(),
						holder.img, options);
				holder.name.setText(data.getName().trim());
				holder.name.setTextSize(16);
				return bufferView;
			}
		});
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}

	@Override
	public void onClick(View v) {
		// Any exception raised while handling the click is caught and ignored, so the tap simply
		// has no effect.
		try {
			switch (v.getId()) {
			case R.id.leftImg:
				finish();
				break;
			case R.id.goUseCoupon:
				startActivity(new Intent(this, MallMainWebViewActivityWebView.class));
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long id) {
		try {
			// The item is taken from the grid's own adapter by position, and its id is sent to the
			// detail screen as "goodsId".
			SpecialGoods data = (SpecialGoods) adapterView.getAdapter().getItem(
					position);
			startActivity(new Intent(this, MallGoodsDetailActivity.class)
					.putExtra("goodsId", data.getId()));
		} catch (Exception e) {
		}
	}
}
