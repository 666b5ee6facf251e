/*
 * Keeps the user's zoom in its own matrix and rebuilds the image matrix on each scale gesture.
 */
package com.mivolix.dafumobilefile.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user zooms with two fingers, from its fitted size up to four
 * times that.
 */
public class ZoomImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the new scale to 1 to 4; at 2 with factor 3, next is 4.
				float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
				// Scales by the ratio, here 4/2 = 2, about the fingers' focus.
				zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
				scale = next;
				if (scale == 1f) {
					// Back at fitted size, reset clears any leftover translation.
					zoom.reset();
				}
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(fitted());
				return true;
			}
		});
	}

	/** The fitted (FIT_CENTER) matrix of the picture, followed by the user's zoom. */
	private Matrix fitted() {
		Matrix m = new Matrix();
		if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
			float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
			// Uses the smaller ratio, so the whole picture fits.
			float s = Math.min(getWidth() / w, getHeight() / h);
			m.postScale(s, s);
			m.postTranslate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
		}
		m.postConcat(zoom);
		return m;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Consumes every touch so the gesture detector keeps receiving them.
		return true;
	}
}
