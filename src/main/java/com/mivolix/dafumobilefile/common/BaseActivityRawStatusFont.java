/*
 * Gives a plain Activity the same progress dialog and lifecycle listener handling as BaseActivity,
 * without the image loader or the status bar flag, so status bar icons keep the system default.
 * Its mListeners list is separate from BaseActivity's, so each class only calls its own handlers.
 * showProgress replaces any earlier dialog, and onStop calls dismissProgress.
 */
package com.mivolix.dafumobilefile.common;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 所有Activity基类
 * 
 * 
 */
public class BaseActivityRawStatusFont extends Activity {

	protected CustomProgressDialog progressDialog;
	protected AnimationDrawable anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Throws nothing: a bad resource id or a missing loading view is caught and the dialog setup
	 * stops there.
	 */
	protected void showProgress(int resId, boolean bool) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			progressDialog = new CustomProgressDialog(
					BaseActivityRawStatusFont.this,
					this.getResources().getString(resId));

			WindowManager.LayoutParams params = progressDialog.getWindow()
					.getAttributes();
			// A dim amount of zero keeps the screen behind the dialog at full brightness.
			params.dimAmount = 0f;
			progressDialog.getWindow().setAttributes(params);

			ImageView view = (ImageView) progressDialog
					.findViewById(R.id.loadingImageView);

			anim = (AnimationDrawable) view.getBackground();
			progressDialog.setCanceledOnTouchOutside(bool);
			progressDialog.show();
			anim.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the String overload in BaseActivity, this one passes bool straight to
	 * setCanceledOnTouchOutside.
	 */
	protected void showProgress(String info, boolean bool) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			progressDialog = new CustomProgressDialog(
					BaseActivityRawStatusFont.this, info);

			WindowManager.LayoutParams params = progressDialog.getWindow()
					.getAttributes();
			params.dimAmount = 0f;
			progressDialog.getWindow().setAttributes(params);

			ImageView view = (ImageView) progressDialog
					.findViewById(R.id.loadingImageView);
			anim = (AnimationDrawable) view.getBackground();
			progressDialog.setCanceledOnTouchOutside(bool);
			progressDialog.show();
			anim.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the animation before the dialog goes away. Both steps are null-guarded, so calling
	 * this with no dialog does nothing.
	 */
	protected void dismissProgress() {
		try {
			if (anim != null) {
				anim.stop();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Static and owned by this class only; its handlers run on every resume and pause of any
	 * instance.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	public interface BackPressHandler {
		public void activityOnResume();

		public void activityOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {
			for (BackPressHandler handler : mListeners) {
				handler.activityOnResume();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			for (BackPressHandler handler : mListeners) {
				handler.activityOnPause();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
