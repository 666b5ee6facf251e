/*
 * Opens the IM home FragmentTabs under Robolectric, switches to its contacts tab and checks the
 * friends, groups, companies and team sections that the tab fills. Static caches of friends and
 * companies are cleared before each test. The IM kit and group list are reset after each test,
 * because these statics outlive a single test. The first test checks rows through adapter views
 * and the intents their clicks start. The second test runs on a fixed phone-size screen with the
 * contacts-tab answers. It lays the page out, checks that every row and header can be scrolled to
 * inside one ScrollView, checks how the tab bar floats, and opens the top-right menu.
 */
package com.mivolix.dafumobilefile.cloud;

import static com.mivolix.dafumobilefile.person.Screens.reached;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyStaffActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudFriendDetailActivity;
import com.mivolix.dafumobilefile.cloud.activity.NewFriendsActivity;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.cloud.fragment.CloudContactFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The IM home's contacts tab: friends by their letters, and the companies, each opening its page. */
public class CloudContactFragmentTest extends CloudScreenTest {

    @Before
    public void noCachedContacts() {
        // Another screen's test may have left the app's cached friends and companies behind.
        MallMainWebViewActivityWebView.friendList = null;
        CloudContactFragment.myCompanyList = null;
    }

    @After
    public void signOut() {
        // initYWIMKit stores the kit statically, so it is cleared here to keep the signed-in user
        // out of later tests. myGroupList is cleared because both tests assign it.
        LoginHelperIM.setYWIMKit(null);
        FragmentTabs.myGroupList = null;
    }

    @Test
    public void listsFriendsAndCompaniesAndOpensThem() {
        // Signs the kit in as u1, the userName the contacts request is expected to carry.
        LoginHelperIM.initYWIMKit("u1");
        // The one-group list is set before the activity is built, so FragmentTabs sees it from its
        // first lifecycle step.
        FragmentTabs.myGroupList = new ArrayList<Object>();
        FragmentTabs.myGroupList.add(new GroupChat());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // The tab button switches to the contacts fragment. The wait re-finds lv_list each time,
        // because the fragment's views can be absent until the switch has run.
        tabs.findViewById(R.id.tab_contact).performClick();
        Await.until(() -> tabs.findViewById(R.id.lv_list) != null
                && ((ListView) tabs.findViewById(R.id.lv_list)).getAdapter() != null
                && ((ListView) tabs.findViewById(R.id.lv_enterprise)).getAdapter() != null);
        ListView friends = tabs.findViewById(R.id.lv_list);
        ListView companies = tabs.findViewById(R.id.lv_enterprise);
        assertEquals("u1", server.requests("MemberWebService", "GetMyContacts").get(0).get("userName"));

        // Three friend rows are expected, and the first shows its letter heading C beside the
        // name.
        assertEquals(3, friends.getAdapter().getCount());
        View first = friends.getAdapter().getView(0, null, friends);
        assertEquals("陈三", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("C", ((TextView) first.findViewById(R.id.word)).getText().toString());
        // performItemClick goes through the list's OnItemClickListener with position 2. The third
        // friend must open CloudFriendDetailActivity with id u5.
        friends.performItemClick(friends.getAdapter().getView(2, null, friends), 2, 2);
        Intent profile = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CloudFriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u5", profile.getStringExtra("id"));

        // The companies adapter already exists from the wait. This click must also make the
        // enterprise section ll_enterprise visible.
        tabs.findViewById(R.id.tv_enterprise).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_enterprise).getVisibility());
        View company = companies.getAdapter().getView(0, null, companies);
        assertEquals("大福科技", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        // The row comes from getView, not from the laid-out list, so only the position reaches the
        // listener. Position 0 must pass s1 and the company name, the extras that
        // CloudCompanyStaffActivityTest starts its screen with.
        companies.performItemClick(company, 0, 0);
        Intent staff = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CloudCompanyStaffActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals("s1", staff.getStringExtra("companyId"));
        assertEquals("大福科技", staff.getStringExtra("companyName"));
    }

    /** Runs the layout pass that the last change asked for. */
    private static void layout() {
        // Advances the paused main looper's clock by 100 ms and runs every task due by then,
        // including a traversal posted by visibility or scroll changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Each row of the list (all of them laid out, as the list takes their height) is reached in the scroll. */
    private static void allRowsReached(ScrollView scroll, ListView list, int rows) {
        // A ListView creates children only for the rows it lays out. Equal adapter and child
        // counts therefore show the list was made tall enough for every row instead of recycling a
        // window of them.
        assertEquals(rows, list.getAdapter().getCount());
        assertEquals(rows, list.getChildCount());
        for (int i = 0; i < rows; i++) {
            assertTrue("row " + i, reached(scroll, list.getChildAt(i)));
        }
    }

    private static void assertReached(FragmentTabs tabs, ScrollView scroll, int... ids) {
        for (int id : ids) {
            // getResourceEntryName turns the id into its name, such as ll_search, so a failing
            // check names the view.
            assertTrue(tabs.getResources().getResourceEntryName(id), reached(scroll, tabs.findViewById(id)));
        }
    }

    private static Intent lastStarted(FragmentTabs tabs) {
        // getNextStartedActivity removes each intent it returns and gives null once none are left.
        // The loop therefore empties the queue and keeps the newest intent, or returns null if
        // nothing started.
        Intent last = null;
        for (Intent next; (next = shadowOf(tabs).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void eachTabShowsAllItsRowsInTheScrollAndTheMenuOpens() throws IOException {
        // The contacts-tab answers are chosen before the activity is built, so that the screen's
        // requests from then on are answered from that set.
        answerFrom("contacts-tab");
        LoginHelperIM.initYWIMKit("u1");
        // Unlike the first test, no group list is preset. The wait below still needs lv_group to
        // get an adapter.
        FragmentTabs.myGroupList = null;
        // commit writes the recommender id synchronously, so it is stored before the screen
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("myrecommender", Context.MODE_PRIVATE).edit()
                .putString("recommenderId", "r1").commit();
        // visible() attaches the activity's window. Without it, isShown stays false and the sizes
        // checked below stay zero under the w360dp-h640dp qualifiers.
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().visible().get();
        tabs.findViewById(R.id.tab_contact).performClick();
        // Besides the four adapters, the wait needs the level-one team count to read 5, so the
        // team answer has been applied before the first layout pass.
        Await.until(() -> tabs.findViewById(R.id.lv_list) != null
                && ((ListView) tabs.findViewById(R.id.lv_list)).getAdapter() != null
                && ((ListView) tabs.findViewById(R.id.lv_enterprise)).getAdapter() != null
                && ((ListView) tabs.findViewById(R.id.lv_group)).getAdapter() != null
                && ((ListView) tabs.findViewById(R.id.lv_team)).getAdapter() != null
                && "5".equals(((TextView) tabs.findViewById(R.id.tv_myteam_level1_count)).getText().toString()));
        layout();
        ScrollView scroll = tabs.findViewById(R.id.sv_contact);
        View tabBar = tabs.findViewById(R.id.ll_tab);
        View floatingTabs = tabs.findViewById(R.id.ll_tab2);
        ViewGroup column = (ViewGroup) scroll.getChildAt(0);
        // the scroll fills the tab's page, and ten friends need more than it
        assertTrue(scroll.isShown() && scroll.getHeight() > tabs.findViewById(R.id.tab_content).getHeight() / 2);
        // column is the scroll's only child. Being taller than the scroll is what gives the
        // scrollTo calls below room to move.
        assertTrue(column.getHeight() > scroll.getHeight());
        assertFalse(floatingTabs.isShown());
        assertReached(tabs, scroll, R.id.ll_tab, R.id.ll_search, R.id.search_key, R.id.newFriend_layout);
        // contacts_list must stay at zero height, so the friends counted below come only from
        // lv_list.
        assertFalse(tabs.findViewById(R.id.contacts_list).getHeight() > 0);

        // 好友: every friend, reached by scrolling; past the tabs, the floating tabs take their place
        scroll.scrollTo(0, 1);
        // Every one of the ten friend rows must exist as a child of the full-height list and be
        // reachable by scrolling.
        allRowsReached(scroll, tabs.findViewById(R.id.lv_list), 10);
        layout();
        // After the one-pixel scroll and a layout pass, the floating tabs must show with a real
        // height while the in-page bar ll_tab no longer shows.
        assertTrue(floatingTabs.isShown() && floatingTabs.getHeight() > 0 && !tabBar.isShown());
        int[] scrollAt = new int[2];
        int[] tabsAt = new int[2];
        scroll.getLocationInWindow(scrollAt);
        floatingTabs.getLocationInWindow(tabsAt);
        // Equal y positions in the window put the floating tabs exactly at the scroll's top edge.
        assertEquals(scrollAt[1], tabsAt[1]);

        // 群聊: the groups made and joined, each header hiding and showing its list
        tabs.findViewById(R.id.tv_group2).performClick();
        layout();
        // Switching to the groups tab must bring the in-page tab bar back, hide the floating copy
        // and hide the friends section ll_friend.
        assertTrue(tabBar.isShown() && !floatingTabs.isShown() && !tabs.findViewById(R.id.ll_friend).isShown());
        assertReached(tabs, scroll, R.id.ll_create_group, R.id.ll_group_create, R.id.iv_group_create, R.id.ll_group_join);
        // The created and joined counts, 2 and 4, match the row counts checked next in lv_group2
        // and lv_group.
        assertEquals("2", ((TextView) tabs.findViewById(R.id.tv_group_create)).getText().toString());
        assertEquals("4", ((TextView) tabs.findViewById(R.id.tv_group_join)).getText().toString());
        allRowsReached(scroll, tabs.findViewById(R.id.lv_group2), 2);
        allRowsReached(scroll, tabs.findViewById(R.id.lv_group), 4);
        // Each pair is a header and the list it folds. The first click must hide the list while
        // both headers stay reachable, and the second click must make the list reachable again.
        for (int[] header : new int[][] {{R.id.ll_group_create, R.id.lv_group2}, {R.id.ll_group_join, R.id.lv_group}}) {
            tabs.findViewById(header[0]).performClick();
            layout();
            assertFalse(tabs.findViewById(header[1]).isShown());
            assertReached(tabs, scroll, R.id.ll_group_create, R.id.ll_group_join);
            tabs.findViewById(header[0]).performClick();
            layout();
            assertTrue(reached(scroll, tabs.findViewById(header[1])));
        }

        // 企业: 创建企业 and the enterprises, one opening its staff
        tabs.findViewById(R.id.tv_enterprise).performClick();
        layout();
        assertReached(tabs, scroll, R.id.ll_create_enterprise);
        ListView companies = tabs.findViewById(R.id.lv_enterprise);
        allRowsReached(scroll, companies, 3);
        // The result is dropped on purpose. This empties the queue of earlier starts, so the
        // intent read after the click is the one that click caused.
        lastStarted(tabs);
        // getChildAt(1) is the second laid-out row, which must open the staff screen for company
        // s2.
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        Intent staff = lastStarted(tabs);
        assertEquals(CloudCompanyStaffActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals("s2", staff.getStringExtra("companyId"));

        // 团队: the recommender, the two levels with their counts, the tip and the newest members
        tabs.findViewById(R.id.tv_team).performClick();
        layout();
        assertReached(tabs, scroll, R.id.rl_my_recommender, R.id.rl_myteam_level_1, R.id.tv_myteam_level1_count,
                R.id.rl_myteam_level_2, R.id.tv_myteam_level2_count, R.id.tv_myteam_tip);
        // Level one's count of 5 was already awaited, so only level two's count is read here.
        assertEquals("4", ((TextView) tabs.findViewById(R.id.tv_myteam_level2_count)).getText().toString());
        allRowsReached(scroll, tabs.findViewById(R.id.lv_team), 3);

        // the menu at the top right, and its 添加朋友
        View menu = tabs.findViewById(R.id.tv_newmall_common_right);
        // performClick works even on a view with no size, so this check is what shows that the
        // menu can really be tapped.
        assertTrue(menu.isShown() && menu.getWidth() > 0 && menu.getHeight() > 0);
        menu.performClick();
        // Robolectric records popups on the application's shadow, and this reads the most recent
        // one shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewGroup items = (ViewGroup) pop.getContentView();
        // Child 1 of the popup's content view is the add-friend item. Its click must start
        // NewFriendsActivity, read as the last start.
        assertEquals("添加朋友", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        assertEquals(NewFriendsActivity.class.getName(), lastStarted(tabs).getComponent().getClassName());
    }
}
