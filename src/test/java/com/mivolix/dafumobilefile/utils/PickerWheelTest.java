/*
 * Builds a WheelView over a three-city text adapter and checks three things: an index past the end
 * settles on the last item, a listener hears one report for each real change, and the wheel
 * creates child views for its items.
 */
package com.mivolix.dafumobilefile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivolix.dafumobilefile.selectarea.widget.OnWheelChangedListener;
import com.mivolix.dafumobilefile.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker wheel of the address and date pickers. */
@RunWith(RobolectricTestRunner.class)
public class PickerWheelTest {

	@Test
	public void theWheelKeepsItsItemInRangeAndTellsEachChange() {
		final String[] cities = {"广州市", "深圳市", "珠海市"};
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new AbstractWheelTextAdapter(context, R.layout.wheel_view_layout, R.id.textView) {
			@Override
			public int getItemsCount() {
				return cities.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return cities[index];
			}
		});
		// changes[0] counts the reports and changes[1] keeps the last new index; an array lets the
		// anonymous listener write both.
		final int[] changes = new int[2];
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes[0]++;
				changes[1] = newValue;
			}
		});
		// 9 is past the last index, 2, so the wheel settles on 2 and reports one change to 2.
		wheel.setCurrentItem(9);
		assertEquals(2, wheel.getCurrentItem());
		// The wheel is already at 2, so no second report comes and the count stays 1.
		wheel.setCurrentItem(2);
		assertEquals(1, changes[0]);
		assertEquals(2, changes[1]);
		assertTrue(wheel.getChildCount() > 0);
	}
}
