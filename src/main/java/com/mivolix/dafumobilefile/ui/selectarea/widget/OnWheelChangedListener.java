package com.mivolix.dafumobilefile.ui.selectarea.widget;

/**
 * Hears each change of a wheel's current item.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
