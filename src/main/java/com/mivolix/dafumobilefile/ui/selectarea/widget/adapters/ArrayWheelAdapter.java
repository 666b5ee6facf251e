package com.mivolix.dafumobilefile.ui.selectarea.widget.adapters;

import android.content.Context;

/**
 * A wheel adapter over an array: each item shows its element as text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
