/*
 * Checks the profile screen for a signed-in user against the server rule. The first test reads the
 * nickname, gender and location, taps the nickname panel, and builds PersonalInfoEditActivity from
 * the intent that tap started. Saving a new nickname in the editor sends updateUserInfo with
 * gender -1, sets result code 1001 and finishes the editor. The second test picks a gender with
 * the dialog's negative button. That sends gender 0, and getUserInfo is then requested a second
 * time.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServerRule;

/** The profile: shown from the user's info; a field edited on its own screen; the gender saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalInfoActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheProfileAndSavesANewNickname() {
        Screens.signIn();
        PersonalInfoActivity info = Screens.open(PersonalInfoActivity.class, null);
        assertEquals("小王", Screens.text(info, R.id.nick));
        assertEquals("男", Screens.text(info, R.id.sex));
        assertEquals("北京市-北京市-朝阳区", Screens.text(info, R.id.location));

        Screens.click(info, R.id.nickPanel);
        Intent edit = shadowOf(info).getNextStartedActivity();
        PersonalInfoEditActivity editor = Robolectric.buildActivity(PersonalInfoEditActivity.class, edit).setup().get();
        // The editor starts filled with the current nickname.
        assertEquals("小王", Screens.text(editor, R.id.info_edit_ed));
        ((EditText) editor.findViewById(R.id.info_edit_ed)).setText("老王");
        Screens.click(editor, R.id.info_edit_save);

        Map<String, String> sent = server.requests("WebService", "updateUserInfo").get(0);
        assertEquals("老王", sent.get("nickname"));
        // Only the nickname was edited, and the same request carries gender as -1.
        assertEquals("-1", sent.get("gender"));
        assertEquals(1001, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void choosingAGenderSavesItAndReadsTheProfileAgain() {
        Screens.signIn();
        PersonalInfoActivity info = Screens.open(PersonalInfoActivity.class, null);

        Screens.click(info, R.id.sexPanel);
        // The test clicks the negative button of the latest alert dialog, and Screens.idle then
        // lets the pending work run before the requests are counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();

        assertEquals("0", server.requests("WebService", "updateUserInfo").get(0).get("gender"));
        // getUserInfo is requested twice, once when the screen opens and again after the gender is
        // saved.
        assertEquals(2, server.requests("WebService2020", "getUserInfo").size());
    }
}
