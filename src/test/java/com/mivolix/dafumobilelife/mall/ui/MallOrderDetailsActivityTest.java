/*
 * Opens an unpaid order's details by id, code and type, checks the fields shown, then pays.
 * Details are fetched on WebService2020 by the order id, while payment goes to WebService
 * payMallOrder by the order code, so both extras are needed. The pay reply decides what
 * PayActivity gets: its Alipay page link arrives in the bundle as pay_url_zfb.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** An unpaid order's details, then its payment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallOrderDetailsActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheOrderAndPayingOpensThePayment() {
        Screens.signIn();
        MallOrderDetailsActivity details = Screens.open(MallOrderDetailsActivity.class,
                Map.of("order_id", "101", "order_code", "M101", "order_type", "order_mall_type_wait_pay"));

        assertEquals("M101", Screens.text(details, R.id.mall_order_details_order_code));
        assertEquals("￥176.00", Screens.text(details, R.id.mall_order_details_order_price));
        // The name and the masked phone are joined by a tab.
        assertEquals("王小明\t138****5678", Screens.text(details, R.id.mall_order_details_name));
        assertEquals(1, Screens.count(details, R.id.mall_order_details_goods_lv));
        assertEquals("101", server.requests("WebService2020", "getMallOrderDetail").get(0).get("orderId"));

        // For the wait-pay order type, the red button is the pay action.
        Screens.click(details, R.id.mall_order_details_red);
        assertEquals("M101", server.requests("WebService", "payMallOrder").get(0).get("orderCode"));
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://pay.shop.example/alipay?code=P101", pay.getBundleExtra("bundle").getString("pay_url_zfb"));
    }
}
