/*
 * Checks browsing by category: the two-level category screen and the goods list of a sub-category.
 * The category screen loads both levels when it opens, showing the first category's
 * sub-categories. Picking another category replaces the second list. The list screen passes its id
 * extra straight to getSortGoodsList and asks again on each change of sort, so the test tells the
 * requests apart by their index.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** Goods by category: the categories, a sub-category's goods and their sorting, a goods' details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallSortActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void aCategoryShowsItsSubCategoriesWhichOpenTheirGoods() {
        MallSortActivity sort = Screens.open(MallSortActivity.class, null);
        assertEquals(2, Screens.count(sort, R.id.sort_lv_1));
        // Before any tap, the second list holds the two sub-categories of category 0.
        assertEquals(2, Screens.count(sort, R.id.sort_lv_2));

        Screens.row(sort, R.id.sort_lv_1, 1).performClick();
        Screens.idle();
        // Category 1 has one sub-category, and the second list is replaced by it rather than added
        // to.
        assertEquals(1, Screens.count(sort, R.id.sort_lv_2));

        Screens.row(sort, R.id.sort_lv_2, 0).performClick();
        Intent list = shadowOf(sort).getNextStartedActivity();
        assertEquals(MallSortListActivity.class.getName(), list.getComponent().getClassName());
        // The goods list receives the sub-category's own id, "7".
        assertEquals("7", list.getBundleExtra("bundle").getString("mall_goods_sort_id"));
    }

    @Test
    public void goodsOfASubCategoryAreSortedByPriceAndOpenTheirDetails() {
        MallSortListActivity list = Screens.open(MallSortListActivity.class,
                Map.of("mall_goods_sort_id", "3,4", "mall_goods_sort_title", "茶具"));
        assertEquals(1, Screens.count(list, R.id.sort_list_lv));
        // A comma-joined id such as "3,4" is sent unsplit, as one parameter.
        assertEquals("3,4", server.requests("WebService2020", "getSortGoodsList").get(0).get("id"));

        Screens.click(list, R.id.sort_list_goods_sort_price);
        // Request 0 is the load on opening. The first price click asks with sortType "1" and the
        // second click switches it to "2", so repeated clicks toggle the price order.
        assertEquals("1", server.requests("WebService2020", "getSortGoodsList").get(1).get("sortType"));
        Screens.click(list, R.id.sort_list_goods_sort_price);
        assertEquals("2", server.requests("WebService2020", "getSortGoodsList").get(2).get("sortType"));
        // Re-sorting still shows the one goods.
        assertEquals(1, Screens.count(list, R.id.sort_list_lv));

        Screens.row(list, R.id.sort_list_lv, 0).performClick();
        Intent goods = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // A goods row opens its details with the goods id "31" in the bundle.
        assertEquals("31", goods.getBundleExtra("bundle").getString("mall_goods_id"));
    }
}
