/*
 * Checks the shop keyword search: submitting a word returns it to the caller as "key" with
 * RESULT_OK and stores it in the search history. A second instance of the screen then lists that
 * one word, and tapping it returns the same key. Because the history outlives the first activity,
 * the two halves of the test must run in this order.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.mall.brand.BrandKeySearchActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop's keyword search: the word typed goes back to the shop and into the search history. */
@RunWith(RobolectricTestRunner.class)
public class BrandKeySearchActivityTest {

	@Test
	public void returnsTheWordAndKeepsItInTheHistory() {
		// setupActivity runs the screen through create, start and resume, so the history grid is
		// already filled.
		BrandKeySearchActivity activity = Robolectric.setupActivity(BrandKeySearchActivity.class);
		((EditText) activity.findViewById(R.id.keyword)).setText("龙井");
		// right_txt is the submit control and sets the result from the typed word.
		activity.findViewById(R.id.right_txt).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("龙井", shadowOf(activity).getResultIntent().getStringExtra("key"));

		// A new instance reads the history saved by the first, so the word must have been stored
		// and not just kept in memory by that activity.
		BrandKeySearchActivity again = Robolectric.setupActivity(BrandKeySearchActivity.class);
		GridView history = again.findViewById(R.id.history_grid);
		// Exactly one entry shows that the submitted word was stored once.
		assertEquals(1, history.getAdapter().getCount());
		// Building the row through the adapter checks the text without needing the grid to be laid
		// out.
		TextView word = (TextView) history.getAdapter().getView(0, null, history);
		assertEquals("龙井", word.getText().toString());
		// Tapping a history entry returns it as the key, the same way the submit button does.
		history.performItemClick(word, 0, 0);
		assertEquals("龙井", shadowOf(again).getResultIntent().getStringExtra("key"));
	}
}
