/*
 * Tests the nickname and QQ edit screens opened with the same "name" extra that the profile screen
 * passes. Both screens post through UpdateInfo2018 with the user name, send the other field as an
 * empty string, finish with the edited value under "name", and the nickname screen sends nothing
 * when its field is empty. Each test signs in first and then waits for the screen to finish, since
 * the save completes asynchronously.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** The profile's field screens, opened as the profile screen opens them, save their field. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFieldEditTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	/**
	 * Both screens take the current value under the "name" extra, the QQ screen included.
	 */
	private static Intent field(Class<? extends Activity> screen, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", value);
	}

	@Test
	public void nicknameIsPostedAndHandedBackToTheProfile() {
		PersonalInfoNickEditActivity screen = Screens.open(PersonalInfoNickEditActivity.class,
				field(PersonalInfoNickEditActivity.class, "Old"));
		EditText name = screen.findViewById(R.id.name);
		assertEquals("Old", name.getText().toString());

		// The surrounding spaces are stripped before sending, so "  Li Lei " is posted as "Li
		// Lei".
		name.setText("  Li Lei ");
		screen.findViewById(R.id.rightTxt).performClick();
		Screens.until(screen::isFinishing);

		Map<String, String> sent = server.requests("SafeCenterWebService", "UpdateInfo2018").get(0);
		assertEquals("u7", sent.get("userName"));
		assertEquals("Li Lei", sent.get("name"));
		// Only one field is edited per screen, so the other parameter goes out empty rather than
		// with the old value.
		assertEquals("", sent.get("qq"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The saved value comes back under "name" for the profile screen to show.
		assertEquals("Li Lei", shadowOf(screen).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void qqIsSentThroughTheSoapCall() {
		PersonalInfoQQEditActivity screen = Screens.open(PersonalInfoQQEditActivity.class,
				field(PersonalInfoQQEditActivity.class, ""));
		((EditText) screen.findViewById(R.id.name)).setText("12345");
		screen.findViewById(R.id.rightTxt).performClick();
		Screens.until(screen::isFinishing);

		Map<String, String> sent = server.requests("SafeCenterWebService", "UpdateInfo2018").get(0);
		assertEquals("12345", sent.get("qq"));
		assertEquals("", sent.get("name"));
		// The QQ screen also hands its value back under "name", not under a QQ key.
		assertEquals("12345", shadowOf(screen).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void emptyNicknameSendsNothing() {
		PersonalInfoNickEditActivity screen = Screens.open(PersonalInfoNickEditActivity.class,
				field(PersonalInfoNickEditActivity.class, null));
		screen.findViewById(R.id.rightTxt).performClick();

		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("SafeCenterWebService", "UpdateInfo2018").isEmpty());
		assertFalse(screen.isFinishing());
	}
}
