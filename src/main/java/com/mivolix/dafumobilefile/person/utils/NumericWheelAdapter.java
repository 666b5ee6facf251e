/*
 * Maps each wheel index to minValue + index and formats it on demand, so no list of items is
 * built.
 */
package com.mivolix.dafumobilefile.person.utils;

import com.mivolix.dafumobilefile.selectarea.widget.WheelAdapter;

/**
 * The numbers from min to max, both included, for a WheelView, each written with the given
 * format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Assumes maxValue >= minValue; for example, 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			// Null marks an index outside the range; WheelView skips such slots when drawing.
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			// One more for a minus sign; for example, -5 to 12 takes 12, which has two digits, and
			// returns 3.
			length++;
		}
		return format != null ? Math.max(length, String.format(format, max).length()) : length;
	}
}
