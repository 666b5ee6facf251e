/*
 * Drives the team screen and one level's member list in Robolectric against the server rule's
 * "mall-person" set, and checks both what each screen shows and which server calls it made. The
 * first test opens MyTeamMainActivity, reads its counts and newest-members list, then clicks a
 * level row and the recommender row and inspects the intents they start. The second test opens
 * MyTeamMemberListActivity directly with the same level tag that the first test saw passed.
 */
package com.mivolix.dafumobilefile.person.myteam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** My team, opened from the Mine screen: its counts, its newest members, then a level's member list. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamMainActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
		// The "r5" seeded here is what the recommender click is later expected to pass on as the
		// "id" extra. commit() writes synchronously, so the value is in place before the screen
		// opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("myrecommender", Context.MODE_PRIVATE).edit()
				.putString("recommenderId", "r5").commit();
	}

	@Test
	public void showsTheTeamAndOpensALevelAndTheRecommender() {
		MyTeamMainActivity screen = Screens.open(MyTeamMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyTeamMainActivity.class));
		TextView title = screen.findViewById(R.id.title);
		ListView members = screen.findViewById(R.id.lv_person_center_customer_message);
		// Both the title, which carries the team total of 12, and the list adapter must be in
		// place, because the server answer fills them. Checking only one could let the assertions
		// below run before the other is set.
		Screens.until(() -> "我的团队（12）".equals(title.getText().toString()) && members.getAdapter() != null);
		// u7 is the user name the signed-in session sends, as it does in the other screens'
		// requests in these tests.
		assertEquals("u7", server.requests("FuBaoWebService", "GetMyTeamMessage2018").get(0).get("userName"));
		assertEquals("您是 深圳 代理商 !总推荐人：12人",
				((TextView) screen.findViewById(R.id.tv_person_center_myteam_message)).getText().toString());
		assertEquals("4", ((TextView) screen.findViewById(R.id.tv_myteam_level2_count)).getText().toString());
		// With the answer shown, the extra-levels row stays hidden and the recommender row is
		// visible.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_myteam_level_other).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_my_recommender).getVisibility());
		assertEquals("最新团队成员", ((TextView) screen.findViewById(R.id.tv_myteam_level_one_list_tip)).getText().toString());
		assertEquals(1, members.getAdapter().getCount());

		// getNextStartedActivity takes intents off the shadow's queue in the order they were
		// started, so each click's intent is read right after that click.
		screen.findViewById(R.id.rl_myteam_level_2).performClick();
		Intent level = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyTeamMemberListActivity.class.getName(), level.getComponent().getClassName());
		assertEquals("2", level.getStringExtra("tag"));
		screen.findViewById(R.id.rl_my_recommender).performClick();
		Intent recommender = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyRecommenderActivity.class.getName(), recommender.getComponent().getClassName());
		assertEquals("r5", recommender.getStringExtra("id"));
	}

	@Test
	public void levelListsItsMembers() {
		// Opened with tag "2", the extra the level-2 row was seen to pass, so this list stands for
		// that row.
		MyTeamMemberListActivity screen = Screens.open(MyTeamMemberListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyTeamMemberListActivity.class).putExtra("tag", "2"));
		ListView members = screen.findViewById(R.id.lv_myteam_member_list);
		Screens.until(() -> members.getAdapter() != null);
		// The tag is sent on as the request's level parameter.
		assertEquals("2", server.requests("FuBaoWebService", "GetMyTeamMemberList2018").get(0).get("level"));
		assertEquals("互联团队", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// getView with a null convertView builds the first row fresh, so its name and phone can be
		// read without the list having drawn any rows.
		View row = members.getAdapter().getView(0, null, members);
		assertEquals("王五", ((TextView) row.findViewById(R.id.tv_myteam_list_name)).getText().toString());
		assertEquals("13900000005", ((TextView) row.findViewById(R.id.tv_myteam_list_phone)).getText().toString());
	}
}
