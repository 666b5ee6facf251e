/*
 * Holds a zoom factor and applies it as a fresh image matrix scaled about the view's centre.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that the picture viewer zooms in and out, about the view's centre.
 */
public class ZoomableImageView extends ImageView {

	private float scale = 1.0f;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public float getScale() {
		return scale;
	}

	public void zoomTo(float scale) {
		this.scale = scale;
		Matrix matrix = new Matrix();
		// The centre comes from the current size, so before layout, when both are 0, the scale is
		// about the top-left corner.
		matrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}
}
