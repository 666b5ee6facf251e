/*
 * Shows a set of images as swipeable full-screen pages; the images come from one comma-separated
 * "path" string in the launching Intent. onCreate splits that string into paths, sets up
 * universal-image-loader and its display options, and attaches ViewPagerAdapter. The adapter
 * inflates one page per path and starts an asynchronous load into that page's ZoomImageView, with
 * a spinner. The start page comes from the "position" extra or the saved state, and
 * onSaveInstanceState writes the current page back under STATE_POSITION. Page changes reach this
 * activity, which rewrites the "n/total" counter text.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.view.ZoomImageView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示页面
 */
public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener {

	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager viewPager;
	private CustomProgressDialog customProgressDialog = null;
	private String[] paths;
	/**
	 * Bitmaps collected by LoadImageTask.onPostExecute; its size is compared with paths.length to
	 * decide when handler is messaged.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private TextView pageText;
	int imagePosition;
	/**
	 * Rebuilds the pager on the main thread with a fresh adapter, the start page, this activity as
	 * page listener and the counter text. LoadImageTask sends it message 0 once list holds one
	 * bitmap per path.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewPagerAdapter adapter = new ViewPagerAdapter();
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(imagePosition);
			viewPager.setOnPageChangeListener(ImageDetailsActivity.this);
			viewPager.setEnabled(false);
			// imagePosition + 1 is added as ints before the string is joined, so index 1 of 4
			// paths shows "2/4", not "11/4".
			pageText.setText(imagePosition + 1 + "/" + paths.length);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);

		// The shared loader singleton is initialised before any adapter page calls displayImage.
		// The options below show the laoding drawable for an empty or failed URI and clear the
		// view before each load. They also cache downloads on disc, scale exactly to the view,
		// decode as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and fade in over 300
		// ms.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.laoding).showImageOnFail(R.drawable.laoding)
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The intent's "position" is only the default; a saved STATE_POSITION, present when the
		// activity is recreated, overrides it.
		imagePosition = getIntent().getIntExtra("position", 0);
		if (savedInstanceState != null) {
			imagePosition = savedInstanceState.getInt(STATE_POSITION, imagePosition);
		}
		String path = getIntent().getStringExtra("path");
		System.out.println("路径：" + path);
		// A null "path" extra throws here. Each comma starts a new page, so "a.jpg,b.jpg,c.jpg"
		// gives three paths; String.split drops trailing empty pieces.
		paths = path.split(",");
		pageText = (TextView) findViewById(R.id.page_text);
		// The counter starts hidden, but onPageSelected still rewrites its text on every page
		// change.
		pageText.setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// setCurrentItem comes after setAdapter because the pager needs the page count; ViewPager
		// clamps an index past the last page to the last page.
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(ImageDetailsActivity.this);
		viewPager.setEnabled(false);
	}

	/**
	 * One page per entry of paths. Each page's view is also its key object, so isViewFromObject is
	 * an identity check and destroyItem removes that same view.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent and added to container below, so the page is attached
			// exactly once, here.
			View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.layout_pager, null);
			ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
			final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
			System.out.println(paths[position]);
			try {
				// The load runs off the main thread. The listener callbacks toggle only this
				// page's spinner: shown on start, hidden on success or failure.
				imageLoader.displayImage(paths[position], zoomImageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;
						// Turns each FailReason type into a short toast text, shown before the
						// spinner is hidden.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(ImageDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
			} catch (Exception e) {

			}
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the page the user is on, so onCreate reopens that page after recreation.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentPage) {
		// currentPage is 0-based, so selecting the third of five pages writes "3/5".
		pageText.setText(currentPage + 1 + "/" + paths.length);
	}

	private class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Integer... params) {
			return null;
		}

		/**
		 * Runs on the main thread. Null results are not counted, so handler fires only after
		 * paths.length non-null bitmaps have arrived.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				list.add(result);
			}
			if (list.size() == paths.length) {
				handler.sendEmptyMessage(0);
			}
		}
	}

}
