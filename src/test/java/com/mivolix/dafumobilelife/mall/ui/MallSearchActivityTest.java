/*
 * Covers a search from the search screen to its result screen and back, all while signed out.
 * Pressing search stores the word in the history list and starts the result screen with the word
 * in the bundle. The test builds that result screen from the started Intent and reads the result
 * code it sets. The second test never runs the result screen: it hands the search screen result
 * code 6669 with no data and checks that the search screen shows its own empty view.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import standin.StandInServerRule;

/** Searching goods: the words kept as history, the goods found, "nothing found" back on the search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallSearchActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void aSearchIsKeptAndItsResultsShowTheGoodsFound() {
        MallSearchActivity search = Screens.open(MallSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.mall_search_search_ed)).setText("茶具");
        Screens.click(search, R.id.mall_search_do);

        // One search leaves one history row.
        assertEquals(1, Screens.count(search, R.id.mall_search_history_lv));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("茶具", results.getBundleExtra("bundle").getString("mall_search_content"));

        MallSearchResultActivity found = org.robolectric.Robolectric.buildActivity(MallSearchResultActivity.class, results).setup().get();
        Screens.idle();
        assertEquals(1, Screens.count(found, R.id.search_result_lv));
        // The keyword reaches searchGoods unchanged.
        assertEquals("茶具", server.requests("WebService2020", "searchGoods").get(0).get("keyword"));
        // After finding goods, the result screen has already set code 6668, before anything is
        // tapped.
        assertEquals(6668, shadowOf(found).getResultCode());
    }

    @Test
    public void aSearchThatFindsNothingSaysSoOnTheSearch() {
        MallSearchActivity search = Screens.open(MallSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.mall_search_search_ed)).setText("不存在");
        Screens.click(search, R.id.mall_search_do);

        // A null result Intent is enough here, because only the result code is acted on.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), 6669, null);

        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
        assertEquals("没有找到你想要的", Screens.text(search, R.id.empty_tv));
    }
}
