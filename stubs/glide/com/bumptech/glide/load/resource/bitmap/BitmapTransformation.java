/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). The version 3
 * BitmapTransformation: transform makes the bitmap that is shown from the loaded one (no bitmaps
 * are pooled here).
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation {

	private static final BitmapPool NO_POOL = new BitmapPool() {
		@Override
		public Bitmap get(int width, int height, Bitmap.Config config) {
			return null;
		}
	};

	public BitmapTransformation(Context context) {
	}

	protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

	public String getId() {
		return getClass().getName();
	}

	public Bitmap transform(Bitmap bitmap) {
		return transform(NO_POOL, bitmap, bitmap.getWidth(), bitmap.getHeight());
	}
}
