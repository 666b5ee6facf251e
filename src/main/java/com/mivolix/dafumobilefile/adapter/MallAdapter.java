/*
 * Builds DataAdapter instances for four mall lists: activity banners, big categories, small
 * categories and search keywords. Each method passes DataAdapter a layout and a callback, which it
 * calls for each row with the row view, the whole object list and the position. The callback casts
 * the item at that position to the type its list holds, so each list must hold only that type. The
 * date field holds the date view of whichever row initAdapter bound last.
 */
package com.mivolix.dafumobilefile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.KeyWord;
import com.mivolix.dafumobilefile.mall.entity.MallBigType;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.mall.entity.SpecialPerformance;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MallAdapter {
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private TextView date;
	public MallAdapter(Context context){
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Default options use a loading drawable as the stub, empty and failure image, cache in
		// memory and on disk, and draw images with 20-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.laoding)
		.showImageForEmptyUri(R.drawable.laoding)
		.showImageOnFail(R.drawable.laoding)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}
	/**
	 * Activity list: each item is a SpecialPerformance shown as a banner image with its discount,
	 * name and remaining time.
	 */
	public DataAdapter initAdapter(List<Object> list){
		return new DataAdapter(context, list, R.layout.layout_mall_list_item, new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList,
					int _position) {
				ImageView activityImg = (ImageView) _convertView.findViewById(R.id.activity_img);
				// Every row after the first gets 20 pixels of top padding to separate it from the
				// row above. The first row is reset to zero because a recycled view may still
				// carry padding from another position.
				if (_position != 0) {
					_convertView.setPadding(0, 20, 0, 0);
				}
				else {
					_convertView.setPadding(0, 0, 0, 0);
				}
				// The banner is as wide as the screen and half as tall, so a 1080-pixel-wide
				// screen gives a 1080 by 540 image, cropped about its centre to fill that box.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth, DaFuApp.screenWidth/2);
				activityImg.setLayoutParams(params);
				activityImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				TextView discount = (TextView) _convertView.findViewById(R.id.discount);
				TextView name = (TextView) _convertView.findViewById(R.id.name);
				date = (TextView) _convertView.findViewById(R.id.date);
				SpecialPerformance spf = (SpecialPerformance) _objList.get(_position);
				discount.setText(spf.getDiscount());
				name.setText(spf.getName());
				date.setText(spf.getRemainDateTime());
				// Each bind assigns new options to the shared field, with a navigation drawable as
				// placeholder and without the rounded displayer set in the constructor.
				options = new DisplayImageOptions.Builder()
				.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
				try {
					// The relative image path is appended to the fixed host prefix.
					imageLoader.displayImage("http://www.shop.example"+spf.getImgUrl(), activityImg, options);
				} catch (Exception e) {}
			}
		});
	}
	/**
	 * Category list with a selection marker. An empty or null isSelect value hides the left marker
	 * image and applies one background colour; any non-empty value shows the marker and applies
	 * the other.
	 */
	public DataAdapter initBigType(List<Object> list){
		return new DataAdapter(context, list, R.layout.layout_mall_bigtype_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList,
					int _position) {
				ImageView lefyImg = (ImageView) _convertView.findViewById(R.id.left_img);
				TextView text = (TextView) _convertView.findViewById(R.id.text);
				MallBigType bigType = (MallBigType) _objList.get(_position);
				if (TextUtils.isEmpty(bigType.getIsSelect())) {
					lefyImg.setVisibility(View.GONE);
					text.setBackgroundColor(context.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_7));
				}
				else {
					lefyImg.setVisibility(View.VISIBLE);
					text.setBackgroundColor(context.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
				}
				text.setText(bigType.getName());
			}
		});
	}
	/**
	 * Small category list: binds only each item's name into the shared small-type row layout.
	 */
	public DataAdapter initSmallType(List<Object> list){
		return new DataAdapter(context, list, R.layout.layout_mall_smalltype_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList,
					int _position) {
				TextView text = (TextView) _convertView.findViewById(R.id.histoty);
				MallSmallType bigType = (MallSmallType) _objList.get(_position);
				text.setText(bigType.getName());
			}
		});
	}
	/**
	 * Keyword list: reuses the small-type row layout and converts each keyword name from HTML to
	 * plain text through HtmlToText before showing it.
	 */
	public DataAdapter initKeyWordType(List<Object> list){
		return new DataAdapter(context, list, R.layout.layout_mall_smalltype_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList,
					int _position) {
				TextView text = (TextView) _convertView.findViewById(R.id.histoty);
				KeyWord kw = (KeyWord) _objList.get(_position);
				text.setText(HtmlToText.Html2Text(kw.getName()));
			}
		});
	}
}
