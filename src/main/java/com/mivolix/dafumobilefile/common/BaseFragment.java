package com.mivolix.dafumobilefile.common;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the older tree's fragments: the shared image loader with the default picture, and the
 * loading dialog of {@link BaseActivity}.
 */
public class BaseFragment extends Fragment {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected CustomProgressDialog progressDialog;
	protected AnimationDrawable anim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	protected void showProgress(int resId, boolean notCancelable) {
		showProgress(getString(resId), notCancelable);
	}

	/** notCancelable true keeps the dialog up when the user touches outside it. */
	protected void showProgress(String info, boolean notCancelable) {
		if (getActivity() == null) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new CustomProgressDialog(getActivity(), info);
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		params.dimAmount = 0f;
		progressDialog.getWindow().setAttributes(params);
		anim = (AnimationDrawable) ((ImageView) progressDialog.findViewById(R.id.loadingImageView))
				.getBackground();
		progressDialog.setCanceledOnTouchOutside(!notCancelable);
		progressDialog.show();
		anim.start();
	}

	protected void dismissProgress() {
		if (anim != null) {
			anim.stop();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		dismissProgress();
	}
}
