/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses, real and shortened ones together (no single served version has
 * them all). A request for a bitmap.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.j.m;

public class BitmapTypeRequest extends GenericRequestBuilder<BitmapTypeRequest> {

	BitmapTypeRequest(Context context, Object model) {
		super(context, model);
	}

	public BitmapTypeRequest load(String url) {
		model = url;
		return this;
	}

	/** load of a resource. */
	public BitmapTypeRequest h(int resId) {
		model = resId;
		return this;
	}

	/** centerCrop. */
	public BitmapTypeRequest a() {
		return centerCrop();
	}

	/** placeholder. */
	public BitmapTypeRequest a(int resId) {
		return placeholder(resId);
	}

	/** error. */
	public BitmapTypeRequest b(int resId) {
		return error(resId);
	}

	/** into. */
	public void a(ImageView view) {
		into(view);
	}

	/** into. */
	public <T extends m<Bitmap>> T a(T target) {
		return into(target);
	}
}
