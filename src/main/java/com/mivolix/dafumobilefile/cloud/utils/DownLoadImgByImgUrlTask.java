/*
 * Downloads an image off the UI thread, then shows it in the given ImageView and widens the view
 * to full screen width when the image is wide.
 */
package com.mivolix.dafumobilefile.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;

public class DownLoadImgByImgUrlTask extends AsyncTask<String, Void, Bitmap> {
	// 展示图片的imageView
	private ImageView showImg;

	private Context context;

	private Bitmap showImgBitmap;

	public DownLoadImgByImgUrlTask(Context context, ImageView showImg,
			Bitmap showImgBitmap) {
		this.showImg = showImg;
		this.context = context;
		this.showImgBitmap = showImgBitmap;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		// params[0] is appended to a fixed host prefix, so callers pass only the path; the screen
		// width and height go to FileUtil.downLoadImgByImgUrl with it.
		Bitmap bitmap = FileUtil.downLoadImgByImgUrl(
				"https://images.example" + params[0],
				PhoneScreenUtil.getScreenWidth(context),
				PhoneScreenUtil.getScreenHeight(context));
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			showImgBitmap = result;
			showImg.setImageBitmap(showImgBitmap);
			// 当图片宽度大于屏幕的3/4时，拉伸为屏幕宽度
			showImg.measure(0, 0);
			// measure(0, 0) uses UNSPECIFIED specs, giving the image's natural width. On a
			// 1080-pixel-wide screen the limit is 1080 * 3 / 4 = 810, so a 900-pixel measure sets
			// the width to 1080.
			if (showImg.getMeasuredWidth() > PhoneScreenUtil
					.getScreenWidth(context) * 3 / 4) {
				ViewGroup.LayoutParams lp = showImg.getLayoutParams();
				lp.width = PhoneScreenUtil.getScreenWidth(context);
				showImg.setLayoutParams(lp);
			}
		}
	}

}
