/*
 * Opens person screens under Robolectric with a signed-in user and the server rule, and checks
 * that their parts show at real size, carry their labels and start the expected screens when
 * clicked. Each test builds the intent its caller would send and waits with Screens.until for the
 * server's data to reach the views. It then asserts on visibility, text, counts and started
 * intents. Tests that check where parts lie in the window fix the display at 360×640 dp xxhdpi,
 * and Screens.reached scrolls to each part before checking that it is seen.
 */
package com.mivolix.dafumobilefile.person;

import static com.mivolix.dafumobilefile.person.Screens.reached;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.aboutus.AboutUsActivity;
import com.mivolix.dafumobilefile.person.activity.AfterSalesUpdateActivity;
import com.mivolix.dafumobilefile.person.activity.LogisticsInfoActivity;
import com.mivolix.dafumobilefile.person.activity.MyOrders;
import com.mivolix.dafumobilefile.person.activity.OrderDetailsActivity;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterSettingActivity;
import com.mivolix.dafumobilefile.person.activity.RefundActivity;
import com.mivolix.dafumobilefile.person.activity.RefundConsultActivity;
import com.mivolix.dafumobilefile.person.myteam.activity.MyTeamMainActivity;
import com.mivolix.dafumobilefile.person.wallet.activity.DafuWalletActivity;
import com.mivolix.dafumobilefile.person.wallet.activity.MyBankCardActivity;
import com.mivolix.dafumobilefile.ui.mall.goods.ImgShowActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.CompanyIntroduceActivity;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/**
 * The person screens whose drafted layouts hid or lost their parts: each opened as its caller
 * opens it, with two items of data, and its named parts shown, sized, labelled and working.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonLayoutsTest {

	/**
	 * Answers the screens' web-service calls and records their parameters, which several tests
	 * read back through requests(service, method).
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("person-layouts");

	/**
	 * Runs before every test: reLogin is called first, then Screens.signIn sets the account,
	 * identifier and loaded flag on DaFuApp, so each screen opens as signed in.
	 */
	@Before
	public void signIn() {
		OldErrorMsgOperate.reLogin(RuntimeEnvironment.getApplication());
		Screens.signIn();
	}

	/**
	 * Intent aimed at the screen class in the Robolectric application context; the tests chain
	 * their caller's extras onto it.
	 */
	private static <T extends Activity> Intent intent(Class<T> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * There are two overloads because View and Activity share no supertype declaring findViewById.
	 * The id must name a TextView, or the cast throws ClassCastException.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Whether the view is on screen with a real height. */
	private static boolean shown(View view) {
		// isShown alone passes for a view laid out with zero height, so the height check catches
		// parts that their layout collapsed.
		return view.isShown() && view.getHeight() > 0;
	}

	/** Opens the screen as its caller does, drawn in its window. */
	private static <T extends Activity> T openVisible(Class<T> type, Intent intent) {
		// Used by the tests whose checks depend on positions in the window rather than only on
		// view state.
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	@Test
	public void orderRowDrawsEachOfItsGoodsAndNamesItsButtons() {
		// Tab "0" is the value the person centre's orders entry passes, as the person-centre test
		// below checks.
		MyOrders screen = Screens.open(MyOrders.class, intent(MyOrders.class).putExtra("tab", "0"));
		ListView orders = screen.findViewById(R.id.order_list);
		// Waits until the list's adapter is the screen's OrderAdapter, which means the orders have
		// been set.
		Screens.until(() -> orders.getAdapter() instanceof MyOrders.OrderAdapter);
		// Row 0 is the unpaid order. It is inflated straight from the adapter, outside the list's
		// own layout, so it is measured and laid out by hand below.
		View unpaid = orders.getAdapter().getView(0, null, orders);
		ListView goods = unpaid.findViewById(R.id.listView);
		// The nested goods list fills in separately from the row, so the wait is for both of its
		// goods.
		Screens.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		// a list row is measured with no height limit, as the order list measures its rows
		unpaid.measure(MeasureSpec.makeMeasureSpec(screen.getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		unpaid.layout(0, 0, unpaid.getMeasuredWidth(), unpaid.getMeasuredHeight());
		// Two children after layout means each goods was drawn as a row, not merely counted by the
		// adapter.
		assertEquals(2, goods.getChildCount());
		assertEquals("紫砂茶杯", text(goods.getChildAt(1), R.id.tv_order_goods_name));
		assertEquals("付款", text(unpaid, R.id.payfor));
		assertEquals("取消订单", text(unpaid, R.id.cancel));
		assertTrue(unpaid.findViewById(R.id.payfor).getHeight() > 0);
		// An unpaid order has no confirm-receipt button; row 1, a shipped order, must show it.
		assertEquals(View.GONE, unpaid.findViewById(R.id.delivery).getVisibility());

		View shipped = orders.getAdapter().getView(1, null, orders);
		assertEquals("确认收货", text(shipped, R.id.delivery));
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.delivery).getVisibility());
	}

	@Test
	public void unpaidOrderShowsNoWaybillsNorCountdown() {
		OrderDetailsActivity screen = Screens.open(OrderDetailsActivity.class, intent(OrderDetailsActivity.class)
				.putExtra("state", "2").putExtra("price", "88.5").putExtra("orderCode", "DF20260011")
				.putExtra("orderId", "o1").putExtra("shopId", "s4").putExtra("storeName", "果园小店")
				.putExtra("isShowCancelOrder", "true").putExtra("isShowPayOrder", "true"));
		TextView consignee = screen.findViewById(R.id.tv_consignee);
		// The price extra "88.5" must appear as ￥88.5. Waiting on both the consignee and the price
		// ensures the detail data has arrived before the negative checks below.
		Screens.until(() -> "张三".equals(consignee.getText().toString())
				&& "￥88.5".equals(text(screen, R.id.goodsCash)));
		// For an unpaid order the logistics row and list stay hidden, and no logistics request has
		// been sent by this point.
		assertFalse(screen.findViewById(R.id.ly_cheak_logistics).isShown());
		assertFalse(screen.findViewById(R.id.lv_logistics).isShown());
		assertTrue(server.requests("MallWebService", "GetLogisticsListByOrderID").isEmpty());
		assertEquals("请在24小时内完成付款，超时将取消订单", text(screen, R.id.tv_tip_detail));
		// shown() rather than isShown(), so a payment button laid out with no height fails.
		assertTrue(shown(screen.findViewById(R.id.bt_payment)));
		assertEquals("付款", text(screen, R.id.bt_payment));
		assertEquals(View.GONE, screen.findViewById(R.id.bt_confirm).getVisibility());
	}

	@Test
	public void shippedOrderOpensItsLogisticsFromTheRow() {
		OrderDetailsActivity screen = Screens.open(OrderDetailsActivity.class, intent(OrderDetailsActivity.class)
				.putExtra("state", "4").putExtra("price", "68").putExtra("orderCode", "DF20260012")
				.putExtra("orderId", "o2").putExtra("shopId", "s5").putExtra("isShowSureOrder", "true"));
		ListView goods = screen.findViewById(R.id.lv_shop_list);
		// State "4" with the sure-order flag is a shipped order. The wait covers both the two
		// goods and the logistics request.
		Screens.until(() -> goods.getAdapter().getCount() == 2
				&& !server.requests("MallWebService", "GetLogisticsListByOrderID").isEmpty());
		View row = screen.findViewById(R.id.ly_cheak_logistics);
		assertTrue(shown(row));
		row.performClick();
		// The logistics row passes the order code, not a waybill number, to the logistics screen.
		Intent logistics = shadowOf(screen).getNextStartedActivity();
		assertEquals(LogisticsInfoActivity.class.getName(), logistics.getComponent().getClassName());
		assertEquals("DF20260012", logistics.getStringExtra("orderCode"));
	}

	@Test
	public void teamWithMembersHidesTheNoMembersTipAndLabelsItsLevels() {
		MyTeamMainActivity screen = Screens.open(MyTeamMainActivity.class, intent(MyTeamMainActivity.class));
		ListView members = screen.findViewById(R.id.lv_person_center_customer_message);
		// The team's scroll view only shows once the data has arrived, so the wait covers it as
		// well as the two members.
		Screens.until(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2
				&& screen.findViewById(R.id.sv_person_center_myteam_all).isShown());
		assertFalse(screen.findViewById(R.id.no_item_tip).isShown());
		assertFalse(screen.findViewById(R.id.empty).isShown());
		View levelOne = screen.findViewById(R.id.rl_myteam_level_1);
		assertTrue(shown(levelOne));
		assertEquals("5", text(levelOne, R.id.tv_myteam_level1_count));
		// The level label is read as the first child of the first child of the level row,
		// following how the layout nests it.
		assertEquals("个人团队", ((TextView) ((ViewGroup) ((ViewGroup) levelOne).getChildAt(0)).getChildAt(0))
				.getText().toString());
	}

	@Test
	public void bankCardsHideTheNoCardTip() {
		MyBankCardActivity screen = Screens.open(MyBankCardActivity.class,
				intent(MyBankCardActivity.class).putExtra("state", "3"));
		ListView cards = screen.findViewById(R.id.bankCardListView);
		// A ListView's adapter also counts header and footer views, so these are subtracted to
		// leave only the two cards.
		Screens.until(() -> cards.getAdapter().getCount() - cards.getHeaderViewsCount() - cards.getFooterViewsCount() == 2);
		assertTrue(cards.isShown());
		assertFalse(screen.findViewById(R.id.no_item_tip).isShown());
		assertFalse(screen.findViewById(R.id.to_mall).isShown());
	}

	@Test
	public void refusedRefundShowsItsReasonAndOpensTheTalk() {
		// refundState "4" opens the refused state. The detail request must use the orderdetailid
		// extra, as checked below.
		RefundActivity screen = Screens.open(RefundActivity.class, intent(RefundActivity.class)
				.putExtra("refundId", "rf3").putExtra("OrderID", "o1").putExtra("orderdetailid", "9001")
				.putExtra("OrderCode", "DF20260011").putExtra("AfterSaleNo", "AS77").putExtra("refundState", "4")
				.putExtra("goodsName", "绿茶礼盒").putExtra("afterSaleType", "2").putExtra("refundPrice", "68"));
		TextView refuse = screen.findViewById(R.id.tv_refuse);
		Screens.until(() -> "商品已拆封使用".equals(refuse.getText().toString()));
		assertEquals("9001", server.requests("MallWebService", "GetRefundDetails2018").get(0).get("OrderDetailID"));
		assertEquals("拒绝退款", text(screen, R.id.tv_head));
		assertTrue(shown(screen.findViewById(R.id.ll_refuse)));
		assertTrue(screen.findViewById(R.id.tv_refuse_line).isShown());
		View consult = screen.findViewById(R.id.ll_refund_consult);
		assertTrue(shown(consult));
		consult.performClick();
		Intent talk = shadowOf(screen).getNextStartedActivity();
		assertEquals(RefundConsultActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("AS77", talk.getStringExtra("AfterSaleNo"));
	}

	@Test
	public void changingARefundOpensItsFormOnTheFirstTap() {
		// refundState "1" is a refund that can still be changed. A single click on update must
		// start the form at once, with the refundId extra passed on.
		RefundActivity screen = Screens.open(RefundActivity.class, intent(RefundActivity.class)
				.putExtra("refundId", "rf3").putExtra("OrderID", "o1").putExtra("orderdetailid", "9001")
				.putExtra("OrderCode", "DF20260011").putExtra("AfterSaleNo", "AS77").putExtra("refundState", "1")
				.putExtra("goodsName", "绿茶礼盒").putExtra("afterSaleType", "2").putExtra("refundPrice", "68"));
		screen.findViewById(R.id.update).performClick();
		Intent form = shadowOf(screen).getNextStartedActivity();
		assertEquals(AfterSalesUpdateActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("rf3", form.getStringExtra("refundId"));
	}

	@Test
	public void aboutNamesItsEntries() {
		AboutUsActivity screen = Screens.open(AboutUsActivity.class, intent(AboutUsActivity.class));
		View company = screen.findViewById(R.id.comany_introduce);
		assertTrue(shown(company));
		// The entry's label is its first child.
		assertEquals("公司简介", ((TextView) ((ViewGroup) company).getChildAt(0)).getText().toString());
		company.performClick();
		assertEquals(CompanyIntroduceActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void personCentreScrollsToEveryEntryAndOpensOrdersWalletAndSettings() {
		// SINGLE_TOP is the flag its caller sets. The fixed display size gives the scroll and bar
		// checks a known screen.
		PersonalCenterAcitivity screen = openVisible(PersonalCenterAcitivity.class,
				intent(PersonalCenterAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		// Waits for both the user's name and the agent-service row, which only shows once the data
		// is in.
		Screens.until(() -> "小明".equals(text(screen, R.id.tv_person_center_person_name))
				&& screen.findViewById(R.id.rl_dailishangfuwu).isShown());
		ScrollView scroll = screen.findViewById(R.id.sv_scroll);
		int[] entries = {R.id.rl_person_info, R.id.tv_person_center_person_icon, R.id.tv_person_center_person_id,
				R.id.tv_brcode, R.id.iv_msg, R.id.iv_settings, R.id.iv_up_vip, R.id.tv_money, R.id.ll_daishouyi,
				R.id.ll_leijishouyi, R.id.ll_jifen, R.id.ll_team2, R.id.ll_coupon, R.id.ll_collection, R.id.rl_orders,
				R.id.ll_payment, R.id.ll_receipt, R.id.ll_evaluate, R.id.ll_after_sale, R.id.rl_person_center_setname,
				R.id.rl_person_center_setpaynumber, R.id.rl_wallet, R.id.tv_tixian, R.id.rl_hotel,
				R.id.rl_dailishangfuwu, R.id.rl_hulianhuiyuan, R.id.rl_jifenzhongxin, R.id.ll_jifendingdan,
				R.id.ll_jifenshangcheng, R.id.ll_quanfanshangcheng, R.id.ll_quanfandingdan, R.id.ll_memo, R.id.ll_gift,
				R.id.ll_service, R.id.ll_help, R.id.ll_update, R.id.ll_settings};
		for (int id : entries) {
			// Each entry is scrolled into view and must be seen at real size. The resource entry
			// name in the message tells which entry failed.
			assertTrue(screen.getResources().getResourceEntryName(id), reached(scroll, screen.findViewById(id)));
		}
		assertEquals("3", text(screen, R.id.tv_ll_payment));
		View bottom = screen.findViewById(R.id.v_mall_bottom);
		// A null scroll means no scrolling: the bottom bar lies outside the scroll view and must
		// be seen as it stands.
		assertTrue(reached(null, bottom));
		// The scroll view must end exactly where the bar starts, so no entry sits behind the bar.
		assertEquals(scroll.getBottom(), bottom.getTop());
		assertTrue("the bar's words stand below its icons", screen.findViewById(R.id.img_newmall_common_my).getBottom()
				<= screen.findViewById(R.id.tv_newmall_common_my).getTop());

		screen.findViewById(R.id.rl_orders).performClick();
		Intent orders = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyOrders.class.getName(), orders.getComponent().getClassName());
		assertEquals("0", orders.getStringExtra("tab"));
		screen.findViewById(R.id.rl_wallet).performClick();
		Intent wallet = shadowOf(screen).getNextStartedActivity();
		assertEquals(MallDetailWebViewActivityWebView.class.getName(), wallet.getComponent().getClassName());
		// The wallet opens the web view on a URL whose path ends in the wallet index.
		assertTrue(wallet.getStringExtra("loadUrl").endsWith("/app/wallet/index"));
		screen.findViewById(R.id.ll_settings).performClick();
		assertEquals(PersonalCenterSettingActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void walletHeaderLeavesItsFiguresAndRowsOnScreen() {
		// isRealNameCheck is static, so it is cleared before opening, and the wait below requires
		// the screen to set it to true again.
		DafuWalletActivity.isRealNameCheck = false;
		DafuWalletActivity screen = openVisible(DafuWalletActivity.class, intent(DafuWalletActivity.class));
		Screens.until(() -> DafuWalletActivity.isRealNameCheck && "260".equals(text(screen, R.id.balance_txt)));
		View bill = screen.findViewById(R.id.rightTxt);
		assertEquals("账单", text(screen, R.id.rightTxt));
		// The header holding the bill button is 48 dp. At xxhdpi the density is 3.0, so it must be
		// 144 px tall.
		assertEquals(Math.round(48 * screen.getResources().getDisplayMetrics().density), ((View) bill.getParent()).getHeight());
		assertTrue(reached(null, bill));
		for (int id : new int[] {R.id.balance_txt, R.id.todayProfit_txt, R.id.totalProfit_txt, R.id.getMoney_layout,
				R.id.bankCard_layout, R.id.getMoney_record_layout, R.id.profit_record_layout, R.id.hongBao}) {
			assertTrue(screen.getResources().getResourceEntryName(id), reached(null, screen.findViewById(id)));
		}
		assertEquals("1.5", text(screen, R.id.todayProfit_txt));
		assertEquals("48", text(screen, R.id.totalProfit_txt));
		screen.findViewById(R.id.bankCard_layout).performClick();
		assertEquals(MyBankCardActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void refundTalkShowsEachPictureAndThePhotoSlotsOpenThePicker() {
		RefundConsultActivity screen = openVisible(RefundConsultActivity.class,
				intent(RefundConsultActivity.class).putExtra("AfterSaleNo", "AS77"));
		ListView talk = screen.findViewById(R.id.talkList);
		// The one talk row only becomes a child once the list is laid out in the window.
		Screens.until(() -> talk.getChildCount() == 1);
		View row = talk.getChildAt(0);
		int[] pictures = {R.id.ivContent1, R.id.ivContent2, R.id.ivContent3};
		// Each picture must open the viewer at its own index: ivContent1 at 0 through ivContent3
		// at 2.
		for (int i = 0; i < pictures.length; i++) {
			ImageView picture = row.findViewById(pictures[i]);
			assertTrue(reached(null, picture) && picture.getDrawable() != null);
			picture.performClick();
			Intent show = shadowOf(screen).getNextStartedActivity();
			assertEquals(ImgShowActivity.class.getName(), show.getComponent().getClassName());
			assertEquals(i, show.getIntExtra("position", -1));
		}

		screen.findViewById(R.id.talk).performClick();
		// The popup is taken from the application's shadow as the latest popup shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content lays out only after the looper runs, so the test waits for a real
		// height.
		Screens.until(() -> pop.getContentView().getHeight() > 0);
		for (int id : new int[] {R.id.ivPic1, R.id.ivPic2, R.id.ivPic3}) {
			assertTrue(screen.getResources().getResourceEntryName(id), shown(pop.getContentView().findViewById(id)));
		}
		pop.getContentView().findViewById(R.id.ivPic2).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The second photo slot must open a separate chooser popup that is showing, not reuse the
		// talk popup.
		assertTrue(picker != pop && picker.isShowing());
		assertEquals("相册中选取", text(picker.getContentView(), R.id.second_redio));
	}
}
