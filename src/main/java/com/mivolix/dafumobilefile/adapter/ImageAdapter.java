package com.mivolix.dafumobilefile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pictures of a comment: each item is a map whose "image" is the picture's URL, shown in an
 * image view.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
			.showImageOnFail(R.drawable.default_pic).cacheInMemory(true).cacheOnDisc(true).build();

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void addObject(Map<String, String> item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(items.get(position).get("image"), image, options);
		return image;
	}
}
