/*
 * Drives the start group chat screen, which shows enterprises and friends inside one scroll view
 * with a letter index beside it. The first test checks that every part can be reached by
 * scrolling, that a touch on the index scrolls to the W header at a position summed from fixed row
 * heights, that ticked friends plus the signed-in user start a group chat, and that a tapped
 * enterprise opens its own picker. The second opens the screen to remove members, and the third
 * reaches it from the group list's menu. A fixed screen size makes the pixel sums repeatable.
 */
package com.mivolix.dafumobilefile.cloud;

import static com.mivolix.dafumobilefile.person.Screens.reached;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CreateGroupFromEnterpriseActivity;
import com.mivolix.dafumobilefile.cloud.activity.GroupSelectActivity;
import com.mivolix.dafumobilefile.cloud.activity.SelectMultipleChatActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;

/** 发起群聊 with seven friends and two enterprises: all reached by scrolling, the letter index, 确定, an enterprise. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SelectMultipleChatTest extends CloudScreenTest {

    @After
    public void signOut() {
        // Tests that start the IM kit would otherwise leave it set for later tests.
        LoginHelperIM.setYWIMKit(null);
    }

    /** Opened as the IM 通讯录 menu (and GroupSelectActivity) opens it, drawn in its window, loaded. */
    private static SelectMultipleChatActivity open() {
        // The single-top flag matches how the menus open the screen. visible() attaches it to a
        // window so its views get real sizes.
        SelectMultipleChatActivity screen = Robolectric.buildActivity(SelectMultipleChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectMultipleChatActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().visible().get();
        ListView friends = screen.findViewById(R.id.listView);
        ListView companies = screen.findViewById(R.id.lv_my_company);
        // Both lists are filled by separate requests, so the screen counts as loaded only when
        // both adapters are set.
        Await.until(() -> friends.getAdapter() != null && companies.getAdapter() != null);
        layOut();
        return screen;
    }

    private static void layOut() {
        // Running the main looper for 100 ms of fake time lets posted layout and scroll work
        // finish before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Where the view's top lies in the scroll's content. */
    private static int top(ScrollView scroll, View view) {
        // The drawing rect is offset into the scroll view's coordinates, so the result is a
        // content position and does not depend on the current scroll.
        Rect where = new Rect();
        view.getDrawingRect(where);
        scroll.offsetDescendantRectToMyCoords(view, where);
        return where.top;
    }

    @Test
    public void everyPartIsReachedTheIndexScrollsToALetterAndTickedFriendsStartAGroup() throws IOException {
        answerFrom("group-chat");
        // The IM kit must be running for 确定 to start a chat, and the current user u1 is added to
        // the group's members.
        LoginHelperIM.initYWIMKit("u1");
        SelectMultipleChatActivity screen = open();
        ScrollView scroll = screen.findViewById(R.id.sv_contact);
        ListView friends = screen.findViewById(R.id.listView);
        ListView companies = screen.findViewById(R.id.lv_my_company);
        View index = screen.findViewById(R.id.rightLetterListView);
        for (int id : new int[] {R.id.back_layout, R.id.text}) {
            // The back button and 确定 sit outside the scroll view, so they are checked against no
            // scroll.
            assertTrue(reached(null, screen.findViewById(id)));
        }
        // The index must be shown, have a width, and be taller than half the scroll view, so that
        // each letter is large enough to touch.
        assertTrue(index.isShown() && index.getHeight() > scroll.getHeight() / 2 && index.getWidth() > 0);
        for (int id : new int[] {R.id.groupChat_layout, R.id.ll_create_circle, R.id.ll_company_head}) {
            assertTrue(reached(scroll, screen.findViewById(id)));
        }
        assertEquals(2, companies.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(reached(scroll, companies.getChildAt(i).findViewById(R.id.tv_company_name)));
        }
        // All seven rows are laid out as children, which shows the list is sized to its full
        // content inside the scroll view rather than recycling rows.
        assertEquals(7, friends.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertTrue(reached(scroll, friends.getChildAt(i).findViewById(R.id.ll_panel)));
        }
        assertEquals("吴八", ((TextView) friends.getChildAt(6).findViewById(R.id.name)).getText().toString());

        // the index's W: the code's sum (97dp, the enterprises, 59dp a row, 22dp a letter header) is where W's header lies
        scroll.scrollTo(0, 0);
        float density = screen.getResources().getDisplayMetrics().density;
        View w = friends.getChildAt(5);
        // At xxhdpi the density is 3, so 97 + 5×59 + 3×22 = 458 dp gives 1374 px, and the
        // enterprise list and the company head's heights are added to that.
        int sum = Math.round((97 + 5 * 59 + 3 * 22) * density) + companies.getHeight()
                + screen.findViewById(R.id.ll_company_head).getHeight();
        assertEquals(sum, top(scroll, w));
        // The index is split into 27 equal slots, and 23.5/27 of its height is the middle of slot
        // 23 counting from zero.
        float y = (23 + 0.5f) / 27 * index.getHeight();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make one tap, and both carry the same time so no drag
        // is seen.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, index.getWidth() / 2f, y, 0));
        layOut();
        // The scroll cannot go past the content height minus the viewport, so when W's header is
        // near the bottom the scroll stops at that limit.
        int end = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertEquals(Math.min(sum, end), scroll.getScrollY());
        assertTrue(scroll.getScrollY() > 0);
        // Rows 5 and 6 must be fully on screen after the jump, with their visible height equal to
        // the row height.
        for (int i = 5; i < 7; i++) {
            Rect seen = new Rect();
            assertTrue(friends.getChildAt(i).getGlobalVisibleRect(seen) && seen.height() == friends.getChildAt(i).getHeight());
        }

        // 安二 and 李五 ticked, then 确定
        friends.getChildAt(0).findViewById(R.id.ll_panel).performClick();
        // The layout pass after each tick lets the row's checked state be drawn before the next
        // tap.
        layOut();
        friends.getChildAt(3).findViewById(R.id.ll_panel).performClick();
        layOut();
        screen.findViewById(R.id.text).performClick();
        // The chat starts only after the group request returns, so the test waits for a started
        // activity.
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The ticked users come first in the order ticked, then the current user. The field's key
        // is spelled merberNames in the request.
        assertEquals("u2,u5,u1", server.requests("MemberWebService", "StartGroupChatIM2018").get(0).get("merberNames"));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeWxChattingActvity.class.getName(), chat.getComponent().getClassName());
        // The tribe id in the chat intent is the one the group request returned, 9001.
        assertEquals(9001L, chat.getLongExtra("extraTribeId", 0));

        // opened again (the enterprises now cached): a tap on the second enterprise
        SelectMultipleChatActivity again = open();
        ScrollView scroll2 = again.findViewById(R.id.sv_contact);
        ListView companies2 = again.findViewById(R.id.lv_my_company);
        View second = companies2.getChildAt(1);
        assertTrue(reached(scroll2, second));
        // performItemClick at position 1 goes to the list's item click listener the way a tap
        // would.
        companies2.performItemClick(second, 1, 1);
        Intent enterprise = shadowOf(again).getNextStartedActivity();
        assertEquals(CreateGroupFromEnterpriseActivity.class.getName(), enterprise.getComponent().getClassName());
        // The second enterprise's company id s2 is passed to the group-from-enterprise screen.
        assertEquals("s2", enterprise.getStringExtra("companyId"));
    }

    @Test
    public void removingMembersTheIndexTakesATouch() throws IOException {
        answerFrom("group-chat");
        // With isAdd false the screen lists only the given members, u2 and u7, for removal from
        // group g1.
        SelectMultipleChatActivity screen = Robolectric.buildActivity(SelectMultipleChatActivity.class,
                new Intent().putExtra("isAdd", false).putExtra("groupId", "g1").putExtra("members", "u2,u7"))
                .setup().visible().get();
        ListView friends = screen.findViewById(R.id.listView);
        Await.until(() -> friends.getAdapter() != null);
        layOut();
        assertEquals(2, friends.getChildCount());
        View index = screen.findViewById(R.id.rightLetterListView);
        // The touch lands on the same W slot as in the first test, even though this list has no
        // rows under W.
        float y = (23 + 0.5f) / 27 * index.getHeight();
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, index.getWidth() / 2f, y, 0));
        layOut();
        // The index must still be shown after the touch, so a letter with no rows in removal mode
        // leaves the screen intact.
        assertTrue(index.isShown());
    }

    /** 群聊's 更多 opens the menu, whose 发起群聊 comes back here. */
    @Test
    public void theGroupListsMoreOpensTheMenu() throws IOException {
        answerFrom("contacts-tab");
        GroupSelectActivity groups = Robolectric.buildActivity(GroupSelectActivity.class).setup().visible().get();
        ListView list = groups.findViewById(R.id.listView);
        Await.until(() -> list.getAdapter() != null);
        // cloud_add is the 更多 button, and it opens a popup window read back from the shadow
        // application.
        groups.findViewById(R.id.cloud_add).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop != null && pop.isShowing());
        ViewGroup items = (ViewGroup) pop.getContentView();
        // The menu's first item is 发起群聊.
        assertEquals("发起群聊", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        assertEquals(SelectMultipleChatActivity.class.getName(),
                shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
    }
}
