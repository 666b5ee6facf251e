/*
 * Drives the video screens under Robolectric one at a time: each test opens a screen with a map of
 * extras, acts on its views, and then checks two things. The first is the service requests
 * recorded by the screens rule, read through screens.sent(service, method) or screens.requests.
 * The second is the Intent the screen started, taken with next(activity), whose extras every check
 * reads from under the "bundle" key. Names, counts and codes such as 李雷, F2020 or v1 are the
 * answers the rule serves, so these expectations change together with that data.
 */
package com.mivolix.dafumobilelife.video;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens;
import com.mivolix.dafumobilelife.video.ui.VideoDmActivity;
import com.mivolix.dafumobilelife.video.ui.VideoFudouRechargeActivity;
import com.mivolix.dafumobilelife.video.ui.MyBillListActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMsgListActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMyRevenueActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPayDialogActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPeopleActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPersonalActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPersonalEditActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPlayActivity;
import com.mivolix.dafumobilelife.video.ui.VideoSearchHotActivity;
import com.mivolix.dafumobilelife.video.ui.VideoSearchResultActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A video author's page, their videos and private letters, searching videos, buying fudou. */
@RunWith(RobolectricTestRunner.class)
public class VideoUserTest {
    /**
     * JUnit builds a new instance of the test class for each test method, so each test gets its
     * own rule object.
     */
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    @Test
    public void authorIsFollowedAndWrittenTo() {
        // 13900000002 is another user than 13800000000, which the tests below treat as the
        // signed-in user. The author page asks for that user's videos through getMyList, passing
        // the id as checkUserName.
        VideoPeopleActivity author = open(VideoPeopleActivity.class, map("video_userId", "13900000002"));
        assertEquals("李雷", text(author, R.id.video_people_name));
        // Two rows are expected in the video list, one per video the served answer holds.
        assertEquals(2, count(author, R.id.fragment_recyclerview));
        assertEquals("13900000002", screens.sent("WebService2020", "getMyList").get("checkUserName"));
        // Following sends followUser with the author as fUserName, and the button's text then
        // changes to 取消关注.
        click(author, R.id.video_people_follow_rl);
        assertEquals("13900000002", screens.sent("WebService2020", "followUser").get("fUserName"));
        assertEquals("取消关注", text(author, R.id.video_people_follow));

        // The letters button sends nothing itself; it only starts VideoDmActivity, carrying the
        // same video_userId in its bundle.
        click(author, R.id.video_people_dm_rl);
        Intent letters = next(author);
        assertEquals(VideoDmActivity.class.getName(), letters.getComponent().getClassName());
        assertEquals("13900000002", letters.getBundleExtra("bundle").getString("video_userId"));

        // The test opens the letters screen itself, with the extras a started one would get,
        // video_dm_id 5 included. Opening it directly lets the send be checked without following
        // the captured Intent.
        VideoDmActivity dm = open(VideoDmActivity.class, map("video_userId", "13900000002", "video_username", "李雷", "video_dm_id", 5));
        type(dm, R.id.video_dm_ed, "你好");
        click(dm, R.id.video_dm_send);
        // The request names the author as receiver and carries the typed text as content.
        Map<String, String> sent = screens.sent("WebService2020", "sendVideoDm");
        assertEquals("13900000002", sent.get("receiver"));
        assertEquals("你好", sent.get("content"));
        // After a send the input is expected to be cleared to the empty string.
        assertEquals("", text(dm, R.id.video_dm_ed));
    }

    @Test
    public void ownVideoLongPressedAsksToDeleteAndDoesNotPlay() {
        // Opened on the signed-in user's own page, so a long press on one of its videos is
        // expected to offer deletion rather than playback.
        VideoPeopleActivity mine = open(VideoPeopleActivity.class, map("video_userId", "13800000000"));
        View video = row(mine, R.id.fragment_recyclerview, 0);
        // The long press is simulated in three steps. A DOWN comes at 10,10, then the main looper
        // idles for one second so the long-press timeout posted on it fires, then an UP comes at
        // the same point. The UP's eventTime of 1000 ms matches the idled second.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        // idle() runs what the long press posted, so the dialog is already showing when it is
        // checked.
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null next Intent shows that the press, having ended as a long press, did not also open
        // the player.
        assertNull(next(mine));
    }

    @Test
    public void searchIsRememberedAndItsVideosOpen() {
        VideoSearchHotActivity search = open(VideoSearchHotActivity.class, Collections.emptyMap());
        type(search, R.id.video_search_hot_ed, "西湖");
        // With text typed, the dismiss button acts as the search key: it starts
        // VideoSearchResultActivity with the typed text as video_search_content.
        click(search, R.id.video_search_hot_dismiss);
        Intent result = next(search);
        assertEquals(VideoSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("西湖", result.getBundleExtra("bundle").getString("video_search_content"));
        // A fresh search screen shows one history row, so the keyword outlives the first activity.
        VideoSearchHotActivity again = open(VideoSearchHotActivity.class, Collections.emptyMap());
        assertEquals(1, count(again, R.id.video_search_hot_history_lv));

        // Opened with the same keyword; the result list is expected to send it as keyword in
        // searchVideos.
        VideoSearchResultActivity videos = open(VideoSearchResultActivity.class, map("video_search_content", "西湖"));
        assertEquals("西湖", screens.sent("WebService2020", "searchVideos").get("keyword"));
        // Tapping the first result starts the player with video_vid v1, the id of the first video
        // served.
        row(videos, R.id.video_search_result_lv, 0).performClick();
        Intent play = next(videos);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v1", play.getBundleExtra("bundle").getString("video_vid"));
    }

    @Test
    public void fudouGradePickedIsOrderedAndPaid() {
        VideoFudouRechargeActivity recharge = open(VideoFudouRechargeActivity.class, Collections.emptyMap());
        // With no grade picked, paying sends nothing: requests() lists every recorded
        // exchangeFudou call, so a size of 0 means none went out.
        click(recharge, R.id.video_fudou_pay);
        assertEquals(0, screens.requests("WebService2020", "exchangeFudou").size());

        // Picking the second grade (index 1) fills the amount field with 100.
        row(recharge, R.id.video_fudou_lv, 1).performClick();
        assertEquals("100", text(recharge, R.id.video_fudou_ed));
        click(recharge, R.id.video_fudou_pay);
        // The order is made with the amount as exchangeFudou. The code F2020 from its answer is
        // then handed to the pay screen as pay_code.
        assertEquals("100", screens.sent("WebService2020", "exchangeFudou").get("exchangeFudou"));
        Intent pay = next(recharge);
        assertEquals(VideoPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("F2020", pay.getBundleExtra("bundle").getString("pay_code"));
    }

    @Test
    public void payScreenPaysTheOrderFromTheBalance() {
        // Opened with an order code and an amount, as the recharge screen would start it.
        VideoPayDialogActivity pay = open(VideoPayDialogActivity.class, map("pay_code", "F2020", "pay_money", "10.0"));
        // The balance option (yue) is chosen before the pay button is tapped; payVideo then
        // carries the order code as code.
        click(pay, R.id.video_pay_yue);
        click(pay, R.id.video_pay_pay_btn);
        assertEquals("F2020", screens.sent("WebService2020", "payVideo").get("code"));
        // The pay screen reports RESULT_OK to its caller and is finishing.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void commentMessageIsAnsweredUnderTheVideo() {
        // The list type extra selects the comment messages out of the kinds VideoMsgListActivity
        // can show.
        VideoMsgListActivity comments = open(VideoMsgListActivity.class, map("video_msg_list_type", "video_msg_list_type_comment"));
        // The reply button sits inside the first row's view. Clicking it opens a dialog, and
        // ShadowDialog returns the latest one shown.
        row(comments, R.id.video_msg_list_lv, 0).findViewById(R.id.item_video_msg_reply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.video_comment_ed)).setText("谢谢");
        reply.findViewById(R.id.video_comment_send).performClick();
        // idle() lets the send run before the recorded request is read.
        idle();
        Map<String, String> sent = screens.sent("WebService2020", "sendVideoComment");
        // The reply goes under video v1 and names the answered comment c9 as its parentID.
        assertEquals("v1", sent.get("videoID"));
        assertEquals("c9", sent.get("parentID"));
        assertEquals("谢谢", sent.get("commentContent"));
    }

    @Test
    public void revenueShowsTheBalanceAndOpensItsBills() {
        VideoMyRevenueActivity revenue = open(VideoMyRevenueActivity.class, Collections.emptyMap());
        // The balance of 120 is the served revenue figure.
        assertEquals("120", text(revenue, R.id.video_my_revenue_fudou_num));
        // The video-record entry opens the bill list with type video_bill_type_video. Opened with
        // that type, the list sends it back as billType.
        click(revenue, R.id.video_my_revenue_video_record);
        Intent bills = next(revenue);
        assertEquals(MyBillListActivity.class.getName(), bills.getComponent().getClassName());
        assertEquals("video_bill_type_video", bills.getBundleExtra("bundle").getString("video_bill_type"));

        MyBillListActivity list = open(MyBillListActivity.class, map("video_bill_type", "video_bill_type_video"));
        assertEquals("video_bill_type_video", screens.sent("WebService2020", "getVideoBillList").get("billType"));
        // Two bills are expected for that type.
        assertEquals(2, count(list, R.id.video_bill_lv));
    }

    @Test
    public void ownProfileKeepsItsCodesAndRefusesALongName() {
        // The edit screen starts out filled with the signed-in user's profile, nickname 小王.
        VideoPersonalEditActivity edit = open(VideoPersonalEditActivity.class, Collections.emptyMap());
        assertEquals("小王", text(edit, R.id.video_personal_ed_name));
        // A nine-character name is refused and no updateUserInfo goes out, while the
        // four-character name below is accepted. The accepted length therefore lies between the
        // two.
        type(edit, R.id.video_personal_ed_name, "一二三四五六七八九");
        click(edit, R.id.hotel_title_right_iv);
        assertEquals(0, screens.requests("WebService2020", "updateUserInfo").size());

        type(edit, R.id.video_personal_ed_name, "小王二号");
        click(edit, R.id.hotel_title_right_iv);
        // The save keeps the loaded gender 1 and county code 330106 next to the new nickname.
        Map<String, String> sent = screens.sent("WebService2020", "updateUserInfo");
        assertEquals("小王二号", sent.get("nickname"));
        assertEquals("1", sent.get("gender"));
        assertEquals("330106", sent.get("countyCode"));
    }

    @Test
    public void ownPageShowsTheUserAndOpensTheFansOrTheFollowTab() {
        VideoPersonalActivity mine = open(VideoPersonalActivity.class, Collections.emptyMap());
        // With no extras, the personal page asks getVideoUserInfo for the signed-in user
        // 13800000000.
        assertEquals("13800000000", screens.sent("WebService2020", "getVideoUserInfo").get("checkUserName"));
        assertEquals("李雷", text(mine, R.id.video_personal_name));
        // The fans entry opens the message list in its fans type.
        click(mine, R.id.video_personal_fans_ll);
        Intent fans = next(mine);
        assertEquals(VideoMsgListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("video_msg_list_type_fans", fans.getBundleExtra("bundle").getString("video_msg_list_type"));

        // The follow entry starts a screen with video_main_type_follow. After both entries have
        // been used, the page is expected to be finishing.
        click(mine, R.id.video_personal_follow_ll);
        Intent follow = next(mine);
        assertEquals("video_main_type_follow", follow.getBundleExtra("bundle").getString("video_main_type"));
        assertTrue(mine.isFinishing());
    }
}
