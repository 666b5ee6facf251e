/*
 * Checks that when the "person-fail" answers refuse the UpdateInfo2018 save, the nickname screen
 * shows "修改失败！", stays open, and sends exactly one request.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** A field the server refuses to save ("1") keeps the screen open, and says so. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFieldEditFailTest {

	/**
	 * The named answers return the refusal code "1" to UpdateInfo2018.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("person-fail");

	@Test
	public void refusedSaveKeepsTheScreen() {
		Screens.signIn();
		PersonalInfoNickEditActivity screen = Screens.open(PersonalInfoNickEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalInfoNickEditActivity.class));
		((EditText) screen.findViewById(R.id.name)).setText("Li Lei");
		screen.findViewById(R.id.rightTxt).performClick();
		// The save runs in the background, so the test waits both for the request to be recorded
		// and for the failure toast to appear before asserting.
		Screens.until(() -> !server.requests("SafeCenterWebService", "UpdateInfo2018").isEmpty()
				&& "修改失败！".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(screen.isFinishing());
		// Exactly one request shows that the refusal leads to no automatic retry.
		assertEquals(1, server.requests("SafeCenterWebService", "UpdateInfo2018").size());
	}
}
