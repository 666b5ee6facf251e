package com.mivolix.dafumobilefile.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables made from image resources.
 */
public class DrawableUtil {

	/** The image repeated across the whole view, as the coupon edges are drawn. */
	public static Drawable getRepeatDrawable(Resources resources, int resId) {
		BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId));
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return drawable;
	}
}
