/*
 * Binds a list of CartShop records to rows showing a shop logo, name and a count text, reusing
 * rows through a holder kept in the view tag. Logos load through the Universal Image Loader
 * singleton with a placeholder image. setDataSource replaces the list reference without refreshing
 * the view.
 */
package com.mivolix.dafumobilefile.person.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.CartShop;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MallCollectShopsAdpater extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<CartShop> cShops;

	private DisplayImageOptions options;
	private ImageLoader mImaLoader ; 
	
	public MallCollectShopsAdpater(Context context,List<CartShop> shops) {
		inflater = LayoutInflater.from(context);
		cShops = shops;
		
		mImaLoader = ImageLoader.getInstance();
		// The singleton must be initialised before getView calls displayImage on it.
		mImaLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		// default_pic is shown while loading, for an empty URI and on failure, and results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
	}
	
	public void setDataSource(List<CartShop> shops){
		// Callers must trigger notifyDataSetChanged themselves after swapping the list.
		cShops = shops;
	}

	@Override
	public int getCount() {
		return cShops.size();
	}

	@Override
	public Object getItem(int position) {
		return cShops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//先判断是否缓存中否存在并且尽量缓存
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.new_person_collect_shop_list_item_layout, null);
			holder.shop_logo_img = (ImageView) convertView.findViewById(R.id.shop_logo_img);
			holder.shop_name_txt = (TextView) convertView.findViewById(R.id.shop_name_txt);
			holder.care_num_txt = (TextView) convertView.findViewById(R.id.care_num_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every row requests the host plus the shop's path. A null path concatenates as the text
		// "null", so the failure placeholder is what appears.
		mImaLoader.displayImage("https://img.mall.example"+cShops.get(position).getImgUrl(), 
				holder.shop_logo_img,options) ;
		
		holder.shop_name_txt.setText(cShops.get(position).getName());
		holder.care_num_txt.setText("100");
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView shop_logo_img;
		TextView shop_name_txt;
		TextView care_num_txt;
		
	}

}
