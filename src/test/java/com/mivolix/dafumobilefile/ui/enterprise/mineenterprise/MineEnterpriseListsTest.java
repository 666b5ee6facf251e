/*
 * Tests the lists of the user's own enterprise, each opened with enterprise id e1 after login. The
 * qualifiers fix the screen size, so layout-dependent checks hold. A news row's delete asks in a
 * dialog and removes the row on confirm. A product row's edit asks first and keeps the row. A tap
 * during refresh starts nothing. With the "many" data the 15-picture grid scrolls inside its pull
 * view, and a pull up at its end loads page 2. The upload popup's album choice starts a pick
 * intent.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.inWindow;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.onScreen;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.pull;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.tap;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;
import standin.StandInServerRule;

/** 我的企业's news, products and pictures (opened from 我的企业 with the enterprise's id): each row's edit and delete; the news form's picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MineEnterpriseListsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/** The screen's list, once its one row is laid out. */
	private static ListView listOf(Class<? extends Activity> type) {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", "e1");
		// All three list screens share the xlist id.
		ListView list = Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.xlist);
		// The row's view is child 1 after a leading child, so the wait needs both the data and
		// more than one laid-out child.
		waitFor(() -> rows(list).size() == 1 && list.getChildCount() > 1);
		return list;
	}

	@Test
	public void aNewsRowIsDeletedAfterAskingAndAProductRowAsksBeforeItsEdit() {
		ListView news = listOf(MineEnterprisenNewsActivity.class);
		onScreen(news.getChildAt(1).findViewById(R.id.news_editor));
		tap(onScreen(news.getChildAt(1).findViewById(R.id.news_delete)));
		// Confirms in the latest dialog; the row is deleted without starting any screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_ok_btn).performClick();
		assertNull(started((Activity) news.getContext()));
		assertEquals(0, rows(news).size());

		ListView products = listOf(MineEnterpriseProductActivity.class);
		onScreen(products.getChildAt(1).findViewById(R.id.delete));
		// A product's edit shows a dialog first, and its row stays.
		tap(onScreen(products.getChildAt(1).findViewById(R.id.editor)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(products).size());

		// The news form's picture view must also be on screen.
		onScreen(Robolectric.setupActivity(NewsActivity.class).findViewById(R.id.tupian));
	}

	/** A tap on a news row while a pull-down refresh is still loading does nothing. */
	@Test
	public void aNewsRowTappedWhileRefreshingOpensNothing() {
		ListView news = listOf(MineEnterprisenNewsActivity.class);
		MineEnterprisenNewsActivity screen = (MineEnterprisenNewsActivity) news.getContext();
		// Starts a refresh directly, and the tap comes while its load is still pending.
		screen.onRefresh();
		news.performItemClick(news.getChildAt(1), 1, 0);
		assertNull(started(screen));
	}

	/** With 15 pictures, the grid scrolls in its pull view, 上传图片 stays under it, and a pull up at its end asks for page 2. */
	@Test
	public void picturesScrollAboveTheUploadButtonAndAPullUpAtTheirEndLoadsMore() throws IOException {
		// The "many" data holds 15 pictures for the first page.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/many"));
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEnterpriseImgsActivity.class).putExtra("id", "e1");
		MineEnterpriseImgsActivity screen = Robolectric.buildActivity(MineEnterpriseImgsActivity.class, intent).setup().get();
		GridView pictures = screen.findViewById(R.id.grid_view);
		waitFor(() -> rows(pictures).size() == 15 && pictures.getChildCount() > 0);
		View pullView = inWindow(screen.findViewById(R.id.main_pull_refresh_view));
		// The grid must sit directly in the pull view, and fewer than all 15 cells may be visible,
		// so it has to scroll.
		assertTrue(pictures.getParent() == pullView && pictures.getLastVisiblePosition() < 14);
		// The upload button starts at or below the pull view's bottom, so the grid cannot cover
		// it.
		assertTrue(inWindow(screen.findViewById(R.id.upload_img)).getTop() >= pullView.getBottom());

		// Scrolls to the last of the 15 (index 14), since the pull up loads more only at the end.
		pictures.setSelection(14);
		waitFor(() -> pictures.getLastVisiblePosition() == 14);
		// A negative distance pulls up, a third of the grid's height.
		pull(pictures, -pictures.getHeight() / 3f);
		// The second GetProducts request asks for page 2.
		waitFor(() -> server.requests("EnterpriseWebService", "GetProducts").size() == 2);
		assertEquals("2", server.requests("EnterpriseWebService", "GetProducts").get(1).get("PageIndex"));
	}

	/** 上传图片 opens its popup, and a finger's tap on the popup's 相册中选取 opens the gallery. */
	@Test
	public void theUploadPopupsAlbumChoiceTakesATap() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEnterpriseImgsActivity.class).putExtra("id", "e1");
		MineEnterpriseImgsActivity screen = Robolectric.buildActivity(MineEnterpriseImgsActivity.class, intent).setup().get();
		GridView pictures = screen.findViewById(R.id.grid_view);
		// The default data has 2 pictures.
		waitFor(() -> rows(pictures).size() == 2);
		screen.findViewById(R.id.upload_img).performClick();
		View album = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second_redio);
		// Waits for layout, so the tap lands on a view with real size.
		waitFor(() -> album.getHeight() > 0);
		tap(album);
		// The album choice starts an ACTION_PICK intent.
		assertEquals(Intent.ACTION_PICK, started(screen).getAction());
	}
}
