/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). Options that a request
 * applies.
 */
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

public class RequestOptions {

	public int placeholderId;
	public int errorId;
	public Drawable placeholder;
	public Drawable error;
	public boolean centerCrop;

	public RequestOptions centerCrop() {
		centerCrop = true;
		return this;
	}

	public RequestOptions placeholder(int resId) {
		placeholderId = resId;
		return this;
	}

	public RequestOptions placeholder(Drawable drawable) {
		placeholder = drawable;
		return this;
	}

	public RequestOptions error(int resId) {
		errorId = resId;
		return this;
	}

	public RequestOptions error(Drawable drawable) {
		error = drawable;
		return this;
	}
}
