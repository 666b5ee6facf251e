/*
 * Builds Universal Image Loader settings: a shared loader set up with a disk cache limit, and
 * display options that cache in memory and on disk and show a placeholder image.
 */
package com.mivolix.dafumobilefile.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil {

	public static ImageLoader getImageLoader(Context context) {
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.discCacheFileCount(100)// 可以缓存的文件数量
				.build();

		// getInstance returns the library's single shared loader, so every caller receives the
		// same object.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		return imageLoader;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// The default avatar appears while loading, for an empty URI and on failure. RGB_565 uses
		// two bytes per pixel instead of four, halving decoded bitmap memory at the cost of alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar_default)
				.showImageForEmptyUri(R.drawable.avatar_default)
				.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		return options;

	}
	/**
	 * Builds the same options as the method above, but uses the caller's drawable resource id as
	 * the placeholder in all three cases.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int avatar) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(avatar)
				.showImageForEmptyUri(avatar)
				.showImageOnFail(avatar)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		return options;
		
	}

}
