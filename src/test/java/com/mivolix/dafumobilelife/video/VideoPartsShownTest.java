/*
 * Opens the newer video screens through the OfficeImVideoScreens rule and checks that their rows
 * and buttons are really laid out and labelled, then that tapping them starts the expected
 * activity, opens a dialog or sets a result. shown fails unless a view is on screen with a
 * positive width and height. words flattens a view tree into its texts so a count and its label
 * are checked together. open, click and text come from the static Screens import, and next gives
 * the started intent that is checked.
 */
package com.mivolix.dafumobilelife.video;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens;
import com.mivolix.dafumobilelife.video.contract.VideoLocationSelectContract;
import com.mivolix.dafumobilelife.video.ui.VideoEditIdActivity;
import com.mivolix.dafumobilelife.video.ui.VideoFudouRechargeActivity;
import com.mivolix.dafumobilelife.video.ui.VideoLocationSelectActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMsgListActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMyRevenueActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPayDialogActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPersonalActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPersonalEditActivity;
import com.mivolix.dafumobilelife.video.ui.VideoRecordPrepareActivity;
import com.mivolix.dafumobilelife.video.ui.VideoUploadSuccessActivity;
import com.tencent.map.geolocation.TencentLocation;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The video screens' rows and buttons are seen, at a real size and with their words, and open what their code starts. */
@RunWith(RobolectricTestRunner.class)
public class VideoPartsShownTest {
    /**
     * JUnit runs this rule around every test in the class.
     */
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    /** The view is on screen with a width and a height. */
    private static View shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown alone would pass for a view of zero size, so both dimensions are checked too.
        // The failure message names the view by its resource entry name.
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** Every text inside the view, in order. */
    private static List<String> words(View view) {
        // Collects depth-first, parent before children, in child order. For example, a count cell
        // holding a TextView with 20 and then one with 获赞 gives [20, 获赞].
        List<String> words = new ArrayList<>();
        if (view instanceof TextView) words.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) words.addAll(words(((ViewGroup) view).getChildAt(i)));
        }
        return words;
    }

    @Test
    public void ownPageShowsItsCountsUnderTheirWordsAndTheLikesOpenThem() {
        VideoPersonalActivity mine = open(VideoPersonalActivity.class, Collections.emptyMap());
        // Each count cell must hold exactly its number and then its label, so an extra or
        // reordered TextView fails the check.
        assertEquals(List.of("20", "获赞"), words(shown(mine, R.id.video_personal_likes_ll)));
        assertEquals(List.of("8", "粉丝"), words(shown(mine, R.id.video_personal_fans_ll)));
        assertEquals(List.of("3", "关注"), words(shown(mine, R.id.video_personal_follow_ll)));
        shown(mine, R.id.video_personal_vp);
        // The works list lives in the first fragment the manager holds, and its adapter must
        // report 2 items.
        RecyclerView works = mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.fragment_refresh_lv);
        assertEquals(2, works.getAdapter().getItemCount());
        shown(mine, R.id.video_personal_bottom);

        // Tapping the likes cell opens the message list.
        click(mine, R.id.video_personal_likes_ll);
        assertEquals(VideoMsgListActivity.class.getName(), next(mine).getComponent().getClassName());
    }

    @Test
    public void profileEditRowsPickTheGenderAndOpenTheAreaAndTheNickname() {
        VideoPersonalEditActivity edit = open(VideoPersonalEditActivity.class, Collections.emptyMap());
        // The title bar is reused from the shared header, so its middle text is checked by the
        // hotel_middle_tv id.
        assertEquals("编辑资料", text(edit, R.id.hotel_middle_tv));
        assertEquals("性别", words(shown(edit, R.id.video_personal_ed_gender_rl)).get(0));
        assertEquals("地区", words(shown(edit, R.id.video_personal_ed_location_rl)).get(0));

        // The gender row opens a dialog. Picking its 女 option writes that word back into the row's
        // value view.
        click(edit, R.id.video_personal_ed_gender_rl);
        Dialog gender = ShadowDialog.getLatestDialog();
        assertEquals("女", text(gender.findViewById(R.id.dialog_gender_nv)));
        gender.findViewById(R.id.dialog_gender_nv).performClick();
        assertEquals("女", text(edit, R.id.video_personal_ed_gender));

        // next is read right after each click, so each check sees the intent that click started.
        click(edit, R.id.video_personal_ed_location_rl);
        assertEquals(VideoLocationSelectActivity.class.getName(), next(edit).getComponent().getClassName());
        click(edit, R.id.video_personal_ed_name_rl);
        assertEquals(VideoEditIdActivity.class.getName(), next(edit).getComponent().getClassName());
    }

    @Test
    public void locatedCityTappedIsTheAreaGivenBack() {
        VideoLocationSelectActivity pick = open(VideoLocationSelectActivity.class, Collections.emptyMap());
        // The proxy answers each TencentLocation getter by its method name from fix, so only these
        // three getters have answers.
        Map<String, String> fix = Map.of("getProvince", "浙江省", "getCity", "杭州市", "getCityCode", "330100");
        // mPresenter is read by reflection so the location callback can be fed directly, with 0
        // and an empty string as its other two arguments.
        VideoLocationSelectContract.VideoLocationSelectPresenter presenter = ReflectionHelpers.getField(pick, "mPresenter");
        presenter.onLocationChanged((TencentLocation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TencentLocation.class}, (proxy, method, args) -> fix.get(method.getName())), 0, "");
        // Tapping the located city and then the title's right icon finishes with result code 4001.
        // The bundle extra joins province and city with a hyphen: 浙江省 and 杭州市 give 浙江省-杭州市.
        click(pick, R.id.video_location_tv);
        click(pick, R.id.hotel_title_right_iv);
        assertEquals(4001, shadowOf(pick).getResultCode());
        assertEquals("浙江省-杭州市", shadowOf(pick).getResultIntent().getBundleExtra("bundle").getString("video_location"));
    }

    @Test
    public void revenueTopUpIsAButtonThatOpensTheRecharge() {
        VideoMyRevenueActivity revenue = open(VideoMyRevenueActivity.class, Collections.emptyMap());
        // The top-up must be a visible, sized view labelled 充值 before it is tapped.
        assertEquals("充值", text(shown(revenue, R.id.video_my_revenue_fudou_add)));
        shown(revenue, R.id.video_my_revenue_live_record);
        click(revenue, R.id.video_my_revenue_fudou_add);
        assertEquals(VideoFudouRechargeActivity.class.getName(), next(revenue).getComponent().getClassName());
    }

    @Test
    public void payButtonHasItsWordAndWaitsForAWayToPay() {
        // map builds the extras from key, value pairs: the pay code and the amount as a string.
        VideoPayDialogActivity pay = open(VideoPayDialogActivity.class, map("pay_code", "F2020", "pay_money", "10.0"));
        View button = shown(pay, R.id.video_pay_pay_btn);
        assertEquals("确认支付", text(button));
        // The pay button starts disabled, and only choosing a way to pay, here the alipay row,
        // enables it.
        assertFalse(button.isEnabled());
        click(pay, R.id.video_pay_alipay);
        assertTrue(button.isEnabled());
    }

    @Test
    public void publishedVideoScreenOpensTheRecordingFromItsHeadCamera() {
        VideoUploadSuccessActivity done = open(VideoUploadSuccessActivity.class, Collections.emptyMap());
        assertEquals("完成", text(shown(done, R.id.video_up_success_ac_btn)));
        // The head's right image must be shown before its id is clicked.
        click(done, shown(done, R.id.videoHeadRightImg).getId());
        assertEquals(VideoRecordPrepareActivity.class.getName(), next(done).getComponent().getClassName());
    }
}
