package com.mivolix.dafumobilefile.ui.selectarea.widget.adapters;

import android.content.Context;

/**
 * The wheel's text adapter under the name that some screens import.
 */
public abstract class AbstractWheelTextAdapter
		extends com.mivolix.dafumobilefile.selectarea.widget.adapters.AbstractWheelTextAdapter {

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		super(context, itemResource, itemTextResource);
	}
}
