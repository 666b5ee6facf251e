/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses, real and shortened ones together (no single served version has
 * them all). A request for a picture shown as it is.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public class DrawableTypeRequest extends GenericRequestBuilder<DrawableTypeRequest> {

	DrawableTypeRequest(Context context, Object model) {
		super(context, model);
	}

	public BitmapTypeRequest asBitmap() {
		BitmapTypeRequest request = new BitmapTypeRequest(context, model);
		request.centerCrop = centerCrop;
		return request;
	}

	/** asBitmap. */
	public BitmapTypeRequest h() {
		return asBitmap();
	}

	/** placeholder. */
	public DrawableTypeRequest b(int resId) {
		return placeholder(resId);
	}

	/** error. */
	public DrawableTypeRequest e(int resId) {
		return error(resId);
	}

	/** into. */
	public void a(ImageView view) {
		into(view);
	}
}
