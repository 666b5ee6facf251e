/*
 * Tests the settings screen reached from Mine, with a signed-in user and both notice switches on.
 * One click on the receive row must turn off both the notice flag and the sound flag, in the
 * static DaFuApp fields and in the "noticeSetting" preferences, and the address row must open the
 * address list. Signing out through the confirm dialog must clear the static account fields and
 * the stored login, and end with RESULT_OK.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Mine screen's settings: the notice switches, the address row, signing out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterSettingActivityTest {

	/**
	 * Both static switches start on, so the single click in the first test can be seen turning
	 * each of them off.
	 */
	@Before
	public void signIn() {
		Screens.signIn();
		DaFuApp.openNotice = true;
		DaFuApp.openNoticeSound = true;
	}

	/**
	 * The flags are static on DaFuApp and live on for the rest of the JVM, so they are restored
	 * after each test to keep later tests from starting with notices off.
	 */
	@After
	public void noticesOn() {
		DaFuApp.openNotice = true;
		DaFuApp.openNoticeSound = true;
	}

	/**
	 * The security level arrives as an extra, and the first test reads it back from
	 * tv_securityLevel.
	 */
	private static PersonalCenterSettingActivity open() {
		return Screens.open(PersonalCenterSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalCenterSettingActivity.class).putExtra("securityLevel", "高"));
	}

	@Test
	public void receiveSwitchTurnsNoticesAndTheirSoundOffAndIsStored() {
		PersonalCenterSettingActivity screen = open();
		assertEquals("高", ((TextView) screen.findViewById(R.id.tv_securityLevel)).getText().toString());
		screen.findViewById(R.id.rl_personal_receive_tip).performClick();
		SharedPreferences notices = screen.getSharedPreferences("noticeSetting", Context.MODE_PRIVATE);
		// The default given to getBoolean is true, so reading false proves that a false value was
		// written, not merely that the key is missing.
		assertFalse(notices.getBoolean("hasClickReceive", true));
		assertFalse(notices.getBoolean("hasClickVoice", true));
		assertFalse(DaFuApp.openNotice);
		assertFalse(DaFuApp.openNoticeSound);

		screen.findViewById(R.id.rl_address).performClick();
		assertEquals(RecieverAddressActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signingOutForgetsTheLogin() {
		// commit() writes synchronously, so the saved account is in place before the screen opens
		// and its later removal can be checked.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInformation", Context.MODE_PRIVATE).edit()
				.putString("account", "u7").commit();
		PersonalCenterSettingActivity screen = open();
		screen.findViewById(R.id.bt_personal_quit).performClick();
		// right_txt is the confirming button of the latest dialog, and nothing is signed out until
		// it is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_txt).performClick();

		assertNull(DaFuApp.account);
		assertNull(DaFuApp.identifier);
		assertFalse(DaFuApp.isLaod);
		assertFalse(screen.getSharedPreferences("loginInformation", Context.MODE_PRIVATE).contains("account"));
		// RESULT_OK tells the caller that the user has signed out.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
