/*
 * Checks the list of members the user recommended and the second-level list it opens. Rows on the
 * first screen show name, join time and phone. Tapping a row starts ReferrerActivity2 with that
 * member's id, which the second screen sends to GetRecommendationByUser before listing the members
 * it gets back.
 */
package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The members the user recommended, and the ones a member recommended in turn. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void aMemberOpensTheMembersHeRecommended() {
		ReferrerActivity screen = Screens.open(ReferrerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReferrerActivity.class));
		ListView members = screen.findViewById(R.id.listview);
		Screens.until(() -> members.getAdapter() != null);
		View first = members.getAdapter().getView(0, null, members);
		// The expected join time is formatted from the same epoch instant in the JVM's default
		// zone, so the check holds whatever zone the test runs in; 加入 is appended as the screen
		// shows it.
		String joined = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1420070400000L)) + "加入";
		assertEquals("张三", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals(joined, ((TextView) first.findViewById(R.id.time)).getText().toString());
		assertEquals("电话：13900000009", ((TextView) first.findViewById(R.id.mobile)).getText().toString());

		// Tapping row 0 must pass that member's id, r1, to the next screen.
		shadowOf(members).performItemClick(0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals("r1", next.getStringExtra("id"));
		ReferrerActivity2 theirs = Screens.open(ReferrerActivity2.class, next);
		ListView theirMembers = theirs.findViewById(R.id.listview);
		Screens.until(() -> theirMembers.getAdapter() != null);
		assertEquals("r1", server.requests("FuBaoWebService", "GetRecommendationByUser").get(0).get("id"));
		View theirFirst = theirMembers.getAdapter().getView(0, null, theirMembers);
		assertEquals("王五", ((TextView) theirFirst.findViewById(R.id.name)).getText().toString());
		// Second-level rows use the same join-time format as the first level.
		assertEquals(joined, ((TextView) theirFirst.findViewById(R.id.time)).getText().toString());
	}
}
