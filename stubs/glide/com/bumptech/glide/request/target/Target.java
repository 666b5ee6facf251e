/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). What a request hands its
 * result to.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {

	void onLoadStarted(Drawable placeholder);

	void onLoadFailed(Exception e, Drawable errorDrawable);

	void onResourceReady(R resource, Transition<? super R> transition);
}
