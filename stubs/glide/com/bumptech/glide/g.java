/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses, real and shortened ones together (no single served version has
 * them all). The entry point under its shortened name.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.Fragment;

public class g {

	/** with. */
	public static RequestManager a(Context context) {
		return Glide.with(context);
	}

	/** with. */
	public static RequestManager a(Fragment fragment) {
		return Glide.with(fragment.getActivity());
	}

	/** with. */
	public static RequestManager b(Context context) {
		return Glide.with(context);
	}
}
