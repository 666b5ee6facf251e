/*
 * Checks the news search list and one news item, each opened with its extras against recorded
 * server answers. openNews builds the item screen for n1 of type 1 and is shared by the success
 * and failure tests. The failure test restarts the server from the none directory before opening
 * it.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** 企业新闻: the news found by a keyword, and one news item. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void keywordSearchListsTheNewsAndOpensOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchResultListActivity.class).putExtra("key", "茶");
		NewsSearchResultListActivity a = Robolectric.buildActivity(NewsSearchResultListActivity.class, intent).setup().get();
		final ListView list = a.findViewById(R.id.news_list);
		// There is a single result, and adapter position 1 opens it as n1.
		waitFor(() -> rows(list).size() == 1);
		assertEquals("茶", server.requests("EnterpriseWebService", "GetEnterNewsByKeyWord").get(0).get("KeyWord"));

		list.performItemClick(null, 1, 0);
		Intent next = started(a);
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("n1", next.getStringExtra("id"));
	}

	private NewsDetailActivity openNews() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", "n1").putExtra("type", "1");
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	@Test
	public void newsShowsItsTitleAndTime() {
		final NewsDetailActivity a = openNews();
		// The title fills in asynchronously, so a non-empty title marks the item as loaded.
		waitFor(() -> ((TextView) a.findViewById(R.id.news_title)).length() > 0);
		assertEquals("茶博会开幕", ((TextView) a.findViewById(R.id.news_title)).getText().toString());
		assertEquals("2016-05-01", ((TextView) a.findViewById(R.id.news_time)).getText().toString());
		assertEquals("n1", server.requests("EnterpriseWebService", "GetEnterNewModel").get(0).get("NewsId"));
		// After the item loads, its body is sent to HtmlDecode still entity-escaped, as a second
		// request.
		waitFor(() -> server.requests("EnterpriseWebService", "HtmlDecode").size() == 1);
		assertEquals("&lt;p&gt;盛况&lt;/p&gt;", server.requests("EnterpriseWebService", "HtmlDecode").get(0).get("str"));
	}

	@Test
	public void newsTheServerFailsToGiveIsReported() throws Exception {
		// Restarted from the none directory, the item load fails and the screen reports it with
		// this toast.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/none"));
		openNews();
		waitFor(() -> "数据获取失败，未知错误~~".equals(ShadowToast.getTextOfLatestToast()));
	}
}
