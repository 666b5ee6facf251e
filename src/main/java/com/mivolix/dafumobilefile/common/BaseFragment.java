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

	/** As in BaseActivity: true lets a touch outside cancel the dialog. */
	protected void showProgress(int resId, boolean bool) {
		if (getActivity() != null) {
			show(getString(resId)).setCanceledOnTouchOutside(bool);
			anim.start();
		}
	}

	/** As in BaseActivity: true keeps the dialog up on a touch outside; false leaves the default. */
	protected void showProgress(String info, boolean bool) {
		if (getActivity() != null) {
			CustomProgressDialog dialog = show(info);
			if (bool) {
				dialog.setCanceledOnTouchOutside(false);
			}
			anim.start();
		}
	}

	private CustomProgressDialog show(String info) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new CustomProgressDialog(getActivity(), info);
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		params.dimAmount = 0f;
		progressDialog.getWindow().setAttributes(params);
		anim = (AnimationDrawable) ((ImageView) progressDialog.findViewById(R.id.loadingImageView))
				.getBackground();
		progressDialog.show();
		return progressDialog;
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
