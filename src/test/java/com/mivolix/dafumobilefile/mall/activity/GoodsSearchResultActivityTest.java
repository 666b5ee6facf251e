package com.mivolix.dafumobilefile.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The goods found for a keyword: listed, sorted by price or sales, and opened. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchResultActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Test
	public void keywordListsGoodsThatSortByPriceAndOpen() {
		GoodsSearchResultActivity screen = Screens.open(GoodsSearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("searchWord", "苹果"));
		GridView grid = screen.findViewById(R.id.gv_newmall_common_goods_list);
		Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		Map<String, String> first = server.requests("MallWebService", "GetGoodsList2018").get(0);
		assertEquals("苹果", first.get("keyword"));
		assertEquals("0", first.get("sort"));
		assertEquals("1", first.get("pageIndex"));

		View discounted = grid.getAdapter().getView(0, null, grid);
		assertEquals("红富士苹果", ((TextView) discounted.findViewById(R.id.tv_search_result_goods_name)).getText().toString());
		assertEquals("72.00", ((TextView) discounted.findViewById(R.id.tv_search_result_goods_price)).getText().toString());
		assertEquals("8折", ((TextView) discounted.findViewById(R.id.tv_reduceRate)).getText().toString());
		View offer = grid.getAdapter().getView(1, null, grid);
		assertEquals("满99减10", ((TextView) offer.findViewById(R.id.tv_manjianTip)).getText().toString());

		screen.findViewById(R.id.ly_commom_mallSearch_sort_price).performClick();
		Screens.until(() -> server.requests("MallWebService", "GetGoodsList2018").size() == 2);
		Map<String, String> byPrice = server.requests("MallWebService", "GetGoodsList2018").get(1);
		assertEquals("1", byPrice.get("sort"));
		assertEquals("1", byPrice.get("pageIndex"));

		grid.performItemClick(discounted, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g5", detail.getStringExtra("goodsId"));
	}

	@Test
	public void salesTabSortsBySales() {
		GoodsSearchResultActivity screen = Screens.open(GoodsSearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("searchWord", "苹果"));
		Screens.until(() -> server.requests("MallWebService", "GetGoodsList2018").size() == 1);

		screen.findViewById(R.id.ly_commom_mallSearch_sort_sales).performClick();
		Screens.until(() -> server.requests("MallWebService", "GetGoodsList2018").size() == 2);
		Map<String, String> bySales = server.requests("MallWebService", "GetGoodsList2018").get(1);
		assertEquals("4", bySales.get("sort"));
		assertEquals("1", bySales.get("pageIndex"));
	}
}
