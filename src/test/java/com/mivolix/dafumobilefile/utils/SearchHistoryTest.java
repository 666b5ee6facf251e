/*
 * Saves mall search words through PreferenceUtils and reads them back through SearchAutoAdapter: a
 * repeated word moves to the front instead of appearing twice, an empty word is not stored, and
 * filtering narrows the list to the matching words.
 */
package com.mivolix.dafumobilefile.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mivolix.dafumobilefile.mall.adapter.SearchAutoAdapter;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screens' history: the newest word first, no word twice, filtered as one types. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	@Test
	public void theHistoryListsTheNewestWordFirstOnce() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtils.saveSearchHistory(context, "茶叶", PreferenceUtils.MALL_SEARCH_HISTORY);
		PreferenceUtils.saveSearchHistory(context, "手机", PreferenceUtils.MALL_SEARCH_HISTORY);
		// Saving "茶叶" again moves it ahead of "手机" rather than adding a third entry.
		PreferenceUtils.saveSearchHistory(context, "茶叶", PreferenceUtils.MALL_SEARCH_HISTORY);
		// The empty word is not stored: the count below stays 2.
		PreferenceUtils.saveSearchHistory(context, "", PreferenceUtils.MALL_SEARCH_HISTORY);
		SearchAutoAdapter history = new SearchAutoAdapter(context, 12, null, R.layout.layout_mall_smalltype_item,
				-1, PreferenceUtils.MALL_SEARCH_HISTORY);
		assertEquals(2, history.getCount());
		assertEquals("茶叶", history.getList().get(0).getContent());
		assertEquals("手机", history.getList().get(1).getContent());
		// Only "手机" contains the typed character, so one row remains.
		history.performFiltering("手");
		assertEquals(1, history.getCount());
	}
}
