/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses, real and shortened ones together (no single served version has
 * them all). The version 3 BitmapImageViewTarget under its shortened name.
 */
package com.bumptech.glide.request.target;

import android.widget.ImageView;

public class b<Z> extends ImageViewTarget {

	public b(ImageView view) {
		super(view);
	}
}
