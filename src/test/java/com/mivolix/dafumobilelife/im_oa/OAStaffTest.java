/*
 * Drives the enterprise staff screens under Robolectric against the server that the
 * OfficeImVideoScreens rule starts, checking what each screen shows from the server's replies and
 * which request parameters its taps send. Each test opens a screen with space() extras, acts on
 * its views or list rows, and then reads the last recorded request through screens.sent or the
 * started intent through next(). sent returns the last entry of the request list and would throw
 * on an empty one. A check that a request was held back therefore uses
 * screens.requests(...).isEmpty() instead.
 */
package com.mivolix.dafumobilelife.im_oa;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.space;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddDepartmentActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddPersonalActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddPositionActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OADepartmentActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OADepartmentListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAInvitaMemberListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAMineActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAMsgActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OANotifyDetailsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAPersonalInfoActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAPositionActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An enterprise's people: departments and posts, new members, a member's card, the assistant's messages. */
@RunWith(RobolectricTestRunner.class)
public class OAStaffTest {
    /**
     * Before each test the rule advances the clock, starts the server on the office data and signs
     * in, so every screen below sees a signed-in user and only this test's requests.
     */
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    @Test
    public void departmentsHeadTheMembersWithoutOneAndOpen() {
        // space() with no pairs still passes space_id 88. The department list is expected to hold
        // two rows.
        OADepartmentActivity departments = open(OADepartmentActivity.class, space());
        assertEquals(2, count(departments, R.id.oa_department_lv));
        // Row 0 nests a RecyclerView of department heads. Clicking its first child starts the
        // department list, and the id "3" arrives inside the "bundle" extra, not as a top-level
        // extra.
        RecyclerView heads = row(departments, R.id.oa_department_lv, 0).findViewById(R.id.item_oa_department_head_lv);
        heads.getChildAt(0).performClick();
        // next() takes the started intent off the queue, so each click here is followed by exactly
        // one next() read.
        Intent department = next(departments);
        assertEquals(OADepartmentListActivity.class.getName(), department.getComponent().getClassName());
        assertEquals("3", department.getBundleExtra("bundle").getString("oa_department_id"));

        // Row 1 is a member row: its parent view opens that member's card, keyed by im_userId in
        // the bundle.
        row(departments, R.id.oa_department_lv, 1).findViewById(R.id.item_oa_department_parent).performClick();
        Intent card = next(departments);
        assertEquals(OAPersonalInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("13900000004", card.getBundleExtra("bundle").getString("im_userId"));
    }

    @Test
    public void departmentAndPostAreAddedWithTheirSortNumbers() {
        // The form opens in add mode. The first save, with the name still empty, must record no
        // addDepartment request, which is checked with requests() because sent() would fail on an
        // empty list.
        OAAddDepartmentActivity department = open(OAAddDepartmentActivity.class, space("oa_department_type", "oa_position_type_add"));
        click(department, R.id.hotel_title_right_tv);
        assertTrue(screens.requests("WebService", "addDepartment").isEmpty());
        type(department, R.id.oa_add_department_name, "市场部");
        click(department, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "addDepartment");
        assertEquals("市场部", sent.get("deptName"));
        // No sort number was typed, so the form sends "0" for it.
        assertEquals("0", sent.get("sortNumber"));

        // The post form takes its department from the extras: deptId "3" comes from
        // oa_department_id, and the typed sort "2" is sent in place of the default.
        OAAddPositionActivity post = open(OAAddPositionActivity.class, space("oa_department_id", "3", "oa_department_name", "研发部"));
        type(post, R.id.oa_add_position_name, "测试");
        type(post, R.id.oa_add_position_sort, "2");
        click(post, R.id.hotel_title_right_tv);
        sent = screens.sent("WebService", "addPosition");
        assertEquals("3", sent.get("deptId"));
        assertEquals("测试", sent.get("postName"));
        assertEquals("2", sent.get("sortNumber"));
    }

    @Test
    public void newMemberIsAccepted() {
        // The first pending row is accepted from its own accept view. idle() runs before the
        // request is read, and the row's staffId st9 is sent with action "1".
        OAAddPersonalActivity add = open(OAAddPersonalActivity.class, space());
        assertEquals("孙七", text(row(add, R.id.oa_add_personal_lv, 0).findViewById(R.id.item_oa_new_personal_name_tv)));
        row(add, R.id.oa_add_personal_lv, 0).findViewById(R.id.item_oa_new_personal_accept_tv).performClick();
        idle();
        Map<String, String> sent = screens.sent("WebService", "handleOaStaff");
        assertEquals("st9", sent.get("staffId"));
        assertEquals("1", sent.get("action"));
    }

    @Test
    public void memberCardShowsTheStaffAndAsksToBeFriends() {
        // Opening the card alone requests getStaffInfo with the im_userId extra as staffUserName.
        // The name and post shown come from that reply.
        OAPersonalInfoActivity card = open(OAPersonalInfoActivity.class, space("im_userId", "13900000001"));
        assertEquals("13900000001", screens.sent("WebService", "getStaffInfo").get("staffUserName"));
        assertEquals("王芳", text(card, R.id.oa_personal_info_name));
        assertEquals("工程师", text(card, R.id.oa_personal_info_post));
        // The friend request reuses the same user id as friendUserName.
        click(card, R.id.oa_personal_info_add_friend);
        assertEquals("13900000001", screens.sent("WebService", "applyFriend").get("friendUserName"));
    }

    @Test
    public void assistantsNoticeMessageOpensTheNotice() {
        // The screen is opened with no extras at all, so the space_id "88" passed on to the notice
        // details must come from the message data, not from this screen's intent.
        OAMsgActivity messages = open(OAMsgActivity.class, Collections.emptyMap());
        row(messages, R.id.oa_msg_lv, 0).performClick();
        Intent notice = next(messages);
        assertEquals(OANotifyDetailsActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("n3", notice.getBundleExtra("bundle").getString("notify_id"));
        assertEquals("88", notice.getBundleExtra("bundle").getString("space_id"));
    }

    @Test
    public void ownCardChangesANameInItsDialogAndSavesTheRest() {
        OAMineActivity mine = open(OAMineActivity.class, space());
        assertEquals("wf@example.com", text(mine, R.id.oa_mine_email));
        // Tapping the name row shows a dialog. The test writes into its edit field, presses its
        // post button and idles, so both the request and the screen update have happened before
        // the checks.
        click(mine, R.id.oa_mine_name_rl);
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.dialog_approval_ed)).setText("王小芳");
        name.findViewById(R.id.dialog_approval_post).performClick();
        idle();
        assertEquals("王小芳", screens.sent("WebService", "modifyStaffInfo").get("fullName"));
        // The card's name view shows the value just sent.
        assertEquals("王小芳", text(mine, R.id.oa_mine_name));

        // The title save sends a second modifyStaffInfo. sent() now returns that one, which still
        // carries the email loaded on open next to the typed intro.
        type(mine, R.id.oa_mine_info_ed, "喜欢旅行");
        click(mine, R.id.hotel_title_right_tv);
        Map<String, String> saved = screens.sent("WebService", "modifyStaffInfo");
        assertEquals("wf@example.com", saved.get("email"));
        assertEquals("喜欢旅行", saved.get("intro"));
    }

    @Test
    public void friendsCheckedAreInvited() {
        OAInvitaMemberListActivity friends = open(OAInvitaMemberListActivity.class, space());
        // With nothing checked, the invite records no request.
        click(friends, R.id.hotel_title_right_tv);
        assertTrue(screens.requests("WebService", "inviteStaff").isEmpty());
        // Checking only row 1 sends just that friend's user name, and enterpriseId is the space_id
        // from the extras.
        row(friends, R.id.invite_lv, 1).findViewById(R.id.item_oa_cbx).performClick();
        click(friends, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "inviteStaff");
        assertEquals("13900000005", sent.get("friendUserNames"));
        assertEquals("88", sent.get("enterpriseId"));
    }

    @Test
    public void postIsEditedFromTheList() {
        OAPositionActivity posts = open(OAPositionActivity.class, space());
        // Clicking row 0 starts the position form. Building the form from that intent, rather than
        // from space() extras, opens it in edit mode for post 5.
        row(posts, R.id.oa_position_lv, 0).performClick();
        OAAddPositionActivity post = Robolectric.buildActivity(OAAddPositionActivity.class, next(posts)).setup().get();
        idle();
        // The form is prefilled with the post's current name. Saving after an edit updates post 5
        // and records no addPosition.
        assertEquals("工程师", text(post, R.id.oa_add_position_name));
        type(post, R.id.oa_add_position_name, "高级工程师");
        click(post, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "updatePosition");
        assertEquals("5", sent.get("postId"));
        assertEquals("高级工程师", sent.get("postName"));
        assertTrue(screens.requests("WebService", "addPosition").isEmpty());
    }
}
