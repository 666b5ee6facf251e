/*
 * Drives the month-grouped rebate list and a rebate's detail screen under Robolectric, after
 * logIn, against the answers of the server rule. The list test waits for the expandable adapter,
 * checks the grouping and one row's text, then taps a child and reads the intent it starts. The
 * detail test starts RebateDetailsActivity with that same id, "32", and checks the fields shown
 * and the request sent.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 我的返利: the rebates grouped by month, and one rebate's details. */
@RunWith(RobolectricTestRunner.class)
public class MyRebateActivityTest {

	/**
	 * The requests each test makes to the server are read back with requests(service, method) as a
	 * list of parameter maps, one map per call.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void groupsTheRebatesByMonthAndOpensTheDetailsOfTheOneTapped() {
		logIn();
		MyRebateActivity activity = Robolectric.setupActivity(MyRebateActivity.class);
		ExpandableListView list = activity.findViewById(R.id.mallMyRebate);
		// Waiting for the adapter keeps the assertions from running before the rebates have
		// loaded.
		waitFor(() -> list.getExpandableListAdapter() != null);

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("10月", ((TextView) adapter.getGroupView(0, false, null, list)).getText().toString());
		// Group 1, child 0 is the second month's first rebate; its view is built straight from the
		// adapter, so its text can be read without laying the list out.
		View second = adapter.getChildView(1, 0, true, null, list);
		assertEquals("消费:￥80.00", ((TextView) second.findViewById(R.id.rebatePay)).getText().toString());
		assertEquals("2026-11-12 18:00:00", ((TextView) second.findViewById(R.id.rebateTime)).getText().toString());
		assertEquals("u1", server.requests("MallWebService", "GetUserRebate").get(0).get("userName"));

		list.expandGroup(1);
		// The group is expanded first so the packed child position maps to a flat list position,
		// and performItemClick at that flat position is what reaches the list's child-click
		// handling.
		list.performItemClick(second, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent details = started(activity);
		assertEquals(RebateDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("32", details.getStringExtra("rebateId"));
	}

	@Test
	public void detailsShowTheRebateAskedFor() {
		logIn();
		RebateDetailsActivity activity = Robolectric.buildActivity(RebateDetailsActivity.class,
				new Intent().putExtra("rebateId", "32")).setup().get();
		// The detail fields fill in only after the request is answered, so the test waits for the
		// rebate field to have text before comparing the others.
		waitFor(() -> text(activity, R.id.rebate).length() > 0);

		assertEquals("80.00", text(activity, R.id.pay));
		assertEquals("5%", text(activity, R.id.scale));
		assertEquals("2026-11-12 18:00", text(activity, R.id.time));
		assertEquals("32", server.requests("MallWebService", "GetUserRebateById").get(0).get("id"));
	}
}
