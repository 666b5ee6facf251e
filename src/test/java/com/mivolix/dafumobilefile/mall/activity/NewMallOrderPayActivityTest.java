/*
 * Opens the pay screen with the extras a hotel booking passes and checks each way to pay. Balance
 * opens the password screen for a result, and six digits typed there send HotelBalancePay_v1 with
 * paymentCode as payId. Alipay on the mclient.alipay.com host ends in a not-finished toast, while
 * another host opens the H5 pay page with the URL. WeChat opens WapWeiXinPay, whose web view loads
 * the pay page with the amount in cents, and the pay screen stays open after the Alipay and WeChat
 * taps.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.mivolix.dafumobilefile.mall.Screens;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.mall.ui.H5PayDemoActivity;
import com.mivolix.dafumobilelife.wxapi.WapWeiXinPay;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** Paying a hotel order of the older tree, as its booking opens the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class NewMallOrderPayActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel-balance-pay");

    /** The pay screen as the hotel's booking (ReserveActivity) opens it. */
    private static NewMallOrderPayActivity openHotelOrder(String alipayUrl) {
        // Each caller gets a logged-in user before the screen is built.
        Screens.logIn();
        // amountPayable is a yuan string, 1312, which the screen shows as ¥1312 and WeChat
        // receives as 131200 cents; paymentCode is later sent as payId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMallOrderPayActivity.class)
                .putExtra("isFromHotel", true).putExtra("amountPayable", "1312").putExtra("attach", "sign1")
                .putExtra("zfb_pay_url", alipayUrl)
                .putExtra("action", "hotelorder").putExtra("paymentCode", "PAY1");
        return Robolectric.buildActivity(NewMallOrderPayActivity.class, intent).setup().get();
    }

    @Test
    public void theHotelOrderShowsItsAmountAndThePasswordPaysItAsAHotelOrder() {
        NewMallOrderPayActivity pay = openHotelOrder("https://mclient.alipay.com/h5pay?order=PAY1");
        assertEquals("¥1312", text(pay, R.id.order_pay_amount));

        pay.findViewById(R.id.order_pay_balance).performClick();
        // Balance uses startActivityForResult, and its intent is replayed into a new
        // MallInputPassWordActivity so the pad sends the payment.
        Intent password = shadowOf(pay).getNextStartedActivityForResult().intent;
        MallInputPassWordActivity pad = Robolectric.buildActivity(MallInputPassWordActivity.class, password).setup().get();
        ((EditText) pad.findViewById(R.id.input_pwd_ed)).setText("654321");
        // Typing all six digits into the field is enough for the pad to pay and finish.
        waitFor(pad::isFinishing);

        // With isFromHotel and action hotelorder, the payment goes to HotelWebService's
        // HotelBalancePay_v1 rather than the mall's BalancePay2018.
        Map<String, String> sent = server.requests("HotelWebService", "HotelBalancePay_v1").get(0);
        assertEquals("PAY1", sent.get("payId"));
        assertEquals("654321", sent.get("payPwd"));
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() {
        NewMallOrderPayActivity pay = openHotelOrder("https://mclient.alipay.com/h5pay?order=PAY1");

        pay.findViewById(R.id.order_pay_alipay).performClick();
        // On the mclient.alipay.com URL the screen shows an unfinished-payment toast, whereas the
        // other host in alipayOnAnotherHostOpensThePayPage opens the pay page.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        pay.findViewById(R.id.order_pay_weixin).performClick();
        Intent weixin = shadowOf(pay).getNextStartedActivity();
        assertEquals(WapWeiXinPay.class.getName(), weixin.getComponent().getClassName());
        WapWeiXinPay page = Robolectric.buildActivity(WapWeiXinPay.class, weixin).setup().get();
        // 1312 yuan becomes cash=131200 cents, and attach carries sign1 unchanged.
        assertEquals(WapWeiXinPay.PAY_PAGE + "?orderId=PAY1&cash=131200&attach=sign1",
                shadowOf((WebView) page.findViewById(R.id.wap_weixin_pay_webview)).getLastLoadedUrl());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatIsAskedForTheWholeAmountInCents() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMallOrderPayActivity.class)
                .putExtra("amountPayable", "0.29").putExtra("paymentCode", "PAY2");
        NewMallOrderPayActivity pay = Robolectric.buildActivity(NewMallOrderPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.order_pay_weixin).performClick();
        // 0.29 must become exactly 29, while 0.29 times 100 in binary floating point is
        // 28.999999999999996, which would become 28 if cut to a whole number.
        assertEquals("29", shadowOf(pay).getNextStartedActivity().getStringExtra("cash"));
    }

    @Test
    public void alipayOnAnotherHostOpensThePayPage() {
        // A host other than mclient.alipay.com opens H5PayDemoActivity with the URL passed on
        // unchanged.
        NewMallOrderPayActivity pay = openHotelOrder("https://pay.hotel.example/zfb?order=PAY1");
        pay.findViewById(R.id.order_pay_alipay).performClick();
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(H5PayDemoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pay.hotel.example/zfb?order=PAY1", page.getStringExtra("url"));
    }
}
