package com.mivolix.dafumobilefile.selectarea.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts: each item inflates the item layout (or, for layout 0,
 * is a plain centred text view) and puts the text in its text view (the view with the given id,
 * or the item itself when the id is 0 and the item is a text view).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected final Context context;
	private final int itemResource;
	private final int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null && itemResource == 0) {
			TextView plain = new TextView(context);
			plain.setGravity(Gravity.CENTER);
			view = plain;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
				: view instanceof TextView ? (TextView) view : null;
		if (text != null) {
			text.setText(getItemText(index));
		}
		return view;
	}
}
