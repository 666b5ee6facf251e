/*
 * Binds a list of per-shop settlement entries to the rows of a settlement screen, showing up to
 * three goods pictures with names per shop plus a goods count. The list lives in a static field,
 * so every instance shares it, and setDataSource replaces it whole. Every data refresh, including
 * those from setCouponNum and setDataSource, also calls back into the hosting SettlementActivity
 * so it rebuilds its coupon layout. The adapter must be built with that activity as its context.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.mall.activity.SettlementActivity;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettlementNestedAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	
	private SettlementActivity activity;

	private int mCouponNum;
	
	/**
	 * Static, so a new adapter or a setDataSource call replaces the list seen by all instances.
	 */
	public static List<ShopSettlement> shopList;
	
	/**
	 * Built once per adapter from the default_pic drawable and used for all three image requests
	 * in getView.
	 */
	private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_pic);
	
	private ImageLoader imageLoader;

	/**
	 * The list must be non-null, since its size is logged at once. The context must be a
	 * SettlementActivity, or the cast throws ClassCastException.
	 */
	public SettlementNestedAdapter( Context context,
			List<ShopSettlement> shopList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		SettlementNestedAdapter.shopList = new ArrayList<ShopSettlement>();
		SettlementNestedAdapter.shopList = shopList;
		Log.e("结算", "数据大小->" + shopList.size());
		
		this.activity = (SettlementActivity) context;
		
		imageLoader=ImageLoaderUtil.getImageLoader(context);
	}

	/**
	 * Stores the count and then refreshes, which through notifyDataSetChanged also makes the
	 * activity rebuild its coupon layout.
	 */
	public void setCouponNum(int couponNum) {
		this.mCouponNum = couponNum;
		SettlementNestedAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Stores the caller's list by reference, with no copy, then refreshes the rows and the coupon
	 * layout.
	 */
	public void setDataSource(List<ShopSettlement> shopList) {
		SettlementNestedAdapter.shopList = shopList;
		SettlementNestedAdapter.this.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (activity != null) {
			activity.setCouponLayout();
		}
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow list order and change when the list is
		// replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout_ attributes are not applied by a
			// parent; the SuppressLint above silences that lint warning.
			view = inflater.inflate(R.layout.new_mall_settlement_shop_item_layout,
					null);
			holder.shop_goods_total_num_txt = (TextView) view.findViewById(R.id.shop_goods_total_num_txt);
			
			holder.ll_pic1=(LinearLayout) view.findViewById(R.id.ll_pic1);
			holder.ll_pic2=(LinearLayout) view.findViewById(R.id.ll_pic2);
			holder.ll_pic3=(LinearLayout) view.findViewById(R.id.ll_pic3);
						
			holder.iv_pic1=(ImageView) view.findViewById(R.id.iv_pic1);
			holder.iv_pic2=(ImageView) view.findViewById(R.id.iv_pic2);
			holder.iv_pic3=(ImageView) view.findViewById(R.id.iv_pic3);
			
			holder.tv_pic1=(TextView) view.findViewById(R.id.tv_pic1);
			holder.tv_pic2=(TextView) view.findViewById(R.id.tv_pic2);
			holder.tv_pic3=(TextView) view.findViewById(R.id.tv_pic3);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		ShopSettlement shopSettlement = shopList.get(position);

		// Show up to three goods of the shop
		holder.ll_pic1.setVisibility(View.GONE);
		holder.ll_pic2.setVisibility(View.GONE);
		holder.ll_pic3.setVisibility(View.GONE);
		// All three slots were hidden just above because a recycled row may still show an earlier
		// shop's pictures. Each size check then reopens one slot, so a shop with 2 goods shows
		// slots 1 and 2 and leaves slot 3 hidden. Goods after the third never appear.
		if(shopSettlement.getGoods().size()>=1)
		{
			holder.ll_pic1.setVisibility(View.VISIBLE);
			// The image address is a fixed host prefix joined with the goods' logo path.
			imageLoader.displayImage("https://img.shop.example"+shopSettlement.getGoods().get(0).getGoodsLogoUrl(), holder.iv_pic1, options);
			holder.tv_pic1.setText(shopSettlement.getGoods().get(0).getGoodsName());
		}
		
		if(shopSettlement.getGoods().size()>=2)
		{
			holder.ll_pic2.setVisibility(View.VISIBLE);
			imageLoader.displayImage("https://img.shop.example"+shopSettlement.getGoods().get(1).getGoodsLogoUrl(), holder.iv_pic2, options);
            holder.tv_pic2.setText(shopSettlement.getGoods().get(1).getGoodsName());
		}
		
		if(shopSettlement.getGoods().size()>=3)
		{
			holder.ll_pic3.setVisibility(View.VISIBLE);
			imageLoader.displayImage("https://img.shop.example"+shopSettlement.getGoods().get(2).getGoodsLogoUrl(), holder.iv_pic3, options);
            holder.tv_pic3.setText(shopSettlement.getGoods().get(2).getGoodsName());
		}
		
		// The count comes from getGoodsNum, not from the size of the goods list.
		holder.shop_goods_total_num_txt.setText("共"+shopSettlement.getGoodsNum()+"件");
		return view;
	}

	/**
	 * Caches one row's child views and is stored as that row's tag.
	 */
	private class ViewHolder {
		TextView shop_goods_total_num_txt;
		LinearLayout ll_pic1;
		LinearLayout ll_pic2;
		LinearLayout ll_pic3;
		ImageView iv_pic1;
		ImageView iv_pic2;
		ImageView iv_pic3;
		
		TextView tv_pic1;
		TextView tv_pic2;
		TextView tv_pic3;
		
		View coupon_ly;
		View can_use_coupon_num_ly;
		TextView give_shop_msg_edt;
		TextView can_use_coupon_num_txt;
	}

}
