/*
 * Shows one mall order's details and lets the user cancel, delete, pay for, confirm receipt of, or
 * review it. onCreate binds the views, then getData reads the order's fields and button flags from
 * the launching Intent, fills the status texts and starts background requests for the order
 * details, its goods and, in some states, its logistics. Each task fills its part of the screen
 * from onPostExecute on the main thread, so the shared fields it writes (goodsList,
 * mOrderDetailsLogisticsItemList, isRefund) are only read after that. The action tasks set
 * RESULT_OK and finish on success, except confirm and pay, which also open a dialog or the payment
 * screen first.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.activity.NewMallOrderPayActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.person.entity.OrderDetails;
import com.mivolix.dafumobilefile.person.entity.OrderDetailsLogisticsItem;
import com.mivolix.dafumobilefile.person.entity.Refund;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.person.view.CustomListView;
import com.mivolix.dafumobilefile.person.view.CustomPasswordEditTextDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.g;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handler.Callback is implemented through handleMessage below, and the activity is also the click
 * listener for the back link and every order action button.
 */
@SuppressLint("HandlerLeak")
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{

	private TextView tv_order_date,tv_exchange_state,tv_tip_detail,tv_freight;
	private TextView tv_consignee,tv_consignee_phone,tv_consignee_address;
	private TextView tv_coupon,tv_order_state,bt_order_delete;
	private TextView bt_payment,bt_confirm,bt_order_cancel,bt_order_comment;
	/**
	 * count holds the order price as passed in the "price" extra; it is shown in getData and later
	 * sent as the amount to pay.
	 */
	private String count,orderId,orderCode,shopId,orderSuccessDate;
	private ScrollView sv_content;
	private LinearLayout bt_back;
	private TextView tv_title;
	/**
	 * Error codes from the last order-detail response, written on the worker thread in
	 * GetOrderDetail and read in its onPostExecute.
	 */
	private List<String> results;
	private TextView tv_exchange_money,goodsCash;
	private LinearLayout button_panel;
	private ListView lv_goods;
	private LvGoodsOrderListAdapter adapter;
	private RelativeLayout rl_exchange_type,ly_cheak_logistics;
	private boolean hasExchangeType = false;
	private String orderState,comment_State;
	/**
	 * Goods of the order, read directly by LvGoodsOrderListAdapter. GetOrderGoodTask replaces this
	 * list, so code that needs the current goods must read the field rather than keep a reference.
	 */
	private List<CartGood> goodsList = new ArrayList<CartGood>();
	private TextView tv_shop_name;
	private ImageView icon;
	private CustomPasswordEditTextDialog sureDialog;
    private SimpleDateFormat df;
    private Date date;
    private Timer timer;
    private String isShowCancelOrder,isShowPayOrder,isShowSureOrder,isShowDelOrder,isShowComment;
    private Handler timeUpdateHandler;
    /**
     * Public and static, so code holding it can send message 1 to make this screen reload its
     * goods; it is reassigned on each onCreate.
     */
    public static MyHandler myHandler;
    private RelativeLayout orderCompletePanel;
    /**
     * Sum of price times quantity over the loaded goods, rebuilt from zero on each goods load.
     */
    private float goodsCashTotal;
    private CustomListView mCustomListView;
    /**
     * Shared formatter for non-whole totals, limited in onCreate to two fraction digits.
     */
    private java.text.NumberFormat format = java.text.NumberFormat.getInstance();
    /**
     * Logistics rows from the last logistics request; the item click handler in getData indexes it
     * by list position.
     */
    private List<OrderDetailsLogisticsItem> mOrderDetailsLogisticsItemList;
    private Refund currentRefund;
    private WindowManager.LayoutParams params;
  //是否可提交退款
  	private boolean isRefund = false;
	/**
	 * Order matters: initView must bind the views before getData writes into them and starts the
	 * tasks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_activity_order_details);
		initView();
		myHandler = new MyHandler();
		getData();
		// Runs after getData has started the tasks, but their onPostExecute runs on the main
		// thread only after onCreate returns, so the two-digit limit is already in place when a
		// total is formatted.
		format.setMaximumFractionDigits(2);
	}

	/**
	 * Cancels the countdown timer, if one was created, so its task stops posting after the screen
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Binds every view the screen uses and sets this activity as click handler for the back link
	 * and the five order action buttons.
	 */
	private void initView() {
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		bt_back = (LinearLayout) findViewById(R.id.leftLinear);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("订单详情");
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_exchange_state = (TextView) findViewById(R.id.tv_exchange_state);
		tv_tip_detail = (TextView) findViewById(R.id.tv_tip_detail);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_consignee_phone = (TextView) findViewById(R.id.tv_consignee_phone);
		tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);
		tv_exchange_money = (TextView) findViewById(R.id.tv_exchange_money);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		goodsCash=(TextView)findViewById(R.id.goodsCash);
		rl_exchange_type = (RelativeLayout) findViewById(R.id.rl_exchange_type);
		// hasExchangeType is still false when this runs, so the exchange-type row starts hidden.
		if(hasExchangeType) {
			rl_exchange_type.setVisibility(View.VISIBLE);
		}else {
			rl_exchange_type.setVisibility(View.GONE);
		}
		ly_cheak_logistics=(RelativeLayout) findViewById(R.id.ly_cheak_logistics);
		mCustomListView = (CustomListView) findViewById(R.id.lv_logistics);
		bt_order_delete = (TextView) findViewById(R.id.bt_order_delete);
		bt_payment = (TextView) findViewById(R.id.bt_payment);
		bt_confirm = (TextView) findViewById(R.id.bt_confirm);
		bt_order_cancel = (TextView) findViewById(R.id.bt_order_cancel);
		bt_order_comment = (TextView) findViewById(R.id.bt_order_comment);
		button_panel = (LinearLayout) findViewById(R.id.button_panel);
		lv_goods = (ListView) findViewById(R.id.lv_shop_list);
		lv_goods.setFocusable(false);
		bt_back.setOnClickListener(this);
		bt_order_delete.setOnClickListener(this);
		bt_payment.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		bt_order_comment.setOnClickListener(this);
		bt_order_cancel.setOnClickListener(this);
		orderCompletePanel = (RelativeLayout) findViewById(R.id.orderCompletePanel);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		icon = (ImageView) findViewById(R.id.icon);
		tv_manjiain = (TextView) findViewById(R.id.tv_manjiain);
	}

	/**
	 * Reads the order from the Intent and sets up the first screen state. The "price" and "state"
	 * extras must hold parsable numbers; if either is missing or not numeric, parseFloat or
	 * parseInt throws and onCreate fails.
	 */
	@SuppressLint("NewApi") private void getData() {
		Intent intent = getIntent();
		count = intent.getStringExtra("price");
		orderCode = intent.getStringExtra("orderCode");
		orderId = getIntent().getStringExtra("orderId");
		orderState = getIntent().getStringExtra("state");
		shopId = intent.getStringExtra("shopId");
		comment_State = intent.getStringExtra("iscomment");
		String name = intent.getStringExtra("storeName");
		tv_shop_name.setText(name);
		isShowCancelOrder =  intent.getStringExtra("isShowCancelOrder");
		isShowPayOrder =  intent.getStringExtra("isShowPayOrder");
		isShowSureOrder =  intent.getStringExtra("isShowSureOrder");
		isShowDelOrder =  intent.getStringExtra("isShowDelOrder");
		isShowComment =  intent.getStringExtra("isShowComment");

		// A shop ID of exactly "0" gets the store icon; any other value, including null, gets the
		// experience-store icon.
		if (TextUtils.equals("0", shopId)) {
			icon.setImageResource(R.drawable.store);
		} else {
			icon.setImageResource(R.drawable.experiencestores_select);
		}

		// Whole amounts drop the decimal part: "12.0" becomes "￥12", while "12.5" stays "￥12.5".
		String amount = null;
		if(Float.parseFloat(count) == (int)(Float.parseFloat(count))) {
			amount = "￥" + (int)(Float.parseFloat(count));
		}else {
			amount = "￥" + Float.parseFloat(count);
		}
		tv_exchange_money.setText(amount);
		// Maps the numeric order state to its status texts. Only states 4 and 6 show the logistics
		// row and list, and state 5 also shows the button panel; any other value leaves the layout
		// defaults.
		switch (Integer.parseInt(orderState)) {
				case 2:
					tv_exchange_state.setText("等待付款");
					tv_order_state.setText("待付款");
					tv_tip_detail.setText("请在24小时内完成付款，超时将取消订单");
					tv_tip_detail.setVisibility(View.VISIBLE);
					break;
				case 3:
					tv_exchange_state.setText("已付款");
					tv_order_state.setText("待发货");
					tv_tip_detail.setText("本订单你将得到xx元返利");
					tv_tip_detail.setVisibility(View.GONE);
					break;
				case 4:
					tv_exchange_state.setText("买家已发货");
					tv_order_state.setText("已发货");
					tv_tip_detail.setVisibility(View.VISIBLE);
					ly_cheak_logistics.setVisibility(View.VISIBLE);
					mCustomListView.setVisibility(View.VISIBLE);
					break;
				case 5:
					tv_exchange_state.setText("交易关闭");
					tv_order_state.setText("交易关闭");
					tv_tip_detail.setVisibility(View.GONE);
					button_panel.setVisibility(View.VISIBLE);
					break;
				case 6:
					tv_exchange_state.setText("交易成功");
					tv_order_state.setText("交易成功");
					tv_tip_detail.setVisibility(View.GONE);
					ly_cheak_logistics.setVisibility(View.VISIBLE);
					mCustomListView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
		}
		
		// Each action button is shown only when its flag extra is exactly "true". Showing any
		// button also shows the panel, but no branch here hides the panel again.
		if(isShowCancelOrder != null && isShowCancelOrder.equals("true")){
			bt_order_cancel.setVisibility(View.VISIBLE);
			button_panel.setVisibility(View.VISIBLE);
		}else{
			bt_order_cancel.setVisibility(View.GONE);
		}

		if(isShowPayOrder != null && isShowPayOrder.equals("true")){
			bt_payment.setVisibility(View.VISIBLE);
			button_panel.setVisibility(View.VISIBLE);
		}else{
			bt_payment.setVisibility(View.GONE);
		}
		
		if(isShowSureOrder != null && isShowSureOrder.equals("true")){
			bt_confirm.setVisibility(View.VISIBLE);
			button_panel.setVisibility(View.VISIBLE);
		}else{
			bt_confirm.setVisibility(View.GONE);
		}

		if(isShowDelOrder != null && isShowDelOrder.equals("true")){
			bt_order_delete.setVisibility(View.VISIBLE);
			button_panel.setVisibility(View.VISIBLE);
		}else{
			bt_order_delete.setVisibility(View.GONE);
		}

		// Sets up an empty goods list first; GetOrderGoodTask fills it and resizes the list view
		// when the goods arrive.
		adapter = new LvGoodsOrderListAdapter(this);
		lv_goods.setAdapter(adapter);
		setListViewHeightBasedOnChildren(lv_goods);
		// The detail and goods requests run in parallel, and each one fills a separate part of the
		// screen.
		new GetOrderDetail().execute();
		new GetOrderGoodTask().execute();
		// Logistics are fetched only when the switch above made the logistics list visible, which
		// happens for states 4 and 6.
		if(mCustomListView.getVisibility() ==View.VISIBLE){
			new GetLogisticsListByOrderID().execute();
			mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the tracking screen for the clicked waybill. The goods picture uses
					// the goods row at the same position, or the first goods row when there are
					// fewer goods than waybills.
					if(orderCode != null && goodsList !=null && !goodsList.isEmpty()){
						Intent i = new Intent(OrderDetailsActivity.this,LogisticsInfoActivity.class);
						i.putExtra("WaybillNumber", mOrderDetailsLogisticsItemList.get(position).getWaybillNumber());
						i.putExtra("orderCode", orderCode);
						i.putExtra("goodsPic", goodsList.get(position < goodsList.size() ? position : 0).getImgUrl());
						startActivity(i);
					}
				}
			});
		}
	}

	private TextView tv_manjiain;
	/**
	 * Fills the consignee, freight, discount, dates and auto-receipt countdown from the first
	 * detail record; a null or empty list leaves the screen unchanged.
	 */
	private void setData(List<OrderDetails> list) {
			if(list != null){
				if(list.size() > 0){
					tv_consignee.setText(list.get(0).getrName());
					String str = "";
					// Masks the phone's middle digits: "13812345678" becomes "138****5678". A
					// number of 4 to 7 characters keeps only its first three digits plus the
					// stars, and 3 or fewer characters shows an empty string.
					if(list.get(0).getrPhone().length() > 3 ){
						str = list.get(0).getrPhone().substring(0, 3)+"****";
					}
					if(list.get(0).getrPhone().length() > 7 ){
						str +=	list.get(0).getrPhone().substring(7);
					}
					tv_consignee_phone.setText(str);
					tv_consignee_address.setText(list.get(0).getrAddress());
					// Freight uses the same whole-number rule as the price, and a missing or empty
					// value shows "￥0".
					if(list.get(0).getFreight() != null && !list.get(0).getFreight().equals("")){
						if(Float.parseFloat(list.get(0).getFreight())==(int)(Float.parseFloat(list.get(0).getFreight()))) {
							tv_freight.setText("￥" + (int)(Float.parseFloat(list.get(0).getFreight())));
						}else {
							tv_freight.setText("￥" + Float.parseFloat(list.get(0).getFreight()));
						}
					}else{
						tv_freight.setText("￥0");
					}
					// The coupon and the full-reduction discount are shown as one negative sum.
					// For example, 5.0 and 10.0 give "-￥15", while 2.5 and 1 give "-￥3.5". The
					// full-reduction value must parse whenever a coupon value is present.
					if(list.get(0).getCoponsprice() != null && !list.get(0).getCoponsprice().equals("")){
						if(Float.parseFloat(list.get(0).getCoponsprice())+Float.parseFloat(list.get(0).getManjianprice())==(int)(Float.parseFloat(list.get(0).getCoponsprice()))+(int)(Float.parseFloat(list.get(0).getManjianprice()))) {
							tv_coupon.setText("-￥" + ((int)(Float.parseFloat(list.get(0).getCoponsprice())) + (int)(Float.parseFloat(list.get(0).getManjianprice()))));
						}else{
							tv_coupon.setText("-￥" +(Float.parseFloat(list.get(0).getCoponsprice()) + Float.parseFloat(list.get(0).getManjianprice())));
						}
					}else{
						tv_coupon.setText("￥0");
					}

					// The completion time is kept for the handleMessage countdown rather than
					// shown here.
					if(list.get(0).getDoneTime() != null && !list.get(0).getDoneTime().equals("")){
						orderSuccessDate = list.get(0).getDoneTime();
					}
					if(list.get(0).getCreatTime() != null && !list.get(0).getCreatTime().equals("")){
						tv_order_date.setText(list.get(0).getCreatTime());
					}
					// Counts the days and hours left before automatic receipt, measured from the
					// send time plus the auto-receipt day count. Everything is inside the try
					// block, so a bad value from the server leaves the tip text unchanged.
					if(list.get(0).getSendTime() != null && !list.get(0).getSendTime().equals("")){
						Date date = new Date();
						// Uses the deprecated Date(String) parser, so the send time must be in a
						// format it accepts; otherwise it throws and the catch below swallows it.
						Date sendTime = new Date(list.get(0).getSendTime());

						int autoDay = 0;
						int autoHour = 0;
						try {
							int nowHour = date.getHours();
							int sendHour = sendTime.getHours();
							// Same month and still within the window. For example, with a send
							// time of day 10 at 09h, now day 12 at 14h and 7 auto-receipt days:
							// autoDay = 7 - 2 = 5 and autoHour = 14 - 9 = 5. At 08h instead, it
							// borrows a day: autoDay = 4 and autoHour = 24 - 1 = 23.
							if(date.getMonth() == sendTime.getMonth() && (date.getDate() - sendTime.getDate() < Integer.parseInt(list.get(0).getAutoreceipt()))){
                                if(nowHour > sendHour){
                                    autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() - sendTime.getDate());
                                    autoHour = date.getHours() - sendTime.getHours();
                                }else{
                                    autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() - sendTime.getDate()) - 1;
                                    autoHour = 24 - (sendTime.getHours() - date.getHours());
                                }
                            }else if(date.getYear() > sendTime.getYear() || date.getMonth() > sendTime.getMonth()){

								// getMonth is zero-based, so 1 is added to compare against
								// calendar month numbers.
								int month = sendTime.getMonth() + 1;
								if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
                                    if(nowHour > sendHour){
                                        autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (31 - sendTime.getDate()));
                                        autoHour = date.getHours() - sendTime.getHours();
                                    }else{
                                        autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (31 - sendTime.getDate())) - 1;
                                        autoHour = 24 - (sendTime.getHours() - date.getHours());
                                    }
                                }else if(month == 2){
									if(g.a(sendTime.getYear() + 1900)){
                                        if(nowHour > sendHour){
                                            autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (29 - sendTime.getDate()));
                                            autoHour = date.getHours() - sendTime.getHours();
                                        }else{
                                            autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (29 - sendTime.getDate())) - 1;
                                            autoHour = 24 - (sendTime.getHours() - date.getHours());
                                        }
                                    }else{
                                        if(nowHour > sendHour){
                                            autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (28 - sendTime.getDate()));
                                            autoHour = date.getHours() - sendTime.getHours();
                                        }else{
                                            autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (28 - sendTime.getDate())) - 1;
                                            autoHour = 24 - (sendTime.getHours() - date.getHours());
                                        }
                                    }
								}else{
                                    if(nowHour > sendHour){
                                        autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (30 - sendTime.getDate()));
                                        autoHour = date.getHours() - sendTime.getHours();
                                    }else{
                                        autoDay = Integer.parseInt(list.get(0).getAutoreceipt()) - (date.getDate() + (30 - sendTime.getDate())) - 1;
                                        autoHour = 24 - (sendTime.getHours() - date.getHours());
                                    }
                                }
							}
                            // A passed deadline shows 0 days instead of a negative count, and 24
                            // hours, which arises when the hours are equal, is shown as 23.
                            if(autoDay < 0 ){
                                autoDay = 0;
                            }
                            if(autoHour == 24){
                                autoHour = 23;
                            }
                            tv_tip_detail.setText("还剩"+ autoDay + "天" + autoHour + "小时自动确认收货");
						} catch (Exception e) {

						}
					}
				}
			}
	}


	/**
	 * Routes the back link and the order action buttons. The logistics case only runs if that row
	 * is wired to this listener elsewhere, because initView does not register it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftLinear:
			finish();
			break;
		// Starts the review screen with request code 1, then at once reports RESULT_OK and closes
		// this screen.
		case R.id.bt_order_comment:
			startActivityForResult(new Intent(this, PersonalCommentActivity.class).putExtra("orderId", orderId).putExtra("shopId", shopId), 1);
			setResult(RESULT_OK, null);
			finish();
			break;
		// Cancel and delete both ask through a two-button dialog first; the left button does
		// nothing beyond what the dialog itself does, and only the right button starts the
		// request.
		case R.id.bt_order_cancel:
			// 弹出选择框
			final RecieverAddressDialog d = new RecieverAddressDialog(this, true);
			d.setTitle("取消订单");
			d.setMessage("确认取消您选择的订单?");
			d.setLeftText("取消");
			d.setLeftTextColor("#323030");
			d.setRightText("确定");
			d.show();
			d.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {

				@Override
				public void OnLeftClick(View v) {
				}
			});
			d.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

				@Override
				public void OnRightClick(View v) {
					// Sends the order ID as the task's first parameter; CancelOrderTask treats
					// only a "0" reply as success.
					new CancelOrderTask().execute(orderId);
				}
			});
			break;
		case R.id.bt_order_delete:
			final RecieverAddressDialog dia = new RecieverAddressDialog(this, true);
			dia.setTitle("删除订单");
			dia.setMessage("确认删除选择的订单?");
			dia.setLeftText("取消");
			dia.setLeftTextColor("#323030");
			dia.setRightText("确定");
			dia.show();
			dia.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {

				@Override
				public void OnLeftClick(View v) {
				}
			});
			dia.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

				@Override
				public void OnRightClick(View v) {
					// The delete task reads orderId from the field and takes no parameters.
					new MallDeleteOrderByIdTask().execute();
				}
			});
			break;
		case R.id.bt_payment://付款
			// Asks the server for a payment code for this order code; GeneratePayNumber opens the
			// payment screen with it.
			new GeneratePayNumber().execute(orderCode);
			break;
		case R.id.bt_confirm:

			// The confirm dialog is shown right away, while the password check below runs in
			// parallel and does not gate the confirm request.
			initPop();
			//查询是否已设置交易密码
			new AsyncTask<String, Void, String>(){
				@Override
				protected String doInBackground(String... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("userName", DaFuApp.account);
					param.put("identidiers", DaFuApp.identifier);
					try {
						String response = WebService.getWebServiceToString("http://safecenter.example/",
								"https://api.shop.example:448/SafeCenterWebService.asmx", param, "HasSetChangePwd");
                        return JsonParseTools.getString(response);
					} catch (Exception e) {
					}
					return null;
				}
				@Override
				protected void onPostExecute (String result){
					super.onPostExecute(result);
					if(TextUtils.equals(result, "ok")){
						DaFuApp.hasPayPwd = true;

					}	else if(TextUtils.equals(result, "no")){
						DaFuApp.hasPayPwd = false;
						SingleToast.showToast(OrderDetailsActivity.this, "你还没有设置交易密码！");

					}
				}
			}.execute("");

			break;
		// Opens the tracking screen for the whole order, using the first goods picture; nothing
		// happens until the goods have loaded.
		case R.id.ly_cheak_logistics:
			if(orderCode != null && goodsList !=null && !goodsList.isEmpty()){
				Intent i = new Intent(OrderDetailsActivity.this,LogisticsInfoActivity.class);
				i.putExtra("orderCode", orderCode);
				i.putExtra("goodsPic", goodsList.get(0).getImgUrl());
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}



	/**
	 * Builds the confirm-receipt dialog. The negative button only dismisses it, and the positive
	 * button sends the confirmation.
	 */
	private void initPop() {
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
	    dialog.setTitle("提示")
	        .setMessage("为保障您的合法权益，请您收到货后再确认！您要确认收货吗？")
	        .setNegativeButton("取消",new DialogInterface.OnClickListener(){
	          @Override
	          public void onClick(DialogInterface dialogInterface, int i) {
	            dialogInterface.dismiss();
	          }
	        })
	        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialogInterface, int i) {
								// The password is sent as an empty string; the server's reply code
								// decides the message shown in ConfirmGoodsTask.
								new ConfirmGoodsTask().execute(orderId, "");
	          }
	        });
	    dialog.create().show();
	}

	/**
	 * Sets a list view's height to the sum of its rows so every row shows at full height instead
	 * of the list scrolling on its own. A null view or adapter leaves the view unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {    
            return;  
        }
          
        // Each row is inflated through the adapter and measured with an unspecified size
        // (measure(0, 0)); the total is that sum plus one divider between each pair of rows.
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) {    
            View listItem = listAdapter.getView(i, null, listView);    
            listItem.measure(0, 0); // 计算子项View 的宽高    
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度    
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100px with a 2px divider give 300 + 2 × 2 = 304px, and an
        // empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params); 
    }

	/**
	 * Request code 2 is the payment screen and request code 1 is the review screen; only RESULT_OK
	 * replies change the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a payment, the order is treated as state 3, the pay, cancel and delete buttons are
		// hidden, and the goods are reloaded so the rows reflect the new state.
		if (resultCode == RESULT_OK && requestCode == 2) {
			tv_exchange_state.setText("已付款");
			orderState = "3";
			bt_payment.setVisibility(View.GONE);
			bt_order_cancel.setVisibility(View.GONE);
			bt_order_delete.setVisibility(View.GONE);
			setResult(RESULT_OK, null);
			new GetOrderGoodTask().execute();
		} else if(resultCode == RESULT_OK && requestCode == 1) {
			bt_order_comment.setVisibility(View.GONE);
			bt_order_delete.setVisibility(View.GONE);
			setResult(RESULT_OK, null);
		}
	}
	//取消订单
	private class CancelOrderTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		/**
		 * Any failure in the request or in parsing returns null, which onPostExecute reports as a
		 * failed operation.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userName", DaFuApp.account);
			param.put("identifiers", DaFuApp.identifier);
			param.put("id", params[0]);
			try {
				String response = WebService.getWebServiceToString("http://mall.example/",
						"https://api.shop.example:448/MallWebService.asmx", param, "CancelOrder2018");
				JsonParseControl json = new JsonParseControl(response);
				return json.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			dismissProgress();
			// Only a reply of exactly "0" counts as cancelled; null and every other value show the
			// failure toast and keep the screen open.
			if ("0".equals(s)) {
				SingleToast.makeText(OrderDetailsActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, null);
				finish();
			} else {
				SingleToast.makeText(OrderDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Loads the consignee, price breakdown and dates for the order, and detects an expired login
	 * from the reply's error codes.
	 */
	private class GetOrderDetail extends AsyncTask<Void, Void, List<OrderDetails>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<OrderDetails> doInBackground(Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userName", DaFuApp.account);
			param.put("idfilters", DaFuApp.identifier);
			param.put("orderid", orderId);
			try {
				String response = WebService.getWebServiceToString("http://mall.example/",
						"https://api.shop.example:448/MallWebService.asmx", param, "GetOrderDetail2018");
				JsonParseControl jsonParseControl = new JsonParseControl(response);
				// The error code list is saved before the records are parsed, so onPostExecute can
				// check it even when parsing then throws.
				results = jsonParseControl.getErrorCodeList();
				return jsonParseControl.oldParseArray(OrderDetails.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<OrderDetails> list) {
			super.onPostExecute(list);
            try {
                // When the second error code is "-100", the login has expired: IM is logged out if
                // it was started, the account is cleared and the login screen opens. Any exception
                // in this check is swallowed so the data step still runs.
                if (results!=null && results.size() > 1 && results.get(1).equals("-100")) {
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    SingleToast.makeText(OrderDetailsActivity.this, "登录已失效",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(OrderDetailsActivity.this, LoginActivity.class));
                    finish();

                }
            }catch (Exception e){}

			// Any non-null list, including an empty one, goes to setData, and only a null list,
			// meaning the request failed, shows the network toast.
			if (list != null && list.size() >= 0) {
				setData(list);

			} else {
				if (list == null) {
					SingleToast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//删除订单
	private class MallDeleteOrderByIdTask extends AsyncTask<String, Void, String> {
			/**
			 * Shows a progress indicator until the reply arrives; onPostExecute hides it on every
			 * path.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress("", true);
			}

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("identifier", DaFuApp.identifier);
				map.put("orderId", orderId);
				try {
					String response = WebService.getWebServiceToString("http://mall.example/",
							"https://api.shop.example:448/MallWebService.asmx", map, "MallDeleteOrderById2018");
					JsonParseControl json = new JsonParseControl(response);
					String data = json.getData();
					return data;
				} catch (Exception e1) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				dismissProgress();
				// OldErrorMsgOperate.reLogin is called before the reply is checked, whatever the
				// outcome.
				OldErrorMsgOperate.reLogin(OrderDetailsActivity.this);
				// "ok" closes the screen with RESULT_OK, "false" is a server-side refusal, and any
				// other value, including null from an exception, is reported as a network problem.
				if (TextUtils.equals(s, "ok")) {
					SingleToast.makeText(OrderDetailsActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
					Intent it = new Intent();
							setResult(RESULT_OK, it);
							finish();
				} else if (TextUtils.equals(s, "false")) {
					SingleToast.makeText(OrderDetailsActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
				} else {
					SingleToast.makeText(OrderDetailsActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
				}
			}
		}

	/**
	 * Counts down to seven days after the completion time, using df to parse it. It returns early
	 * once that moment has passed, and stops the timer task when a refund is in progress. It
	 * returns true on every path, so the message is always treated as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if(orderSuccessDate != null && !orderSuccessDate.equals("")){
				date = df.parse(orderSuccessDate);
				int i = date.getDate() + 7;
				date.setDate(i);
				long l = date.getTime() - System.currentTimeMillis();
				if (l <= 0) {
					return true;
				}
				// Each value is the whole remaining time in its own unit, not a remainder: 1.5
				// days left gives days = 1 and hours = 36.
				long days = l / (1000L * 60L * 60L * 24L);
				long hours = l / (1000L * 60L * 60L);
				long minutes = l / (1000L * 60L);
				long seconds = l / 1000L;
				// isRefund is set by the last goods load, and cancelling task stops any further
				// timer posts.
				if(isRefund) {
					task.cancel();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	//确认收货
	private class ConfirmGoodsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * The password is the second task parameter, and the reply's data must be a JSON object
		 * whose "json" field carries the result code.
		 */
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderId", params[0]);
			map.put("password", params[1]);
			try {
				String response = WebService.getWebServiceToString("http://mall.example/",
						"https://api.shop.example:448/MallWebService.asmx", map, "ConfirmGoods2018");
				JsonParseControl control = new JsonParseControl(response);
				// If the data is not a JSON object, or has no "json" field, the task returns null,
				// which onPostExecute reports as a plain failure.
				JSONObject jobj =  new JSONObject(control.getData());
				if(jobj.has("json")) {
					return jobj.getString("json");
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (sureDialog != null) {
				sureDialog.dismiss();
			}
			// "0" means receipt confirmed. The codes 500 (a refund exists for the order), 300 (the
			// daily password attempt limit was reached) and 400 (wrong password) add their reason
			// to the failure message, and any other value shows the base message alone.
			if (TextUtils.equals("0", s)) {
				SingleToast.makeText(OrderDetailsActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, null);
				finish();
			} else {
				String msg = "确认收货失败!";
				if("500".equals(s)) {
					msg+= "该订单存在退款信息，请撤消后再进行收货!";
				}else if("300".equals(s)) {
					msg+= "交易密码输入超过当日限制！";
				}else if("400".equals(s)) {
					msg+= "交易密码错误！";
				}
				SingleToast.makeText(OrderDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	//立即支付
	private class GeneratePayNumber extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator stays up until onPostExecute dismisses it, whatever the
			// result.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			// The order code is sent as orderNums; no identifier is sent with this request.
			map.put("orderNums",params[0]);
			try {
				String response = WebService.getWebServiceToString("http://mall.example/",
						"https://api.shop.example:448/MallWebService.asmx", map, "CreateOrderPayment2018");
				JsonParseControl json = new JsonParseControl(response);
				return json.getData();
			} catch (Exception e1) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			dismissProgress();
			// "1" means no payment record could be created, and null means the request failed. Any
			// other value is passed on as the payment code, together with the order price as the
			// amount to pay.
			if (s == null) {
				SingleToast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.equals(s, "1")) {
				startActivityForResult(new Intent(OrderDetailsActivity.this, NewMallOrderPayActivity.class).putExtra("paymentCode", s).putExtra("needPay",count), 2);
				// RESULT_OK is set before the screen closes, so the caller sees the order as
				// changed even while payment is still in progress on the payment screen.
				setResult(RESULT_OK, null);
				finish();
			} else {
				SingleToast.makeText(OrderDetailsActivity.this, "无法生成支付记录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the order's goods, rebuilds the goods total and refund flag, and replaces the list
	 * adapter. MyHandler message 1 and a successful payment also rerun this task.
	 */
	private class GetOrderGoodTask extends AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderid", orderId);
			try {
				String response = WebService.getWebServiceToString("http://mall.example/",
						"https://api.shop.example:448/MallWebService.asmx", map, "GetOrderGoodsByOrderId2018");
				JsonParseControl json = new JsonParseControl(response);
				return json.parseArray(CartGood.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> list) {
			super.onPostExecute(list);

			if (list != null && list.size() >= 0) {
				// The old adapter is told the list is empty before both the list and the adapter
				// are replaced with new ones.
				goodsList.clear();
				adapter.notifyDataSetChanged();
				adapter = null;
				goodsCashTotal = 0;
				// goodsList becomes a new list, so any reference to the old list no longer sees
				// updates.
				goodsList = new ArrayList<CartGood>();
				for (int i = 0; i < list.size(); i++) {
					goodsList.add((CartGood) list.get(i));
					// Adds price × quantity for each row. For example, 2 × 9.9 plus 1 × 5 gives
					// about 24.8. Both fields must parse, or the exception ends onPostExecute
					// partway through.
					goodsCashTotal+=(Float.parseFloat(((CartGood) list.get(i)).getPrice()))*(Integer.parseInt(((CartGood) list.get(i)).getNumber()));
					if(!((CartGood) list.get(i)).getIsRefund().equals("0") && !((CartGood) list.get(i)).getIsRefund().equals("2")) {
						isRefund = true;
					}else {
						isRefund = false;
					}
				}
				String total;
				// A whole total prints without decimals, and any other total goes through the
				// two-digit formatter, so 24.8 shows as "￥24.8".
				if(goodsCashTotal==(int)(goodsCashTotal)) {
					total = "￥" + (int)goodsCashTotal;
				} else {
					total = "￥" + format.format(goodsCashTotal);
				}
				goodsCash.setText(total);
				// A new adapter is set and the list resized, because row heights are fixed by
				// setListViewHeightBasedOnChildren rather than by scrolling.
				adapter = new LvGoodsOrderListAdapter(OrderDetailsActivity.this);
				lv_goods.setAdapter(adapter);
				setListViewHeightBasedOnChildren(lv_goods);
			} else {
				if (list == null) {
					SingleToast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Binds the goods rows from the shared goodsList field and reads orderState and orderId from
	 * the activity to decide the refund controls.
	 */
	private class LvGoodsOrderListAdapter extends BaseAdapter{
		private Context context;
		private ImageLoader mImaLoader = null;
		private DisplayImageOptions options;
		/**
		 * Images use a placeholder while loading, for an empty URI and on failure. They are cached
		 * in memory and on disk, and decoded as RGB_565 to halve their memory use.
		 */
		public LvGoodsOrderListAdapter(Context context) {
			this.context = context;
			mImaLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic)
					.showImageForEmptyUri(R.drawable.default_pic)
					.showImageOnFail(R.drawable.default_pic)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's ViewHolder when the list recycles a view. Click listeners are set on
		 * every bind so they capture the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				if(convertView == null) {
					convertView =  View.inflate(context, R.layout.newperson_adapter_goods_order_list, null);
					viewHolder = new ViewHolder();
					viewHolder.img_goods_inorder = (ImageView) convertView.findViewById(R.id.img_goods_inorder);
					viewHolder.tv_order_goods_name = (TextView) convertView.findViewById(R.id.tv_order_goods_name);
					viewHolder.tv_goods_sku = (TextView) convertView.findViewById(R.id.tv_goods_sku);
					viewHolder.tv_order_goods_price = (TextView) convertView.findViewById(R.id.tv_order_goods_price);
					viewHolder.refundAdd = (TextView) convertView.findViewById(R.id.refundAdd);
					viewHolder.refund_button_panel = (LinearLayout) convertView.findViewById(R.id.refund_button_panel);

					viewHolder.refundCash = (TextView) convertView.findViewById(R.id.refundCash);
					viewHolder.tv_order_goods_num = (TextView) convertView.findViewById(R.id.tv_order_goods_num);
					convertView.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.tv_order_goods_name.setText(goodsList.get(position).getName());
				viewHolder.tv_goods_sku.setText(goodsList.get(position).getSku());
				String name;
				// Uses the same whole-number price rule as the order amount, so "9.0" shows as
				// "￥9".
				if(Float.parseFloat(goodsList.get(position).getPrice())==(int)(Float.parseFloat(goodsList.get(position).getPrice())) ) {
					name = "￥" + (int)(Float.parseFloat(goodsList.get(position).getPrice()));
				}else {
					name = "￥" + Float.parseFloat(goodsList.get(position).getPrice());
				}
				viewHolder.tv_order_goods_price.setText(name);
				viewHolder.tv_order_goods_num.setText("×" + goodsList.get(position).getNumber());
				// The stored image path is appended to a fixed host, so getImgUrl must return a
				// path and not a full URL.
				mImaLoader.displayImage("https://img.shop.example" + goodsList.get(position).getImgUrl(), viewHolder.img_goods_inorder, options);


				// The after-sales link appears only when the flag is exactly "true". Its panel is
				// shown then, but neither one is hidden again in the else branch.
				if(goodsList.get(position).getIsShowAfterSales().equals("true")){
					viewHolder.refundAdd.setVisibility(View.VISIBLE);
					viewHolder.refund_button_panel.setVisibility(View.VISIBLE);
				}else{
					viewHolder.refundAdd.setVisibility(View.GONE);
				}
				// Refund-progress link rules: it is hidden for order states 2 and 5, hidden in
				// state 6 when the refund code is "2", and otherwise shown for refund codes "1" to
				// "6".
				if(orderState.equals("2") || orderState.equals("5")){
					viewHolder.refundCash.setVisibility(View.GONE);
				}else if(orderState.equals("6") && "2".equals(goodsList.get(position).getIsRefund())){
					viewHolder.refundCash.setVisibility(View.GONE);
				}else if("1".equals(goodsList.get(position).getIsRefund()) || "2".equals(goodsList.get(position).getIsRefund()) || "3".equals(goodsList.get(position).getIsRefund()) || "4".equals(goodsList.get(position).getIsRefund()) || "5".equals(goodsList.get(position).getIsRefund()) || "6".equals(goodsList.get(position).getIsRefund())){
					viewHolder.refundCash.setVisibility(View.VISIBLE);
					viewHolder.refund_button_panel.setVisibility(View.VISIBLE);
				}

				// Opens the after-sales request screen only for goods with refund code "0",
				// passing this row's detail ID and the order's ID, state and code.
				viewHolder.refundAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(goodsList.get(position).getIsRefund() != null && goodsList.get(position).getIsRefund().equals("0")){
							Intent intent = new Intent(context,AfterSalesActivity.class);
							intent.putExtra("OrderDetailID",goodsList.get(position).getOrderdetailid());
							intent.putExtra("orderId",orderId);
							intent.putExtra("fromOrderDetail",1);
							intent.putExtra("orderState",orderState);
							intent.putExtra("OrderCode",orderCode);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							context.startActivity(intent);
						}
					}
				});
				viewHolder.refundCash.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(goodsList.get(position).getIsRefund() != null){
							// The refund record is looked up in the order list's shared refund
							// adapter by order ID and the clicked item's detail ID. The first
							// matching entry starts RefundActivity, and SINGLE_TOP keeps repeated
							// starts from stacking when it is already on top.
							for (int i = 0; i < MyOrders.refundAdapter.getCount(); i++) {
								if(orderId.equals(((Refund) MyOrders.refundAdapter.getItem(i)).getOrderID()) && String.valueOf(goodsList.get(position).getOrderdetailid()).equals(String.valueOf(((Refund) MyOrders.refundAdapter.getItem(i)).getOrderDetailID()))){
									try {
										Intent intent = new Intent(OrderDetailsActivity.this, RefundActivity.class);
										intent.putExtra("OrderID", ((Refund) MyOrders.refundAdapter.getItem(i)).getOrderID());
										intent.putExtra("orderdetailid", ((Refund) MyOrders.refundAdapter.getItem(i)).getOrderDetailID());
										intent.putExtra("OrderCode", ((Refund) MyOrders.refundAdapter.getItem(i)).getOrderCorde());
										intent.putExtra("AfterSaleNo", ((Refund) MyOrders.refundAdapter.getItem(i)).getAfterSaleNo());
										intent.putExtra("refundState", ((Refund) MyOrders.refundAdapter.getItem(i)).getRefundState());
										intent.putExtra("goodsName", ((Refund) MyOrders.refundAdapter.getItem(i)).getGoodsName());
										intent.putExtra("afterSaleType", ((Refund) MyOrders.refundAdapter.getItem(i)).getAfterSaleType());
										intent.putExtra("refundPrice", ((Refund) MyOrders.refundAdapter.getItem(i)).getRefundPrice());
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										return;
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
								}
							}
						}
					}
				});
				// Tapping anywhere else on the row opens that goods item's detail screen.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, MallGoodsDetailActivity.class);
						intent.putExtra("goodsId",goodsList.get(position).getGooid());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						context.startActivity(intent);
				}});

				return convertView;
		}
		/**
		 * Caches the row's views after the first inflate so rebinds skip findViewById.
		 */
		public class ViewHolder {
			private ImageView img_goods_inorder;
			private TextView tv_order_goods_name,tv_goods_sku,tv_order_goods_price,tv_order_goods_num,refundAdd,refundCash;
			private LinearLayout refund_button_panel;
		}
	}

	/**
	 * Loads the waybills for the order. It is started only when the logistics list is visible, and
	 * it fills that list.
	 */
	private class GetLogisticsListByOrderID extends AsyncTask<String, Void, JsonParseControl>{
		@Override
		protected JsonParseControl doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("orderId", orderId);
			try {
				String result = WebService.getWebServiceToString(
						"http://mall.example/",
						"https://api.shop.example:448/MallWebService.asmx", map,
						"GetLogisticsListByOrderID");
				return new JsonParseControl(result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(JsonParseControl result) {
			super.onPostExecute(result);
			// A failed request ends quietly with no toast, and the list keeps whatever adapter it
			// had.
			if(result == null){
				return;
			}

			// A server-side error shows its code and message. On success, the data is parsed as an
			// array of logistics items that the click handler in getData indexes by position.
			if(!result.isResult()){
				SingleToast.makeText(OrderDetailsActivity.this, "错误码：" + result.getErrorCode()+","+result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				mOrderDetailsLogisticsItemList = new ArrayList<OrderDetailsLogisticsItem>();
				mOrderDetailsLogisticsItemList = JSON.parseArray(result.getData(), OrderDetailsLogisticsItem.class);
				LogisticsItemAdapter mLogisticsItemAdapter = new LogisticsItemAdapter(mOrderDetailsLogisticsItemList);
				mCustomListView.setAdapter(mLogisticsItemAdapter);
			}
		}
	}

	/**
	 * Runs on the main thread of the activity that created it. Message 1 reloads the goods, and
	 * every other message is ignored.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				new GetOrderGoodTask().execute();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Posts message 0 to timeUpdateHandler on each run; handleMessage cancels it once isRefund is
	 * set.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			timeUpdateHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Shows one "company:waybill" line per logistics item, in the order of the list it was given.
	 */
	private class LogisticsItemAdapter extends BaseAdapter{
		List<OrderDetailsLogisticsItem> mList = new ArrayList<OrderDetailsLogisticsItem>();
		LogisticsItemAdapter(List<OrderDetailsLogisticsItem> comments){
			this.mList = comments;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public OrderDetailsLogisticsItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailsActivity.this).inflate(
						R.layout.item_logistics_order_detalis, null);
				holder = new ViewHolder();
				holder.mCompanyTv = (TextView) convertView.findViewById(R.id.logistics_company_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderDetailsLogisticsItem mOrderDetailsLogisticsItem = mList.get(i);
			// Joins the company name and waybill number with a colon, for example
			// "Company:123456".
			holder.mCompanyTv.setText(mOrderDetailsLogisticsItem.getCompanyName()+":"+mOrderDetailsLogisticsItem.getWaybillNumber());
			return convertView;
		}

		class ViewHolder {
			TextView mTimeTv;
			TextView mCompanyTv;
		}
	}

}
