/*
 * Shows an order confirmation for buying one SKU right away, and submits that order. The launching
 * Intent supplies the product, quantity and shop. initView fills the screen, computes a total
 * without postage, then starts GetDefaultAddrTask. That task, or an address picked on the address
 * screen, sets addrId and starts GetOrderBuyPostageTask, which stores pg and recomputes countPrice
 * with postage added. The pay button runs ConfirmedBuyOrderTask only when both addrId and pg are
 * set, and a non-zero order id opens MallPayActivity and closes this screen.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.mall.Postage;
import com.mivolix.dafumobilefile.entity.mall.ReceivingInformation;
import com.mivolix.dafumobilefile.entity.mall.Sku;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.BrandDetailActivity;
import com.mivolix.dafumobilefile.ui.pay.MallPayActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 立即购买功能的确认界面。
 */
public class BuyItNowActivity extends BaseActivity implements View.OnClickListener {
	private TextView mallBuyItNowCountPrice, mallPostage;
	/**
	 * SKU taken from the "sku" extra; its price feeds every total, and its goods and SKU ids go
	 * into the postage and order requests.
	 */
	private Sku s;
	/**
	 * Quantity parsed from the "number" extra, which arrives as a string.
	 */
	private int number;
	private Button mallSurePay;
	private LinearLayout netLayout;
	/**
	 * 商品的价格（包括邮费）
	 */
	private Float countPrice = 0.0f;

	/**
	 * addrId is the id of the chosen shipping address, set by the default-address load or by
	 * onActivityResult.
	 */
	private String addrId, gName;
	/**
	 * Postage result from the server; it stays null until a postage request returns a list, and
	 * its postage string is sent as "frees" when ordering.
	 */
	private Postage pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_buy_it_now);
		// One option set is used for the product image: the same placeholder for loading, empty
		// URI and failure, caching in memory and on disc, and corners rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.laoding)
				.showImageForEmptyUri(R.drawable.laoding)
				.showImageOnFail(R.drawable.laoding).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		// Exceptions from setup are caught and ignored, so the screen keeps whatever was filled in
		// before the throw.
		try {
			modifyTopBar();
			initView();
		} catch (Exception e) {
		}
	}

	private void initView() {
		TextView mallShopName = (TextView) findViewById(R.id.mallShopName);
		mallShopName.setText(getIntent().getExtras().getString("shopName"));

		// The extras must hold "sku", "gName", "shopName" and "number", and "shopId" for later
		// requests; a missing bundle or key throws inside the try in onCreate.
		s = (Sku) getIntent().getExtras().getSerializable("sku");
		gName = getIntent().getExtras().getString("gName");
		String price = s.getPrice();
		mallShopName.setOnClickListener(this);

		TextView mallGoodsName = (TextView) findViewById(R.id.mall_goodsName);
		mallGoodsName.setText(gName.trim());

		number = Integer.parseInt(getIntent().getStringExtra("number"));

		TextView mall_goodsNum = (TextView) findViewById(R.id.mall_goodsNum);
		mall_goodsNum.setText("数量:" + number);

		TextView mall_goodsRule = (TextView) findViewById(R.id.mall_goodsRule);
		// The property list is comma-separated "id:value" pairs, and only the values are shown,
		// joined by "/", e.g. "1:Red,2:XL" gives "Red/XL".
		if (!TextUtils.isEmpty(s.getSalePropertyIDList())) {
			String[] tempS = s.getSalePropertyIDList().split(",");
			StringBuffer rule = new StringBuffer();
			for (int i = 0; i < tempS.length; i++) {
				if (tempS[i].split(":").length > 1
						&& tempS[i].indexOf(":") != -1) {
					rule.append(tempS[i].split(":")[1]);
					if (i != tempS.length - 1) {
						rule.append("/");
					}
				}
			}
			mall_goodsRule.setText(rule.toString());
		}
		TextView mall_goodsPrice = (TextView) findViewById(R.id.mall_goodsPrice);
		mall_goodsPrice.setText("￥" + PriceUtil.twoDecimal(price));

		mallSurePay = (Button) findViewById(R.id.mallSurePay);
		mallSurePay.setOnClickListener(this);

		// Total before postage, e.g. price "12.5" times quantity 2 gives 25.0;
		// GetOrderBuyPostageTask replaces it once postage is known.
		countPrice = Float.parseFloat(price) * number;

		mallBuyItNowCountPrice = (TextView) findViewById(R.id.mallBuyItNowCountPrice);
		mallBuyItNowCountPrice.setText("￥" + countPrice);

		// The image is a fifth of the screen wide with a 3:2 height-to-width ratio, e.g. a 1080 px
		// screen gives 216 by 324.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				DaFuApp.screenWidth / 5, ((DaFuApp.screenWidth / 5) * 3) / 2);
		ImageView mall_buyItNow_goodsImg = (ImageView) findViewById(R.id.mall_buyItNow_goodsImg);
		mall_buyItNow_goodsImg.setLayoutParams(param);
		imageLoader.displayImage(
				"http://www.shop.example" + s.getPicturePath(),
				mall_buyItNow_goodsImg, options);

		mallPostage = (TextView) findViewById(R.id.mallPostage);

		LinearLayout mallAddress = (LinearLayout) findViewById(R.id.mallAddress);
		mallAddress.setOnClickListener(this);

		// Starts the chain of address, then postage, that payment depends on.
		new GetDefaultAddrTask().execute();
	}

	/**
	 * 填充标题栏，可以根据需要修改左边右边图表和相关点击事件
	 */
	private void modifyTopBar() {
		ImageView backImg = (ImageView) findViewById(R.id.left_img);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("确认订单");
		backImg.setOnClickListener(this);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		// A network state of 0 shows the offline banner.
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			netLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.mallAddress:
			Intent intent = new Intent(this, ShoppingCarAddressActivity.class);
			// Request code 1 is the one onActivityResult checks for the returned address.
			startActivityForResult(intent, 1);
			break;
		case R.id.mallShopName:
			startActivity(new Intent(this, BrandDetailActivity.class)
					.putExtra("type", "1").putExtra("shopId",
							getIntent().getExtras().getString("shopId")));
			break;
		case R.id.mallSurePay:
			// Tapping pay does nothing until an address id exists and a postage reply has set pg.
			if (addrId != null && pg != null) {
				String msg = ((TextView) findViewById(R.id.etMessageForBuss))
						.getText().toString().trim();
				// The argument order must match params[0] to params[3] in ConfirmedBuyOrderTask:
				// message, address id, postage, quantity.
				new ConfirmedBuyOrderTask().execute(msg, addrId,
						pg.getPostage(), String.valueOf(number));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked address replaces the shown one and sets addrId, then asks again for postage for
		// the new city.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String cityStr = data.getStringExtra("city");
			String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");
			String phone = data.getStringExtra("phone");
			addrId = data.getStringExtra("id");
			TextView mall_BIT_phone = (TextView) findViewById(R.id.mall_BIT_phone);
			mall_BIT_phone.setText(phone);
			TextView mall_BIT_addr = (TextView) findViewById(R.id.mall_BIT_addr);
			mall_BIT_addr.setText(address);
			TextView mall_BIT_consignee = (TextView) findViewById(R.id.mall_BIT_consignee);
			mall_BIT_consignee.setText(name);
			// Passes the raw "number" extra string, not the parsed field.
			new GetOrderBuyPostageTask().execute(cityStr, getIntent()
					.getExtras().getString("number"));
		}
	}

	// 获取地址
	private class GetDefaultAddrTask extends
			AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			List<Object> list = null;
			String json;
			try {
				json = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.shop.example/MallWebService.asmx", map,
						"GetDefaultAddr");
				System.out.println("地址:" + json);
				list = ParseJsonCommon.parseJson(json,
						ReceivingInformation.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && !result.isEmpty()) {
				ReceivingInformation rf = null;
				// Picks the first entry whose isdefault is "true"; if none is marked, the first
				// entry in the list is used.
				for (int i = 0; i < result.size(); i++) {
					ReceivingInformation rif = (ReceivingInformation) result
							.get(i);
					if ("true".equals(rif.getIsdefault())) {
						rf = rif;
						break;
					} else {
						rf = (ReceivingInformation) result.get(0);
					}
				}

				addrId = rf.getId();
				TextView mall_BIT_phone = (TextView) findViewById(R.id.mall_BIT_phone);
				StringBuffer phone = new StringBuffer("联系电话:");
				String phonetxt = rf.getPhone();
				String moblie = rf.getMoblie();
				// The landline number is shown if present, otherwise the mobile; if both are empty
				// only the label remains.
				if (!TextUtils.isEmpty(phonetxt)) {
					phone.append(phonetxt);
				} else if (!TextUtils.isEmpty(moblie)) {
					phone.append(moblie);
				}
				mall_BIT_phone.setText(phone);
				TextView mall_BIT_addr = (TextView) findViewById(R.id.mall_BIT_addr);
				mall_BIT_addr.setText("地址:" + rf.getProvince() + rf.getCity()
						+ rf.getArea() + rf.getAddress());
				TextView mall_BIT_consignee = (TextView) findViewById(R.id.mall_BIT_consignee);
				mall_BIT_consignee.setText(rf.getName());
				// Postage is requested for the default address's city.
				new GetOrderBuyPostageTask().execute(rf.getCity(), getIntent()
						.getExtras().getString("number"));

			}
		}
	}

	private class GetOrderBuyPostageTask extends
			AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("shopid", getIntent().getExtras().getString("shopId"));
			map.put("goodsid", s.getGoodsid());
			map.put("city", params[0]);
			// 购买数量
			map.put("number", params[1]);
			String json;
			List<Object> list = null;
			try {
				json = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.shop.example/MallWebService.asmx", map,
						"GetOrderBuyPostage");
				System.out.println("运费:" + json);
				// Any failure in the call or the parse leaves list null, and onPostExecute then
				// leaves pg and the totals unchanged.
				list = ParseJsonCommon.parseJson(json, Postage.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null) {
				pg = (Postage) result.get(0);
				System.out.println(pg.getId());
				Float temp = Float.parseFloat(pg.getPostage());
				// A postage of 0 is shown as free; any other value is shown with a postage label.
				mallPostage.setText(0.0f == temp ? "免费" : "运费:" + temp);
				// The total is the unit price times the quantity plus postage, e.g. 12.5 × 2 +
				// 10.0 gives "￥35.0(含运费:10.0)".
				countPrice = Float.parseFloat(s.getPrice()) * number + temp;
				StringBuffer showCount = new StringBuffer();
				showCount.append("￥" + String.valueOf(countPrice));
				if (temp > 0)
					showCount.append("(含运费:" + temp + ")");
				mallBuyItNowCountPrice.setText(showCount.toString());

			}
		}
	}

	/**
	 * 立即购买,提交订单
	 */
	private class ConfirmedBuyOrderTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("goodsid", s.getGoodsid());
			map.put("skuid", s.getSkuid());
			// 订单留言
			map.put("messages", params[0]);
			// 收货地址id（地址接口的id）
			map.put("addrid", params[1]);
			// 邮费
			map.put("frees", params[2]);
			// 购买数量
			map.put("number", params[3]);
			String orderId = null;
			String json;
			try {
				json = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.shop.example/MallWebService.asmx", map,
						"ConfirmedBuyOrder");
				System.out.println("确认定单:" + json);
				// The order id is taken from the third colon-separated piece of the reply, up to
				// the first "}", e.g. {"a":1,"orderId":123} gives "123"; a reply of any other
				// shape throws and leaves orderId null.
				orderId = json.split(":")[2].substring(0,
						json.split(":")[2].indexOf("}"));
			} catch (Exception e) {
			}

			return orderId;
		}

		@Override
		protected void onPostExecute(String orderId) {
			super.onPostExecute(orderId);
			dismissProgress();
			// An empty id means the request or the parse failed, "0" means the server refused the
			// order, and any other value opens the payment screen.
			if (TextUtils.isEmpty(orderId)) {
				Toast.makeText(BuyItNowActivity.this, "服务器连接异常", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.equals("0", orderId)) {
				Toast.makeText(BuyItNowActivity.this, "下单失败~", Toast.LENGTH_SHORT)
						.show();
			} else {
				startActivity(new Intent(BuyItNowActivity.this,
						MallPayActivity.class).putExtra("orderId", orderId));
				finish();
			}

		}
	}
}
