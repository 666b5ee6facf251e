/*
 * Opens the logistics screen with a waybill that the server data does not know. It then waits
 * until the latest toast shows the server's error code and message.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.content.Intent;

import com.mivolix.dafumobilefile.person.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** A waybill the server does not know shows its error code and message. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsInfoFailTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person-fail");

	@Test
	public void unknownWaybillShowsTheServersError() {
		Screens.signIn();
		Screens.open(LogisticsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LogisticsInfoActivity.class).putExtra("WaybillNumber", "X"));
		// The toast joins code 404 and the message with two spaces. If it never appears,
		// Screens.until throws after 15 seconds and the test fails.
		Screens.until(() -> "404  no such waybill".equals(ShadowToast.getTextOfLatestToast()));
	}
}
