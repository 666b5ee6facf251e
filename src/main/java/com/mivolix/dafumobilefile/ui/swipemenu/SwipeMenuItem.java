package com.mivolix.dafumobilefile.ui.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, colours and width in pixels.
 */
public class SwipeMenuItem {

	final Context context;
	String title;
	int titleColor;
	int titleSize;
	int width;
	Drawable background;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	/** In sp. */
	public void setTitleSize(int size) {
		this.titleSize = size;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}
}
