package com.mivolix.dafumobilefile.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of a carousel: each image view holds its picture's address in its tag, and the picture is
 * loaded when its page is first shown.
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<ImageView> imageViewList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyPagerAdapter(List<ImageView> imageViewList, ImageLoader imageLoader, DisplayImageOptions options) {
		this.imageViewList = imageViewList;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return imageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViewList.get(position);
		if (imageView.getDrawable() == null) {
			imageLoader.displayImage(String.valueOf(imageView.getTag()), imageView, options);
		}
		container.addView(imageView);
		return imageView;
	}
}
