package com.mivolix.dafumobilefile.ui.selectarea.widget;

/**
 * Hears when a wheel starts and stops turning.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
