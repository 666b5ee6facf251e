/*
 * Binds a list of FootPrint records to list rows that show a goods logo, name and price. Each new
 * row keeps a holder in its tag, so recycled rows skip findViewById. Logos load through the
 * Universal Image Loader singleton with a placeholder image. setDataSource only swaps the list
 * reference and does not refresh the view itself.
 */
package com.mivolix.dafumobilefile.person.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.entity.FootPrint;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MallCollectFootPrintsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<FootPrint> footPrintsData;
	
	private DisplayImageOptions options;
	private ImageLoader mImaLoader ; 
	

	public MallCollectFootPrintsAdapter(Context context,List<FootPrint> footPrints ) {
		inflater = LayoutInflater.from(context);
		footPrintsData = footPrints;
		
		mImaLoader = ImageLoader.getInstance();
		// The loader singleton is initialised here because getView calls displayImage on it for
		// every row that has a logo path.
		mImaLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		// One default_pic covers three cases: while loading, for an empty URI and after a failed
		// load. Loaded images are kept in both the memory and disk caches.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
	}
	
	public void setDataSource(List<FootPrint> footPrints){
		footPrintsData = footPrints ;
	}
	
	@Override
	public int getCount() {
		return footPrintsData.size();
	}

	@Override
	public Object getItem(int position) {
		return footPrintsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across a data swap.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered. Its holder is stored as
			// the tag so later reuse just reads it back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.new_person_collect_foot_print_list_item_layout, null);
				holder.goods_logo_img = (ImageView) convertView.findViewById(R.id.goods_logo_img);
				holder.goods_name_txt = (TextView) convertView.findViewById(R.id.goods_name_txt);
				holder.goods_price_txt = (TextView) convertView.findViewById(R.id.goods_price_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A null or empty logo path sets the placeholder directly and makes no request.
			// Otherwise the path is appended to the fixed image host.
			if (footPrintsData.get(position).getGoodsLogoUrl()==null || footPrintsData.get(position).getGoodsLogoUrl().equals("")) {
				holder.goods_logo_img.setImageResource(R.drawable.default_pic);
			}else {
				mImaLoader.displayImage("https://img.mall.example"
						+ footPrintsData.get(position).getGoodsLogoUrl(), holder.goods_logo_img,options) ;
			}
		
		holder.goods_name_txt.setText(footPrintsData.get(position).getGoodsName());
		// The price string is parsed as a float, and whole values drop the decimal part: "12.0"
		// shows ￥12 while "12.5" shows ￥12.5. A null or non-numeric price makes Float.parseFloat
		// throw.
		if(Float.parseFloat(footPrintsData.get(position).getGoodsPrice())==(int)Float.parseFloat(footPrintsData.get(position).getGoodsPrice())){
			holder.goods_price_txt.setText("￥"+(int)Float.parseFloat(footPrintsData.get(position).getGoodsPrice()));
		}else {
			holder.goods_price_txt.setText("￥"+Float.parseFloat(footPrintsData.get(position).getGoodsPrice()));
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView goods_logo_img;
		TextView goods_name_txt;
		TextView goods_price_txt;
		
	}

}
