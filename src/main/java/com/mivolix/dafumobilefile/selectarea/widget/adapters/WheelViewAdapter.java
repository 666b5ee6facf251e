package com.mivolix.dafumobilefile.selectarea.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a {@link com.mivolix.dafumobilefile.selectarea.widget.WheelView} shows: a number of items,
 * each one a view.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
