/*
 * Drives the subject screen and the goods details screen under Robolectric, with the server rule
 * answering their calls and recording the fields of each request. The first test opens subject 7
 * and checks the text and the two goods rows. It then taps the price sort, which must send a
 * second getSubjectGoodsList request, and taps the second row to check the goods id passed on in
 * the "bundle" extra. The second test checks that the details screen loads a page URL built from
 * the goods id it was given.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** A subject: its text and goods, sorted by price; a goods' page of the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubjectGoodsActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheSubjectItsGoodsAndSortsThemByPrice() {
        SubjectGoodsActivity subject = Screens.open(SubjectGoodsActivity.class, Map.of("mall_subject_id", "7"));
        assertEquals("好茶配好器", Screens.text(subject, R.id.subject_goods_desc));
        assertEquals("满100减20", Screens.text(subject, R.id.subject_goods_manjian));
        assertEquals(2, Screens.count(subject, R.id.subject_goods_lv));
        // Index 0 is the first request, made when the screen opens, and it must carry the subject
        // id from the extras.
        assertEquals("7", server.requests("WebService2020", "getSubjectGoodsList").get(0).get("subjectId"));

        Screens.click(subject, R.id.subject_goods_sort_price);
        // The sort tap issues a second request, so this reads index 1, and the list still holds
        // two rows after it.
        assertEquals("5", server.requests("WebService2020", "getSubjectGoodsList").get(1).get("sortType"));
        assertEquals("价格↑", Screens.text(subject, R.id.subject_goods_sort_price));
        assertEquals(2, Screens.count(subject, R.id.subject_goods_lv));

        // Row index 1 is the second goods, and its id, 32, must reach the next screen.
        Screens.row(subject, R.id.subject_goods_lv, 1).performClick();
        Intent goods = shadowOf(subject).getNextStartedActivity();
        assertEquals("32", goods.getBundleExtra("bundle").getString("mall_goods_id"));
    }

    @Test
    public void goodsDetailsLoadTheGoodsPage() {
        GoodsDetailsActivity details = Screens.open(GoodsDetailsActivity.class, Map.of("mall_goods_id", "31"));

        WebView page = details.findViewById(R.id.goods_details_webview);
        // Goods id 31 from the extras appears as the id query parameter of the loaded page.
        assertEquals("http://m.shop.example/mall/goods?id=31", shadowOf(page).getLastLoadedUrl());
    }
}
