/*
 * Checks three mall shop screens by what they send to the server rule and what they show or
 * return. On the brand screen, a search key handed back as an activity result must trigger a goods
 * request that carries the shop id as SubjectId. The filter screen loads a shop's types, lets one
 * be picked with a price range, and returns all three in its result intent. The introduction
 * screen sends its escaped HTML to a decode call and loads the answer into a WebView.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.mall.brand.BrandDetailActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.BrandSortFilterActivity;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.ExperienceStoreIntroduceActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** A brand's goods search, a shop's goods filter, and an experience store's introduction. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void brandSearchAsksForThatBrandsGoods() {
		Activity activity = Robolectric.buildActivity(BrandDetailActivity.class,
				new Intent().putExtra("type", "0").putExtra("shopId", "b3")).setup().get();
		// Tapping the key field starts a search screen; the test fakes that screen's reply by
		// handing the started intent back with RESULT_OK and a key, as if the user had typed it.
		activity.findViewById(R.id.et_key).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("key", "龙井"));
		// The test waits for exactly one recorded call, so the single result has to produce one
		// goods request before the parameters are read.
		waitFor(() -> server.requests("MallWebService", "GetMallSubjectGoods").size() == 1);

		assertEquals("b3", server.requests("MallWebService", "GetMallSubjectGoods").get(0).get("SubjectId"));
		assertEquals("龙井", server.requests("MallWebService", "GetMallSubjectGoods").get(0).get("keyWord"));
	}

	@Test
	public void shopFilterListsTheShopsTypesAndReturnsTheChosenTypeAndPrices() {
		Activity activity = Robolectric.buildActivity(BrandSortFilterActivity.class,
				new Intent().putExtra("shopId", "8")).setup().get();
		ListView types = activity.findViewById(R.id.mall_type_sort_lv);
		// Three child rows must be laid out before getChildAt can reach them.
		waitFor(() -> types.getAdapter() != null && types.getChildCount() == 3);

		assertEquals("8", server.requests("MallWebService", "GetGoodsTypeName").get(0).get("shopid"));
		// The first type starts out highlighted in red, before any tap.
		assertEquals(Color.RED, ((TextView) types.getChildAt(0)).getCurrentTextColor());
		// Tapping row 2 picks the type whose id the result intent must carry.
		types.performItemClick(types.getChildAt(2), 2, 2);
		((TextView) activity.findViewById(R.id.mall_brand_sort_startprice_et)).setText("10");
		((TextView) activity.findViewById(R.id.mall_brand_sort_endtprice_et)).setText("99");
		activity.findViewById(R.id.btn_Filter).performClick();

		// The filter button answers with a result rather than starting a screen, so the result
		// intent and code are read from the shadow.
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("23", result.getStringExtra("typeId"));
		assertEquals("10", result.getStringExtra("downPrice"));
		assertEquals("99", result.getStringExtra("upPrice"));
	}

	@Test
	public void storeIntroductionIsDecodedByTheServerAndShown() {
		Activity activity = Robolectric.buildActivity(ExperienceStoreIntroduceActivity.class,
				new Intent().putExtra("introduce", "&lt;p&gt;本店&lt;/p&gt;")).setup().get();
		WebView page = activity.findViewById(R.id.mall_experience_introduce_wv);
		// Both the decode request and the page load have to happen; loaded data that contains
		// store.jpg shows that the server's decoded answer, not the escaped input, reached the
		// WebView.
		waitFor(() -> server.requests("EnterpriseWebService", "HtmlDecode").size() == 1
				&& shadowOf(page).getLastLoadDataWithBaseURL().data.contains("store.jpg"));

		assertEquals("&lt;p&gt;本店&lt;/p&gt;", server.requests("EnterpriseWebService", "HtmlDecode").get(0).get("str"));
	}
}
