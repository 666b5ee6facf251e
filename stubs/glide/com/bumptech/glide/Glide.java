/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). The entry point.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.Fragment;

public class Glide {

	private static Glide glide;

	public static RequestManager with(Context context) {
		return new RequestManager(context);
	}

	public static RequestManager with(Fragment fragment) {
		return with(fragment.getActivity());
	}

	public static synchronized Glide get(Context context) {
		if (glide == null) {
			glide = new Glide();
		}
		return glide;
	}

	/** Nothing is kept in memory between loads. */
	public void clearMemory() {
	}
}
