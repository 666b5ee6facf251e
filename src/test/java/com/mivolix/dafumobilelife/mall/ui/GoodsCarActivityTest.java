/*
 * Follows a purchase from the cart through settlement to payment, checking the sums on each screen
 * and the order that is sent. The first test starts settlement from the exact Intent the cart
 * produced, so the cart ids reach it as the cart passed them. The coupon test opens settlement
 * directly with cart id "11" and routes the coupon choice back through receiveResult. The
 * signed-out test checks that the cart shows a sign-in prompt in its empty view and makes no cart
 * request.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** The cart, its settlement and the order it creates: cart goods, address, postage, coupon, total, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsCarActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void cartSettlesItsGoodsAndTheOrderGoesToPayment() {
        Screens.signIn();
        GoodsCarActivity car = Screens.open(GoodsCarActivity.class, null);
        assertEquals(1, ((RecyclerView) car.findViewById(R.id.goods_car_lv)).getAdapter().getItemCount());
        // "合计:￥176.00" is the goods sum before postage and coupon.
        assertEquals("合计:￥176.00", Screens.text(car, R.id.goods_car_sum));

        Screens.click(car, R.id.goods_car_settle);
        Intent settle = shadowOf(car).getNextStartedActivity();
        assertEquals("11", settle.getBundleExtra("bundle").getString("mall_shopping_car_id"));

        // Building the activity from the cart's Intent, rather than with Screens.open, keeps the
        // "bundle" extra that the cart filled.
        MallSettlementActivity settlement = Robolectric.buildActivity(MallSettlementActivity.class, settle).setup().get();
        Screens.idle();
        assertEquals("[默认] 王小明 138****5678\n北京市  北京市  朝阳区  建国路1号", Screens.text(settlement, R.id.settlement_address));
        assertEquals("合计邮费:￥8", Screens.text(settlement, R.id.settlement_postage));
        assertEquals("优惠券：1张", Screens.text(settlement, R.id.settlement_coupon));
        // The total adds postage to the goods sum: 176.00 + 8 = 184.0. It is shown with one
        // decimal, unlike the cart sum's two.
        assertEquals("实付款：￥184.0", Screens.text(settlement, R.id.settlement_total));
        // Postage is priced by the city of the default address, "北京市".
        assertEquals("北京市", server.requests("WebService", "queryPostage").get(0).get("city"));

        Screens.click(settlement, R.id.settlement_submit);
        // Each cart id is followed by a comma, so the single cart item 11 becomes "11," inside
        // orderJson.
        assertTrue(server.requests("WebService2020", "postOrder").get(0).get("orderJson").contains("\"cartgoodid\":\"11,\""));
        Intent pay = shadowOf(settlement).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P100", pay.getBundleExtra("bundle").getString("pay_code"));
        // After the order is posted, the settlement screen starts payment with pay code "P100" and
        // finishes, so going back does not return to it.
        assertTrue(settlement.isFinishing());
    }

    @Test
    public void aChosenCouponComesOffTheTotal() {
        Screens.signIn();
        MallSettlementActivity settlement = Screens.open(MallSettlementActivity.class, Map.of("mall_shopping_car_id", "11"));
        Screens.click(settlement, R.id.settlement_coupon);
        Intent choose = shadowOf(settlement).getNextStartedActivity();
        // The coupon picker gets the usable coupons as JSON in the bundle, and coupon id 21 must
        // be among them.
        assertTrue(choose.getBundleExtra("bundle").getString("mall_settlement_coupon_json").contains("\"id\":\"21\""));

        MallSelectCouponActivity coupons = Robolectric.buildActivity(MallSelectCouponActivity.class, choose).setup().get();
        Screens.row(coupons, R.id.select_coupon_lv, 0).findViewById(R.id.item_select_coupon_parent).performClick();
        // Choosing a row ends the picker with result code 6665, which the test feeds back to
        // settlement unchanged.
        assertEquals(6665, shadowOf(coupons).getResultCode());

        shadowOf(settlement).receiveResult(choose, 6665, shadowOf(coupons).getResultIntent());
        assertEquals("优惠券：-￥20.00", Screens.text(settlement, R.id.settlement_coupon));
        // The 20.00 coupon comes off the total: 184.0 − 20 = 164.0.
        assertEquals("实付款：￥164.0", Screens.text(settlement, R.id.settlement_total));
    }

    @Test
    public void signedOutCartAsksToSignIn() {
        GoodsCarActivity car = Screens.open(GoodsCarActivity.class, null);

        assertEquals(View.VISIBLE, car.findViewById(R.id.goods_car_empty).getVisibility());
        assertEquals("登录后查看购物车", Screens.text(car, R.id.empty_tv));
        // An empty queryCartGoods list shows that no cart request is made while signed out.
        assertTrue(server.requests("WebService", "queryCartGoods").isEmpty());
    }
}
