/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses, real and shortened ones together (no single served version has
 * them all). The target that shows a bitmap in a view (b is its shortened name).
 */
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageViewTarget extends b<Bitmap> {

	public BitmapImageViewTarget(ImageView view) {
		super(view);
	}
}
