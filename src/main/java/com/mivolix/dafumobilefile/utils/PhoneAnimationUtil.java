/*
 * Fades an ImageView in (transparent to opaque) or out (opaque to transparent) over 500 ms; no
 * fill-after is set, so the view returns to its own alpha once the animation ends.
 */
package com.mivolix.dafumobilefile.utils;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class PhoneAnimationUtil {

	public static void startInAnimation(ImageView iv_pull){
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(500);
		iv_pull.startAnimation(alphaAnimation);
	}
	
	public static void startOutAnimation(ImageView iv_pull){
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(500);
		iv_pull.startAnimation(alphaAnimation);
	}
}
