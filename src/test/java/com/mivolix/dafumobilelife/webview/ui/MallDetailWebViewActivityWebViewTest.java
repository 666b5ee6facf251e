/*
 * Checks the two web-page screens: the URL and title each one takes from its extras, and how each
 * answers calls made through the DfkjJSBridgeInstance JavaScript interface. The helper call
 * replays what the page's script would do. It signals the start of the last page load to the
 * WebViewClient, finds the registered interface object by name on the shadow WebView, invokes its
 * callTemplate by reflection and then idles. The last test shows that a page from another site
 * gets no effect from the same calls.
 */
package com.mivolix.dafumobilelife.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.mall.ui.GoodsDetailsActivity;
import com.mivolix.dafumobilelife.personal.ui.PersonalCenterActivity;
import com.mivolix.dafumobilelife.util.session.UserSession2;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The newer tree's web pages: the page loaded, and what its JavaScript bridge asks of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallDetailWebViewActivityWebViewTest {

    /**
     * Screens supplies open, text, started and idle, used here as static helpers.
     */
    @Rule
    public Screens screens = new Screens();

    /** What the page's script calls, once the load of the page last loaded has started: DfkjJSBridgeInstance.callTemplate(action, json). */
    private static void call(WebView page, String action, String json) throws Exception {
        // Signalling the load start with the last loaded URL must come first, because the bridge's
        // effect depends on the page's site: the last test shows the same calls do nothing for
        // another site's page.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        Object bridge = shadowOf(page).getJavascriptInterface("DfkjJSBridgeInstance");
        // getMethod finds only public methods. setAccessible still lets the call through when the
        // bridge object's class itself is not public.
        Method call = bridge.getClass().getMethod("callTemplate", String.class, String.class);
        call.setAccessible(true);
        // Anything thrown inside callTemplate reaches the test wrapped in an
        // InvocationTargetException and fails it.
        call.invoke(bridge, action, json);
        // Idling the main looper runs whatever the bridge posted to it before the test checks the
        // screen.
        Screens.idle();
    }

    @Test
    public void loadsThePageAndTheBridgeOpensGoodsSetsTheHeadAndSignsIn() throws Exception {
        // The intent is built with a plain Activity as its context, and it carries title and
        // loadUrl as direct extras rather than inside a bundle.
        Intent intent = new Intent(Robolectric.buildActivity(android.app.Activity.class).get(), MallDetailWebViewActivityWebView.class)
                .putExtra("title", "活动").putExtra("loadUrl", "http://m.shop.example/app/activity");
        MallDetailWebViewActivityWebView web = Robolectric.buildActivity(MallDetailWebViewActivityWebView.class, intent).setup().get();
        WebView page = web.findViewById(R.id.mywebView);
        assertEquals("http://m.shop.example/app/activity", shadowOf(page).getLastLoadedUrl());
        assertEquals("活动", Screens.text(web, R.id.title));

        // GOODSDETAIL with id 31 starts GoodsDetailsActivity and passes the id as mall_goods_id in
        // the bundle.
        call(page, "GOODSDETAIL", "{\"id\":\"31\"}");
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("31", goods.getBundleExtra("bundle").getString("mall_goods_id"));

        // SETHEAD replaces the title with 我的钱包 and, since backText is given, shows the back-text
        // view.
        call(page, "SETHEAD", "{\"title\":\"我的钱包\",\"backText\":\"返回\",\"share\":\"false\",\"shareUrl\":\"\",\"shareImg\":\"\","
                + "\"shareTitle\":\"\",\"shareContent\":\"\",\"backType\":\"1\",\"backTo\":\"\",\"nofresh\":\"false\"}");
        assertEquals("我的钱包", Screens.text(web, R.id.title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_backText).getVisibility());

        // JSLOGIN signs the user in, storing the page's identifier tk7 as the session token.
        call(page, "JSLOGIN", "{\"account\":\"13900000000\",\"identifier\":\"tk7\"}");
        assertTrue(UserSession2.Companion.isLoggedIn());
        assertEquals("tk7", UserSession2.Companion.getToken());

        // MINE opens PersonalCenterActivity.
        call(page, "MINE", "{}");
        assertEquals(PersonalCenterActivity.class.getName(), Screens.started(web));
    }

    @Test
    public void theVipPageShowsTheMallBarAndItsShareOpensAnotherPage() throws Exception {
        // web_from_vip as webview_start makes the bottom mall bar visible.
        DetailWebViewActivity web = Screens.open(DetailWebViewActivity.class,
                Map.of("loadUrl", "http://m.shop.example/app/vip", "webview_start", "web_from_vip"));
        WebView page = web.findViewById(R.id.detail_webview);
        assertEquals("http://m.shop.example/app/vip", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.detail_webview_bottom).getVisibility());

        // SHARE with openNew set to true starts a new DetailWebViewActivity at the given loadUrl.
        call(page, "SHARE", "{\"loadUrl\":\"http://m.shop.example/app/rule\",\"title\":\"规则\",\"openNew\":\"true\"}");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.shop.example/app/rule", next.getBundleExtra("bundle").getString("loadUrl"));
    }

    @Test
    public void anotherSitesPageGetsNothingFromTheBridge() throws Exception {
        Intent intent = new Intent(Robolectric.buildActivity(android.app.Activity.class).get(), MallDetailWebViewActivityWebView.class)
                .putExtra("loadUrl", "https://www.baidu.com/");
        MallDetailWebViewActivityWebView web = Robolectric.buildActivity(MallDetailWebViewActivityWebView.class, intent).setup().get();
        // The same JSLOGIN as in the first test, but on another site's page the session stays
        // signed out.
        call(web.findViewById(R.id.mywebView), "JSLOGIN", "{\"account\":\"13900000000\",\"identifier\":\"tk7\"}");
        assertFalse(UserSession2.Companion.isLoggedIn());

        DetailWebViewActivity detail = Screens.open(DetailWebViewActivity.class, Map.of("loadUrl", "https://www.baidu.com/"));
        call(detail.findViewById(R.id.detail_webview), "SHARE", "{\"loadUrl\":\"https://www.baidu.com/s\",\"openNew\":\"true\"}");
        // No started activity: SHARE with openNew did nothing for that page.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
