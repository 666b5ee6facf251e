/*
 * Tests the company home screen against the cloud server's answers. It shows the company name and
 * the applications to join fetched for the space, and agreeing to one sends AgreeApplication and
 * drops it from the list. answerFrom switches the server to other answers. With an ended session,
 * the screen must open the login with a toast. With empty answers given on return, the list must
 * be hidden while the name stays.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyIndexActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The company's home, opened from the office tab with the company's id: its name and the applications to join. */
public class CloudCompanyIndexActivityTest extends CloudScreenTest {

    @Test
    public void showsTheCompanyAndAgreesToAnApplication() {
        CloudCompanyIndexActivity activity = Robolectric.buildActivity(CloudCompanyIndexActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        TextView name = activity.findViewById(R.id.tv_company);
        ListView applications = activity.findViewById(R.id.lv_list);
        // The name and the list come from separate background answers, so the wait covers both.
        Await.until(() -> "大福科技".equals(name.getText().toString()) && applications.getAdapter() != null);
        assertEquals("s1", server.requests("MemberWebService", "GetSpaceNewFriendApplyListById2018").get(0).get("spaceId"));
        assertEquals(2, applications.getAdapter().getCount());
        // Row 1 is the second application, 钱六's, whose id a2 the agree request must carry.
        View row = applications.getAdapter().getView(1, null, applications);
        assertEquals("钱六", ((TextView) row.findViewById(R.id.userName_txt)).getText().toString());

        applications.performItemClick(row, 1, 1);
        // A row click opens a dialog whose top option agrees to the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_top).performClick();
        // The list shrinks from 2 rows to 1 once the server confirms.
        Await.until(() -> applications.getAdapter().getCount() == 1);
        Map<String, String> sent = server.requests("MemberWebService", "AgreeApplication").get(0);
        assertEquals("s1", sent.get("spaceid"));
        assertEquals("a2", sent.get("id"));
        // The signed-in account u1 goes under the key accout.
        assertEquals("u1", sent.get("accout"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedSessionOpensTheLogin() throws Exception {
        // The answers are switched before the screen opens, so its first requests already get the
        // ended-session answers.
        answerFrom("session-ended");
        CloudCompanyIndexActivity activity = Robolectric.buildActivity(CloudCompanyIndexActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        // The login is started only after an answer comes back, so the test waits for any started
        // activity first.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAnswersOnReturnHideTheOldApplications() throws Exception {
        ActivityController<CloudCompanyIndexActivity> screen = Robolectric.buildActivity(CloudCompanyIndexActivity.class,
                new Intent().putExtra("id", "s1")).setup();
        ListView applications = screen.get().findViewById(R.id.lv_list);
        Await.until(() -> applications.getAdapter() != null);
        // The answers are switched after the first load, so only the requests made on resume get
        // the empty answers.
        answerFrom("nothing-left");
        // Pausing and resuming makes the screen load again; the empty answer must hide the old
        // applications rather than leave them listed.
        screen.pause().resume();
        Await.until(() -> applications.getVisibility() == View.GONE);
        // The company name from the first load stays.
        assertEquals("大福科技", ((TextView) screen.get().findViewById(R.id.tv_company)).getText().toString());
    }
}
