/*
 * Repeats the app's start and opens the special-goods list for subject S1. It then checks the
 * request and that both goods rows get pictures fetched from the server. Clearing the loader's
 * static field and calling onCreate again copies what a new process does, so the list is tested as
 * the first screen after the start. The loaded helper tells a fetched bitmap from the default
 * picture by the resource it was made from.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServerRule;

/** The special-goods list, as the home page's SPECIAL call opens it first after the start. */
@RunWith(RobolectricTestRunner.class)
public class GoodsAcitivityListActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("mall-activity-goods");

    @Test
    public void theFirstScreenAfterTheStartShowsTheGoodsWithTheirPictures() {
        // A new process has no picture loader until the app's start sets it up.
        ReflectionHelpers.setStaticField(ImageLoader.class, "mImageLoader", null);
        ((DaFuApp) RuntimeEnvironment.getApplication()).onCreate();

        GoodsAcitivityListActivity list = Robolectric.buildActivity(GoodsAcitivityListActivity.class,
                new Intent().putExtra("id", "S1").putExtra("name", "春茶专场")).setup().get();
        GridView goods = list.findViewById(R.id.gv_newmall_common_goods_activity_list);
        // Waits for the adapter before reading the request list and the count below.
        waitFor(() -> goods.getAdapter() != null);

        // The intent's id extra is sent as SubjectId.
        assertEquals("S1", server.requests("MallWebService", "GetActivityGoodsListByPage").get(0).get("SubjectId"));
        assertEquals(2, goods.getAdapter().getCount());
        ImageView first = goods.getAdapter().getView(0, null, goods).findViewById(R.id.img_search_result_goods);
        ImageView second = goods.getAdapter().getView(1, null, goods).findViewById(R.id.img_search_result_goods);
        // Both pictures must load; if either still shows the default picture, the test fails once
        // waitFor's 15 seconds run out.
        waitFor(() -> loaded(first) && loaded(second));
    }

    /** The picture the loader fetched, not the default one shown when it can't load. */
    private static boolean loaded(ImageView view) {
        // Being a BitmapDrawable is not enough: a drawable created from R.drawable.default_pic is
        // rejected by its creating resource id.
        return view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.default_pic;
    }
}
