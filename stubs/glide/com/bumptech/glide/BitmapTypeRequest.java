/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). A request for a bitmap.
 */
package com.bumptech.glide;

import android.content.Context;

public class BitmapTypeRequest extends GenericRequestBuilder<BitmapTypeRequest> {

	BitmapTypeRequest(Context context, Object model) {
		super(context, model);
	}

	public BitmapTypeRequest load(String url) {
		model = url;
		return this;
	}

	public BitmapTypeRequest load(Integer resId) {
		model = resId;
		return this;
	}
}
