/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), in the form the app uses
 * it: a pull-to-refresh list. It hands on to the app's own copy of that list,
 * com.mivolix.dafumobilefile.ui.swipemenu, which draws and slides the rows.
 */
package com.baoyz.swipemenulistview;

/**
 * The buttons of one row: they go to the row's menu that the list made.
 */
public class SwipeMenu extends com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu {

	private final com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu target;

	SwipeMenu(com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu target) {
		super(target.getContext());
		this.target = target;
	}

	@Override
	public void addMenuItem(com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem item) {
		target.addMenuItem(item);
	}
}
