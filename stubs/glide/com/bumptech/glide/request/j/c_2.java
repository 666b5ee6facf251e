/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses, real and shortened ones together (no single served version has
 * them all). The version 4 BitmapImageViewTarget under its shortened name: m shows the bitmap.
 */
package com.bumptech.glide.request.j;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class c_2 extends ImageViewTarget {

	public c_2(ImageView view) {
		super(view);
	}

	@Override
	protected void setResource(Bitmap resource) {
		m(resource);
	}

	/** setResource. */
	protected void m(Bitmap resource) {
		view.setImageBitmap(resource);
	}
}
