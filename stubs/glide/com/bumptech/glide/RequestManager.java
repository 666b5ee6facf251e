/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). Starts the requests of one
 * context.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

	private final Context context;

	RequestManager(Context context) {
		this.context = context;
	}

	public DrawableTypeRequest load(String url) {
		return new DrawableTypeRequest(context, url);
	}

	public BitmapTypeRequest asBitmap() {
		return new BitmapTypeRequest(context, null);
	}
}
