package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.personal.ui.LoginActivity;
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Paying (through the order's Alipay page) and the VIP tab's upgrade page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayActivityTest {

    @Rule
    public Screens screens = new Screens();

    @Test
    public void alipayOpensTheOrdersPayPageAndAnUnpaidReturnSaysSo() {
        PayActivity pay = Screens.open(PayActivity.class, Map.of("pay_code", "P100", "pay_url_zfb", "https://pay.shop.example/alipay?code=P100"));
        assertEquals("订单编号：P100", Screens.text(pay, R.id.pay_code_tv));

        Screens.click(pay, R.id.pay_zfb);
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        assertEquals(H5PayDemoActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("https://pay.shop.example/alipay?code=P100", alipay.getStringExtra("url"));

        // RESULT_NOT_PAID from the pay page yields the "支付未完成" toast.
        shadowOf(pay).receiveResult(alipay, PayActivity.RESULT_NOT_PAID, null);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlipayPageAnsweredUnpaidGoesBackUnpaid() {
        // The page reads the link from "url" and the payment method from "pay_way"; these are
        // plain extras, not inside a "bundle".
        Intent alipay = new Intent().putExtra("url", "https://pay.shop.example/alipay?code=P100").putExtra("pay_way", "pay_way_zfb");
        H5PayDemoActivity page = Robolectric.buildActivity(H5PayDemoActivity.class, alipay).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        // The page loads the given link when it is created.
        assertEquals("https://pay.shop.example/alipay?code=P100", shadowOf(web).getLastLoadedUrl());

        // Calling shouldOverrideUrlLoading directly simulates a navigation the page would see. A
        // navigation to the Alipay client page for this code makes the page end with
        // RESULT_NOT_PAID.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/pay?code=P100");
        Screens.idle();

        assertEquals(PayActivity.RESULT_NOT_PAID, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Searches the view tree depth-first. It returns the view itself if that is a WebView;
     * otherwise it returns the first WebView found among the children in index order, or null if
     * the tree holds none. This lets the test reach the page's WebView without a view id.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theVipUpgradeAsksToSignInThenOpensItsPage() {
        MallVIPActivity vip = Screens.open(MallVIPActivity.class, null);

        Screens.click(vip, R.id.fragment_mall_not_super_vip_btn);
        // While signed out, the upgrade button starts LoginActivity instead of the page.
        assertEquals(LoginActivity.class.getName(), Screens.started(vip));

        Screens.signIn();
        Screens.click(vip, R.id.fragment_mall_not_super_vip_btn);
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(MallDetailWebViewActivityWebView.class.getName(), page.getComponent().getClassName());
        // Once signed in, the page opens with MallVIPActivity.VIP_URL under the "loadUrl" extra.
        assertEquals(MallVIPActivity.VIP_URL, page.getStringExtra("loadUrl"));
    }
}
