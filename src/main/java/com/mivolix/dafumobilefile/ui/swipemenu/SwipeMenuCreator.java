package com.mivolix.dafumobilefile.ui.swipemenu;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
