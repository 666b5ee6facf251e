/*
 * Follows the old tree's start: the launcher activity hands over to the mall's home web screen,
 * which shows the cart count from the server and opens native screens from its bottom bar and from
 * calls its page makes through a JavaScript bridge. The call helper plays such a page call by
 * reporting a page start at a chosen address and invoking the bridge's callTemplate by reflection,
 * so the tests can check that a call acts only from the app's own page addresses. Sign-in lives in
 * DaFuApp's static fields, which are cleared before each test.
 */
package com.mivolix.dafumobilefile.webview;

import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivolix.dafumobilefile.book.activity.BookDownloadActivity;
import com.mivolix.dafumobilefile.index.SplashActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsShoppingCartActivity;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PayNumberActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import standin.StandInServerRule;

/** The start: the launcher hands over to the mall's home web screen, whose bottom bar and page open the native screens. */
@RunWith(RobolectricTestRunner.class)
public class MallMainWebViewActivityWebViewTest {

	/**
	 * The server gives the "old" answers and records each request for the checks below.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("old");

	@Before
	public void signedOut() {
		// account and identifier are static, so a sign-in set by one test would otherwise carry
		// into the next.
		DaFuApp.account = null;
		DaFuApp.identifier = null;
	}

	/** The page at the address, once its load has started, calls DfkjJSBridgeInstance.callTemplate(action, json). */
	private static void call(WebView page, String address, String action, String json) throws Exception {
		// The page start is reported first so that the given address is the page's current one;
		// the third test shows the same call acting or not depending on that address.
		shadowOf(page).getWebViewClient().onPageStarted(page, address, null);
		Object bridge = shadowOf(page).getJavascriptInterface("DfkjJSBridgeInstance");
		// The bridge is known here only as an Object, so callTemplate is found by reflection, and
		// setAccessible lets the call reach it even when its class is not public.
		Method callTemplate = bridge.getClass().getMethod("callTemplate", String.class, String.class);
		callTemplate.setAccessible(true);
		callTemplate.invoke(bridge, action, json);
	}

	@Test
	public void theLauncherReachesHomeWhichShowsTheCartCountAndOpensTheCart() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Idling the main looper for two seconds runs the splash's delayed hand-over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent home = started(splash);
		assertEquals(MallMainWebViewActivityWebView.class.getName(), home.getComponent().getClassName());

		// The user signs in only after the splash, so home asks for the cart count as u1.
		DaFuApp.account = "u1";
		DaFuApp.identifier = "id-1";
		MallMainWebViewActivityWebView activity =
				Robolectric.buildActivity(MallMainWebViewActivityWebView.class, home).setup().get();
		assertEquals(MallMainWebViewActivityWebView.INDEX_URL,
				shadowOf((WebView) activity.findViewById(R.id.mywebView)).getLastLoadedUrl());
		// The count answer comes later, so the test waits for the badge to read 3.
		waitFor(() -> text(activity, R.id.tv_newmall_common_number).equals("3"));
		assertEquals("u1", server.requests("MallWebService", "GetShoppingCartCount2018").get(0).get("userName"));

		// Signed in, the cart tab opens the cart screen itself.
		activity.findViewById(R.id.ly_newmall_common_car).performClick();
		assertEquals(MallGoodsShoppingCartActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void signedOutTheCartAsksForLoginWhileMineAndThePagesGoodsOpenTheirScreens() throws Exception {
		MallMainWebViewActivityWebView activity = Robolectric.setupActivity(MallMainWebViewActivityWebView.class);
		// One idle runs the work that setup posted before the clicks begin.
		shadowOf(Looper.getMainLooper()).idle();

		// Signed out, the cart tab leads to login, while the Mine tab opens the personal centre
		// without a sign-in.
		activity.findViewById(R.id.ly_newmall_common_car).performClick();
		assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
		activity.findViewById(R.id.ly_newmall_common_my).performClick();
		assertEquals(PersonalCenterAcitivity.class.getName(), started(activity).getComponent().getClassName());

		// From the home page's own address, GOODSDETAIL with id g7 opens goods detail with goodsId
		// g7.
		call(activity.findViewById(R.id.mywebView), MallMainWebViewActivityWebView.INDEX_URL, "GOODSDETAIL", "{\"id\":\"g7\"}");
		Intent detail = started(activity);
		assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g7", detail.getStringExtra("goodsId"));
	}

	@Test
	public void thePagesBlockHttpScriptsAndTheBridgeServesOnlyTheAppsOwnPages() throws Exception {
		MallMainWebViewActivityWebView home = Robolectric.setupActivity(MallMainWebViewActivityWebView.class);
		WebView homePage = home.findViewById(R.id.mywebView);
		// Screens started during setup are dropped so that started() below sees only what the
		// bridge call starts.
		shadowOf(home).clearNextStartedActivities();
		// Mixed content runs in compatibility mode rather than always-allow.
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, homePage.getSettings().getMixedContentMode());
		// The call that opens goods detail from the home address starts nothing from an outside
		// address.
		call(homePage, "https://www.baidu.com/", "GOODSDETAIL", "{\"id\":\"g7\"}");
		assertNull(started(home));

		// Detail and book screens load whatever loadUrl gives; what decides is the address passed
		// to the page start, not the screen.
		Intent other = new Intent(home, MallDetailWebViewActivityWebView.class).putExtra("loadUrl", "https://www.baidu.com/");
		MallDetailWebViewActivityWebView detail = Robolectric.buildActivity(MallDetailWebViewActivityWebView.class, other).setup().get();
		WebView detailPage = detail.findViewById(R.id.mywebView);
		shadowOf(detail).clearNextStartedActivities();
		call(detailPage, "https://www.baidu.com/", "SETPWD", "13800000001");
		assertNull(started(detail));
		// From the app's wallet page, SETPWD with a phone number as its argument, not JSON, opens
		// PayNumberActivity.
		call(detailPage, "https://web.example:446//app/wallet/index", "SETPWD", "13800000001");
		assertEquals(PayNumberActivity.class.getName(), started(detail).getComponent().getClassName());

		Intent book = new Intent(home, BookWebViewActivityWebView.class).putExtra("loadUrl", "https://www.baidu.com/");
		BookWebViewActivityWebView books = Robolectric.buildActivity(BookWebViewActivityWebView.class, book).setup().get();
		WebView booksPage = books.findViewById(R.id.mywebView);
		shadowOf(books).clearNextStartedActivities();
		call(booksPage, "https://www.baidu.com/", "BOOKMANAGE", "{}");
		assertNull(started(books));
		// From the app's book page, BOOKMANAGE opens the book download screen.
		call(booksPage, "https://app.example:446/App/Book/Index", "BOOKMANAGE", "{}");
		assertEquals(BookDownloadActivity.class.getName(), started(books).getComponent().getClassName());
	}

	@Test
	public void offlineWithTheGuideImagesMissingTheLauncherOpensHomeOnce() throws Exception {
		// Image data that cannot be read no longer decodes into a bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The guide flag is set and both cached image lists are written, yet with no network and
		// the listed local files absent the splash still opens home.
		app.getSharedPreferences(DaFuApp.share_xml, Context.MODE_PRIVATE).edit().putBoolean("showGuide", true).commit();
		Files.write(new File(app.getExternalCacheDir(), "welImgPath.txt").toPath(), "[\"http://img.example/a.jpg\"]".getBytes());
		Files.write(new File(app.getExternalCacheDir(), "wellocalpath.txt").toPath(), "[\"/none/1.jpg\",\"/none/2.jpg\"]".getBytes());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MallMainWebViewActivityWebView.class.getName(), started(splash).getComponent().getClassName());
		// A second read finds nothing, so home was started only once.
		assertNull(started(splash));
	}
}
