/*
 * Clips the normal image drawing to a circle centred in the view, with a radius of half its
 * shorter side.
 */
package com.mivolix.dafumobilefile.ui.avatart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture inside the largest circle that fits (avatars, logos).
 */
public class RoundImageView extends ImageView {

	private final Path circle = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so that it follows size changes; for example, a 100 by 60 view
		// gets a circle centred at (50, 30) with radius 30.
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
