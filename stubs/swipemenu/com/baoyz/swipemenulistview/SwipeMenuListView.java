/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview); see SwipeMenu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeMenuListView extends com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(final SwipeMenuCreator creator) {
		super.setMenuCreator(new com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator() {
			@Override
			public void create(com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu menu) {
				creator.create(new SwipeMenu(menu));
			}
		});
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		super.setOnMenuItemClickListener(new com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu menu, int index) {
				// A new wrapper on each click, so unlike the library it is not the object the
				// creator received.
				return listener.onMenuItemClick(position, new SwipeMenu(menu), index);
			}
		});
	}
}
