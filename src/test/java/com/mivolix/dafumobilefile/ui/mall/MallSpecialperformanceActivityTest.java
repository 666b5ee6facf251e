/*
 * Checks that when loading the next page of an offer's goods fails, scrolling back to the end
 * loads that page again. The test loads 20 goods, switches the server to a folder that makes the
 * next request fail, scrolls to the last item, and waits for the background work and its
 * main-thread callback to finish. It then restores the data, scrolls away and back, and expects 40
 * goods.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;

import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.StandInServerRule;

/** An offer's goods, as the mall's home page opens them from an offer. */
@RunWith(RobolectricTestRunner.class)
public class MallSpecialperformanceActivityTest {

	/**
	 * Serves the offer's goods from "mall-special-goods" and records the page requests.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("mall-special-goods");

	@Test
	public void afterAFailedLoadScrollingDownLoadsTheNextPageAgain() throws Exception {
		// The offer id is passed as "id".
		MallSpecialperformanceActivity screen = Robolectric.buildActivity(MallSpecialperformanceActivity.class,
				new Intent().putExtra("id", "S1")).setup().get();
		GridView goods = screen.findViewById(R.id.grid_view);
		waitFor(() -> goods.getAdapter() != null);
		// The first page holds 20 goods.
		assertEquals(20, goods.getCount());

		// no such folder: the next page's request fails
		StandInServer.start(new File("src/test/resources/server/mall-special-fail"));
		// Selecting the last item is what makes the screen ask for the next page.
		goods.setSelection(19);
		waitFor(() -> server.requests("MallWebService", "GetActivityGoodsListByPage").size() == 1);
		// The failed task must finish on the AsyncTask pool before its result can be handled.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Running the main looper delivers the failed task's result to the screen.
		shadowOf(Looper.getMainLooper()).idle();

		// The next request for the page succeeds again.
		StandInServer.start(new File("src/test/resources/server/mall-special-goods"));
		// Scrolling away first makes the return to the end count as a new scroll to the bottom.
		goods.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		goods.setSelection(19);
		// 20 from the first page plus 20 from the second.
		waitFor(() -> goods.getCount() == 40);
		// The recorded request asked for page 2, so the failed page was asked for again, not
		// skipped.
		assertEquals("2", server.requests("MallWebService", "GetActivityGoodsListByPage").get(0).get("PageIndex"));
	}
}
