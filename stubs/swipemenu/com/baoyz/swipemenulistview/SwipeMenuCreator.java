/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview); see SwipeMenu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
