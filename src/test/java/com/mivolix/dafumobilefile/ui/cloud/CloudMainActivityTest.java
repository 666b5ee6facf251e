/*
 * Drives CloudMainActivity as account u1. With circleId "-1", the home asks GetUserCircleID for
 * the user's space, stores s1 and jurisdiction 1 in its statics, and loads page 1 of messages;
 * opening a row then sends SetMessageState. A second server folder returns an empty page, which
 * the home reports as a toast. fromTheFindTab switches to the find tab and returns the intent that
 * a tap starts; it serves the enterprise cards and the message search.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.cloud.enterprisecard.EnterpriseCardActivity;
import com.mivolix.dafumobilefile.ui.cloud.notice.CloudMsgDetailActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;

/** 云办公's home, opened from the mall's and the enterprises' pages with no extras; its find tab. */
public class CloudMainActivityTest extends CloudOfficeTest {

    @Test
    public void findsTheUsersSpaceListsItsMessagesAndOpensOne() {
        // circleId is static and outlives each test, so every test sets it before the activity
        // starts; "-1" triggers the lookup.
        CloudMainActivity.circleId = "-1";
        CloudMainActivity activity = Robolectric.setupActivity(CloudMainActivity.class);
        await(() -> activity.findViewById(R.id.xlistview) != null);
        ListView rows = activity.findViewById(R.id.xlistview);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("u1", server.requests("MemberWebService", "GetUserCircleID").get(0).get("userName"));
        assertEquals("s1", CloudMainActivity.circleId);
        assertEquals(1, CloudMainActivity.jurisdiction);
        // Messages are requested page by page, starting at pageIndex 1.
        assertEquals("1", server.requests("MemberWebService", "GetMessage").get(0).get("pageIndex"));

        // Adapter position 2 counts header rows too; it is 张三's message m2, and its red point must
        // be visible.
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upRightRedPoint).getVisibility());
        rows.performItemClick(row, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("msgId"));
        // SetMessageState is sent only after the detail screen has been started, so the test waits
        // for it; this row's type is sent as "2".
        await(() -> !server.requests("MemberWebService", "SetMessageState").isEmpty());
        assertEquals("2", server.requests("MemberWebService", "SetMessageState").get(0).get("type"));

        // The mine tab starts PersonCenterActivity instead of swapping a page inside the home.
        activity.findViewById(R.id.radio_mine).performClick();
        assertEquals(PersonCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPageOfMessagesIsToldAsNoMessages() throws IOException {
        // Restarts the server on the no-messages folder, whose GetMessage returns an empty page.
        StandInServer.start(new File("src/test/resources/server/cloud-office/no-messages"));
        // Here circleId is set to s1 beforehand, unlike the "-1" of the other tests.
        CloudMainActivity.circleId = "s1";
        Robolectric.setupActivity(CloudMainActivity.class);
        await(() -> "暂时没有任何工作汇报".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.requests("MemberWebService", "GetMessage").get(0).get("pageIndex"));
    }

    /** The home on its find tab, as the home found the user's space: the screen a tap on the view starts. */
    private static Intent fromTheFindTab(CloudMainActivity activity, int view) {
        activity.findViewById(R.id.radio_merchants).performClick();
        // idle runs the work posted by the tab switch, so the find page's views exist before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theEnterpriseCardsAreThoseOfTheUsersSpace() {
        CloudMainActivity.circleId = "-1";
        // Clearing FragmentTabs.circleId means the spaceid the cards send can only come from the
        // home's own lookup, s1.
        FragmentTabs.circleId = null;
        CloudMainActivity activity = Robolectric.setupActivity(CloudMainActivity.class);
        await(() -> activity.findViewById(R.id.xlistview) != null);
        Intent cards = fromTheFindTab(activity, R.id.mingpian);
        assertEquals(EnterpriseCardActivity.class.getName(), cards.getComponent().getClassName());
        Robolectric.buildActivity(EnterpriseCardActivity.class, cards).setup();
        await(() -> !server.requests("MemberWebService", "GetCircleCardsList").isEmpty());
        // The card screen sends the space as "spaceid".
        assertEquals("s1", server.requests("MemberWebService", "GetCircleCardsList").get(0).get("spaceid"));
    }

    @Test
    public void theSecondMessageFoundOpens() {
        CloudMainActivity.circleId = "s1";
        Intent searching = fromTheFindTab(Robolectric.setupActivity(CloudMainActivity.class), R.id.sou);
        CloudMessageSearchActivity search = Robolectric.buildActivity(CloudMessageSearchActivity.class, searching).setup().get();
        ListView rows = search.findViewById(R.id.xlistview);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The second result sits one position after the header rows; with one header it is
        // position 2.
        int second = rows.getHeaderViewsCount() + 1;
        rows.performItemClick(rows.getAdapter().getView(second, null, rows), second, second);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CloudMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second message found is m2, the same one the home opens from its list.
        assertEquals("m2", detail.getStringExtra("msgId"));
    }
}
