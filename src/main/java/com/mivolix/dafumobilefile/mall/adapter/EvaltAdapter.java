/*
 * Shows review images in a grid: each cell is an ImageView whose height is one fifth of the screen
 * width after 40dp is taken off. The image is loaded asynchronously from a fixed host plus the
 * relative path stored in the list. Tapping any cell opens ImgShowActivity with the tapped index
 * and the whole path list. The list given to the constructor must really be an ArrayList, because
 * the click handler casts it to one.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.ui.mall.goods.ImgShowActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EvaltAdapter extends BaseAdapter {

	private Context context;
	private List<String> evaltImgUrls;
	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private DisplayImageOptions evalt_option;

	public EvaltAdapter(Context context, List<String> evaltImgUrls) {
		this.evaltImgUrls = evaltImgUrls;
		this.imgLoader = ImageLoaderUtil.getImageLoader(context);
		this.evalt_option = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.default_pic);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return evaltImgUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return evaltImgUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.new_mall_goods_evalt_img_item_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.evalt_img);

			// The height is worked out only when a cell is first inflated, and recycled cells keep
			// it. For example, on a 1080px-wide screen where dp2px(40) returns 120, the height is
			// (1080 - 120) / 5 = 192px.
			int size = (PhoneScreenUtil.getScreenWidth(context) - DpToPx
					.dp2px(40, context)) / 5;

			ViewGroup.LayoutParams parmas = holder.imageView.getLayoutParams();
			parmas.height = size;
			holder.imageView.setLayoutParams(parmas);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception thrown while starting the load is swallowed, so the cell keeps whatever
		// image it already had.
		try {
			// 商品图片
			imgLoader.displayImage("https://img.example"
					+ evaltImgUrls.get(position), holder.imageView,
					evalt_option);
		} catch (Exception e) {
		}

		// A new listener is set on every bind so that it captures this cell's current position.
		// The viewer receives the relative paths, not prefixed URLs.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context,
						ImgShowActivity.class).putExtra("position", position)
						.putStringArrayListExtra("list",
								(ArrayList<String>) evaltImgUrls));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}

}
