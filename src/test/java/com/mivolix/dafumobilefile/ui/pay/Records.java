package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;

/** What the wallet's month-grouped record lists share in the tests: the first record, shown and opened. */
final class Records {

	private Records() {
	}

	/** Waits for the months, checks the first record's line and taps it: the screen it starts. */
	static Intent openFirst(Activity screen, ExpandableListView months, String line) {
		Screens.until(() -> months.getExpandableListAdapter() != null);
		months.expandGroup(0);
		shadowOf(months).populateItems();
		View record = months.getExpandableListAdapter().getChildView(0, 0, true, null, months);
		assertEquals(line, ((TextView) record.findViewById(android.R.id.text1)).getText().toString());
		shadowOf(months).performItemClick(1);
		return shadowOf(screen).getNextStartedActivity();
	}
}
