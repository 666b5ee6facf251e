/*
 * Walks through the office's daily-work screens under Robolectric. Each test opens a screen with
 * extras, fills fields and answers the pickers the screen starts, then checks the request
 * parameters the server recorded or the intent the screen started. Pickers are answered through
 * OfficeImVideoScreens.result, which replies to the last started intent without consuming it,
 * whereas next() consumes it. Tests that check a form is held back read screens.requests(...)
 * rather than sent(), because sent() needs at least one recorded request.
 */
package com.mivolix.dafumobilelife.im_oa;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.space;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.result;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalDetailsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalMainActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OANotifyActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OANotifyDetailsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportDetailsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportMainActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASignDetailsActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASignListActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASigninActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The office's daily work: notices, reports, approvals and signing in. */
@RunWith(RobolectricTestRunner.class)
public class OAWorkTest {
    /**
     * Gives each test a signed-in user and the server's office data.
     */
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    @Test
    public void noticeOpensItsDetailsWhereACommentIsSent() {
        // With oa_space_is_administrators true, the notice list loads one notice, and its row
        // passes notify_id n3 to the details screen.
        OANotifyActivity notices = open(OANotifyActivity.class, space("oa_space_is_administrators", true));
        assertEquals(1, count(notices, R.id.oa_notify_lv));
        row(notices, R.id.oa_notify_lv, 0).performClick();
        Intent details = next(notices);
        assertEquals(OANotifyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("n3", details.getBundleExtra("bundle").getString("notify_id"));

        // The details screen is opened directly with the same id, not from the captured intent.
        OANotifyDetailsActivity notice = open(OANotifyDetailsActivity.class, space("notify_id", "n3"));
        assertEquals("五一放假", text(notice, R.id.notify_details_title));
        type(notice, R.id.notify_details_comment_ed, "收到");
        click(notice, R.id.notify_details_send);
        Map<String, String> sent = screens.sent("WebService", "addComment");
        assertEquals("n3", sent.get("objectId"));
        assertEquals("收到", sent.get("content"));
        // After sending, the comment field is cleared to the empty string.
        assertEquals("", text(notice, R.id.notify_details_comment_ed));
    }

    @Test
    public void reportGoesOutOnlyOnceItsReceiversArePicked() {
        // Opened as a weekly work report.
        OAReportActivity report = open(OAReportActivity.class,
                space("oa_report", "oa_report_work", "oa_report_type", "oa_report_type_week"));
        type(report, R.id.oa_report_content, "本周完成签到");
        // A report with content but no receivers is held back: no addReport is recorded.
        click(report, R.id.hotel_title_right_tv);
        assertTrue(screens.requests("WebService", "addReport").isEmpty());

        // Tapping receivers starts the member picker. result() answers it with request code 8989,
        // carrying comma-joined ids and names, and the screen shows the names but sends the ids.
        click(report, R.id.oa_report_receivers);
        Map<String, Object> picked = map("oa_space_member_select_id", "13900000001,13900000002", "oa_space_member_select_name", "小王,李雷");
        result(report, 8989, picked);
        assertEquals("小王,李雷", text(report, R.id.oa_report_receivers));
        click(report, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "addReport");
        // The weekly type goes out as "1", and a successful send finishes the screen.
        assertEquals("1", sent.get("type"));
        assertEquals("13900000001,13900000002", sent.get("receivers"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void noticeNeedsATitle() {
        // In notice mode a title is required. Content alone records no addNotice, and adding the
        // title lets the send go through.
        OAReportActivity notice = open(OAReportActivity.class, space("oa_report", "oa_report_notify"));
        type(notice, R.id.oa_report_content, "五月一日至五日放假");
        click(notice, R.id.hotel_title_right_tv);
        assertTrue(screens.requests("WebService", "addNotice").isEmpty());
        type(notice, R.id.oa_report_title, "五一放假");
        click(notice, R.id.hotel_title_right_tv);
        assertEquals("五一放假", screens.sent("WebService", "addNotice").get("title"));
    }

    @Test
    public void approvalGoesToThePickedApproverWhoRejectsItWithARemark() {
        // The title field is sent as content and the content field as detail, with the single
        // picked approver as approver1.
        OAApprovalActivity form = open(OAApprovalActivity.class, space());
        type(form, R.id.oa_approval_title, "采购");
        type(form, R.id.oa_approval_content, "采购电脑");
        click(form, R.id.oa_approval_add_approver);
        Map<String, Object> picked = map("oa_space_member_select_id", "13900000001", "oa_space_member_select_name", "小王");
        result(form, 8989, picked);
        click(form, R.id.oa_approval_submit);
        Map<String, String> sent = screens.sent("WebService", "addApproval");
        assertEquals("13900000001", sent.get("approver1"));
        assertEquals("采购", sent.get("content"));
        assertEquals("采购电脑", sent.get("detail"));

        // The details of a5 show its pending status. Reject opens a remark dialog, and its text
        // goes out with the approval id and action "2".
        OAApprovalDetailsActivity details = open(OAApprovalDetailsActivity.class, space("oa_approval_id", "a5"));
        assertEquals("审批中", text(details, R.id.approval_details_type));
        click(details, R.id.approval_details_reject);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.dialog_approval_ed)).setText("预算不足");
        remark.findViewById(R.id.dialog_approval_post).performClick();
        idle();
        Map<String, String> handled = screens.sent("WebService", "handleApproval");
        assertEquals("2", handled.get("action"));
        assertEquals("预算不足", handled.get("remark"));
        assertEquals("a5", handled.get("approveId"));
    }

    @Test
    public void signInSendsThePlacePicked() {
        // The header area shows the space name taken from the space() extras.
        OASigninActivity sign = open(OASigninActivity.class, space());
        assertEquals("大福科技", text(sign, R.id.oa_signin_space));
        click(sign, R.id.oa_signin_location);
        // Latitude and longitude are Doubles, which result() puts into the bundle with putDouble.
        // The screen sends them back as strings, latitude as gpsWD and longitude as gpsJD, with
        // the picked address.
        Map<String, Object> place = map("sign_address", "北京市东城区", "sign_lat", 39.9, "sign_lng", 116.4);
        result(sign, 8990, place);
        click(sign, R.id.oa_signin_submit);
        Map<String, String> sent = screens.sent("WebService", "oaSignin");
        assertEquals("39.9", sent.get("gpsWD"));
        assertEquals("116.4", sent.get("gpsJD"));
        assertEquals("北京市东城区", sent.get("address"));
    }

    @Test
    public void signInSendsThePhotosLastChosen() throws Exception {
        OASigninActivity sign = open(OASigninActivity.class, space());
        // Photos are chosen twice, two each time. If the second choice were added to the first
        // there would be four photos, and annexURL3 would be set.
        for (String[] names : new String[][] {{"a.png", "b.png"}, {"c.png", "d.png"}}) {
            // Tapping remark starts the remark screen. Its intent is consumed by next() below and
            // answered with request code 8991.
            click(sign, R.id.oa_signin_remark);
            ArrayList<String> photos = new ArrayList<>();
            for (String name : names) {
                // Real 4x4 PNG files are written to the cache dir, so each path handed back names
                // a readable image.
                File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                photos.add(photo.getPath());
            }
            Bundle chosen = new Bundle();
            chosen.putString("sign_info", "拜访客户");
            chosen.putStringArrayList("sign_urls", photos);
            shadowOf(sign).receiveResult(next(sign), 8991, new Intent().putExtra("bundle", chosen));
            idle();
        }
        click(sign, R.id.oa_signin_submit);
        Map<String, String> sent = screens.sent("WebService", "oaSignin");
        assertNotEquals("", sent.get("annexURL1"));
        assertNotEquals("", sent.get("annexURL2"));
        // Only two annex URLs are filled, which shows that the second choice replaced the first.
        assertEquals("", sent.get("annexURL3"));
    }

    @Test
    public void reportReceivedOpensWhereItIsCommented() {
        OAReportMainActivity reports = open(OAReportMainActivity.class, space());
        ((ViewPager) reports.findViewById(R.id.oa_tabs_vp)).setCurrentItem(2);
        idle();
        assertEquals(1, count(reports, R.id.fragment_report_get_lv));
        row(reports, R.id.fragment_report_get_lv, 0).performClick();
        Intent details = next(reports);
        assertEquals(OAReportDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("r7", details.getBundleExtra("bundle").getString("oa_report_module"));

        // The details are opened with oa_report_ismine true. The comment goes out as sendComment,
        // not as the addComment that notices use.
        OAReportDetailsActivity report = open(OAReportDetailsActivity.class, space("oa_report_module", "r7", "oa_report_ismine", true));
        assertEquals("李雷", text(report, R.id.report_details_name));
        type(report, R.id.report_details_comment_ed, "好的");
        click(report, R.id.report_details_send);
        Map<String, String> sent = screens.sent("WebService", "sendComment");
        assertEquals("r7", sent.get("objectId"));
        assertEquals("好的", sent.get("content"));
    }

    @Test
    public void approvalsWaitingOpenOnTheirTabAndTheirDetails() {
        // oa_report_or_approval_num 2 opens the screen on the approvals list holding one entry,
        // whose row opens the details of a5.
        OAApprovalMainActivity approvals = open(OAApprovalMainActivity.class, space("oa_report_or_approval_num", 2));
        assertEquals(1, count(approvals, R.id.fragment_approvaled_lv));
        row(approvals, R.id.fragment_approvaled_lv, 0).performClick();
        Intent details = next(approvals);
        assertEquals(OAApprovalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("a5", details.getBundleExtra("bundle").getString("oa_approval_id"));
    }

    @Test
    public void ownSignInsOpenWithTheirPlace() {
        OASignListActivity signs = open(OASignListActivity.class, space());
        // On open, the list asks the server for records with ifSelf "true".
        assertEquals("true", screens.sent("WebService", "getSignList").get("ifSelf"));
        row(signs, R.id.oa_sign_list_lv, 0).performClick();
        // The details screen is built from the started intent so that it gets the row's extras.
        // After idle() it shows that record's place.
        OASignDetailsActivity sign = Robolectric.buildActivity(OASignDetailsActivity.class, next(signs)).setup().get();
        idle();
        assertEquals("西湖区文三路", text(sign, R.id.sign_details_place_tv));
    }
}
