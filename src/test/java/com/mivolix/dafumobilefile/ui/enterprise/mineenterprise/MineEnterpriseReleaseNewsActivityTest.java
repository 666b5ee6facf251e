/*
 * Tests the news release screen, opened with enterprise id e1 against the "enterprise-add-news"
 * data. The news type row starts FormActivity with the same id. Its result shows the chosen type's
 * name and keeps the type id. Releasing sends AddNew with the type id, enterprise id and title,
 * then finishes the screen.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.texts;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 发布新闻 (from the enterprise's news list): its header, the news type row and the release. */
@RunWith(RobolectricTestRunner.class)
public class MineEnterpriseReleaseNewsActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("enterprise-add-news");

	@Test
	public void opensWithItsHeaderPicksTheTypeAndReleasesTheNews() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEnterpriseReleaseNewsActivity.class).putExtra("id", "e1");
		MineEnterpriseReleaseNewsActivity a = Robolectric.buildActivity(MineEnterpriseReleaseNewsActivity.class, intent).setup().get();
		assertEquals("发布新闻", ((TextView) a.findViewById(R.id.title)).getText().toString());
		View type = a.findViewById(R.id.industry_layout);
		// Waits until the type row has been laid out before reading its texts.
		waitFor(() -> type.getHeight() > 0);
		assertTrue(texts(type).contains("新闻类型"));

		type.performClick();
		Intent pick = started(a);
		assertEquals(FormActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("e1", pick.getStringExtra("id"));
		// Delivers the result to the started intent, as the type picker would: id t2, name 公司新闻.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "t2").putExtra("name", "公司新闻"));
		assertEquals("公司新闻", ((TextView) a.findViewById(R.id.industry)).getText().toString());

		((EditText) a.findViewById(R.id.news_title)).setText("新茶上市");
		((EditText) a.findViewById(R.id.news_info)).setText("今年的春茶已经采摘完毕");
		a.findViewById(R.id.release_news).performClick();
		// The screen finishes only after the release has gone through, so the request is already
		// recorded.
		waitFor(a::isFinishing);
		Map<String, String> sent = server.requests("EnterpriseWebService", "AddNew").get(0);
		assertEquals("t2", sent.get("NewsTypeID"));
		// The key is spelled "enterptiseId" as the request carries it.
		assertEquals("e1", sent.get("enterptiseId"));
		assertEquals("新茶上市", sent.get("title"));
	}
}
