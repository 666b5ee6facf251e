package com.mivolix.dafumobilelife.im_oa;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.result;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.improvider.IMTeamProviderManager;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMAddFriendActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMFriendRemarksActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMGroupListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMGroupSettingActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMMainActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMMemberListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMNewFriendsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMPersonalActivity;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The IM screens, opened as their callers open them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IMScreensTest {
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    @Test
    public void homeShowsContactsAndTheEnterpriseAndOpensNewFriends() {
        // The home screen needs no extras; it loads contacts and the enterprise when it opens.
        IMMainActivity home = open(IMMainActivity.class, Collections.emptyMap());

        assertEquals(3, count(home, R.id.fragment_im_contacts_lv));
        assertEquals("大福科技", text(home, R.id.fragment_oa_company_name));

        // The new-friends entry sits inside the first contacts row, so it is looked up within that
        // row.
        row(home, R.id.fragment_im_contacts_lv, 0).findViewById(R.id.fragment_im_contacts_new_friends).performClick();
        assertEquals(IMNewFriendsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void officeTabShowsTheEnterpriseOnceTheUserHasOne() throws IOException {
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video/none"));
        // Built through a controller instead of open, so the same activity can be paused and
        // resumed below.
        ActivityController<IMMainActivity> home = Robolectric.buildActivity(IMMainActivity.class,
                intent(IMMainActivity.class, Collections.emptyMap())).setup();
        idle();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.fragment_oa_empty_cl).getVisibility());

        // Switches back to the full data set, in which the user has an enterprise.
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video"));
        // The screen is not rebuilt: pausing and resuming the same instance has to be enough for
        // the office tab to load again and switch panels.
        home.pause().resume();
        idle();
        assertEquals(View.GONE, home.get().findViewById(R.id.fragment_oa_empty_cl).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.fragment_oa_not_empty_cl).getVisibility());
    }

    @Test
    public void profileShowsTheUserAndAsksToBeFriends() {
        Map<String, Object> extras = map("im_userId", "13900000002", "im_nickName", "李雷");
        IMPersonalActivity profile = open(IMPersonalActivity.class, extras);

        assertEquals("13900000002", text(profile, R.id.im_personal_phone));
        // Asking to be friends sends the profile's id from im_userId as friendUserName.
        click(profile, R.id.im_personal_apply);
        assertEquals("13900000002", screens.sent("WebService", "applyFriend").get("friendUserName"));
    }

    @Test
    public void remarksAreSavedAsTheFriendsAlias() {
        Map<String, Object> extras = map("im_userId", "13900000002");
        IMFriendRemarksActivity remarks = open(IMFriendRemarksActivity.class, extras);

        // Types the alias into the name field; the save button is the title bar's right text, an
        // id shared with the hotel layouts.
        type(remarks, R.id.remarks_ed_name, "老李");
        click(remarks, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "setFriendAlias");
        assertEquals("老李", sent.get("alias"));
        assertEquals("13900000002", sent.get("friendUserName"));
    }

    @Test
    public void friendRequestIsAccepted() {
        IMNewFriendsActivity requests = open(IMNewFriendsActivity.class, Collections.emptyMap());

        // Accepts the first request in the list; the relation id sent comes from the server's
        // answer for that row, not from an extra.
        row(requests, R.id.im_new_friends_lv, 0).findViewById(R.id.item_im_accept_tv).performClick();
        // Idle lets the accept request go out before sent reads it.
        idle();
        assertEquals("f1", screens.sent("WebService", "handleFriendRequest").get("friendRelationId"));
    }

    @Test
    public void groupListOpensTheGroupsSettingsMembers() {
        IMGroupListActivity groups = open(IMGroupListActivity.class, Collections.emptyMap());
        assertEquals(1, count(groups, R.id.im_group_list_lv));

        // The group is opened by its id under space_id, the same id later sent as yxTid.
        IMGroupSettingActivity settings = open(IMGroupSettingActivity.class, Collections.singletonMap("space_id", "t100"));
        assertEquals("研发群", text(settings, R.id.im_group_setting_name));
        assertEquals(2, count(settings, R.id.fragment_group_member_gv));

        // Adding members starts the member list in group_add_friend mode, with the mode carried in
        // the bundle.
        click(settings, R.id.im_group_setting_add);
        Intent add = next(settings);
        assertEquals(IMMemberListActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("group_add_friend", add.getBundleExtra("bundle").getString("im_member_type"));

        // friends already in the group are not added again
        IMMemberListActivity friends = Robolectric.buildActivity(IMMemberListActivity.class, add).setup().get();
        // The started intent is used as it is, so the member list gets the exact bundle the
        // settings screen built; idle lets its requests come back.
        idle();
        // Both rows are checked, yet the assertions below expect a single user name with no
        // separator.
        row(friends, R.id.member_list_lv, 0).findViewById(R.id.item_im_cbx).performClick();
        row(friends, R.id.member_list_lv, 1).findViewById(R.id.item_im_cbx).performClick();
        click(friends, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "updateGroupMembers");
        assertEquals("13900000005", sent.get("userNames"));
        assertEquals("t100", sent.get("yxTid"));
    }

    @Test
    public void groupSettingsOpenedFromItsChatShowItsName() {
        // Clears the team provider's cache, so the name has to be fetched again instead of coming
        // from a team cached earlier in the process.
        IMTeamProviderManager.Companion.getInstance().clearCache();
        IMGroupSettingActivity settings = open(IMGroupSettingActivity.class, Collections.singletonMap("space_id", "t100"));
        assertEquals("研发群", text(settings, R.id.im_group_setting_name));
        // The QR button passes the group's name on as space_name.
        click(settings, R.id.im_group_setting_qr);
        assertEquals("研发群", next(settings).getBundleExtra("bundle").getString("space_name"));
    }

    @Test
    public void chatsFriendAndThoseCheckedMakeANewGroup() {
        // In group_friend_2_friend mode the list starts from a chat with the friend given by
        // im_userId.
        IMMemberListActivity friends = open(IMMemberListActivity.class,
                map("im_member_type", "group_friend_2_friend", "im_userId", "13900000002"));
        row(friends, R.id.member_list_lv, 0).findViewById(R.id.item_im_cbx).performClick(); // 韩梅梅, by her letter first
        click(friends, R.id.hotel_title_right_tv);
        // The chat's friend comes first, then the checked friend, comma-joined under the key
        // merbers as the request spells it.
        assertEquals("13900000002,13900000005", screens.sent("WebService", "createGroup").get("merbers"));
        // After creating the group, the group list is fetched exactly once and the screen closes.
        assertEquals(1, screens.requests("WebService", "getGroupList").size());
        assertTrue(friends.isFinishing());
    }

    @Test
    public void addFriendLooksTheAccountUp() {
        IMAddFriendActivity add = open(IMAddFriendActivity.class, Collections.emptyMap());

        type(add, R.id.im_add_friend_ed, "13900000002");
        // The search button looks up the typed account and opens the profile screen with it as
        // im_userId.
        click(add, R.id.im_add_friend_search);
        Intent profile = next(add);
        assertEquals(IMPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("13900000002", profile.getBundleExtra("bundle").getString("im_userId"));
    }

    @Test
    public void aScannedTypeWithoutItsIdIsRefused() {
        IMAddFriendActivity add = open(IMAddFriendActivity.class, Collections.emptyMap());
        // Scan starts the scanner; its intent is only peeked at, then answered with RESULT_OK and
        // the scanned text.
        click(add, R.id.im_add_friend_scan);
        shadowOf(add).receiveResult(shadowOf(add).peekNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_string", "dfspace"));
        // Scanned text that names a type but carries no id gets the refusal toast.
        assertEquals("该功能无法使用这个二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamListsItsLevelsMembersLastFirst() {
        // In hl mode the list asks for team members at level 2, set by the screen itself since no
        // level extra is passed.
        IMMemberListActivity team = open(IMMemberListActivity.class, map("im_member_type", "hl"));
        assertEquals("2", screens.sent("WebService", "getTeamMembers").get("level"));
        assertEquals("吴二", text(row(team, R.id.member_list_lv, 0).findViewById(R.id.item_im_name_tv)));
        assertEquals("周一", text(row(team, R.id.member_list_lv, 1).findViewById(R.id.item_im_name_tv)));
    }
}
