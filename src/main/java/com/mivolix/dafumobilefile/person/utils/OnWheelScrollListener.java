/*
 * Declares two callbacks that each receive the WheelView whose scrolling started or finished.
 */
package com.mivolix.dafumobilefile.person.utils;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
