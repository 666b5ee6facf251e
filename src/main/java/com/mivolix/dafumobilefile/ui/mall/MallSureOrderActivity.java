/*
 * Builds the order confirmation screen from the cart held in CartFragment's static shopsList and
 * goodMap. On start, ReceivingInformationTask loads the user's addresses, fills the header with
 * the default one and sets city and rfId, then binds the shop list. Binding a shop row shows its
 * goods and watches its message field. The first time a shop id is bound, the row starts a
 * FreightTask that adds that shop's postage to the totals. Cart ids, postages and messages collect
 * in sb, posb and mMap, and MakeOrderTask joins them into comma-separated request fields, opening
 * the payment screen with the returned order id on success.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.CartShop;
import com.mivolix.dafumobilefile.entity.mall.Postage;
import com.mivolix.dafumobilefile.entity.mall.ReceivingInformation;
import com.mivolix.dafumobilefile.fragment.mall.CartFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.goods.ShoppingCarAddressActivity;
import com.mivolix.dafumobilefile.ui.pay.MallPayActivity;
import com.mivolix.dafumobilefile.utils.ListViewUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MallSureOrderActivity extends InitMallHeadActivity implements View.OnClickListener {

	/**
	 * 订单列表
	 */
	private ListView goodList;
	/**
	 * 头文件
	 */
	private View headView;
	/**
	 * 总价格
	 */
	private TextView totalPriceTxt;
	/**
	 * 确认支付
	 */
	private Button surePay;
	/**
	 * 收货人
	 */
	private TextView consignee;
	/**
	 * 收货人电话
	 */
	private TextView photo;
	/**
	 * 收货人地址
	 */
	private TextView shippingAddress;
	/**
	 * 收货地址布局
	 */
	private LinearLayout addressLayout;
	/**
	 * 适配器
	 */
	private DataAdapter orderAdapter;
	/** 整个支付金额 */
	private double totalprice = 0;
	/** 总的邮费 */
	private double totalfreight = 0;
	/**
	 * 城市
	 */
	private String city = "";
	/** 收货人id */
	private String rfId = "";

	/**
	 * Comma-separated cart ids of every shop, extended by getCartId each time a freight query
	 * starts and emptied when a new address is chosen.
	 */
	private StringBuffer sb = new StringBuffer();

	private ScrollView scv;
	/**
	 * 对应的位置的邮费字符串 中间用,隔开
	 */
	private StringBuilder posb = new StringBuilder();
	//用来存放留言
	private HashMap<String, String> mMap = new LinkedHashMap<String, String>();
	/** 已查询过邮费的店铺id */
	private HashSet<String> fetchedShops = new HashSet<String>();
	/** 邮费查询是否失败 */
	private boolean freightFailed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sure_order);
		initHeader("确认订单");
		initView();
	}

	private void initView() {
		// The total starts from the "totalprice" extra, or 0 if it is absent, and postage is added
		// on top as each FreightTask finishes.
		totalprice = getIntent().getDoubleExtra("totalprice", 0);
		headView = LayoutInflater.from(this).inflate(
				R.layout.layout_mall_sure_order_head, null, false);
		consignee = (TextView) headView.findViewById(R.id.consignee);
		photo = (TextView) headView.findViewById(R.id.phone);
		shippingAddress = (TextView) headView.findViewById(R.id.shipping_address);
		addressLayout = (LinearLayout) headView.findViewById(R.id.address_layout);
		goodList = (ListView) findViewById(R.id.good_list);
		totalPriceTxt = (TextView) findViewById(R.id.total_price);
		surePay = (Button) findViewById(R.id.sure_pay);
		// The address block is a list header so it scrolls with the shops, and it is added here
		// before either task sets an adapter.
		goodList.addHeaderView(headView);
		addressLayout.setOnClickListener(this);
		surePay.setOnClickListener(this);
		// The shop list is bound only in this task's onPostExecute, so the freight queries started
		// by binding already see the default address's city.
		new ReceivingInformationTask().execute();
	}

	/**
	 * 初始化订单列表适配器
	 */
	private void initOrderAdapter(List<Object> _list) {
		// Each row is one CartShop and its binding starts the postage query, so rebinding this
		// adapter is what triggers fresh freight lookups.
		orderAdapter = new DataAdapter(this, _list,
				R.layout.layout_sure_order_list_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView shopName = (TextView) _convertView
								.findViewById(R.id.shop_name);
						ListView goodList = (ListView) _convertView
								.findViewById(R.id.good_list);
						TextView freight = (TextView) _convertView
								.findViewById(R.id.freight);
						TextView message = (TextView) _convertView.findViewById(R.id.message);
						final CartShop shop = (CartShop) _objList.get(_position);
						// Seeds the shop's message with "*" so every bound shop has an entry even
						// if left blank, and the watcher below replaces it with "*" plus the typed
						// text.
						mMap.put(shop.getId(), "*");
						message.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
								
								
								
							}
							
							@Override
							public void afterTextChanged(Editable s) {
								String temp = s.toString();
								// Plain commas become full-width ones because getAllMessage joins
								// messages with ","; typing "a,b" stores "*a，b".
								temp = temp.replaceAll(",", "，");
								mMap.put(shop.getId(), "*"+temp);
								
							}
						});
						shopName.setText(shop.getName());
						// The goods are looked up in goodMap under the row position as a string,
						// so goodMap keys must line up with shopsList indices.
						DataAdapter goodAdapter = initGoodsAdapter(CartFragment.goodMap.get(String.valueOf(_position)));
						goodList.setAdapter(goodAdapter);
						// HashSet.add returns false for an id already present, so a row rebound
						// while scrolling neither queries postage again nor adds it to the totals
						// twice.
						if (fetchedShops.add(shop.getId())) {
							// The getCartId call also appends this shop's cart ids to sb as a side
							// effect.
							new FreightTask(freight).execute(shop.getId(),
									getCartId(goodAdapter), city);
						}
						// The nested ListView sits inside a list row, so its height is set from
						// its children to show every good.
						ListViewUtil.setListViewHeightBasedOnChildren(goodList);
					}
				});
	}

	/**
	 * 初始化组内不同商品适配器
	 */
	private DataAdapter initGoodsAdapter(List<Object> _list) {
		return new DataAdapter(this, _list,
				R.layout.layout_sure_order_good_list_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						ImageView goodImg = (ImageView) _convertView
								.findViewById(R.id.good_img);
						// The image side is 80 scaled by DaFuApp.screenDensityDpiRadio; a ratio of
						// 2 gives 160 pixels.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (DaFuApp.screenDensityDpiRadio * 80),
								(int) (DaFuApp.screenDensityDpiRadio * 80));
						goodImg.setLayoutParams(params);
						TextView goodName = (TextView) _convertView.findViewById(R.id.good_name);
						TextView goodNumber = (TextView) _convertView.findViewById(R.id.good_number);
						TextView sku = (TextView) _convertView.findViewById(R.id.sku);
						TextView price = (TextView) _convertView.findViewById(R.id.price);
						CartGood good = (CartGood) _objList.get(_position);
						goodName.setText(good.getName());
						goodNumber.setText("x " + good.getNumber());
						sku.setText(good.getSku());
						price.setText("￥:" + good.getPrice());
						try {
							// The good's image path is appended to a fixed host prefix, and any
							// exception here is ignored so row binding continues.
							imageLoader.displayImage("http://www.shop.example"+good.getImgUrl(), goodImg, options);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 从适配器中取出 组内购物车id 中间用， 隔开后 转化成新的字符串
	 */
	private String getCartId(DataAdapter adapter) {
		// Joins the goods' cart ids, e.g. ids 11 and 12 give "11,12"; if sb already holds "5" it
		// becomes "5,11,12".
		List<Object> list = adapter.getList();
		StringBuilder cartId = new StringBuilder();
		System.out.println("购物车内订单数量:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			CartGood good = (CartGood) list.get(i);
			if (i != 0) {
				cartId.append(",");
			}
			cartId.append(good.getCartId());
		}
		if (sb.length() != 0) {
			sb.append(",");
		}
		sb.append(cartId);
		return cartId.toString();
	}

	/**
	 * 从sb中获取整个集合的id
	 */
	private String getAllCartId() {
		String temp = sb.toString();
		return temp;
	}
	//获取留言
	private String getAllMessage(){
		// The LinkedHashMap keeps shops in the order they were first bound; two shops, one blank
		// and one with "hi", give "*,*hi".
		StringBuilder mSb = new StringBuilder();
		Set<String> key = mMap.keySet();
		for(Iterator<String> it = key.iterator(); it.hasNext();){
			     String s = it.next();
			     if (mSb.length() != 0) {
					mSb.append(",");
				}
			     mSb.append(mMap.get(s));
			   }
		return mSb.toString();
		
	}
	private String getPo(){
		// Postages in the order their FreightTasks finished, comma separated.
		String temp = posb.toString();
		return temp;
	}
	@Override
	public void onClick(View v) {
		// Request code 1 is what onActivityResult checks to recognise the address picker's reply.
		if (v == addressLayout) {
			startActivityForResult(new Intent(MallSureOrderActivity.this,
					ShoppingCarAddressActivity.class), 1);
		} else if (v == surePay) {
			// The shown code writes totalPriceTxt only in FreightTask, and an address and a
			// successful postage lookup are required before ordering.
			if (TextUtils.isEmpty(totalPriceTxt.getText())) {
				return;
			}else if(TextUtils.isEmpty(rfId)){
				Toast.makeText(this, "请确认收货地址", Toast.LENGTH_SHORT).show();
				return;
			}else if(freightFailed){
				Toast.makeText(this, "邮费获取失败，请重新选择收货地址", Toast.LENGTH_SHORT).show();
				return;
			}
			new MakeOrderTask().execute(rfId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked address replaces the header fields, and its city drives the freight queries
		// that follow.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String cityStr = data.getStringExtra("city");
			String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");
			String phone = data.getStringExtra("phone");
			rfId = data.getStringExtra("id");
			consignee.setText(name);
			photo.setText(phone);
			shippingAddress.setText(address);
			
			city = cityStr;
			// Cart ids and postages are rebuilt from scratch, and old freight is taken out of the
			// total; 100 shown as 110 with 10 freight returns to 100 before new postage is added.
			sb.delete(0, sb.length());
			posb.delete(0, posb.length());
			totalprice -= totalfreight;
			totalfreight = 0;
			// Clearing the seen shop ids and rebinding with a new adapter makes every shop query
			// postage again for the new city.
			fetchedShops.clear();
			freightFailed = false;
			initOrderAdapter(CartFragment.shopsList);
			goodList.setAdapter(orderAdapter);
		}
	}

	/**
	 * 运费查询
	 */
	private class FreightTask extends AsyncTask<String, Void, List<Object>> {
		/**
		 * Freight label of the shop row that started this query.
		 */
		private TextView txt;

		public FreightTask(TextView txt) {
			this.txt = txt;
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("shopid", params[0]);
			map.put("cartId", params[1]);
			map.put("city", params[2]);
			System.out.println("参数："+map.keySet());
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://shop.example/",
						"https://api.shop.example:448/MallWebService.asmx", map,
						"GetOrderPostage");
				System.out.println("数据：---》"+_jsonData);
				// A network or parse exception leaves list null, which onPostExecute treats as
				// failure.
				list = ParseJsonCommon.parseJson(_jsonData, Postage.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A failure blocks ordering until a new address resets the flag.
			if (result == null) {
				freightFailed = true;
			}
			if (result != null) {
				Postage po = (Postage) result.get(0);
				String postage = po.getPostage();
				// An empty postage changes no totals and adds nothing to posb.
				if (!TextUtils.isEmpty(postage)) {
					txt.setText("邮费:￥" + postage);
					if(posb.length()!=0){
						posb.append(",");
					}
					posb.append(postage);
					// With totalprice 100 and postages "8" then "5", the total becomes 108 then
					// 113, shown as "￥113.0(含邮费:13.0)".
					double freight = Double.parseDouble(postage);
					totalfreight += freight;
					totalprice += freight;
					StringBuilder b = new StringBuilder();
					b.append("￥").append(totalprice);
					if(totalfreight > 0.00){
						b.append("(含邮费:").append(totalfreight).append(")");
					}
					totalPriceTxt.setText(b);
				}
			}
		}
	}

	/**
	 * 生成订单
	 */
	private class MakeOrderTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress stays up until onPostExecute dismisses it.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// The cart id, message and postage fields are read from the accumulators when the
			// request is built.
			map.put("cartIds", getAllCartId());
			//留言
			map.put("messages", getAllMessage());
			map.put("addrid", params[0]);
			map.put("frees", getPo());
			System.out.println(map.keySet());
			String s = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://shop.example/",
						"https://api.shop.example:448/MallWebService.asmx", map, "ConfirmedOrder");
				System.out.println(_jsonData);
				s = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null or empty reply and the value "0" both mean failure, and any other value is
			// used as the order id.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(MallSureOrderActivity.this, "下单失败~",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(MallSureOrderActivity.this, "下单失败~",
						Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(MallSureOrderActivity.this,
						MallPayActivity.class).putExtra("orderId", result));
				// Finishing removes the confirmation screen, so going back from payment skips it.
				finish();
			}
		}

	}

	/**
	 * 默认收货人信息
	 */
	private class ReceivingInformationTask extends
			AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map.keySet());
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://shop.example/",
						"https://api.shop.example:448/MallWebService.asmx", map,
						"GetDefaultAddr");
				System.out.println("数据:" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,
						ReceivingInformation.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// The first address whose isdefault is "true" fills the header; if none matches, rfId
			// stays empty and ordering waits for a picked address.
			if (result != null && result.size() >= 0) {
				for (int i = 0; i < result.size(); i++) {
					ReceivingInformation reIn = (ReceivingInformation) result.get(i);
					boolean flag = TextUtils.equals("true", reIn.getIsdefault());
					if (flag) {
						consignee.setText("收货人：" + reIn.getName());
						StringBuffer phone = new StringBuffer("联系电话:");
						String phonetxt = reIn.getPhone();
						String moblie = reIn.getMoblie();
						// The phone number is shown in preference to the mobile number.
						if (!TextUtils.isEmpty(phonetxt)) {
							phone.append(phonetxt);
						} else if (!TextUtils.isEmpty(moblie)) {
							phone.append(moblie);
						}
						photo.setText(phone);
						shippingAddress.setText(reIn.getProvince()
								+ reIn.getCity() + reIn.getArea()
								+ reIn.getAddress());
						city = reIn.getCity();
						rfId = reIn.getId();
						break;
					}
				}

			}
			// The shop list is bound whatever the address result, so freight is queried with city
			// still empty if no default address was found.
			initOrderAdapter(CartFragment.shopsList);
			goodList.setAdapter(orderAdapter);
		}

	}
}
