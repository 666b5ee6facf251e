/*
 * Checks the collection screen's two tabs and the coupon-code exchange, each after sign-in.
 * Opening with collection_type 0 starts on the goods tab. The tab labels carry the counts of both
 * lists, so the footprint count shows before that tab is opened. Switching tabs moves to a
 * separate list view, and the exchange screen sends the typed code and reports success in a toast.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** The user's collected goods and footprints; exchanging a coupon code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsCollectionActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheCountsTheCollectedGoodsAndTheFootprints() {
        Screens.signIn();
        GoodsCollectionActivity collection = Screens.open(GoodsCollectionActivity.class, Map.of("collection_type", 0));
        assertEquals("商品(1)", Screens.text(collection, R.id.goods_collect_goods_tv));
        assertEquals("足迹(2)", Screens.text(collection, R.id.goods_collect_foot_tv));
        // The goods tab fills a grid (goods_collect_gv), while footprints fill a list
        // (goods_collect_lv).
        assertEquals(1, Screens.count(collection, R.id.goods_collect_gv));

        Screens.click(collection, R.id.goods_collect_foot);
        assertEquals(2, Screens.count(collection, R.id.goods_collect_lv));
        // On the footprint tab the refresh view is hidden, and footprints are fetched starting
        // from page "1".
        assertEquals(View.GONE, collection.findViewById(R.id.goods_collect_refresh).getVisibility());
        assertEquals("1", server.requests("WebService2020", "getFootprintList").get(0).get("pageIndex"));
    }

    @Test
    public void aCouponCodeIsExchanged() {
        Screens.signIn();
        InputCouponNumberActivity exchange = Screens.open(InputCouponNumberActivity.class, null);
        ((EditText) exchange.findViewById(R.id.input_coupon_ed)).setText("ABC123");

        Screens.click(exchange, R.id.input_coupon_btn);

        // The typed code travels as the "pwd" parameter of activateExchangeCode.
        assertEquals("ABC123", server.requests("WebService", "activateExchangeCode").get(0).get("pwd"));
        assertEquals("激活成功！", ShadowToast.getTextOfLatestToast());
    }
}
