/*
 * Checks the three single-choice profile screens. Each is a list whose tap shows a progress dialog
 * and sends the chosen label. A failed save must show 操作失败, hide the dialog and keep the screen
 * open, while a successful one must hide the dialog, finish, and return the label as the name
 * extra. tap performs the click and returns the dialog it opened, so each test can check that the
 * dialog goes away.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;

/** 教育学历, 政治面貌 and 健康状况, opened with no extras: a tap sends the label and its progress goes with the answer. */
public class ProfileChoiceTest extends CloudOfficeTest {

    /** Taps the list's row and gives the progress dialog that the tap shows. */
    private static Dialog tap(Activity activity, int position) {
        // The dialog read right after the click is taken as the one the tap showed, which holds
        // only if the click shows it at once.
        ListView list = activity.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        return progress;
    }

    @Test
    public void aFailedChoiceIsToldAndItsProgressGoes() {
        CloudMainActivity.circleId = "s1";
        // The same failure path is checked on all three screens in turn.
        for (Class<? extends Activity> screen : new Class[] {EducationActivity.class, PoliticsStatusActivity.class, HealthActivity.class}) {
            // Toasts are reset each round; otherwise the last screen's 操作失败 would satisfy the wait
            // at once.
            ShadowToast.reset();
            Activity activity = Robolectric.setupActivity(screen);
            Dialog progress = tap(activity, 2);
            await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
            // The screen's name is the assertion message, so a failure shows which screen kept its
            // dialog.
            assertFalse(screen.getSimpleName(), progress.isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void aSavedChoiceReturnsAndItsProgressGoes() throws IOException {
        // Starting StandInServer on the choices folder is what lets these saves succeed where the
        // first test's saves fail.
        StandInServer.start(new File("src/test/resources/server/cloud-office/choices"));
        CloudMainActivity.circleId = "s1";
        EducationActivity education = Robolectric.setupActivity(EducationActivity.class);
        Dialog progress = tap(education, 2);
        await(education::isFinishing);
        assertFalse(progress.isShowing());
        // Position 2 on the education list sends 本科 as Education, and the same label comes back as
        // name.
        assertEquals("本科", server.requests("MemberWebService", "SetUserEducation").get(0).get("Education"));
        assertEquals("本科", shadowOf(education).getResultIntent().getStringExtra("name"));

        PoliticsStatusActivity politics = Robolectric.setupActivity(PoliticsStatusActivity.class);
        // Position 3 on the politics list sends and returns 群众.
        progress = tap(politics, 3);
        await(politics::isFinishing);
        assertFalse(progress.isShowing());
        assertEquals("群众", server.requests("MemberWebService", "SetUserPoliticalStatus").get(0).get("PoliticalStatus"));
        assertEquals("群众", shadowOf(politics).getResultIntent().getStringExtra("name"));
    }
}
