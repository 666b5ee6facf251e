/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). A pool of reusable bitmaps.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {

	/** A pooled bitmap of that size, or null when there is none. */
	Bitmap get(int width, int height, Bitmap.Config config);
}
