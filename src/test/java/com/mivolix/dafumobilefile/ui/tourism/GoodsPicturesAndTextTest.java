/*
 * Tests for two screens. ImageDetailsActivity takes a comma-separated "path" list and a start
 * "position". Its pager holds one page per URL, and a counter shows the 1-based page over the
 * total. TourImageTextActivity asks GetGoodsInfo for a good's description and passes the escaped
 * text to HtmlDecode. It loads the decoded markup into a WebView.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** A good's pictures (opened from a comment's images) and its picture-and-text page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPicturesAndTextTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void picturesOpenAtTheOneTappedAndCountThePages() {
		// Two URLs split on the comma give two pages. Position 1 starts on the second page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class).putExtra("position", 1)
				.putExtra("path", "http://www.shop.example/a.jpg,http://www.shop.example/b.jpg");
		ImageDetailsActivity a = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
		ViewPager pager = a.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// After moving to index 0, the counter reads index+1 over count, which gives "1/2".
		assertEquals("1/2", ((TextView) a.findViewById(R.id.page_text)).getText().toString());
	}

	@Test
	public void pictureAndTextPageShowsTheDecodedDescription() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourImageTextActivity.class).putExtra("id", "g1").putExtra("type", "0");
		TourImageTextActivity a = Robolectric.buildActivity(TourImageTextActivity.class, intent).setup().get();
		final WebView web = a.findViewById(R.id.tourGoodsWv);
		// The page text arrives only after two server calls, so the test polls until the WebView
		// has received data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		Map<String, String> asked = server.requests("TourWebService", "GetGoodsInfo").get(0);
		assertEquals("g1", asked.get("id"));
		assertEquals("0", asked.get("type"));
		assertEquals("&lt;p&gt;竹筏游漓江，四小时&lt;/p&gt;", server.requests("EnterpriseWebService", "HtmlDecode").get(0).get("str"));
		assertEquals("<p>竹筏游漓江，四小时</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
