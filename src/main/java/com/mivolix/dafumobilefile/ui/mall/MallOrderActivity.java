/*
 * Shows the user's mall orders in a paged list filtered by one of five tabs, and lets the user
 * cancel, pay, track, confirm receipt of, or comment on each order. The tab index from the
 * launching intent is stored in type. changeColor highlights that tab, and LookOrderTask sends
 * type to the server as the filter. Each fetched page either creates orderAdapter or is appended
 * to it, and stopping the scroll on the last row requests the next page while hasNext holds. Every
 * order row loads its own goods into a nested list through OrderGoodTask. Cancel, confirm-receipt
 * and comment actions end in background tasks or onActivityResult, several of which reset
 * pageIndex and reload from page 1.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter.OnClickRefreshListener;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.MallOrder;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.goods.GoodsDetailActivity;
import com.mivolix.dafumobilefile.ui.pay.MallPayActivity;
import com.mivolix.dafumobilefile.utils.ListViewUtil;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog.BtnClickListener;
import com.mivolix.dafumobilefile.view.passwordview.GridPasswordView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.DataAdapter.InitViewData;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 商城订单
 * 
 */
public class MallOrderActivity extends InitMallHeadActivity implements OnClickListener {
	/**
	 * Tab filter sent as "type" to GetShopByOrder. changeColor rewrites it to the chosen index "0"
	 * to "4", and onClick compares against it so a tap on the tab already shown does nothing.
	 */
	private String type = "0";
	private LinearLayout allOrder, paymentOrder, sendGoodsOrder, forGoodsOrder, evaluateOrder;
	private ImageView allOrderImg, paymentOrderImg, sendGoodsOrderImg, forGoodsOrderImg, evaluateOrderImg;
	private TextView allOrderTxt, paymentOrderTxt, sendGoodsOrderTxt, forGoodsOrderTxt, evaluateOrderTxt;
	/**
	 * Values of MallOrder.getState() that initViewData matches to pick the status text and visible
	 * buttons. A state outside "2" to "6" shows no buttons and sets no status text.
	 */
	private String WHAIT_PAYFOR = "2";//待付款
	private String ALREADY_PAYFOR = "3";//已付款，待发货
	private String DELIVERY = "4";//已发货
	private String CLOSE = "5";//已关闭
	private String SUCCESSFUL = "6";//交易成功
	
	/**
	 * Comment-state values, consulted only when the order state equals SUCCESSFUL.
	 */
	private String COMMENT_WHAIT = "0";//交易成功，未评论
	private String BUY_COMMENT = "1";//交易成功，买家已评论
	private String ALL_COMMENT = "2";//交易成功，买卖双方已互评
	
	/**
	 * Tab index parsed from the intent's "type" extra in initView and used for the first
	 * changeColor call.
	 */
	private int temp = 0;
	private ListView orderList;
	private DataAdapter orderAdapter;
	/**
	 * pop and the views through sure belong to the confirm-receipt popup. initPop reassigns all of
	 * them each time it runs, so they always refer to the most recently built popup.
	 */
	private PopupWindow pop;
	private TextView account, price, goodName;
	private GridPasswordView gpv;
	private Button cancel, sure;
	/**
	 * Set by the delivery handler. The confirm request itself sends the text of account, which
	 * that same handler fills with the same order id.
	 */
	private String orderId = "-1";//确认收货orderid
	/**
	 * Sent with pageIndex (which starts at 1) on every LookOrderTask. A page that returns exactly
	 * pageSize rows keeps hasNext true.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	private DataAdapter goodsAdapter;
	/**
	 * Gates the scroll listener. For example, a 20-row page keeps it true, while a 7-row page sets
	 * it false.
	 */
	private boolean hasNext = true;//是否有下一页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_order);
		initHeader("订单");
		initView();
	}
	private void initView(){
		// The "type" extra must be a number string; if it is absent, parseInt receives null and
		// throws. Only "0" to "4" highlight a tab; other numbers leave every tab inactive while
		// type keeps the raw string.
		type = getIntent().getStringExtra("type");
		temp = Integer.parseInt(type);
		allOrder = (LinearLayout) findViewById(R.id.all_order);
		paymentOrder = (LinearLayout) findViewById(R.id.payment_order);
		sendGoodsOrder = (LinearLayout) findViewById(R.id.send_goods_order);
		forGoodsOrder = (LinearLayout) findViewById(R.id.for_goods_order);
		evaluateOrder = (LinearLayout) findViewById(R.id.evaluate_order);
		allOrderImg = (ImageView) findViewById(R.id.all_order_img);
		paymentOrderImg = (ImageView) findViewById(R.id.payment_order_img);
		sendGoodsOrderImg = (ImageView) findViewById(R.id.send_goods_order_img);
		forGoodsOrderImg = (ImageView) findViewById(R.id.for_goods_order_img);
		evaluateOrderImg = (ImageView) findViewById(R.id.evaluate_order_img);
		allOrderTxt = (TextView) findViewById(R.id.all_order_txt);
		paymentOrderTxt = (TextView) findViewById(R.id.payment_order_txt);
		sendGoodsOrderTxt = (TextView) findViewById(R.id.send_goods_order_txt);
		forGoodsOrderTxt = (TextView) findViewById(R.id.for_goods_order_txt);
		evaluateOrderTxt = (TextView) findViewById(R.id.evaluate_order_txt);
		allOrder.setOnClickListener(this);
		paymentOrder.setOnClickListener(this);
		sendGoodsOrder.setOnClickListener(this);
		forGoodsOrder.setOnClickListener(this);
		evaluateOrder.setOnClickListener(this);
		// Runs after the tab views are looked up, because it sets their images and colors.
		changeColor(temp);
		orderList = (ListView) findViewById(R.id.order_list);
		orderList.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:// 惯性滚动
					break;
				// Once scrolling stops with the last row visible, the next page is requested. For
				// example, with 20 rows loaded, last is 19 == 20 - 1, so pageIndex becomes 2 and
				// LookOrderTask appends the result.
				case OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
					int last = orderList.getLastVisiblePosition();// 被显示的最后一项
					if (last == orderList.getCount() - 1 && hasNext) {
						pageIndex++;
						new LookOrderTask().execute();
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指在屏幕上滚动
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Loads the first page for the tab taken from the intent.
		new LookOrderTask().execute();
	}
	/**
	 * 修改全部订单的颜色
	 * @param temp
	 */
	private void changeColor(int temp){
		// Every tab is first reset to its inactive icon and black text, so only the chosen tab
		// ends up highlighted.
		allOrderImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play);
		paymentOrderImg.setImageResource(R.drawable.payment_order_black);
		sendGoodsOrderImg.setImageResource(R.drawable.send_goods_order_black);
		forGoodsOrderImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_userinfo);
		evaluateOrderImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side);
		allOrderTxt.setTextColor(Color.BLACK);
		paymentOrderTxt.setTextColor(Color.BLACK);
		sendGoodsOrderTxt.setTextColor(Color.BLACK);
		forGoodsOrderTxt.setTextColor(Color.BLACK);
		evaluateOrderTxt.setTextColor(Color.BLACK);
		// The chosen tab gets its active icon and red text, and type is rewritten to match. An
		// index outside 0 to 4 leaves every tab inactive and type unchanged.
		switch (temp) {
		case 0:
			allOrderImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play_night);
			allOrderTxt.setTextColor(Color.RED);
			type = "0";
			break;
		case 1:
			paymentOrderImg.setImageResource(R.drawable.payment_order_red);
			paymentOrderTxt.setTextColor(Color.RED);
			type = "1";
			break;
		case 2:
			sendGoodsOrderImg.setImageResource(R.drawable.send_goods_order_red);
			sendGoodsOrderTxt.setTextColor(Color.RED);
			type = "2";
			break;
		case 3:
			forGoodsOrderImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view);
			forGoodsOrderTxt.setTextColor(Color.RED);
			type = "3";
			break;
		case 4:
			evaluateOrderImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic);
			evaluateOrderTxt.setTextColor(Color.RED);
			type = "4";
			break;

		default:
			break;
		}
	}
	/**
	 * A page counts as possibly followed by another only when it came back full. With pageSize 20,
	 * a 20-row page gives true, while 19 or 0 rows give false.
	 */
	private boolean hasNext(int num){
		if (num == pageSize) {
			return true;
		}
		return false;
	}
	/**
	 * 初始化订单列表适配器
	 * @param _list
	 */
	private void initOrderAdapter(List<Object> _list){
		// DataAdapter calls initViewData for each row it binds. Each binding also starts a network
		// fetch of that order's goods and rebuilds the confirm popup.
		orderAdapter = new DataAdapter(this, _list, R.layout.layout_mall_order_list_item, new InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				LinearLayout layout = (LinearLayout) _convertView.findViewById(R.id.store_layout);
				TextView storeName = (TextView) _convertView.findViewById(R.id.store_name);
				TextView orderState = (TextView) _convertView.findViewById(R.id.order_state);
				ListView orderGoodsList = (ListView) _convertView.findViewById(R.id.order_goods_list);
				TextView goodsNumber = (TextView) _convertView.findViewById(R.id.goods_number);
				TextView money = (TextView) _convertView.findViewById(R.id.money);
				TextView alreadyPayfor = (TextView) _convertView.findViewById(R.id.already_payfor);
				Button comment = (Button) _convertView.findViewById(R.id.comment);
				Button payfor = (Button) _convertView.findViewById(R.id.payfor);
				Button cancel = (Button) _convertView.findViewById(R.id.cancel);
				// The handler reads the "orderId&position" tag at click time; the tag is set
				// further down in this binding.
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final String str = (String) v.getTag();
						final ChoiceDialog cd = new ChoiceDialog(MallOrderActivity.this, "要残忍取消吗?", "是的", "不了");
						cd.setTitle("取消定单");
						cd.setBgTransparent(false);
						cd.open();
						cd.setBtnOnClickListener(new BtnClickListener() {
							
							@Override
							public void oKOnClick() {
								cd.dismiss();
								if (str != null) {
									// The tag is split on "&": part 0 is the order id sent to
									// CancelOrder, and part 1 is the row position removed on
									// success. For example, "1023&4" cancels order 1023 and
									// removes row 4.
									new CancelOrderTask(str.split("&")[1]).execute(str.split("&")[0]);
								}
							}
							
							@Override
							public void cancelOnClick() {
								cd.dismiss();
							}
						});
					}
				});
				Button delivery = (Button) _convertView.findViewById(R.id.delivery);
				// The delivery button's tag holds the MallOrder itself, which its click handler
				// reads back.
				delivery.setTag(_objList.get(_position));
				Button logic = (Button) _convertView.findViewById(R.id.logic);
				final MallOrder order = (MallOrder) _objList.get(_position);
				storeName.setText(order.getName());
				cancel.setTag(order.getOrderId() + "&" + _position);
				goodsNumber.setText("共：" + order.getNumber() + "件商品");
				money.setText("实付：" + PriceUtil.twoDecimal(order.getPrice()) + "元");
				
				// Sends one GetOrderGoodsByOrderId request per row binding, so a row that is bound
				// again while scrolling fetches its goods again.
				new OrderGoodTask(orderGoodsList).execute(order.getOrderId());
				orderGoodsList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from the nested goods adapter, and its goods id is passed
						// to the detail screen as "goodsId".
						CartGood cg = (CartGood) parent.getAdapter().getItem(position);
						System.out.println(cg.getGooid());
						startActivity(new Intent(MallOrderActivity.this, GoodsDetailActivity.class).putExtra("goodsId", cg.getGooid()));
					}
				});
				// Rebinds pop, account, price, goodName, gpv, cancel and sure to a new popup, so
				// the delivery handler fills whichever popup was built last.
				initPop();
				String state = order.getState();
				String commentState = order.getCommentState();
				// Every action view is hidden first because a row view may be reused from another
				// order. The state branches below then show only what applies.
				cancel.setVisibility(View.GONE);
				payfor.setVisibility(View.GONE);
				comment.setVisibility(View.GONE);
				delivery.setVisibility(View.GONE);
				logic.setVisibility(View.GONE);
				alreadyPayfor.setVisibility(View.GONE);
				// State "2" shows cancel and pay, "3" shows a paid note, "4" shows confirm-receipt
				// and logistics, "5" shows a closed note, and "6" depends on the comment state.
				if (TextUtils.equals(WHAIT_PAYFOR, state)) {
					cancel.setVisibility(View.VISIBLE);
					payfor.setVisibility(View.VISIBLE);
					orderState.setText("待付款");
				} else if (TextUtils.equals(ALREADY_PAYFOR, state)) {
					orderState.setText("待发货");
					alreadyPayfor.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals(DELIVERY, state)) {
					orderState.setText("已发货");
					delivery.setVisibility(View.VISIBLE);
					logic.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals(CLOSE, state)) {
					orderState.setText("交易关闭");
					alreadyPayfor.setVisibility(View.VISIBLE);
					alreadyPayfor.setText("交易已关闭");
				} else if (TextUtils.equals(SUCCESSFUL, state)) {
					orderState.setText("交易成功");
					// Comment state "0" shows the comment button, "1" and "2" show a note, and any
					// other value shows nothing extra.
					if (TextUtils.equals(COMMENT_WHAIT, commentState)) {
						comment.setVisibility(View.VISIBLE);
					} else if (TextUtils.equals(BUY_COMMENT, commentState)) {
						alreadyPayfor.setVisibility(View.VISIBLE);
						alreadyPayfor.setText("买家已评论");
					} else if (TextUtils.equals(ALL_COMMENT, commentState)) {
						alreadyPayfor.setVisibility(View.VISIBLE);
						alreadyPayfor.setText("双方已互评");
					}
				}
				
				payfor.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						startActivity(new Intent(MallOrderActivity.this, MallPayActivity.class).putExtra("orderId", order.getOrderId()));
					}
				});
				delivery.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Shows the popup anchored at the inherited leftImg view, then fills it
						// with this order's name, id and price. The id placed in account is what
						// the sure button later submits.
						pop.showAtLocation(leftImg, Gravity.BOTTOM, 0, 10);
						MallOrder ord = (MallOrder) view.getTag();
						orderId = ord.getOrderId();
						goodName.setText(ord.getName());
						account.setText(ord.getOrderId());
						price.setText(ord.getPrice() + "元");
					}
				});
				logic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						startActivity(new Intent(MallOrderActivity.this, MallLogusticsInformationActivity.class).putExtra("orderId", order.getOrderId()));
					}
				});
				comment.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Request code 1 tells onActivityResult to reload the evaluate tab when
						// this screen returns RESULT_OK.
						startActivityForResult(new Intent(MallOrderActivity.this, MallCommentActivity.class).putExtra("orderId", order.getOrderId()).putExtra("shopId", order.getShopid()), 1);
					}
				});
			}
		});
	}
	/**
	 * 初始化商品列表适配器
	 */
	private void initGoodsAdapter(List<Object> _list){
		// goodsAdapter is reassigned on every OrderGoodTask result, and each task hands the new
		// adapter to its own nested list immediately afterwards.
		goodsAdapter = new DataAdapter(this, _list, R.layout.layout_order_goods_list_item, new InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				ImageView goodImg = (ImageView) _convertView.findViewById(R.id.good_img);
				// Square image side is 90 times the density ratio, truncated to int. For example,
				// a ratio of 2.0 gives 180 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (90 * DaFuApp.screenDensityDpiRadio), (int) (90 * DaFuApp.screenDensityDpiRadio));
				goodImg.setLayoutParams(params);
				TextView name = (TextView) _convertView.findViewById(R.id.name);
				TextView sku = (TextView) _convertView.findViewById(R.id.sku);
				TextView price = (TextView) _convertView.findViewById(R.id.price);
				TextView number = (TextView) _convertView.findViewById(R.id.number);
				CartGood good = (CartGood) _objList.get(_position);
				sku.setText(good.getSku());
				// The image address is a fixed host prefix plus the good's relative path. Any
				// exception from the loader is swallowed so the rest of the row still binds.
				try {
					imageLoader.displayImage("http://www.mall.example" + good.getImgUrl(), goodImg, options);
				} catch (Exception e) {
				}
				name.setText(good.getName());
				price.setText("￥" + PriceUtil.twoDecimal(good.getPrice()));
				number.setText("x " + good.getNumber());
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Each tab branch acts only when that tab is not already current. It highlights the tab,
		// clears the old rows, and drops orderAdapter so LookOrderTask builds a fresh one from
		// page 1.
		if (v == allOrder && !TextUtils.equals("0", type)) {
			changeColor(0);
			System.out.println(System.currentTimeMillis());
			if (orderAdapter != null) {
				orderAdapter.clearList();
				orderAdapter.notifyDataSetChanged();
				orderAdapter = null;
			}
			pageIndex = 1;
			new LookOrderTask().execute();
		} else if (v == paymentOrder&& !TextUtils.equals("1", type)) {
			changeColor(1);
			if (orderAdapter != null) {
				orderAdapter.clearList();
				orderAdapter.notifyDataSetChanged();
				orderAdapter = null;
			}
			pageIndex = 1;
			new LookOrderTask().execute();
		} else if (v == sendGoodsOrder&& !TextUtils.equals("2", type)) {
			changeColor(2);
			if (orderAdapter != null) {
				orderAdapter.clearList();
				orderAdapter.notifyDataSetChanged();
				orderAdapter = null;
			}
			pageIndex = 1;
			new LookOrderTask().execute();
		} else if (v == forGoodsOrder&& !TextUtils.equals("3", type)) {
			changeColor(3);
			if (orderAdapter != null) {
				orderAdapter.clearList();
				orderAdapter.notifyDataSetChanged();
				orderAdapter = null;
			}
			pageIndex = 1;
			new LookOrderTask().execute();
		} else if (v == evaluateOrder&& !TextUtils.equals("4", type)) {
			changeColor(4);
			if (orderAdapter != null) {
				orderAdapter.clearList();
				orderAdapter.notifyDataSetChanged();
				orderAdapter = null;
			}
			pageIndex = 1;
			new LookOrderTask().execute();
		} else if (v == cancel) {
			if (pop != null) {
				pop.dismiss();
			}
		} else if (v == sure) {
			// Confirming requires a non-empty password. The task receives the order id from
			// account's text, then the password.
			if (!TextUtils.isEmpty(gpv.getPassWord())) {
				pop.dismiss();
				new ConfirmGoodsTask().execute(account.getText().toString(), gpv.getPassWord());
			} else {
				Toast.makeText(MallOrderActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 弹出的popwindow
	 */
	private void initPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.layout_confirm_goods, null);
		account = (TextView) view.findViewById(R.id.account);
		price = (TextView) view.findViewById(R.id.price);
		goodName = (TextView) view.findViewById(R.id.good_name);
		gpv = (GridPasswordView) view.findViewById(R.id.gpv);
		cancel = (Button) view.findViewById(R.id.cancel);
		sure = (Button) view.findViewById(R.id.sure);
		pop = new PopupWindow(view, DaFuApp.screenWidth, DaFuApp.screenHeight);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled: it switches to tab 4 and reloads from
		// page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					type = "4";
					changeColor(4);
					if (orderAdapter != null) {
						orderAdapter.clearList();
						orderAdapter.notifyDataSetChanged();
						orderAdapter = null;
					}
					pageIndex = 1;
					new LookOrderTask().execute();
					break;
	
				default:
					break;
			}
		}
	}
	
	/**
	 * 取消订单
	 */
	private class CancelOrderTask extends AsyncTask<String, Void, String>{
		/**
		 * Row position as a string, taken from the cancel tag and removed from orderAdapter's list
		 * on success.
		 */
		private String pos;
		
		public CancelOrderTask(String pos) {
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator is dismissed in onPostExecute whatever the result.
			showProgress("", false);
		}
		
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// params[0] is the order id part of the cancel tag.
			map.put("id", params[0]);
			System.out.println(map);
			String _josnData;
			try {
				_josnData = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", map, "CancelOrder");
				System.out.println("取消定单:" +_josnData);
				// A parsed result of "0" is treated as success by onPostExecute. An exception
				// returns null, which shows the failure message.
				return ParseJsonCommon.parseJsonToString(_josnData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if ("0".equals(result)) 
			{
				Toast.makeText(MallOrderActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
				// Removing by position shifts the later rows up by one.
				orderAdapter.getList().remove(Integer.parseInt(pos));
				orderAdapter.notifyDataSetChanged();
			}else
			{
				Toast.makeText(MallOrderActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 修改订单状态
	 */
	private class ChangeOrderStateTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the order id and params[1] is the new state value.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderid", params[0]);
			map.put("state", params[1]);
			String _josnData;
			try {
				_josnData = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", map, "EditOrderState");
				System.out.println(_josnData);
				return ParseJsonCommon.parseJsonToString(_josnData);
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pop != null) {
				pop.dismiss();
			}
			// A null or empty result, including any swallowed exception, and any result other than
			// "0" both show failure, with different messages. The popup is dismissed in every
			// case.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(MallOrderActivity.this, "失败了！", Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.equals("0", result)) {
					Toast.makeText(MallOrderActivity.this, "成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MallOrderActivity.this, "失败了.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * 确定收货
	 */
	private class ConfirmGoodsTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// Parameter order matches the call in onClick: order id first, then the password.
			map.put("orderId", params[0]);
			map.put("password", params[1]);
			String _josnData;
			try {
				_josnData = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", map, "ConfirmGoods");
				System.out.println(_josnData);
				return ParseJsonCommon.parseJsonToString(_josnData);
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// On "0", the adapter reference is dropped and page 1 reloaded, so LookOrderTask
			// creates a new adapter and replaces the list's adapter. A null or any other result
			// shows the failure message.
			if (TextUtils.equals("0", result)) {
				Toast.makeText(MallOrderActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
				orderAdapter = null;
				pageIndex = 1;
				new LookOrderTask().execute();
			} else {
				Toast.makeText(MallOrderActivity.this, "确认收货失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	/**
	 * 加载订单
	 */
	private class LookOrderTask extends AsyncTask<Void, Void, List<Object>>{
		/**
		 * Starts true and is cleared only once the request returns without throwing. A null list
		 * with netError false is therefore shown as an empty order list rather than a network
		 * error.
		 */
		private boolean netError = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}
		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// type, pageSize and pageIndex are read when the background work runs, so the tab and
			// page must be set before execute is called.
			map.put("type", type);
			map.put("PageSize", pageSize + "");
			map.put("PageIndex", pageIndex + "");
			System.out.println(map);
			String _josnData;
			try {
				_josnData = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", map, "GetShopByOrder");
				netError = false;
				System.out.println(_josnData);
				return ParseJsonCommon.parseJson(_josnData, MallOrder.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Four outcomes: data with no adapter creates and installs one, data with an adapter
			// is appended, null with no adapter shows a prompt row, and null with an adapter shows
			// a "no more" toast.
			if (result != null) {
				if (orderAdapter == null) {
					initOrderAdapter(result);
					orderList.setAdapter(orderAdapter);
					// Whether another page is requested depends only on this page's size.
					hasNext = hasNext(result.size());
				} else {
					orderAdapter.addList(result);
					orderAdapter.notifyDataSetChanged();
					hasNext = hasNext(result.size());
				}
			} else if (orderAdapter == null) {
				String strPrompty;
				String strReload;
				if (netError) {
					strPrompty = "网络不给力呀亲";
					strReload = "重新加载";
				} else {
					strPrompty = "订单列表是空的";
					strReload = "";
				}
				// Only a network error gives a reload label and a working retry. For an empty list
				// the label is empty and the click does nothing. A retry reuses the current
				// pageIndex.
				orderList.setAdapter(new NoResultPromptyAdapter(MallOrderActivity.this, strPrompty, strReload, new OnClickRefreshListener() {

					@Override
					public void onClick(View v) {
						if (netError) {
							new LookOrderTask().execute();
						}
					}
				}));
			} else{
				Toast.makeText(MallOrderActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 订单中的商品列表
	 */
	private class OrderGoodTask extends AsyncTask<String, Void, List<Object>>{
		/**
		 * Each task keeps its own target list, since one task runs for every order row that is
		 * bound.
		 */
		private ListView orderGoodsList;
		
		public OrderGoodTask(ListView _orderGoodsList) {
			orderGoodsList = _orderGoodsList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderid", params[0]);
			System.out.println(map);
			String _josnData;
			try {
				_josnData = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", map, "GetOrderGoodsByOrderId");
				System.out.println(_josnData);
				return ParseJsonCommon.parseJson(_josnData, CartGood.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			
			// On success this order's goods get their own adapter, and ListViewUtil sets the
			// nested list's height from its rows. A null result leaves the nested list unchanged.
			if (result != null) {
				initGoodsAdapter(result);
				orderGoodsList.setAdapter(goodsAdapter);
				ListViewUtil.setListViewHeightBasedOnChildren(orderGoodsList);
			}
		}
	}
	
	
}
