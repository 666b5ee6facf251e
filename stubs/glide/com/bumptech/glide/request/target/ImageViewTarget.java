/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). A target that shows the
 * bitmap in a view.
 */
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public class ImageViewTarget implements Target<Bitmap> {

	protected final ImageView view;

	public ImageViewTarget(ImageView view) {
		this.view = view;
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		if (placeholder != null) {
			view.setImageDrawable(placeholder);
		}
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		if (errorDrawable != null) {
			view.setImageDrawable(errorDrawable);
		}
	}

	@Override
	public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
		setResource(resource);
	}

	protected void setResource(Bitmap resource) {
		view.setImageBitmap(resource);
	}
}
