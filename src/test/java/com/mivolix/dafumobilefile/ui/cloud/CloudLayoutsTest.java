/*
 * Opens cloud office screens the way their callers do, with the same intent extras. It checks that
 * the named views are laid out with a height and answer taps. Both assertShown overloads first
 * advance the main looper 100 ms so posted layout passes run. They then require each id to be
 * shown and taller than zero, and report a failure by the id's resource name. Screens that load
 * data wait through the inherited await, and the server's recorded requests confirm the parameters
 * each screen sent.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.dm.CloudMemberInfoActivity;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudPostMentEdtActivity;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudSelectDepartmentActivity;
import com.mivolix.dafumobilefile.ui.cloud.enterprisecard.EnterpriseAddOrModifyActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudContactSearchActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudInitHeadActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberArchivesActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberListActivity;
import com.mivolix.dafumobilefile.ui.cloud.notice.CloudMsgDetailActivity;
import com.mivolix.dafumobilefile.ui.cloud.notice.CloudReleaseNoticeActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudReleaseWordReportActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.SelectSDCardFileActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The office screens whose layouts crashed them or hid their parts, opened as their callers open them. */
public class CloudLayoutsTest extends CloudOfficeTest {

    /** Each view is on screen with a height, after the layout pass that its data asked for. */
    private static void assertShown(Activity activity, int... ids) {
        // Searches from the decor view, so any view in the activity's window is found.
        assertShown(activity.getWindow().getDecorView(), ids);
    }

    /** The same, for views of one part of the screen (a fragment whose ids another one shares). */
    private static void assertShown(View part, int... ids) {
        // Idling for a span runs delayed posts as well as immediate ones, so any layout requested
        // after data arrived is done before heights are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : ids) {
            View view = part.findViewById(id);
            // The message is the id's entry name, for example "dislodge". An id missing from the
            // part makes findViewById return null, and the next call then throws a
            // NullPointerException instead of failing the assertion.
            assertTrue(view.getResources().getResourceEntryName(id), view.isShown() && view.getHeight() > 0);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMemberListOpensWithItsHeader() {
        // The member list is opened with circleId and name extras, and name becomes the header
        // title.
        CloudMemberListActivity activity = Robolectric.buildActivity(CloudMemberListActivity.class,
                new Intent().putExtra("circleId", "s1").putExtra("name", "大福科技")).setup().get();
        assertEquals("大福科技", text(activity, R.id.head_title));
        assertShown(activity, R.id.left_back_img, R.id.right_head_img, R.id.publish_Report_layout);
        activity.findViewById(R.id.right_head_img).performClick();
        // Each getNextStartedActivity call takes one recorded intent, so the asserts follow the
        // order of the taps: right_head_img first, then publish_Report_layout.
        assertEquals(IntroduceActivity4.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.publish_Report_layout).performClick();
        assertEquals(CloudReleaseWordReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.left_back_img).performClick();
        // The back image finishes the screen instead of starting another.
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs on a 360×640 dp xxhdpi screen, so every height is measured on that phone-sized
     * configuration.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void clearButtonsAndAttachmentSlotsShowAndAnswerATap() {
        // Both forms share the name field and the dislodge clear button; after "123" is typed the
        // button must be shown, and a tap must empty the field.
        for (Class<? extends Activity> form : new Class[] {Denominate1.class, Denominate3.class}) {
            Activity a = Robolectric.setupActivity(form);
            ((EditText) a.findViewById(R.id.name)).setText("123");
            assertShown(a, R.id.dislodge);
            a.findViewById(R.id.dislodge).performClick();
            assertEquals("", text(a, R.id.name));
        }
        CloudReleaseWordReportActivity report = Robolectric.setupActivity(CloudReleaseWordReportActivity.class);
        assertShown(report, R.id.picture);
        report.findViewById(R.id.picture).performClick();
        // A tap on the picture slot must open a popup window, the latest one the application
        // shadow recorded.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The notice form uses the same picture id and must show it too.
        assertShown(Robolectric.setupActivity(CloudReleaseNoticeActivity.class), R.id.picture);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSpaceHeadersBackCloses() {
        // CloudInitHeadActivity is opened with no extras; its back image must be shown and must
        // finish the screen.
        CloudInitHeadActivity head = Robolectric.setupActivity(CloudInitHeadActivity.class);
        assertShown(head, R.id.left_back_img);
        head.findViewById(R.id.left_back_img).performClick();
        assertTrue(head.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theAddressBookShowsItsSpacesUnderTheTitleAndSearchesThem() {
        // circleId "-1" makes the home look up the user's space. The GetContacts request below
        // then carries s1, the id that lookup returned.
        CloudMainActivity.circleId = "-1";
        // visible() attaches the window, so isShown and the window locations reflect a real
        // layout.
        ActivityController<CloudMainActivity> controller = Robolectric.buildActivity(CloudMainActivity.class).setup().visible();
        CloudMainActivity home = controller.get();
        await(() -> home.findViewById(R.id.xlistview) != null);
        // radio_type switches to the address book. The wait ends once contacts_list exists and its
        // adapter counts more than four rows from GetContacts.
        home.findViewById(R.id.radio_type).performClick();
        await(() -> home.findViewById(R.id.contacts_list) != null
                && ((ListView) home.findViewById(R.id.contacts_list)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.contacts_list)).getAdapter().getCount() > 4);
        assertEquals("s1", server.requests("MemberWebService", "GetContacts").get(0).get("circleId"));
        ListView spaces = home.findViewById(R.id.contacts_list);
        View book = (View) spaces.getParent(); // the messages page, hidden, has a search and add of its own
        View title = book.findViewById(R.id.title_name);
        // Looking up from book rather than from the activity selects the address book's title,
        // search and add.
        assertShown(book, R.id.title_name, R.id.cloud_search, R.id.cloud_add, R.id.contacts_list);
        assertEquals("通讯录", ((TextView) title).getText().toString());
        View page = home.findViewById(R.id.content_frame);
        // Window coordinates of the list, the title and the page; index 1 of each array is the y
        // position.
        int[] listAt = new int[2];
        int[] titleAt = new int[2];
        int[] pageAt = new int[2];
        spaces.getLocationInWindow(listAt);
        title.getLocationInWindow(titleAt);
        page.getLocationInWindow(pageAt);
        // the list takes the page under the title bar, down to the page's foot
        assertTrue(listAt[1] > titleAt[1] + title.getHeight());
        // The list's bottom edge must sit on the page's bottom edge; for example, a page at y=200
        // with height 1500 puts the list's bottom at 1700.
        assertEquals(pageAt[1] + page.getHeight(), listAt[1] + spaces.getHeight());
        // Integer maths: a 1600-pixel page needs a list taller than 1200 pixels.
        assertTrue(spaces.getHeight() > page.getHeight() * 3 / 4);

        // each space's name over its members, each at a real size, reached by scrolling the list
        String[][] members = {{"大福科技", "王五", "张三", "李四"}, {"大福商贸", "赵六", "钱七"}};
        // first is the adapter position of the first space, just after the list's header rows.
        int first = spaces.getHeaderViewsCount();
        for (int s = 0; s < members.length; s++) {
            // setSelection scrolls space s to the top, and the idle that follows lays out its row
            // so getChildAt can find it.
            spaces.setSelection(first + s);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getChildAt counts only the visible children, so the adapter position is offset by
            // the first visible one; for example, position 3 with 2 first visible is child 1.
            View space = spaces.getChildAt(first + s - spaces.getFirstVisiblePosition());
            assertEquals(members[s][0], ((TextView) space.findViewById(R.id.department)).getText().toString());
            ListView people = space.findViewById(R.id.nestedListView);
            assertTrue(space.isShown() && space.findViewById(R.id.department).getHeight() > 0 && people.getHeight() > 0);
            // Every member is laid out at once, one child per name after the space's own: 3 for
            // 大福科技 and 2 for 大福商贸.
            assertEquals(members[s].length - 1, people.getChildCount());
            for (int m = 1; m < members[s].length; m++) {
                View person = people.getChildAt(m - 1);
                assertEquals(members[s][m], ((TextView) person.findViewById(R.id.member_name)).getText().toString());
                assertTrue(members[s][m], person.isShown() && person.getHeight() > 0);
            }
        }

        // the header's 搜索 hands the contacts to the contact search; the title's 搜索 opens the message search
        spaces.setSelection(0);
        // After the scroll back to the top, the header's search_Layout must be on screen again
        // before it is tapped.
        assertShown(book, R.id.search_Layout);
        book.findViewById(R.id.search_Layout).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(CloudContactSearchActivity.class.getName(), search.getComponent().getClassName());
        // The contact search receives both spaces as the serializable "contacts" list, hence a
        // size of 2.
        assertEquals(2, ((List<?>) search.getSerializableExtra("contacts")).size());
        book.findViewById(R.id.cloud_search).performClick();
        assertEquals(CloudMessageSearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.destroy(); // the address book's static handler goes with it, as it does on leaving the screen
    }

    @Test
    public void aMembersArchiveAndADepartmentMembersPageShowTheMember() {
        // The archive takes its member through "memberId" and the department page through "id";
        // their requests send them as memberId and MemberID.
        CloudMemberArchivesActivity archive = Robolectric.buildActivity(CloudMemberArchivesActivity.class,
                new Intent().putExtra("memberId", "m1")).setup().get();
        CloudMemberInfoActivity info = Robolectric.buildActivity(CloudMemberInfoActivity.class,
                new Intent().putExtra("id", "m2")).setup().get();
        // Both screens load at the same time, and the wait ends once each shows its sv view.
        await(() -> archive.findViewById(R.id.sv).isShown() && info.findViewById(R.id.sv).isShown());
        assertEquals("m1", server.requests("MemberWebService", "GetCircleUsers").get(0).get("memberId"));
        assertEquals("王五", text(archive, R.id.name));
        assertEquals("男", text(archive, R.id.sex));
        assertShown(archive, R.id.avatar, R.id.name, R.id.phone);
        assertEquals("m2", server.requests("MemberWebService", "GetDepartMember").get(0).get("MemberID"));
        assertEquals("技术部", text(info, R.id.department));
        assertShown(info, R.id.avatar, R.id.name, R.id.department, R.id.post);
    }

    @Test
    public void aPostTakesItsDepartmentFromTheList() {
        CloudPostMentEdtActivity form = Robolectric.buildActivity(CloudPostMentEdtActivity.class,
                new Intent().putExtra("circleId", "s1")).setup().get();
        // All three fields of the post form must be laid out before the department is picked.
        assertShown(form, R.id.edt1, R.id.select_depart, R.id.edt3);
        form.findViewById(R.id.select_depart).performClick();
        // The recorded request intent is reused below, both to open the department list and to
        // deliver its result back to the form.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CloudSelectDepartmentActivity.class.getName(), pick.getComponent().getClassName());

        CloudSelectDepartmentActivity list = Robolectric.buildActivity(CloudSelectDepartmentActivity.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.department_list);
        // The department list must hold exactly two rows once it has loaded.
        await(() -> rows.getCount() == 2);
        // A click on row 1 must finish the list with the chosen department in its result intent.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        // receiveResult hands the list's answer to the form with the original request intent, so
        // it matches the form's request; edt2 then shows 技术部.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("技术部", text(form, R.id.edt2));
    }

    @Test
    public void searchBarMessageFormAndFilePickerShowTheirParts() {
        CloudMessageSearchActivity search = Robolectric.setupActivity(CloudMessageSearchActivity.class);
        View bar = search.findViewById(R.id.topLayout);
        assertShown(search, R.id.topLayout, R.id.et_key, R.id.iv_right, R.id.xlistview);
        // The search bar must have a height yet stay shorter than the result list below it.
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < search.findViewById(R.id.xlistview).getHeight());
        ((EditText) search.findViewById(R.id.et_key)).setText("通知");
        search.findViewById(R.id.iv_right).performClick();
        // The first GetMessage is the screen's opening load, and the second, sent after the tap,
        // carries the typed keyword.
        await(() -> server.requests("MemberWebService", "GetMessage").size() == 2);
        assertEquals("通知", server.requests("MemberWebService", "GetMessage").get(1).get("keyWord"));

        CloudMsgDetailActivity detail = Robolectric.buildActivity(CloudMsgDetailActivity.class,
                new Intent().putExtra("msgId", "r1").putExtra("isJournal", 1)).setup().get();
        await(() -> "本周汇报".equals(text(detail, R.id.content_title)));
        assertEquals("完成了设计", text(detail, R.id.content_detail));
        assertEquals("report.xls", text(detail, R.id.fileNameTxt));
        assertShown(detail, R.id.back, R.id.content_title, R.id.content_detail, R.id.accessory_layout);
        detail.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());

        EnterpriseAddOrModifyActivity card = Robolectric.setupActivity(EnterpriseAddOrModifyActivity.class);
        // The enterprise card form is opened with no extras and must lay out every field.
        assertShown(card, R.id.modifyHead, R.id.headPictrue, R.id.name, R.id.contact, R.id.phone, R.id.email,
                R.id.introduce, R.id.net);

        SelectSDCardFileActivity files = Robolectric.setupActivity(SelectSDCardFileActivity.class);
        // The file picker must show its back button, its list and its cancel button, and cancel
        // must finish it.
        assertShown(files, R.id.back, R.id.fileListView, R.id.cancel);
        files.findViewById(R.id.cancel).performClick();
        assertTrue(files.isFinishing());
    }
}
