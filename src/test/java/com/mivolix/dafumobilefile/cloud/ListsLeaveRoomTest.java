/*
 * Checks the layout of list screens on a 360x640dp xxhdpi display, with 15 rows from the rows15
 * answers or from static lists the test fills first. fullList waits for a non-empty adapter,
 * idles, and asserts the list lies inside the window. scrolling also requires that the list can
 * scroll down. The tests compare window positions: add rows and tips below their list, titles and
 * back buttons above it, letter indexes beside it, and lists reaching the window bottom. forget
 * clears the IM kit and the static lists after each test.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.mivolix.dafumobilefile.cloud.activity.AddMoreChatActivity;
import com.mivolix.dafumobilefile.cloud.activity.BlacklistActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyStaffActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindDafuContacter;
import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseCardActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseContacterActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindVisitRecordMainActivity;
import com.mivolix.dafumobilefile.cloud.activity.GetPhoneContactActivity;
import com.mivolix.dafumobilefile.cloud.activity.GroupChatMembersActivity;
import com.mivolix.dafumobilefile.cloud.activity.ManageOfJobActivity;
import com.mivolix.dafumobilefile.cloud.activity.MultipleChatSettingActivity;
import com.mivolix.dafumobilefile.cloud.activity.NewFriendsActivity;
import com.mivolix.dafumobilefile.cloud.activity.RefuseMemberActivity;
import com.mivolix.dafumobilefile.cloud.activity.SeeAllPersonActivity;
import com.mivolix.dafumobilefile.cloud.activity.SelectCustomersActivity;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.cloud.entity.PhoneContact;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Screens whose list once pushed the parts after it off the window: with 15 rows from the
 * stand-in (src/test/resources/server/cloud/rows15/) the list scrolls its own rows, and the parts
 * around it stay on a 360x640dp screen.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ListsLeaveRoomTest extends CloudScreenTest {

    /**
     * Fifteen names give fifteen rows, more than the window shows.
     */
    private static final String[] NAMES = {"赵一", "钱二", "孙三", "李四", "周五", "吴六", "郑七", "王八",
            "冯九", "陈十", "褚山", "卫水", "蒋云", "沈雨", "韩风"};
    /**
     * One letter per name, in the same order: charAt(i) gives NAMES[i]'s letter, so both must keep
     * the same length.
     */
    private static final String LETTERS = "ZQSLZWZWFCCWJSH";

    /**
     * Runs before each test, so every screen that asks the server gets the 15 rows.
     */
    @Before
    public void fifteenRows() throws IOException {
        answerFrom("rows15");
    }

    /**
     * These static fields are filled by the tests and would otherwise carry over into the next
     * test.
     */
    @After
    public void forget() {
        LoginHelperIM.setYWIMKit(null);
        CloudCompanyStaffActivity.enterprise_Users = null;
        MultipleChatSettingActivity.GROUPMENBERS = null;
        NewFriendsActivity.CONTACTS = null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        layOut();
        return activity;
    }

    /**
     * Advances the main looper 100 ms, running the layout passes and posted work queued so far.
     */
    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list has its rows (15; some screens group them) and lies on the screen. */
    private static AbsListView fullList(Activity activity, int id) {
        // A non-empty adapter marks the rows as loaded. On grouping screens it may hold fewer than
        // 15 items.
        AbsListView list = activity.findViewById(id);
        Await.until(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        layOut();
        assertOnScreen(activity, list);
        return list;
    }

    /** A full list with more rows than the window shows: it scrolls them. */
    private static AbsListView scrolling(Activity activity, int id) {
        AbsListView list = fullList(activity, id);
        // canScrollVertically(1) is true only when content lies below the visible part, that is,
        // the list scrolls its rows instead of growing past the window.
        assertTrue(list.canScrollVertically(1));
        return list;
    }

    /** Shown inside the window at a real size. */
    private static View assertOnScreen(Activity activity, int id) {
        return assertOnScreen(activity, activity.findViewById(id));
    }

    /**
     * The top, bottom and right edges are checked against the window. The view's id name labels a
     * failure, and getResourceEntryName throws for a view without an id.
     */
    private static View assertOnScreen(Activity activity, View view) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] >= 0
                && at[1] + view.getHeight() <= window.getHeight() && at[0] + view.getWidth() <= window.getWidth());
        return view;
    }

    /**
     * The y coordinate in window pixels, which is what all the position comparisons use.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void newFriendsKeepsItsAddRowsUnderTheRequests() {
        LoginHelperIM.initYWIMKit("u1");
        NewFriendsActivity activity = open(NewFriendsActivity.class, new Intent());
        View requests = scrolling(activity, R.id.lv_contact);
        // For example, a list at 200px with a height of 1000px gives 1200, and each add row must
        // start at or below it.
        int below = top(requests) + requests.getHeight();
        for (int id : new int[] {R.id.add_phone_contact_layout, R.id.add_dafu_friend_layout, R.id.ll_create_circle}) {
            assertTrue(top(assertOnScreen(activity, id)) >= below);
        }
        assertTrue(activity.findViewById(R.id.add_dafu_friend_layout).performClick());
        assertEquals(FindDafuContacter.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theContactSearchesKeepTheirBackAndTitleAtTheTop() {
        FindDafuContacter dafu = open(FindDafuContacter.class, new Intent());
        ((EditText) dafu.findViewById(R.id.search_key)).setText("一");
        dafu.findViewById(R.id.tv_search).performClick();
        View found = scrolling(dafu, R.id.lv_contact);
        // The typed key is sent as keyWord, so this also checks the search reached the server.
        assertEquals("一", server.requests("MemberWebService", "GetContactByKeyWord2018").get(0).get("keyWord"));
        assertTrue(top(assertOnScreen(dafu, R.id.title_name)) < top(found));
        assertTrue(top(assertOnScreen(dafu, R.id.tv_tip)) >= top(found) + found.getHeight());
        assertOnScreen(dafu, R.id.bt_back).performClick();
        assertTrue(dafu.isFinishing());

        // The enterprise search reads its people from enterprise_Users, filled here with ids f1 to
        // f15 before the screen opens.
        List<SpaceMember> staff = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            SpaceMember member = new SpaceMember();
            member.setUserId("f" + (i + 1));
            member.setUserNickName(NAMES[i]);
            staff.add(member);
        }
        CloudCompanyStaffActivity.enterprise_Users = staff;
        FindEnterpriseContacterActivity enterprise = open(FindEnterpriseContacterActivity.class, new Intent());
        enterprise.findViewById(R.id.tv_search).performClick();
        View members = scrolling(enterprise, R.id.lv_contact);
        assertTrue(top(assertOnScreen(enterprise, R.id.title_name)) < top(members));
        assertOnScreen(enterprise, R.id.rela_fave_msg_back).performClick();
        assertTrue(enterprise.isFinishing());
    }

    @Test
    public void theLetterIndexesRunDownTheRightOfTheirLists() {
        List<Activity> screens = new ArrayList<>();
        List<Integer> lists = new ArrayList<>();
        screens.add(open(AddMoreChatActivity.class, new Intent().putExtra("groupId", "g1").putExtra("isAdd", true)
                .putExtra("members", "f1").putExtra("groupName", "同学群")));
        lists.add(R.id.listView);

        List<PhoneContact> contacts = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            PhoneContact contact = new PhoneContact();
            contact.setContactName(NAMES[i]);
            // Each number ends in 1000 plus the index, so they are unique, for example
            // "13900001000" for i = 0.
            contact.setNumber("1390000" + (1000 + i));
            contact.setLetter(String.valueOf(LETTERS.charAt(i)));
            contacts.add(contact);
        }
        // CONTACTS is filled before GetPhoneContactActivity opens.
        NewFriendsActivity.CONTACTS = contacts;
        screens.add(open(GetPhoneContactActivity.class, new Intent()));
        lists.add(R.id.lv_contact);

        screens.add(open(SelectCustomersActivity.class, new Intent()));
        lists.add(R.id.teamListView);

        List<Object> members = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            GroupMember member = new GroupMember();
            member.setUserId("f" + (i + 1));
            member.setMyNickName(NAMES[i]);
            member.setUserNickName(NAMES[i]);
            member.setLetter(String.valueOf(LETTERS.charAt(i)));
            members.add(member);
        }
        // GROUPMENBERS is filled before GroupChatMembersActivity opens.
        MultipleChatSettingActivity.GROUPMENBERS = members;
        screens.add(open(GroupChatMembersActivity.class, new Intent().putExtra("groupId", "g1").putExtra("isManager", true)));
        lists.add(R.id.lv_list);

        for (int i = 0; i < screens.size(); i++) {
            Activity activity = screens.get(i);
            View list = scrolling(activity, lists.get(i));
            View index = assertOnScreen(activity, R.id.rightLetterListView);
            // The index must share its list's top, height and right edge. Its width must be under
            // a quarter of the list's, for example under 270px for a 1080px list.
            assertEquals(top(list), top(index));
            assertEquals(list.getHeight(), index.getHeight());
            int[] listAt = new int[2];
            int[] indexAt = new int[2];
            list.getLocationInWindow(listAt);
            index.getLocationInWindow(indexAt);
            assertEquals(listAt[0] + list.getWidth(), indexAt[0] + index.getWidth());
            assertTrue(index.getWidth() < list.getWidth() / 4);
        }
    }

    @Test
    public void theTitleBarsStandAboveTheirLists() {
        ArrayList<String> names = new ArrayList<>();
        for (String name : NAMES) {
            names.add(name);
        }
        // All six screens are opened before any is checked.
        Activity[] screens = {
                open(ManageOfJobActivity.class, new Intent().putExtra("spaceId", "s1")),
                open(FindEnterpriseCardActivity.class, new Intent()),
                open(FindVisitRecordMainActivity.class, new Intent()),
                open(BlacklistActivity.class, new Intent()),
                open(RefuseMemberActivity.class, new Intent()),
                open(SeeAllPersonActivity.class, new Intent().putStringArrayListExtra("tempListName", names)),
        };
        // Lists and back ids line up with the screens by index.
        int[] lists = {R.id.list_job, R.id.lv_find_enterprise_out, R.id.lv_visit_record_out, R.id.blacklist,
                R.id.list_refusemember, R.id.lv_see_all_person};
        int[] backs = {R.id.backlayout, R.id.bt_back, R.id.back, R.id.title_back, R.id.layout_top_btn, R.id.ll_back};
        for (int i = 0; i < screens.length; i++) {
            // the job rows are short: 15 of them fit, and the list still takes the height left
            View list = i == 0 ? fullList(screens[i], lists[i]) : scrolling(screens[i], lists[i]);
            // The list's bottom must equal the window's height, so it takes all the height below
            // the parts above it.
            assertEquals(screens[i].getWindow().getDecorView().getHeight(), top(list) + list.getHeight());
            // Only the first five screens are checked for a title view.
            if (i < 5) {
                assertTrue(top(assertOnScreen(screens[i], R.id.title)) < top(list));
            }
            View back = assertOnScreen(screens[i], backs[i]);
            // The back control must end at or above the list's top.
            assertTrue(top(back) + back.getHeight() <= top(list));
            back.performClick();
            assertTrue(screens[i].isFinishing());
        }
    }
}
