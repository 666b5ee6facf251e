/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). The target that shows a
 * bitmap in a view, in version 3 and version 4 alike.
 */
package com.bumptech.glide.request.target;

import android.widget.ImageView;

public class BitmapImageViewTarget extends ImageViewTarget {

	public BitmapImageViewTarget(ImageView view) {
		super(view);
	}
}
