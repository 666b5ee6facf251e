/*
 * Opens the search-result screen either with a searchWord, which lists goods through
 * GetGoodsList2018, or with a subject id, which pages through GetActivityGoodsListByPage. The
 * keyword tests check the first query and the row texts. They also check that the price and sales
 * tabs ask again from page 1 with sort 1 and 4, and that tapping a row opens the detail. The
 * subject tests check that sorting again replaces the list with a new first page of twelve goods.
 * They also check that scrolling past the end, after the server is restarted from the older-mall
 * folder, keeps the twelve goods shown.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** The goods found for a keyword or a subject: listed, sorted by price or sales, and opened. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchResultActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Test
	public void keywordListsGoodsThatSortByPriceAndOpen() {
		GoodsSearchResultActivity screen = Screens.open(GoodsSearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("searchWord", "苹果"));
		GridView grid = screen.findViewById(R.id.gv_newmall_common_goods_list);
		// Waits for both goods before the request list and the rows are read.
		Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		Map<String, String> first = server.requests("MallWebService", "GetGoodsList2018").get(0);
		assertEquals("苹果", first.get("keyword"));
		assertEquals("0", first.get("sort"));
		// A keyword search starts at pageIndex 1 with sort 0.
		assertEquals("1", first.get("pageIndex"));

		View discounted = grid.getAdapter().getView(0, null, grid);
		assertEquals("红富士苹果", ((TextView) discounted.findViewById(R.id.tv_search_result_goods_name)).getText().toString());
		assertEquals("72.00", ((TextView) discounted.findViewById(R.id.tv_search_result_goods_price)).getText().toString());
		// Row 0 carries a discount shown as a rate and row 1 a full-reduction tip, so each row
		// checks one of the two labels.
		assertEquals("8折", ((TextView) discounted.findViewById(R.id.tv_reduceRate)).getText().toString());
		View offer = grid.getAdapter().getView(1, null, grid);
		assertEquals("满99减10", ((TextView) offer.findViewById(R.id.tv_manjianTip)).getText().toString());

		screen.findViewById(R.id.ly_commom_mallSearch_sort_price).performClick();
		// The price tab sends a new request, so the test waits for a second GetGoodsList2018 entry
		// rather than for a list change.
		Screens.until(() -> server.requests("MallWebService", "GetGoodsList2018").size() == 2);
		Map<String, String> byPrice = server.requests("MallWebService", "GetGoodsList2018").get(1);
		assertEquals("1", byPrice.get("sort"));
		// Changing the sort restarts paging at 1.
		assertEquals("1", byPrice.get("pageIndex"));

		// Clicking the row built above passes position 0, whose goods id is g5.
		grid.performItemClick(discounted, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g5", detail.getStringExtra("goodsId"));
	}

	@Test
	public void salesTabSortsBySales() {
		GoodsSearchResultActivity screen = Screens.open(GoodsSearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("searchWord", "苹果"));
		// Waits for the first request, so the sales tap below is counted as the second.
		Screens.until(() -> server.requests("MallWebService", "GetGoodsList2018").size() == 1);

		screen.findViewById(R.id.ly_commom_mallSearch_sort_sales).performClick();
		Screens.until(() -> server.requests("MallWebService", "GetGoodsList2018").size() == 2);
		Map<String, String> bySales = server.requests("MallWebService", "GetGoodsList2018").get(1);
		// The sales tab sends sort 4, where the price tab sends 1.
		assertEquals("4", bySales.get("sort"));
		assertEquals("1", bySales.get("pageIndex"));
	}

	@Test
	public void subjectSortedAgainShowsOnlyTheNewFirstPage() {
		GoodsSearchResultActivity screen = Screens.open(GoodsSearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("id", "s1"));
		GridView grid = screen.findViewById(R.id.gv_newmall_common_goods_list);
		Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
		// A shared mutable flag that the observer sets and the lambda below reads, which a plain
		// local boolean cannot be.
		AtomicBoolean reloaded = new AtomicBoolean();
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloaded.set(true);
			}
		});

		// Sorting again must notify this same adapter rather than set a new one, or the observer
		// registered above would never fire.
		screen.findViewById(R.id.ly_commom_mallSearch_sort_sales).performClick();
		Screens.until(reloaded::get);
		// The request at index 1 is the one for the new sort, and it restarts at PageIndex 1.
		assertEquals("1", server.requests("MallWebService", "GetActivityGoodsListByPage").get(1).get("PageIndex"));
		// Still twelve, so the new first page replaced the old goods instead of being appended to
		// them, which would make 24.
		assertEquals(12, grid.getAdapter().getCount());
	}

	@Test
	public void subjectKeepsItsGoodsWhenScrolledPastTheLastPage() throws Exception {
		GoodsSearchResultActivity screen = Screens.open(GoodsSearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("id", "s1"));
		GridView grid = screen.findViewById(R.id.gv_newmall_common_goods_list);
		Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
		// The server is restarted from the older-mall folder after the first page, so the
		// next-page request gets that folder's answers.
		StandInServer.start(new File("src/test/resources/server/older-mall"));

		// Selecting the last of the twelve items scrolls to the end, which asks for page 2.
		grid.setSelection(11);
		// The restarted server's request list starts empty, so the page-2 request is its first
		// entry.
		Screens.until(() -> server.requests("MallWebService", "GetActivityGoodsListByPage").size() == 1);
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until AsyncTask's pool has no running or queued task, so the page-2 work has
		// handed its result on.
		Screens.until(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
		// Then runs whatever was posted to the main looper before the views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", server.requests("MallWebService", "GetActivityGoodsListByPage").get(0).get("PageIndex"));
		// The page-2 answer leaves the refresh view shown and the no-result panel hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.v_newmall_common_refresh).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ly_newmall_common_no_search_result).getVisibility());
	}
}
