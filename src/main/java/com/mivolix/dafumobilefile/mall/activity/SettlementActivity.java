/*
 * Runs the checkout screen for goods passed in the launching Intent as a list of per-shop
 * ShopSettlement groups. On resume it loads the receiving address, and the first successful load
 * starts the per-shop freight tasks, the coupon-count task and a pre-order discount query. Freight
 * results add up in setOrderAmountInfo into waitPayAmount, and setOrderAmountInfoShow then takes
 * off the full-reduction or coupon amount to get thanNeedPay. Address and coupon pickers return
 * through onActivityResult, which updates receivingInfo or one shop's coupon amounts and requests
 * the counts again. Submitting needs an address, may first run ID-card verification, posts a
 * SubmitOrder JSON, checks stock and then opens the payment screen.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.mall.adapter.SettlementNestedAdapter;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.entity.Coupon;
import com.mivolix.dafumobilefile.mall.entity.GetCoupon;
import com.mivolix.dafumobilefile.mall.entity.GetCouponDetail;
import com.mivolix.dafumobilefile.mall.entity.Postage;
import com.mivolix.dafumobilefile.mall.entity.ReceivingInformation;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilefile.mall.entity.SubmitOrder;
import com.mivolix.dafumobilefile.mall.entity.SubmitOrderSub;
import com.mivolix.dafumobilefile.person.activity.RecieverAddressActivity;
import com.mivolix.dafumobilefile.person.view.IDCardEditDialog;
import com.mivolix.dafumobilefile.person.view.LoadErrorDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DefaultReceivingAddrTask;
import com.mivolix.dafumobilefile.utils.task.IdentityVerifyTask;
import com.mivolix.dafumobilefile.utils.task.MakeMoreOrdersTask;
import com.mivolix.dafumobilefile.utils.task.MakeSingleOrderTask;
import com.mivolix.dafumobilefile.utils.task.MoreGoodsOrderFreightTask;
import com.mivolix.dafumobilefile.utils.task.OrderShopCouponNumsTask;
import com.mivolix.dafumobilefile.utils.task.SingleGoodsOrderFreightTask;
import com.mivolix.dafumobilelife.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结算页面
 */
public class SettlementActivity extends InitMallHeadActivity implements OnClickListener {
	private static final String TAG = "SettlementActivity";
	private TextView name_phone_txt, receiving_address_txt,
			shop_goods_total_amount_txt,
			order_total_freight_txt, conpon_amount_txt,
			submit_order_txt, wait_pay_txt;
	private LoadErrorDialog errorDialog;
	private IDCardEditDialog idDialog;
	// 金额显示
	private TextView fudouCount;
	private ImageView selectFudou;
	private LinearLayout ll_manjian;
	private TextView tv_manjian, tv_repeat;

	/**
	 * Per-shop groups taken from the "settlements" Intent extra. Indexes into this list are shared
	 * by getCoupons, selectPos, GetMoreGoodsOrderFreightTask.pos and getArrayNum in coupon-count
	 * results, so its order must not change after onCreate.
	 */
	private List<ShopSettlement> settlements;

	private View address_ly, coupon_ly;

	/**
	 * Null until the default-address task or the address picker fills it. Freight, coupon and
	 * submit paths dereference it without their own null checks.
	 */
	public ReceivingInformation receivingInfo = null;
	/**
	 * Chooses between the multi-shop path and the single-goods path for freight requests and for
	 * the identifier scan on submit.
	 */
	private boolean isComeFromCart = false;
	private ListView settlement_lv;
	private SettlementNestedAdapter adapter;
	// 运费
	private float orderTotalFreight = 0;
	// 订单总金额
	private float orderAmount = 0;
	// 优惠总额
	private float couponTotalAmount = 0;
	// 待付金额
	private float waitPayAmount = 0;
	// 异步请求完成每个店铺运费任务的统计
	private int taskFinishNum = 0;
	private LinearLayout left_back_img;
	private TextView give_shop_msg_edt;
	// 可用优惠钱数
	private TextView can_use_coupon_num_txt;
	// 显示优惠券的ly
	private View can_use_coupon_num_ly;

	public List<GetCoupon> getCoupons;

	/**
	 * Coupons returned by the coupon picker for the shop at selectPos. It is replaced, not merged,
	 * on each return.
	 */
	private List<Coupon> couponLists = new ArrayList<Coupon>();
	/**
	 * Full-reduction amount kept as text, where "0" means none. GetOrderBeforeInfo sets it and
	 * setOrderAmountInfoShow parses it.
	 */
	private String manjian = "0";
	/**
	 * Comma-joined coupon ids and cart ids built by the address task and sent by
	 * GetOrderBeforeInfo.
	 */
	private String cids, ids;
	private View select_address_ly;
	/**
	 * Fallback cart id from the Intent, used when the joined cart ids come out empty or as the
	 * text "null".
	 */
	private String cardId;
	/**
	 * Gate checked first by submitOrder. It is set by the address task, and by the picker only
	 * when an address already existed.
	 */
	private boolean hasReceivingAddr;
	/**
	 * selectFdpay and fudouPay are flipped together by the selectFudou toggle. fudouPay, either 0
	 * or 10, goes into the submitted order.
	 */
	private boolean selectFdpay = false;
	private float fudouPay = 0.0f;
	private float fudouBalance = 10.0f;// 默认绩点余额

	/**
	 * Final amount shown as "to pay" and passed to the payment screen as "needPay".
	 */
	private float thanNeedPay = 0;

	/**
	 * isKorea holds the result of the identifier scan over cart goods. clickCount makes that scan
	 * run only on the first submit.
	 */
	private boolean isKorea = false;

	private int clickCount = 0;

	private NumberFormat format = NumberFormat.getInstance();
	/**
	 * Lets the address task fill receivingInfo and start the freight, coupon and amount loads only
	 * once. Later runs from onResume or the broadcast skip that block.
	 */
	private boolean isFirst = false;

	// 用来判断是跳转的选择活动哪一家店铺的优惠券
	public int selectPos = -1;

	// 用来标记是否获取完每家店铺的优惠券张数，如果为空则不显示
	private boolean isFirstGetCouponNums = true;

	// 取优惠券的请求字符串
	private String couponStr;

	/**
	 * Builder reused for the selected coupon ids. onActivityResult creates it lazily and empties
	 * it, and changeCouponAmount appends to it.
	 */
	private StringBuilder selectIdSb = null;

	/**
	 * 跳转选择优惠券的Intent
	 */
	private Intent getCouponIntent;
	/**
	 * Registered only on the online path of onCreate and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = null;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mall_settlement_layout);

		// Read before the network check so it is set on both paths.
		cardId = getIntent().getStringExtra("cardId");
		if(NetUtil.getNetworkState(this) == 0){

			// When offline no views or adapter are set up, so adapter stays null and onResume
			// never starts the address task. Dismissing this dialog closes the screen.
			initDialog(0);
		}else{

			registerBoradcastReceiver();
			isComeFromCart = getIntent().getBooleanExtra("isComeFromCart",
					false);
			initView();
			// Unchecked cast of the serialized extra. initGetCouponData reads this list, so it
			// must run after this assignment.
			settlements = (List<ShopSettlement>) getIntent()
					.getSerializableExtra("settlements");

			initGetCouponData();


			// The adapter is built here but attached to the list only in
			// GetDefaultReceivingAddrTask.onPostExecute, after the header view is in place.
			adapter = new SettlementNestedAdapter(SettlementActivity.this,
					settlements);


		}

		isFirst = false;
		// Caps the shared NumberFormat at two fraction digits.
		format.setMaximumFractionDigits(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null adapter marks the online path. Every return to this screen reloads the
		// address, but only the first load recomputes totals, because of isFirst.
		if (adapter != null) {
			new GetDefaultReceivingAddrTask().execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {

		settlement_lv = (ListView) findViewById(R.id.settlement_lv);
		wait_pay_txt = (TextView) findViewById(R.id.wait_pay_txt);
		submit_order_txt = (TextView) findViewById(R.id.submit_order_txt);

		View view = LayoutInflater.from(this).inflate(
				R.layout.new_mall_settlement_lv_header_layout, null);

		select_address_ly = view.findViewById(R.id.select_address_ly);
		select_address_ly.setOnClickListener(this);
		address_ly = view.findViewById(R.id.address_ly);
		name_phone_txt = (TextView) view.findViewById(R.id.name_phone_txt);
		receiving_address_txt = (TextView) view
				.findViewById(R.id.receiving_address_txt);
		shop_goods_total_amount_txt = (TextView) view
				.findViewById(R.id.shop_goods_total_amount_txt);
		order_total_freight_txt = (TextView) view
				.findViewById(R.id.order_total_freight_txt);
		coupon_ly = view.findViewById(R.id.coupon_ly);
		conpon_amount_txt = (TextView) view.findViewById(R.id.conpon_amount_txt);
		ll_manjian = (LinearLayout) view.findViewById(R.id.ll_manjian);
		tv_manjian = (TextView) view.findViewById(R.id.tv_manjian);
		fudouCount = (TextView) view.findViewById(R.id.fudouCount);
		selectFudou = (ImageView) view.findViewById(R.id.selectFudou);
		selectFudou.setOnClickListener(this);

		// 优惠钱数
		can_use_coupon_num_txt = (TextView) view.findViewById(R.id.can_use_coupon_num_txt);

		can_use_coupon_num_ly = view.findViewById(R.id.can_use_coupon_num_ly);
		settlement_lv.addHeaderView(view);

		left_back_img = (LinearLayout) findViewById(R.id.left_back_img);
		left_back_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
	}

	// 加载失败初始化dialog
	private void initDialog(int type) {
		switch (type) {
			case 0:
				if (errorDialog == null) {
					errorDialog = new LoadErrorDialog(this);
					errorDialog.setCanceledOnTouchOutside(false);
				}
				errorDialog.show();
				errorDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						finish();
					}
				});
				break;

			// 输入身份证dialog
			case 1:
				if (idDialog == null) {
					idDialog = new IDCardEditDialog(this);
					idDialog.setCanceledOnTouchOutside(false);
				}
				idDialog.show();
				idDialog.setOnRightClickListener(new IDCardEditDialog.OnRightClickListener() {
					@Override
					public void onRightClick(String idNumber) {
						// The confirm button stays disabled until IDVerifyTask re-enables it in
						// onPostExecute, which blocks duplicate requests. Passing false makes an
						// invalid number show a toast instead of reopening this dialog.
						idDialog.setRightEnabled(false);
						new IDVerifyTask(false).execute(idNumber);
					}
				});
				break;
		}
	}

	/**
	 * Needs an address first. Goods that carry an identifier need a verified ID-card number before
	 * the order is built. Otherwise the order is built right away with "-1" as the ID number.
	 */
	public void submitOrder(View v) {
		try {

			// 先检查是否填写收货地址
			if (!hasReceivingAddr) {

				SingleToast.makeText(SettlementActivity.this, "您还没有收货地址，请先添加收货地址", Toast.LENGTH_SHORT).show();
				return;
			}

			if (isComeFromCart) {
				if (clickCount == 0) {
					clickCount++;
					// Stops at the first goods with an identifier in any shop. The result stays in
					// isKorea for later taps, since clickCount blocks a second scan.
					for (ShopSettlement ss : settlements) {
						for (CartGoods cg : ss.getGoods()) {
							if (cg.isHasIdentifier()) {
								isKorea = true;
								break;
							}
						}
						if (isKorea) {
							break;
						}
					}
				}

				if (isKorea) {
					// A stored address without an ID card opens the entry dialog. A stored one is
					// verified first and IDVerifyTask submits on success. With no address object
					// neither branch runs.
					if (receivingInfo!=null&&TextUtils.isEmpty(receivingInfo.getIdcard())) {
						// 输入身份证号
						initDialog(1);
					} else if(receivingInfo!=null) {
						new IDVerifyTask(true).execute(receivingInfo.getIdcard());
					}
				} else {
					makeSubmitMoreOrderData("-1");
				}
			} else {
				// 判断商品里面是否有韩国商品
				CartGoods goods = settlements.get(0).getGoods().get(0);
				if (goods.isHasIdentifier()) {
					if (receivingInfo!=null&&TextUtils.isEmpty(receivingInfo.getIdcard())) {
						// 输入身份证号
						initDialog(1);
					} else if(receivingInfo!=null){
						new IDVerifyTask(true).execute(receivingInfo.getIdcard());
					}
				} else {
					makeSubmitSingleOrderData("-1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 多个
	private void makeSubmitMoreOrderData(String idNumber) {

		StringBuilder sb = new StringBuilder();
		StringBuilder goodsnoSb = new StringBuilder();
		SubmitOrder so = new SubmitOrder();
		try {
			so.setIdcard(idNumber == null ? "-1" : idNumber);
			so.setAddressid(receivingInfo.getId() == null ? "" : receivingInfo
					.getId());
			SubmitOrderSub[] osArray = new SubmitOrderSub[settlements.size()];
			so.setSettlementgoodslist(osArray);
			for (int i = 0; i < settlements.size(); i++) {

				osArray[i] = new SubmitOrderSub();
				osArray[i].setShopid(String.valueOf(settlements.get(i)
						.getShopId()));
				osArray[i].setMessage(settlements.get(i).getShopLeaveMsg() == null ? ""
						: settlements.get(i).getShopLeaveMsg());

				osArray[i].setCouponids(settlements.get(i).getSelectidlist() == null ? ""
						: settlements.get(i).getSelectidlist());
				// Both builders are reused for each shop, so they are cleared at the top of each
				// loop pass.
				sb.delete(0, sb.length());// 清空上一次循环的值
				goodsnoSb.delete(0, goodsnoSb.length());

				for (int j = 0; j < settlements.get(i).getGoods().size(); j++) {

					CartGoods cartGoods = settlements.get(i).getGoods().get(j);
					// The last goods gets no trailing comma. Cart ids 11 and 12 give "11,12".
					if (j == settlements.get(i).getGoods().size() - 1) {

						sb.append(String.valueOf(cartGoods.getCartId()));
						if (!TextUtils.isEmpty(cartGoods.getGoodsno())) {
							goodsnoSb.append(cartGoods.getGoodsno());
						} else {
							goodsnoSb.append("");
						}
					} else {

						sb.append(String.valueOf(cartGoods.getCartId() + ","));
						if (!TextUtils.isEmpty(cartGoods.getGoodsno())) {
							goodsnoSb.append(cartGoods.getGoodsno() + ",");
						} else {
							goodsnoSb.append("");
						}
					}

				}
				// String.valueOf on a null cart id gives the text "null". In that case the
				// Intent's cardId is sent instead.
				if (sb.toString().equals("null")) {

					osArray[i].setCartgoodid(cardId);
				} else {

					osArray[i].setCartgoodid(sb.toString());
				}
			}

			so.setFudou(String.valueOf(fudouPay));
			// goodsnoSb is cleared for each shop, so this top-level field carries only the last
			// shop's goods numbers.
			so.setGoodsno(goodsnoSb.toString());
			new SubmitMoreOrderTask().execute(JSON.toJSONString(so),
					String.valueOf(selectFdpay));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-goods submission goes through the same builder and SubmitMoreOrderTask.
	 */
	private void makeSubmitSingleOrderData(String idNumber) {
		makeSubmitMoreOrderData(idNumber);
	}

	/**
	 * 设置金额属性
	 * 
	 * @param orderFreight
	 */
	private synchronized void setOrderAmountInfo(float orderFreight) {

		taskFinishNum++;
		orderTotalFreight = orderTotalFreight + orderFreight;
		if (taskFinishNum == settlements.size()) {

			if (orderAmount == (int) orderAmount) {
				shop_goods_total_amount_txt.setText("￥"
						+ StringTool.formatNumber("" + (int) orderAmount));
			} else {

				shop_goods_total_amount_txt.setText("￥"
						+ StringTool.formatNumber(orderAmount + ""));
			}
			if (orderTotalFreight == (int) orderTotalFreight) {
				order_total_freight_txt.setText("￥"
						+ StringTool.formatNumber("" + (int) orderTotalFreight));
			} else {

				order_total_freight_txt.setText("￥"
						+ StringTool.formatNumber(orderTotalFreight + ""));
			}
			if (orderAmount == (int) orderAmount
					&& orderTotalFreight == (int) orderTotalFreight) {

				waitPayAmount = (int) orderAmount + (int) orderTotalFreight;
			} else {

				waitPayAmount = orderAmount + orderTotalFreight;
			}

		}
	}

	/**
	 * Shows the coupon total with a minus sign. The row is hidden when the integer part is 0, so a
	 * total of 0.5 stays hidden. The full reduction comes off first. A non-zero coupon total then
	 * replaces that result and floors it at 0.
	 */
	private void setOrderAmountInfoShow() {
		if (couponTotalAmount == (int) couponTotalAmount) {

			conpon_amount_txt.setText("-￥"
					+ StringTool.formatNumber("" + (int) couponTotalAmount));
		} else {

			conpon_amount_txt.setText("-￥"
					+ StringTool.formatNumber(couponTotalAmount + ""));
		}

		if ((int) couponTotalAmount != 0) {

			coupon_ly.setVisibility(View.VISIBLE);
		} else {

			coupon_ly.setVisibility(View.GONE);
		}
		String manjian = this.manjian;

		// Example: with waitPayAmount 100 and manjian "20", this gives 80. Text that cannot be
		// parsed leaves the full 100.
		if (manjian != null && !manjian.equals("0")) {
			try {

				thanNeedPay = waitPayAmount - Float.parseFloat(manjian);
			} catch (Exception e) {
				thanNeedPay = waitPayAmount;
			}

		} else {
			thanNeedPay = waitPayAmount;
		}

		// With a coupon total of 30 the result is 70, since the full reduction is not applied
		// here. With a coupon total of 120 it is 0.
		if ((int) couponTotalAmount != 0) {
			if (waitPayAmount - couponTotalAmount <= 0) {
				thanNeedPay = 0.0f;
			} else {
				thanNeedPay = waitPayAmount - couponTotalAmount;
			}
		}

		if (thanNeedPay == (int) thanNeedPay) {
			wait_pay_txt.setText("￥"
					+ StringTool.formatNumber("" + (int) thanNeedPay));
		} else {
			wait_pay_txt.setText("￥"
					+ StringTool.formatNumber(thanNeedPay + ""));
		}

	}

	/**
	 * 获取订单运费信息
	 */
	private void getOrderFreightInfo() {

		taskFinishNum = 0;
		orderTotalFreight = 0;

		if (!isComeFromCart) {
			// 传递过来的数据只有一组数据，肯定只会有一家商家
			new GetSingleGoodsOrderFreightTask().execute(
					String.valueOf(settlements.get(0).getShopId()),
					settlements.get(0).getGoods().get(0).getGoodsId(),
					receivingInfo.getCity(),
					String.valueOf(settlements.get(0).getGoods().get(0)
							.getGoodsSelNum()));
		} else {

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < settlements.size(); i++) {

				ShopSettlement shopSettlement = settlements.get(i);
				sb.delete(0, sb.length());
				for (int j = 0; j < shopSettlement.getGoods().size(); j++) {

					sb.append(shopSettlement.getGoods().get(j).getCartId()
							+ ",");
				}
				String cartIds = sb.toString();
				// Strips the trailing comma, so "11,12," becomes "11,12". Each shop must have at
				// least one goods item for this substring to be valid.
				cartIds = cartIds.substring(0, cartIds.length() - 1);
				new GetMoreGoodsOrderFreightTask(i).execute(
						String.valueOf(shopSettlement.getShopId()), cartIds,
						receivingInfo.getCity());
			}
		}
	}

	/**
	 * 拼接获取优惠券数据
	 */
	private void initGetCouponData(){
		getCoupons = new ArrayList<GetCoupon>();
		StringBuilder stringBuilder = new StringBuilder();
		if(settlements!=null && settlements.size()>0){
			for(int i = 0; i<settlements.size(); i++){
				GetCoupon getCoupon = new GetCoupon();
				GetCouponDetail[] getCouponDetails = new GetCouponDetail[settlements.get(i).getGoods().size()];
				getCoupon.setDetaillist(getCouponDetails);
				getCoupon.setShopid(String.valueOf(settlements.get(i).getShopId()));
				getCoupon.setSelectidlist(settlements.get(i).getSelectidlist());
				//手动将该对象数组内的对象都实例化
				for(int m = 0; m<getCouponDetails.length; ++m){
					getCouponDetails[m] = new GetCouponDetail();
					// Goods ids must be numeric text. Integer.parseInt throws on anything else.
					getCouponDetails[m].setGoodsId(Integer.parseInt(settlements.get(i).getGoods().get(m).getGoodsId()));
					getCouponDetails[m].setPrice(settlements.get(i).getGoods().get(m).getGoodsPrice());
					getCouponDetails[m].setNumber(String.valueOf(settlements.get(i).getGoods().get(m).getGoodsSelNum()));
					getCouponDetails[m].setGoodTypeId(settlements.get(i).getGoods().get(m).getGoodtypeid());
				}
				getCoupons.add(getCoupon);
				String s = JSON.toJSONString(getCoupon);
				if(i != settlements.size() -1){
					stringBuilder.append(s + "*");
				}else{
					stringBuilder.append(s);
				}
			}
			couponStr = stringBuilder.toString();
		}
	}

	/**
	 * 重新计算所有优惠钱数
	 */
	private void calcCouponTotalAmount(){
		couponTotalAmount = 0;
		for(ShopSettlement ss : settlements){

			float abFreightAmount = ss.getFreightCouponAmount();//获取运费券的总金额
			float abOtherCouponAmount = ss.getOtherCouponAmount();//获取其他优惠券的总金额

			// 计算其他优惠券的区间
			if(ss.getGoodsTotalAmount() < abOtherCouponAmount){
				couponTotalAmount += ss.getGoodsTotalAmount();
			}else{
				couponTotalAmount +=  abOtherCouponAmount;
			}
			// 计算运费券的区间
			if(ss.getOrderFreight() < abFreightAmount){
				couponTotalAmount += ss.getOrderFreight();
			}else{
				couponTotalAmount += abFreightAmount;
			}
		}
	}

	/**
	 * Needs selectIdSb to be non-null and selectPos to be a valid shop index. It appends the ids
	 * comma-joined and adds each coupon's value to the shop's freight amount when type is "2", or
	 * otherwise to its other amount. The caller zeroes both amounts first so values are not added
	 * twice.
	 */
	private void changeCouponAmount(){
		for (int j = 0; j < couponLists.size(); j++) {
			Coupon coupon = couponLists.get(j);

			if (j != couponLists.size() -1){
				selectIdSb.append(coupon.getId() + ",");
			}else{
				selectIdSb.append(coupon.getId());
			}

			if(coupon.getType().equals("2")){
				settlements.get(selectPos).setFreightCouponAmount(settlements.get(selectPos).getFreightCouponAmount() + coupon.getCouponValue());
			}else{
				settlements.get(selectPos).setOtherCouponAmount(settlements.get(selectPos).getOtherCouponAmount() + coupon.getCouponValue());
			}
		}
	}

	/**
	 * Uses only the first shop, so settlements must be non-empty. The row becomes clickable when
	 * the shop has coupons available or more than one in use.
	 */
	public void setCouponLayout(){
		ShopSettlement ss = null;
		if(settlements!=null && settlements.size()>0){
			ss = settlements.get(0);
		}
		if(ss.getUseCouponNum() == 0){
			can_use_coupon_num_txt.setText("");
			Log.i("优惠券", "=0->"+ss.getUseCouponNum()+"getShopCouponNum->"+ss.getShopCouponNum());
		}else{
			can_use_coupon_num_txt.setText(ss.getCouponTip());
			Log.i("优惠券", "!=0->"+ss.getUseCouponNum()+"样字->"+ss.getCouponTip());
		}
		if(ss.getShopCouponNum() > 0 || ss.getUseCouponNum() > 1){
			final ShopSettlement finalSs = ss;
			can_use_coupon_num_ly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the coupon picker needs a saved address id. The first shop's
					// GetCoupon, filled with its freight and goods total, is sent as JSON under
					// request code 272. selectPos 0 tells onActivityResult which shop the result
					// belongs to.
					if(receivingInfo!=null && !TextUtils.isEmpty(receivingInfo.getId())){
						GetCoupon newGetCoupon = getCoupons.get(0);
						newGetCoupon.setOrderFreight(finalSs.getOrderFreight());
						newGetCoupon.setGoodsTotalAmount(finalSs.getGoodsTotalAmount());
						String s = JSON.toJSONString(newGetCoupon);

						if(getCouponIntent == null){
							getCouponIntent = new Intent(SettlementActivity.this, SelectCouponActivity.class);
						}
						startActivityForResult(getCouponIntent.putExtra("json", s).putExtra("addid", receivingInfo.getId()),272);
						selectPos = 0;
					}else{
						SingleToast.makeText(SettlementActivity.this,"您还没有设置收货地址哦", Toast.LENGTH_SHORT).show();
					}

				}

			});

			if(ss.getUseCouponNum() == 0){
				can_use_coupon_num_txt.setText(ss.getShopCouponNum() + "张");
			}else{
				can_use_coupon_num_txt.setText(ss.getCouponTip());
			}
		}else if(ss.getShopCouponNum() < 1 && ss.getUseCouponNum() < 1){
			can_use_coupon_num_txt.setText("暂无可用");
			can_use_coupon_num_ly.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * 异步请求获取运费信息
	 */
	private class GetSingleGoodsOrderFreightTask extends
			SingleGoodsOrderFreightTask {
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && result.size() > 0) {
				settlements.get(0).setOrderFreight(
						Float.parseFloat(((Postage) result.get(0))
								.getPostage()));
				submit_order_txt.setEnabled(true);
				adapter.notifyDataSetChanged();
				setOrderAmountInfo(settlements.get(0).getOrderFreight());
			} else {
				SingleToast.makeText(SettlementActivity.this, "获取运费失败", Toast.LENGTH_SHORT).show();
				submit_order_txt.setEnabled(false);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// Opens the address picker with a "select" extra under request code 1, which
			// onActivityResult handles.
			case R.id.select_address_ly:

				startActivityForResult(new Intent(this,
						RecieverAddressActivity.class).putExtra("select",
						"select"), 1);
				break;

			// Switches the points deduction between 0 and 10 and swaps the icon. Displayed amounts
			// are not recomputed here.
			case R.id.selectFudou:
				if (selectFdpay) {

					selectFdpay = false;
					selectFudou
							.setImageResource(R.drawable.settlement_not_select_icon);
					fudouPay = 0.0f;
				} else {
					selectFdpay = true;
					selectFudou
							.setImageResource(R.drawable.settlement_selected_icon);
					fudouPay = 10.0f;
				}
				break;
		}
	}

	/**
	 * 选择跳转回到订单结算界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {

			// Copies the picked address into receivingInfo and shows it. It then asks again for
			// coupon counts and freight for the new address. Any exception is swallowed, which
			// leaves the previous state partly updated.
			if (requestCode == 1) {

				try {
					// A new object leaves hasReceivingAddr as it was. Only an existing address
					// sets the flag here.
					if (receivingInfo == null) {
						receivingInfo = new ReceivingInformation();
					} else {
						hasReceivingAddr = true;
					}
					receivingInfo.setCity(data.getStringExtra("city"));
					receivingInfo.setName(data.getStringExtra("name"));
					receivingInfo.setAddress(data.getStringExtra("address"));
					receivingInfo.setMobile(data.getStringExtra("phone"));
					receivingInfo.setId(data.getStringExtra("id"));
					receivingInfo.setIdcard(data.getStringExtra("idcard"));

					name_phone_txt.setText(receivingInfo.getName()
							+ Html.fromHtml("<html>&nbsp;&nbsp;&nbsp;&nbsp;</html>")
							+ receivingInfo.getMobile());
					receiving_address_txt.setText(receivingInfo.getAddress());
					findViewById(R.id.select_address_txt).setVisibility(
							View.GONE);
					address_ly.setVisibility(View.VISIBLE);

					// 更新完收货地址获取优惠券个数
					new GetOrderShopCouponNumsTask().execute(receivingInfo.getId(), couponStr);

					getOrderFreightInfo();
				} catch (Exception e) {

				}
			} else if (requestCode == 272) {
				// Applies the picked coupons to the shop at selectPos. An empty result clears the
				// list and the shop's in-use count. The tip reads the coupon at index selectPos,
				// which is the first coupon when selectPos is 0.
				try {
					String s = data.getStringExtra("select");//获取跳转返回的优惠券信息
					if (TextUtils.isEmpty(s)) {//如果优惠券信息是空的
						couponLists.clear();
						settlements.get(selectPos).setUseCouponNum(0);

					} else {
						//如果优惠券信息不为空，则转换来的信息
						couponLists = JSON.parseArray(s, Coupon.class);
					}

					//将使用优惠券显示文案重新设置
					if(!couponLists.isEmpty() && couponLists.get(selectPos).getMinAmount() == 0){
						settlements.get(selectPos).setCouponTip("减"+couponLists.get(selectPos).getCouponValue());
					}else if(!couponLists.isEmpty()){
						settlements.get(selectPos).setCouponTip("满"+couponLists.get(selectPos).getMinAmount() +"减" + couponLists.get(selectPos).getCouponValue());
					}

					// Available count drops by the number of coupons just chosen.
					settlements.get(selectPos).setShopCouponNum(settlements.get(selectPos).getShopCouponNum() - couponLists.size());
					//保存优惠券id的StringBuilder对象不为空，则clear
					if(selectIdSb == null){
						selectIdSb = new StringBuilder();
					}
					selectIdSb.delete(0, selectIdSb.length());

					//获取返回回来的使用优惠券数组
					settlements.get(selectPos).setFreightCouponAmount(0.0f);
					settlements.get(selectPos).setOtherCouponAmount(0.0f);
					//通过循环将获取返回回来的使用优惠券进行id获取，优惠券使用金额重新付值
					changeCouponAmount();
					//重新计算优惠券总金额
					calcCouponTotalAmount();
					// The joined ids are saved on the shop before initGetCouponData, so the
					// rebuilt couponStr sent in the next line carries the new selection.
					settlements.get(selectPos).setSelectidlist(selectIdSb.toString());
					//优惠券要使用未组合字符串
					initGetCouponData();
					//同时重新请求获取优惠券个数以提交的地址id和json
					new GetOrderShopCouponNumsTask().execute(receivingInfo.getId(), couponStr);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unregistering is guarded because the receiver exists only on the online path. The broadcast
	 * goes out after this screen's receiver is gone, so only other listeners for that action get
	 * it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastReceiver != null) {
			try {

				unregisterReceiver(myBroadcastReceiver);
			} catch (Exception e) {

			}
			myBroadcastReceiver = null;
		}
		sendBroadcast(new Intent(StringTool.getActionName()));
	}

	/**
	 * Listens for the same action this screen sends in onDestroy. Receiving it reloads the
	 * address.
	 */
	public void registerBoradcastReceiver() {
		// 注册广播

		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(StringTool.getActionName());

		registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(StringTool.getActionName())) {
				new GetDefaultReceivingAddrTask().execute();
			}
		}
	}

	/**
	 * 异步请求获取默认收货地址
	 */
	private class GetDefaultReceivingAddrTask extends DefaultReceivingAddrTask {
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && result.size() > 0) {
				submit_order_txt.setEnabled(true);
				findViewById(R.id.select_address_txt)
						.setVisibility(View.GONE);
				address_ly.setVisibility(View.VISIBLE);

				// 加此判断，增加配合选择收货地址功能，不能让其重新走字段
				if (!isFirst) {
					isFirst = true;
					// The first entry with isdefault "true" wins. Any non-default entry before it
					// sets the first entry, so with no default the first address is kept.
					for (int i = 0; i < result.size(); i++) {
						ReceivingInformation ri = (ReceivingInformation) result
								.get(i);

						String isdefault = ri.getIsdefault();
						if ("true".equals(isdefault)) {
							receivingInfo = ri;
							hasReceivingAddr = true;
							break;
						} else {
							receivingInfo = (ReceivingInformation) result
									.get(0);
							hasReceivingAddr = true;
						}
					}
					receiving_address_txt.setText(receivingInfo.getProvince()
							+ receivingInfo.getCity()
							+ receivingInfo.getArea()
							+ receivingInfo.getAddress());

					new GetOrderShopCouponNumsTask().execute(receivingInfo.getId(), couponStr);

					// 加载运费
					getOrderFreightInfo();

					// 获取总金额
					for (ShopSettlement shopSettlement : settlements) {
						orderAmount += shopSettlement.getGoodsTotalAmount();
					}
				}

				cids = "";
				ids = "";

				for (int m = 0; m < couponLists.size(); m++) {

					cids = cids + couponLists.get(m).getId();
					if (m != couponLists.size() - 1) {

						cids = cids + ",";
					}

				}
				for (int i = 0; i < settlements.size(); i++) {

					List<CartGoods> cartLists = settlements.get(i).getGoods();
					for (int j = 0; j < cartLists.size(); j++) {

						ids = ids + cartLists.get(j).getCartId();
						if (j != cartLists.size() - 1) {

							ids = ids + ",";
						}
					}

				}

				// && binds tighter than ||, so ids is replaced by cardId whenever it is empty or
				// "null". The null test is the only part that depends on cardId.
				if ((cardId != null && !cardId.equals("")) && ids == null
						|| ids.equals("") || ids.equals("null")) {
					ids = cardId;

				}
				new GetOrderBeforeInfo().execute();

				StringBuffer sb = new StringBuffer();
				try {

					// Masks the phone number: "12345678901" becomes "123****8901". For numbers
					// shorter than 7 characters, substring throws and sb keeps whatever was
					// already appended.
					sb.append(receivingInfo.getMobile().substring(0, 3));
					sb.append("****");
					sb.append(receivingInfo.getMobile().substring(7,
							receivingInfo.getMobile().length()));
				} catch (Exception e) {
				}

				name_phone_txt.setText(receivingInfo.getName()
						+ Html.fromHtml("<html>&nbsp;&nbsp;&nbsp;&nbsp;</html>")
						+ sb.toString());
			} else if(result == null){
				if (netError) {//是否网络异常

					initDialog(0);
					submit_order_txt.setEnabled(false);
				} else if (!DaFuApp.isLaod) {//是否已登录

					startActivity(new Intent(SettlementActivity.this,LoginActivity.class));
					submit_order_txt.setEnabled(false);
				}
			}else{
				submit_order_txt.setEnabled(true);
			}
			// Runs on every outcome, so the list is attached even after a failed load.
			settlement_lv.setAdapter(adapter);
		}
	}

	private class SubmitMoreOrderTask extends MakeMoreOrdersTask {
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress("", true);
		}

		/**
		 * An error list of three entries with "-100" at index 1 logs out of the IM service, clears
		 * the account, shows the message at index 2 and opens login. "no" means the order was
		 * rejected. Any other code is stock-checked by a web call, and only "ok" opens payment
		 * with the code and thanNeedPay.
		 */
		protected void onPostExecute(final String paymentCode) {
			super.onPostExecute(paymentCode);
			dismissProgress();

			try {

				if (errorList != null && errorList.size() == 3
						&& errorList.get(1).equals("-100")) {

					if (LoginHelperIM.isInit()) {

						LoginHelperIM.getYWIMKit().getLoginService().logout(null);
						DaFuApp.account = null;
					}
					SingleToast.makeText(SettlementActivity.this, errorList.get(2), Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(SettlementActivity.this,
							LoginActivity.class));
				}
			} catch (Exception e) {

			}

			if (paymentCode != null) {

				if (paymentCode.equals("no")) {

					SingleToast.makeText(SettlementActivity.this, "订单提交失败，请重试", Toast.LENGTH_SHORT).show();
				} else {

					new AsyncTask<String, Void, String>() {

						@Override
						protected String doInBackground(String... params) {
							Map<String, String> parType = new HashMap<>();
							parType.put("userName", DaFuApp.account);
							parType.put("identifier", DaFuApp.identifier);
							parType.put("code", paymentCode);
							try {
								String sResult = WebService.getWebServiceToString(
										"http://Taifook.Mall/",
										"https://mall-api.example:448/MallWebService.asmx", parType, "CheckOrderStoct2018");
								JsonParseControl j = new JsonParseControl(sResult);
								return j.getData();
							} catch (Exception e) {

							}
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);

							if (result != null && result.equals("ok")) {

								startActivity(new Intent(SettlementActivity.this,
										NewMallOrderPayActivity.class).putExtra(
										"paymentCode", paymentCode).putExtra(
										"needPay", thanNeedPay).putExtra(
												"isNeedPayShow", true));
								finish();
							}else{
								SingleToast.makeText(SettlementActivity.this, "没有库存，无法支付", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				}
			} else if (paymentCode == null) {

				// A null result is reported as no network or as a timeout, depending on the
				// current network state.
				if(NetUtil.getNetworkState(SettlementActivity.this) == 0){
					SingleToast.makeText(SettlementActivity.this,"亲，您的网络不顺畅喔~",Toast.LENGTH_SHORT).show();
				}else{
					SingleToast.makeText(SettlementActivity.this, "网络超时，下单失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 下单
	 */
	private class SubmitSingleOrderTask extends MakeSingleOrderTask {
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress("", true);
		}

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			dismissProgress();
			try {

				if (errorList != null && errorList.size() == 3
						&& errorList.get(1).equals("-100")) {

					if (LoginHelperIM.isInit()) {

						LoginHelperIM.getYWIMKit().getLoginService().logout(null);
						DaFuApp.account = null;
					}
					SingleToast.makeText(SettlementActivity.this, errorList.get(2), Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(SettlementActivity.this,
							LoginActivity.class));
				}
			} catch (Exception e) {

			}
			if (result != null) {

				if (result.equals("no")) {

					SingleToast.makeText(SettlementActivity.this, "下单失败，请重试", Toast.LENGTH_SHORT).show();
				} else {

					new AsyncTask<String, Void, String>() {

						@Override
						protected String doInBackground(String... params) {
							Map<String, String> parType = new HashMap<String, String>();

							parType.put("userName", DaFuApp.account);
							parType.put("identifier", DaFuApp.identifier);
							parType.put("code", result);
							try {

								String sResult = WebService
										.getWebServiceToString(
												"http://Taifook.Mall/",
												"https://mall-api.example:448/MallWebService.asmx", parType,
												"CheckOrderStoct");
								JSONObject json = new JSONObject(sResult);
								String code = json.optString("data");
								return code;
							} catch (Exception e) {

							}
							return null;
						}

						@Override
						protected void onPostExecute(String s) {
							super.onPostExecute(s);
							if (s != null && s.equals("ok")) {

								startActivity(new Intent(SettlementActivity.this,
										NewMallOrderPayActivity.class).putExtra(
										"paymentCode", result).putExtra("needPay",
										thanNeedPay));
								finish();
							}else{
								SingleToast.makeText(SettlementActivity.this, "没有库存，无法支付", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				}
			} else if (result == null) {

				if(NetUtil.getNetworkState(SettlementActivity.this) == 0){
					SingleToast.makeText(SettlementActivity.this,"亲，您的网络不顺畅喔~",Toast.LENGTH_SHORT).show();
				}else{
					SingleToast.makeText(SettlementActivity.this, "网络超时，下单失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 异步请求获取多个商品的运费信息
	 */
	private class GetMoreGoodsOrderFreightTask extends
			MoreGoodsOrderFreightTask {

		private int pos;

		public GetMoreGoodsOrderFreightTask(int pos) {
			this.pos = pos;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && result.size() > 0) {
				settlements.get(pos).setOrderFreight(
						Float.parseFloat(((Postage) result.get(0))
								.getPostage()));
				submit_order_txt.setEnabled(true);
				adapter.notifyDataSetChanged();
				setOrderAmountInfo(settlements.get(pos).getOrderFreight());
			} else {
				SingleToast.makeText(SettlementActivity.this, "获取运费失败", Toast.LENGTH_SHORT).show();
				submit_order_txt.setEnabled(false);
			}
		}

	}

	/**
	 * 异步请求订单前获取满减、优惠金额
	 */
	private class GetOrderBeforeInfo extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> parType = new HashMap<String, String>();
			parType.put("userName", DaFuApp.account);
			parType.put("idfilters", DaFuApp.identifier);
			if (cids.equals("")) {
				cids = "0";
			}
			parType.put("cid", cids);
			parType.put("ids", ids);
			try {
				String sResult = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "https://mall-api.example:448/MallWebService.asmx", parType,
						"GetOrderBeforeInfo2018");

				JsonParseControl jsonParseControl = new JsonParseControl(
						sResult, "getorder");

				return jsonParseControl.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || result.equals("")) {

				SingleToast.showToast(SettlementActivity.this, "获取信息失败！");

			} else {

				try {
					JSONObject json = new JSONObject(result);
					String manjian = json.getString("manjian");// 满减金额
					String coupon = json.getString("coupon");// 优惠券总额

					// getString throws when "SumPrice" is missing, so the catch then skips every
					// display update below.
					json.getString("SumPrice");// 订单总金额
					Float fs = Float.parseFloat(manjian);
					if (fs != 0) {

						SettlementActivity.this.manjian = manjian;
						ll_manjian.setVisibility(View.VISIBLE);
						tv_manjian.setText("-￥"
								+ StringTool
										.formatNumber(SettlementActivity.this.manjian));

					} else {

						SettlementActivity.this.manjian = "0";
						ll_manjian.setVisibility(View.GONE);
					}
					SettlementActivity.this.couponTotalAmount = Float
							.parseFloat(coupon);
					setOrderAmountInfoShow();

				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * 获取绩点余额
	 */
	private class GetFuDouBalanceTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			Map<String, String> parType = new HashMap<String, String>();
			parType.put("userName", DaFuApp.account);
			parType.put("idfilters", DaFuApp.identifier);

			try {

				String sResult = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "https://mall-api.example:448/MallWebService.asmx", parType,
						"GetFuDouBalance");
				Log.i(TAG, sResult);
				return JsonParseTools.getString(sResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				SingleToast.showToast(SettlementActivity.this, "获取钱包余额失败!");
			} else {
				fudouBalance = Float.parseFloat(result);
			}

		}
	}

	/**
	 * isSubmitCheck is true when a stored ID number is checked during submit. In that case status
	 * "0" opens the entry dialog instead of showing a toast. Status "1" closes the dialog and
	 * builds the order with the checked number. Other statuses do nothing.
	 */
	private class IDVerifyTask extends IdentityVerifyTask {
		// 是否是订单提交时触发的检测
		private boolean isSubmitCheck;

		public IDVerifyTask(boolean isSubmitCheck) {
			this.isSubmitCheck = isSubmitCheck;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			if (idDialog != null) {
				idDialog.setRightEnabled(true);
			}

			if (status == null) {//网络层异常
				if(NetUtil.getNetworkState(SettlementActivity.this) == 0){
					SingleToast.makeText(SettlementActivity.this, "亲，您的网络不顺畅喔~", Toast.LENGTH_SHORT).show();
				}else{
					SingleToast.makeText(SettlementActivity.this, "网络超时，身份证验证失败", Toast.LENGTH_SHORT).show();
				}

			} else if (status.equals("0")) {
				if (!isSubmitCheck) {

					SingleToast.makeText(SettlementActivity.this, "身份证格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					// 输入身份证号
					initDialog(1);
				}
			} else if (status.equals("1")) {
				if (idDialog != null) {
					idDialog.dismiss();
				}
				if (isComeFromCart) {
					makeSubmitMoreOrderData(idCardNumber);
				} else {
					makeSubmitSingleOrderData(idCardNumber);
				}
			}
		}
	}


	/**
	 * Each result's getArrayNum indexes settlements, and an index out of range is caught and stops
	 * the remaining updates. An empty list on the first load hides the coupon row. A null result
	 * clears all coupon state, sets the pay amount to goods plus freight, disables submit and runs
	 * the session-expiry check.
	 */
	private class GetOrderShopCouponNumsTask extends OrderShopCouponNumsTask {
		@Override
		protected void onPostExecute(List<ShopSettlement> result) {
			super.onPostExecute(result);
			if(result != null && result.size()>0){
				try {
					for(ShopSettlement ss : result){
						settlements.get(ss.getArrayNum()).setShopCouponNum(ss.getShopCouponNum());
					}
				} catch (Exception e) {
				}

			}else{
				if(result!=null && result.size()==0 && isFirstGetCouponNums){
					coupon_ly.setVisibility(View.GONE);

				}else if(result == null){
					couponTotalAmount=0.0f;
					//设置优惠券钱数
					conpon_amount_txt.setText("￥0.00");
					//隐藏优惠券
					coupon_ly.setVisibility(View.GONE);

					//优惠券取值异常，只会得到订单金额+运费
					waitPayAmount = orderAmount + orderTotalFreight;
					//禁用提交订单按钮
					submit_order_txt.setEnabled(false);
					//判断当前用户网络状态
					if(NetUtil.getNetworkState(SettlementActivity.this) == 0){
						SingleToast.makeText(SettlementActivity.this,"亲，您的网络不顺畅喔~",Toast.LENGTH_SHORT).show();
					}
					for(ShopSettlement ss : settlements){
						ss.setShopCouponNum(0);
						ss.setUseCouponNum(0);
						ss.setFreightCouponAmount(0.0f);
						ss.setOtherCouponAmount(0.0f);
					}
				}

				try {
					if (errorList != null && errorList.size() == 3
							&& errorList.get(1).equals("-100")) {

						if (LoginHelperIM.isInit()) {

							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(SettlementActivity.this, errorList.get(2), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(SettlementActivity.this,
								LoginActivity.class));
					}
				}catch (Exception e){

				}
			}

			// Cleared after any response, so later empty results no longer hide the coupon row.
			isFirstGetCouponNums = false;
			adapter.notifyDataSetChanged();
		}
	}

}
