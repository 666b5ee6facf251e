/*
 * Checks that the office and IM layouts really show their parts. Headers' right-hand titles, list
 * rows, checkboxes, buttons and sections are laid out at a phone size and asserted visible with a
 * nonzero size. Several taps are then followed through to the intent or request they produce.
 * layOut measures and lays out the whole window, since views have no size before that, and seen
 * makes the visibility and size assertions. shown and laidOutRow put the two together, while
 * opened consumes the last started intent and checks its class and one bundle value.
 */
package com.mivolix.dafumobilelife.im_oa;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.space;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.CollectionActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMEditActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMFriendRemarksActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMMainActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMMemberListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMQRCodeActivity;
import com.mivolix.dafumobilelife.im_oa.ui.im.MyTeamActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddDepartmentActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddPositionActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalDetailsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OACreateSpaceActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OADepartmentListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAInvitaMemberListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAMineActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAPersonalEditActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportMainActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASignPlaceListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASignRemarkActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASigninActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceMemberActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The office and IM layouts as their screens use them: headers, rows, buttons and sections seen, labelled and working. */
@RunWith(RobolectricTestRunner.class)
public class OfficeLayoutsTest {
    /**
     * Each test starts signed in with the server's office data. The team test restarts the server
     * on other data.
     */
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    /** Lays the screen out at 1080 x 1920. */
    private static void layOut(Activity activity) {
        // Measuring with EXACTLY fixes the decor view at 1080 by 1920, so sizes inside it resolve
        // to real numbers before layout assigns their positions.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The view, seen at a real size. */
    private static View seen(View view) {
        // A view passes only when it and its ancestors are visible and it has a nonzero width and
        // height, so a view that is GONE or was never laid out fails here.
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** The view, after a layout of the screen, seen at a real size. */
    private static View shown(Activity activity, View view) {
        layOut(activity);
        return seen(view);
    }

    /** The row of the list, after a layout of the screen. */
    private static View laidOutRow(Activity activity, int listId, int position) {
        // The screen is laid out first, so the returned row already has the size that seen()
        // checks.
        layOut(activity);
        return row(activity, listId, position);
    }

    private static View shown(Activity activity, int id) {
        return shown(activity, activity.findViewById(id));
    }

    /** The screen the activity started last is of the class, with the value under the key. */
    private static void opened(Activity from, Class<?> screen, String key, String value) {
        // The started intent is taken off the queue, and the expected value is read from its
        // "bundle" extra.
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getBundleExtra("bundle").getString(key));
    }

    private static void rightTitle(Activity activity, String title) {
        // The right title must be shown at a real size and carry exactly the given text.
        assertEquals(title, text(shown(activity, R.id.hotel_title_right_tv)));
    }

    @Test
    public void headersShowTheirRightHandTitles() {
        // Each screen is opened in turn and its header's right-hand title checked. Office screens
        // get space() extras and IM screens plain map() extras, each with the keys it reads.
        rightTitle(open(IMMainActivity.class, Collections.emptyMap()), "更多");
        rightTitle(open(IMQRCodeActivity.class, map("space_id", "t100", "qr_code_type", "group")), "保存");
        rightTitle(open(CollectionActivity.class, Collections.emptyMap()), "管理");
        rightTitle(open(OAAddDepartmentActivity.class, space("oa_department_type", "oa_position_type_add")), "保存");
        rightTitle(open(OAAddPositionActivity.class, space("oa_department_id", "3", "oa_department_name", "研发部")), "保存");
        rightTitle(open(OADepartmentListActivity.class, space("oa_department_id", "3", "oa_department_name", "研发部")), "设置");
        rightTitle(open(OAPersonalEditActivity.class, space("im_userId", "13900000001")), "保存");
        rightTitle(open(OAReportActivity.class, space("oa_report", "oa_report_notify")), "发送");
        rightTitle(open(OASignPlaceListActivity.class, space()), "确定");
        rightTitle(open(OASignRemarkActivity.class, space()), "确定");
        rightTitle(open(OASigninActivity.class, space()), "记录");
        // The member picker in approval mode also shows a checkbox on its first row, with an empty
        // label.
        OASpaceMemberActivity pick = open(OASpaceMemberActivity.class, space("oa_space_member_type", "oa_space_member_approval"));
        rightTitle(pick, "确定");
        assertEquals("", text(seen(laidOutRow(pick, R.id.oa_space_member_lv, 0).findViewById(R.id.item_oa_cbx))));

        rightTitle(open(IMEditActivity.class, map("im_edit_title", "群名称")), "保存");
        rightTitle(open(IMFriendRemarksActivity.class, map("im_userId", "13900000002")), "保存");
        rightTitle(open(OAMineActivity.class, space()), "保存");
        rightTitle(open(OAInvitaMemberListActivity.class, space()), "邀请");
        // The create-enterprise screen's middle title is checked as well.
        OACreateSpaceActivity create = open(OACreateSpaceActivity.class, Collections.emptyMap());
        rightTitle(create, "提交");
        assertEquals("创建企业", text(shown(create, R.id.hotel_middle_tv)));
    }

    @Test
    public void imHomesMoreMenuStartsAGroup() {
        IMMainActivity home = open(IMMainActivity.class, Collections.emptyMap());
        click(home, R.id.hotel_title_right_tv);
        // The menu is a PopupWindow, found through the application's shadow as the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Its create-group item opens the member list in friend-picking mode.
        menu.getContentView().findViewById(R.id.pop_im_menu_create_group).performClick();
        opened(home, IMMemberListActivity.class, "im_member_type", "group_friend_2_friend");
    }

    @Test
    public void contactsRowsShowACheckboxOnlyWhereFriendsArePicked() {
        IMMainActivity home = open(IMMainActivity.class, Collections.emptyMap());
        // count is read again on each pass. Rows without a checkbox view are skipped, and any
        // checkbox on the home contacts must be GONE.
        for (int i = 0; i < count(home, R.id.fragment_im_contacts_lv); i++) {
            View cbx = laidOutRow(home, R.id.fragment_im_contacts_lv, i).findViewById(R.id.item_im_cbx);
            if (cbx != null) assertEquals(View.GONE, cbx.getVisibility());
        }
        // In friend-picking mode the first row's checkbox is seen.
        IMMemberListActivity friends = open(IMMemberListActivity.class,
                map("im_member_type", "group_friend_2_friend", "im_userId", "13900000002"));
        seen(laidOutRow(friends, R.id.member_list_lv, 0).findViewById(R.id.item_im_cbx));
    }

    @Test
    public void officeHomeShowsItsEntriesAndOpensOnesOwnCard() {
        IMMainActivity home = open(IMMainActivity.class, Collections.emptyMap());
        ((ViewPager) home.findViewById(R.id.im_main_vp)).setCurrentItem(1);
        idle();
        assertFalse(home.findViewById(R.id.fragment_oa_empty_cl).isShown());
        // Each office entry must be laid out, visible and carry a non-empty label.
        for (int id : new int[] {R.id.fragment_oa_huibao, R.id.fragment_oa_daka, R.id.fragment_oa_shenpi, R.id.fragment_oa_tongzhi,
                R.id.fragment_oa_chengyuan, R.id.fragment_oa_fuzeren, R.id.fragment_oa_setting, R.id.fragment_oa_bumen,
                R.id.fragment_oa_add_member, R.id.fragment_oa_right}) {
            assertFalse(text(shown(home, id)).isEmpty());
        }
        assertEquals("我的信息", text(shown(home, R.id.fragment_oa_my_info)));
        click(home, R.id.fragment_oa_my_info);
        // The home was opened with no extras, so space_id 88 in the card's intent comes from the
        // loaded office data.
        opened(home, OAMineActivity.class, "space_id", "88");
    }

    @Test
    public void ownCardsRowsAreSeenAndTheGenderRowPicksOne() {
        OAMineActivity mine = open(OAMineActivity.class, space());
        for (int id : new int[] {R.id.oa_mine_head_image_rl, R.id.oa_mine_name_rl, R.id.oa_mine_phone_rl, R.id.oa_mine_gender_rl}) {
            // Each of the four rows of the card must be laid out and seen.
            shown(mine, id);
        }
        assertEquals("王芳", text(shown(mine, R.id.oa_mine_name)));
        // The gender row asks for a choice, and confirm() accepts it. The row then shows the
        // chosen label, and the request carries gender "1".
        click(mine, R.id.oa_mine_gender_rl);
        confirm();
        assertEquals("男", text(shown(mine, R.id.oa_mine_gender)));
        assertEquals("1", screens.sent("WebService", "modifyStaffInfo").get("gender"));
    }

    @Test
    public void pendingApprovalOfAnotherIsAgreedFromItsButtons() {
        // The three action buttons of the pending approval a5 are seen with their labels. Agree
        // sends action "1", where reject sends "2".
        OAApprovalDetailsActivity details = open(OAApprovalDetailsActivity.class, space("oa_approval_id", "a5"));
        assertEquals("同意", text(shown(details, R.id.approval_details_agree)));
        assertEquals("驳回", text(shown(details, R.id.approval_details_reject)));
        assertEquals("转交", text(shown(details, R.id.approval_details_forward)));
        assertEquals("小王", text(shown(details, R.id.approval_details_name2)));
        click(details, R.id.approval_details_agree);
        assertEquals("1", screens.sent("WebService", "handleApproval").get("action"));
    }

    @Test
    public void teamHeadShowsTheLevelsOfItsTypeWithTheirCounts() throws Exception {
        // Restarts the server on the office-teams data, so the team screen loads its teams from
        // there. The next test's rule starts the office data again.
        StandInServer.start(new File("src/test/resources/server/office-teams"));
        MyTeamActivity team = open(MyTeamActivity.class, Collections.emptyMap());
        // Row 0 is the head row: it shows the counts 3 and 5 and hides other_team_cl. Its
        // hl_team_cl section opens the member list with im_member_type "hl".
        View head = laidOutRow(team, R.id.my_team_lv, 0);
        assertEquals("3", text(seen(head.findViewById(R.id.item_im_head_personal_team_right_tv))));
        assertEquals("5", text(seen(head.findViewById(R.id.item_im_head_group_right_tv))));
        assertFalse(head.findViewById(R.id.other_team_cl).isShown());
        seen(head.findViewById(R.id.hl_team_cl)).performClick();
        opened(team, IMMemberListActivity.class, "im_member_type", "hl");
    }

    @Test
    public void editedLineIsHandedBack() {
        IMEditActivity edit = open(IMEditActivity.class, map("im_edit_title", "群名称", "im_edit_text", "研发群"));
        // The edit field must be seen and must accept text input.
        assertTrue(shown(edit, R.id.im_edit_ed).onCheckIsTextEditor());
        type(edit, R.id.im_edit_ed, "研发二群");
        click(edit, R.id.hotel_title_right_tv);
        // Saving hands the edited text back as the activity's result, under im_edit_text in the
        // "bundle" extra.
        assertEquals("研发二群", shadowOf(edit).getResultIntent().getBundleExtra("bundle").getString("im_edit_text"));
    }

    @Test
    public void reportKindsOpenTheirFormAndTheFiltersAreSeen() {
        OAReportMainActivity reports = open(OAReportMainActivity.class, space());
        // Both filter sections must be laid out and seen.
        shown(reports, R.id.fragment_report_up_all_ll_2);
        shown(reports, R.id.fragment_report_up_all_ll_3);
        assertEquals("周报", text(shown(reports, R.id.fragment_new_week)));
        // The week button opens the report form with oa_report_type set to the weekly type.
        click(reports, R.id.fragment_new_week);
        opened(reports, OAReportActivity.class, "oa_report_type", "oa_report_type_week");
    }
}
