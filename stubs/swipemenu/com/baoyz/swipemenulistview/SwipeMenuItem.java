/*
 * Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview); see SwipeMenu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * A menu button, which may also show an icon: it is drawn centred over the button's background.
 */
public class SwipeMenuItem extends com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private Drawable icon;

	public SwipeMenuItem(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setBackground(Drawable background) {
		this.background = background;
		draw();
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		draw();
	}

	public void setIcon(int resId) {
		setIcon(context.getResources().getDrawable(resId));
	}

	private void draw() {
		if (icon == null || background == null) {
			super.setBackground(icon == null ? background : icon);
			return;
		}
		LayerDrawable layers = new LayerDrawable(new Drawable[] { background, icon });
		layers.setLayerGravity(1, Gravity.CENTER);
		super.setBackground(layers);
	}
}
