/*
 * Opens FragmentTabs, taps the work tab and checks the WebView page it shows. The first two tests
 * get the page's JavaScript bridge object by its registered name. They call its callTemplate
 * method by reflection with a template name and an argument string, then read the intent the
 * activity starts next. The last test calls the page's WebViewClient error callback and checks
 * that the retry layout brings the page back.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mivolix.dafumobilefile.cloud.activity.WorkAndReportActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The IM home's work tab: the office web page, whose bridge opens the native office screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void loadsTheWorkPageAndOpensTheWorkReportsItAsksFor() throws Exception {
        // This static field carries over between tests, so each test resets it before opening the
        // activity.
        DaFuApp.userName = null;
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        tabs.findViewById(R.id.tab_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) tabs.findViewById(R.id.mywebView);
        // With no user name set, the page loads the plain index address.
        assertEquals("https://work.example:446/app/work/index", shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("DfkjJSBridgeInstance");
        // The bridge's type is not imported here, so callTemplate is looked up and invoked by
        // reflection.
        Method call = bridge.getClass().getMethod("callTemplate", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "WORKREPORT", "{\"id\":\"r5\"}");
        Intent reports = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WorkAndReportActivity.class.getName(), reports.getComponent().getClassName());
        // WORKREPORT opens WorkAndReportActivity with ope 1 and passes the JSON id through as the
        // id extra.
        assertEquals(1, reports.getIntExtra("ope", 0));
        assertEquals("r5", reports.getStringExtra("id"));

        // An argument that is not JSON still opens the screen: WORKNOTICE gives ope 2 and no id
        // extra.
        call.invoke(bridge, "WORKNOTICE", "not json");
        Intent notices = shadowOf(tabs).getNextStartedActivity();
        assertEquals(2, notices.getIntExtra("ope", 0));
        assertEquals(null, notices.getStringExtra("id"));
    }

    @Test
    public void weChatPayIsAskedForTheWholeAmountInCents() throws Exception {
        DaFuApp.userName = null;
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        tabs.findViewById(R.id.tab_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) tabs.findViewById(R.id.mywebView);
        Object bridge = shadowOf(page).getJavascriptInterface("DfkjJSBridgeInstance");
        Method call = bridge.getClass().getMethod("callTemplate", String.class, String.class);
        call.setAccessible(true);
        // A cash value of 0.29 must reach the pay screen as "29". As a double, 0.29 times 100 is
        // 28.999999999999996, so cutting off the fraction would give 28.
        call.invoke(bridge, "WEIXINPAY", "{\"orderId\":\"o1\",\"cash\":\"0.29\"}");
        assertEquals("29", shadowOf(tabs).getNextStartedActivity().getStringExtra("cash"));
    }

    @Test
    public void aRetryTapAfterALoadErrorShowsThePageAgain() {
        DaFuApp.userName = null;
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        tabs.findViewById(R.id.tab_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) tabs.findViewById(R.id.mywebView);
        // Walks up from the WebView to the first ancestor that holds the retry layout, because
        // that layout is not inside the page.
        View work = page;
        while (work.findViewById(R.id.net_layout) == null) {
            work = (View) work.getParent();
        }

        // The error callback hides the page; tapping the retry layout must show the page again and
        // hide the layout.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "https://work.example:446/app/work/index");
        assertEquals(View.GONE, page.getVisibility());
        work.findViewById(R.id.net_layout).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.net_layout).getVisibility());
    }
}
