/*
 * Tests the collections screen for each channel. On channel 0 it checks the goods and footprint
 * counts in the tab titles, the collected goods grid, opening an item, and removing one with a
 * long press and a confirm. It also checks the shops tab, including paging with 21 and then 42
 * shops, and that a failed shops load which finishes after another tab is chosen does not change
 * that tab. Some tests switch to another answer folder with StandInServer.start, and the title's
 * menu opens channels 1 and 2, each with its own goods adapter.
 */
package com.mivolix.dafumobilefile.person.collection.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.person.collection.adapter.EnterpriseCollectGoodsAdapter;
import com.mivolix.dafumobilefile.person.collection.adapter.TravelCollectGoodsAdapter;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;
import standin.StandInServerRule;

/**
 * The collections, opened from the Mine screen on the mall channel: the counts, the goods, one
 * opened, one removed; the shops, a page at a time; the other channels picked from the title's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MallCollectMainActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void mallChannelShowsItsCountsAndCollectedGoods() {
		// Channel 0 is the mall channel.
		MallCollectMainActivity screen = Screens.open(MallCollectMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallCollectMainActivity.class).putExtra("channel", 0));
		TextView goodsTab = screen.findViewById(R.id.goods_title_txt);
		GridView goods = screen.findViewById(R.id.collect_goods_gView);
		// The counts, the goods request and the filled grid arrive separately, so the test waits
		// for all of them together.
		Screens.until(() -> "商品(2)".equals(goodsTab.getText().toString())
				&& !server.requests("MallWebService", "GetCollectGoods2018").isEmpty() && goods.getVisibility() == View.VISIBLE
				&& goods.getAdapter().getCount() >= 2);
		assertEquals("足迹(7)", ((TextView) screen.findViewById(R.id.footprints_title_txt)).getText().toString());
		// Goods paging starts at page 1.
		assertEquals("1", server.requests("MallWebService", "GetCollectGoods2018").get(0).get("PageIndex"));

		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("红富士苹果", ((TextView) first.findViewById(R.id.goodsName_txt)).getText().toString());
		assertEquals("￥72", ((TextView) first.findViewById(R.id.goodsPrice_txt)).getText().toString());
		// The tip is hidden on the first item and shown on the second, so each item decides it
		// from its own data.
		assertEquals(View.GONE, first.findViewById(R.id.goodstip_txt).getVisibility());
		assertEquals(View.VISIBLE, goods.getAdapter().getView(1, null, goods).findViewById(R.id.goodstip_txt).getVisibility());
		goods.performItemClick(first, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The opened detail gets the item's goods id, "g5".
		assertEquals("g5", detail.getStringExtra("goodsId"));
	}

	private static MallCollectMainActivity open(int channel) {
		return Screens.open(MallCollectMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallCollectMainActivity.class).putExtra("channel", channel));
	}

	@Test
	public void aLongPressRemovesACollectedGoodsItem() {
		MallCollectMainActivity screen = open(0);
		GridView goods = screen.findViewById(R.id.collect_goods_gView);
		Screens.until(() -> goods.getVisibility() == View.VISIBLE && goods.getAdapter().getCount() >= 2);
		int shown = goods.getAdapter().getCount();
		// The long-click listener is called directly because Robolectric offers no long-press on
		// grid items.
		goods.getOnItemLongClickListener().onItemLongClick(goods, goods.getAdapter().getView(1, null, goods), 1, 1);
		// Nothing is removed until the dialog's right_txt is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_txt).performClick();
		Screens.until(() -> goods.getAdapter().getCount() == shown - 1);
		// The second item's collect id, "c6", is sent under goodIds, and the grid shrinks by one
		// afterwards.
		assertEquals("c6", server.requests("MallWebService", "DelCollectGoods2018").get(0).get("goodIds"));
	}

	@Test
	public void theShopsTabListsTheCollectedShops() {
		MallCollectMainActivity screen = open(0);
		screen.findViewById(R.id.shops_title_txt).performClick();
		// The shops list only exists after the tab's view has been put in, so the test waits for
		// it to be found.
		Screens.until(() -> screen.findViewById(R.id.collect_shops_listView) != null);
		ListView shops = screen.findViewById(R.id.collect_shops_listView);
		// Headers and footers are counted separately, so only the two real shop rows are compared.
		Screens.until(() -> shops.getCount() == shops.getHeaderViewsCount() + 2 + shops.getFooterViewsCount());
		assertEquals("1", server.requests("MallWebService", "GetCollectShops").get(0).get("PageIndex"));
		// Skipping the header rows gives the second shop.
		View second = shops.getAdapter().getView(shops.getHeaderViewsCount() + 1, null, shops);
		assertEquals("山泉茶庄", ((TextView) second.findViewById(R.id.shop_name_txt)).getText().toString());
	}

	@Test
	public void moreThanAPageOfShopsLoadsTheNextPage() throws IOException {
		// Switching the answer folder for this test gives it no goods and more than one page of
		// shops.
		StandInServer.start(new File("src/test/resources/server/mall-person/many-shops"));
		MallCollectMainActivity screen = open(0);
		// that folder has no goods: the goods tab shows none before the shops tab is picked
		GridView goods = screen.findViewById(R.id.collect_goods_gView);
		// A hidden grid shows that the empty goods answer has been handled before the tab is
		// switched.
		Screens.until(() -> goods.getVisibility() == View.GONE);
		screen.findViewById(R.id.shops_title_txt).performClick();
		Screens.until(() -> screen.findViewById(R.id.collect_shops_listView) != null);
		ListView shops = screen.findViewById(R.id.collect_shops_listView);
		// The first page holds 21 shops.
		Screens.until(() -> shops.getCount() == shops.getHeaderViewsCount() + 21 + shops.getFooterViewsCount());
		// The last row is the load-more footer, and clicking it requests page 2.
		shops.getAdapter().getView(shops.getCount() - 1, null, shops).performClick();
		// The second page adds another 21, for 42 in all.
		Screens.until(() -> shops.getCount() == shops.getHeaderViewsCount() + 42 + shops.getFooterViewsCount());
		assertEquals("2", server.requests("MallWebService", "GetCollectShops").get(1).get("PageIndex"));
	}

	@Test
	public void aFailedShopsLoadThatEndsAfterTheTabIsLeftIsDropped() throws IOException {
		// This folder refuses the shops request, so its load fails.
		StandInServer.start(new File("src/test/resources/server/mall-person/refused"));
		MallCollectMainActivity screen = open(0);
		GridView goods = screen.findViewById(R.id.collect_goods_gView);
		Screens.until(() -> goods.getVisibility() == View.GONE);
		// the shops tab starts its load, and the footprints tab replaces it before the answer is in
		screen.findViewById(R.id.shops_title_txt).performClick();
		screen.findViewById(R.id.footprints_title_txt).performClick();
		// Running pending fragment transactions makes the footprints tab replace the shops tab
		// before the shops answer comes back.
		screen.getSupportFragmentManager().executePendingTransactions();
		// Waiting for AsyncTask's pool to be idle means the failed load has finished in the
		// background and its result is queued on the main thread.
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Screens.until(() -> server.requests("MallWebService", "GetCollectShops").size() == 1
				&& background.getActiveCount() == 0 && background.getQueue().isEmpty());
		// Running the main looper delivers that late failure while footprints is the selected tab.
		shadowOf(getMainLooper()).idle();
		// The footprints underline stays visible, so the late failure did not switch the tab back.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.footprints_title_line).getVisibility());
	}

	/** Picks the channel at the position of the title's menu: the screen it opens on that channel. */
	private static MallCollectMainActivity pick(MallCollectMainActivity screen, int position) {
		// rightTxt opens the title's channel menu as a popup.
		screen.findViewById(R.id.rightTxt).performClick();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.space_menu_list);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The menu position becomes the channel extra of the started screen.
		assertEquals(position, next.getIntExtra("channel", -1));
		return Screens.open(MallCollectMainActivity.class, next);
	}

	@Test
	public void theOtherChannelsShowTheirCollections() {
		// Channel 1 goes through the menu of channel 0 and shows three collected goods.
		MallCollectMainActivity travel = pick(open(0), 1);
		GridView travelGoods = travel.findViewById(R.id.collect_goods_gView);
		Screens.until(() -> travelGoods.getAdapter().getCount() == 3);
		assertEquals(TravelCollectGoodsAdapter.class, travelGoods.getAdapter().getClass());

		// Channel 2 is picked from the channel 1 screen, so the menu works from any channel.
		MallCollectMainActivity enterprise = pick(travel, 2);
		GridView enterpriseGoods = enterprise.findViewById(R.id.collect_goods_gView);
		Screens.until(() -> enterpriseGoods.getAdapter().getCount() == 3);
		assertEquals(EnterpriseCollectGoodsAdapter.class, enterpriseGoods.getAdapter().getClass());
	}
}
