/*
 * Small animation helpers: an int formatter over String.format, and a routine that moves two views
 * vertically at once.
 */
package com.f598.www.lib.customview.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

public class AnimUtils{

	public static String formatInt(String format, int val) {
		return String.format(format, val);
	}


	/**
	 * Each animator starts from its view's current y, and both run in one AnimatorSet, so they
	 * begin and end together. Only the first listener passed is attached; any others are ignored.
	 */
	@SuppressLint("NewApi")
	public static void animateYTogether(View v1, View v2, float v1EndY, float v2EndY, int duration, final Animator.AnimatorListener... animatorListener) {
		ObjectAnimator v1ObjectAnimator = ObjectAnimator.ofFloat(v1, "y", v1.getY(), v1EndY);
		ObjectAnimator v2ObjectAnimator = ObjectAnimator.ofFloat(v2, "y", v2.getY(), v2EndY);
		AnimatorSet animatorSetYTogether = new AnimatorSet();
		animatorSetYTogether.playTogether(v1ObjectAnimator, v2ObjectAnimator);
		animatorSetYTogether.setDuration(duration);
		if(animatorListener.length>0) {
			animatorSetYTogether.addListener(animatorListener[0]);
		}
		animatorSetYTogether.start();
	}

}
