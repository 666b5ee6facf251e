/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). The version 3 SimpleTarget
 * under its shortened name, kept because the version 4 SimpleTarget beside it has the real one:
 * the two ask their subclasses for different onResourceReady methods (this one with a
 * GlideAnimation, that one with a Transition), so one class cannot be both.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.transition.Transition;

public abstract class g<T> implements Target<T> {

	public abstract void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation);

	@Override
	public void onResourceReady(T resource, Transition<? super T> transition) {
		onResourceReady(resource, (GlideAnimation<? super T>) null);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
	}
}
