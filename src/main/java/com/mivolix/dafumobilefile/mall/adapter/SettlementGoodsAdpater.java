/*
 * Lists the goods of a settlement as rows showing picture, name, optional SKU text, price and
 * quantity. It starts with an empty list and shows nothing until setDataSource hands it CartGoods
 * and triggers a refresh. getView then reuses holders and reads each row's values from that list.
 * Images are fetched from a fixed host, using the loader and options that ImageLoaderUtil
 * supplies.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettlementGoodsAdpater extends BaseAdapter{
	private LayoutInflater inflater;
	private List<CartGoods> goods;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SettlementGoodsAdpater(Context context) {
		this.context=context;
		this.goods=new ArrayList<CartGoods>();
		this.inflater=LayoutInflater.from(context);
		imageLoader =ImageLoaderUtil.getImageLoader(context);
		options=ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_pic);
	}

	/**
	 * Keeps the given list itself rather than a copy and redraws at once; a null list makes
	 * getCount throw.
	 */
	public void setDataSource(List<CartGoods> goods){
		this.goods=goods;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return  goods.size();
	}

	@Override
	public Object getItem(int position) {

		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.new_mall_setllement_shop_goods_item_layout, null);
			holder=new ViewHolder();
			holder.goods_logo_img=(ImageView)convertView.findViewById(R.id.goods_logo_img);
			holder.goods_name_txt=(TextView)convertView.findViewById(R.id.goods_name_txt);
			holder.color_size_txt=(TextView)convertView.findViewById(R.id.color_size_txt);
			holder.goods_price_txt=(TextView)convertView.findViewById(R.id.goods_price_txt);
			holder.goods_old_price_txt=(TextView)convertView.findViewById(R.id.goods_old_price_txt);
			// The two flags are distinct bits, so + works as a bitwise or. setFlags replaces the
			// paint's earlier flags, and this is done once, when the holder is created.
			holder.goods_old_price_txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG+Paint.ANTI_ALIAS_FLAG);
			holder.goods_num_txt=(TextView)convertView.findViewById(R.id.goods_num_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// getGoodsLogoUrl supplies a path that is appended to the fixed image host.
		imageLoader.displayImage("https://img.shop.example"+goods.get(position).getGoodsLogoUrl(), holder.goods_logo_img, options);
		holder.goods_name_txt.setText(goods.get(position).getGoodsName());
		// An empty or null SKU hides the line; a recycled row shows it again when its new item has
		// one.
		if(!TextUtils.isEmpty(goods.get(position).getSku())){
			holder.color_size_txt.setText(goods.get(position).getSku());
			holder.color_size_txt.setVisibility(View.VISIBLE);
		}else{
			holder.color_size_txt.setVisibility(View.GONE);
		}
		// Whole prices drop the decimal part: "12.0" parses to 12.0, which equals (int) 12, giving
		// "￥12", while "12.5" shows as "￥12.5". A price that does not parse throws
		// NumberFormatException.
		if(Float.parseFloat(goods.get(position).getGoodsPrice())==(int) Float
				.parseFloat(goods.get(position).getGoodsPrice())){
		holder.goods_price_txt.setText("￥"+(int) Float.parseFloat(goods.get(position).getGoodsPrice()));
		}else{
			holder.goods_price_txt.setText("￥"+Float.parseFloat(goods.get(position).getGoodsPrice()));	
		}
		// The quantity is shown with an "X " prefix, e.g. "X 2".
		holder.goods_num_txt.setText("X "+goods.get(position).getGoodsSelNum());
		return convertView;
	}

	private class ViewHolder{
		ImageView goods_logo_img;
		TextView goods_name_txt,color_size_txt,goods_price_txt,goods_old_price_txt,goods_num_txt;
	}
}
