/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). A request for a picture shown
 * as it is.
 */
package com.bumptech.glide;

import android.content.Context;

public class DrawableTypeRequest extends GenericRequestBuilder<DrawableTypeRequest> {

	DrawableTypeRequest(Context context, Object model) {
		super(context, model);
	}

	public BitmapTypeRequest asBitmap() {
		BitmapTypeRequest request = new BitmapTypeRequest(context, model);
		request.centerCrop = centerCrop;
		return request;
	}
}
