/*
 * Builds DataAdapter instances for the mall screens, each pairing a row layout with a callback
 * that binds one list element of a given entity type. The constructor initialises the shared
 * ImageLoader and the default display options. initAdapter binds promotion rows with a downloaded
 * banner, and initBigType marks the selected category. initSmallType and initKeyWordType show
 * plain or HTML-stripped names in the same small-type layout. Each list passed in must hold only
 * the entity type its callback casts to, or binding throws ClassCastException.
 */
package com.mivolix.dafumobilefile.mall.adapter;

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

/**
 * 商城的adapter
 *
 */
public class MallAdapter {
	private Context context;
	/**
	 * Set during each initAdapter bind, so it refers to the date view of the row bound most
	 * recently.
	 */
	private TextView date;
	public MallAdapter(Context context) {
		this.context = context;
		// imageLoader is declared at the bottom, but as a field initializer it is already assigned
		// when this constructor body runs.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	public DataAdapter initAdapter(List<Object> list) {
		return new DataAdapter(context, list, R.layout.layout_mall_list_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View convertView, List<Object> objects, int position) {
						ImageView activity_img = (ImageView) convertView.findViewById(R.id.activity_img);
						// Every row except the first gets a 20-pixel top gap; the else branch sets
						// a recycled view back to zero.
						if(position!=0)
							convertView.setPadding(0, 20, 0, 0);
						else {
							convertView.setPadding(0,0,0,0);
						}
						// The banner fills the screen width at half that height, e.g. a width of
						// 1080 gives a 1080 by 540 box, and CENTER_CROP trims the image to fit
						// that box.
						activity_img.setLayoutParams(new LinearLayout.LayoutParams(DaFuApp.screenWidth, DaFuApp.screenWidth/2));
						activity_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						TextView discount = (TextView) convertView.findViewById(R.id.discount);
						TextView name = (TextView) convertView.findViewById(R.id.name);
						date = (TextView) convertView.findViewById(R.id.date);
						SpecialPerformance item = (SpecialPerformance) objects.get(position);
						discount.setText(item.getDiscount());
						name.setText(item.getName());
						date.setText(item.getRemainDateTime());
						// Replaces the shared options field on every bind with defoutlogo
						// placeholders and no rounded corners, so once the first row is bound the
						// constructor's options are no longer in the field.
						options=new DisplayImageOptions.Builder().showStubImage(R.drawable.defoutlogo).showImageForEmptyUri(R.drawable.defoutlogo).showImageOnFail(R.drawable.defoutlogo)
										.cacheInMemory(true).cacheOnDisc(true).build();
						try{
						// The entity holds a path that is appended to the fixed image host.
						String imgUrl = "https://img.shop.example" + item.getImgUrl();
					    imageLoader.displayImage(imgUrl, activity_img,options);
						}catch(Exception e){
						}
					}
				});
	}
	public DataAdapter initBigType(List<Object> list) {
		return new DataAdapter(context, list, R.layout.layout_mall_bigtype_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View convertView, List<Object> objects, int position) {
						ImageView left_icon = (ImageView) convertView.findViewById(R.id.left_img);
						TextView text = (TextView) convertView.findViewById(R.id.text);
						MallBigType item = (MallBigType) objects.get(position);
						// An empty or null isSelect means unselected: the icon is hidden on the
						// app background. Any other value shows the icon on white.
						if (TextUtils.isEmpty(item.getIsSelect())) {
							left_icon.setVisibility(View.GONE);
							text.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
						} else {
							left_icon.setVisibility(View.VISIBLE);
							text.setBackgroundColor(context.getResources().getColor(com.mivotro.common.R.color.white));
						}
						text.setText(item.getName());
					}
				});
	}
	public DataAdapter initSmallType(List<Object> list){
		 return new DataAdapter(context, list, R.layout.layout_mall_smalltype_item,
					new DataAdapter.InitViewData() {
						@Override
						public void initViewData(View convertView, List<Object> objects, int position) {
							TextView text = (TextView) convertView.findViewById(R.id.histoty);
							MallSmallType item = (MallSmallType) objects.get(position);
							text.setText(item.getName());
						}
					});
		
	}
	
	public DataAdapter initKeyWordType(List<Object> list){
		 return new DataAdapter(context, list, R.layout.layout_mall_smalltype_item,
					new DataAdapter.InitViewData() {
						@Override
						public void initViewData(View convertView, List<Object> objects, int position) {
							TextView text = (TextView) convertView.findViewById(R.id.histoty);
							KeyWord item = (KeyWord) objects.get(position);
							// Keyword names go through HtmlToText before display, unlike
							// small-type names, which are shown as given.
							String key = HtmlToText.Html2Text(item.getName());
							text.setText(key);
						}
					});
		
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
}
