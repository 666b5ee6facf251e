/*
 * Fills a popup list from CouponPopData entries and turns a tap into navigation. getView binds
 * each row, styles it by its place in the list, and attaches a click handler. Every row but the
 * last opens a screen that toActivitySwitch picks from the entry's type. The last row is a cancel
 * row that dismisses the PopupWindow given through setDataSource. The list and popup are shared
 * fields, so a later setDataSource changes what the handlers of existing rows read.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.entity.CouponPopData;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class ListPopDataAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CouponPopData> couponPopDatas;
	private Context context; 
	private PopupWindow pop;
	 private Intent intent;
	public ListPopDataAdapter(Context context ,List<CouponPopData> couponPopDatas) {
		this.inflater=LayoutInflater.from(context);
		this.couponPopDatas=couponPopDatas;
		this.context=context;
	}

	/**
	 * Replaces the list and the popup to dismiss but does not call notifyDataSetChanged, so the
	 * shown rows change only when the caller refreshes the adapter. If only the constructor is
	 * used, pop stays null and the cancel row does nothing.
	 */
	public void setDataSource(List<CouponPopData> couponPopDatas,PopupWindow pop){
		this.couponPopDatas=couponPopDatas;
		this.pop = pop;
	}

	@Override
	public int getCount() {
		return couponPopDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return couponPopDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		if (null == convertView) {
			holder= new ViewHolder();
			convertView = inflater.inflate(R.layout.list_pop_item_layout, null);
			holder.title_txt=(TextView)convertView.findViewById(R.id.title_txt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With a single entry, position 0 is also the last position: it gets the top background
		// but, by the check below, shows the cancel label.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.real_name_check_pop_top_bg);
		} else if( position == couponPopDatas.size()-1) {
			convertView.setBackgroundResource(R.drawable.real_name_check_pop_center_bg);
		}else{
			convertView.setBackgroundResource(R.drawable.listview_pressed_state);
		}
		
		// The last entry's own name is never shown; its row always shows the fixed cancel label.
		if (position != couponPopDatas.size()-1) {
			holder.title_txt.setText(couponPopDatas.get(position).getName());
		} else {
			holder.title_txt.setText("取消");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					if (position != couponPopDatas.size()-1) {
						CouponPopData bean = couponPopDatas.get(position);
						toActivitySwitch(couponPopDatas.get(position).getType(),bean);
					} else {
						if (pop!=null) {
							pop.dismiss();
						}
					}
				} catch (Exception e) {
					
				}
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView title_txt;
	}

	private void toActivitySwitch(int type, CouponPopData bean) {
		if (bean == null) {
			return;
		}
		// One Intent is kept and reused across taps, so extras from an earlier tap stay on it
		// unless they are overwritten or removed.
		if(intent==null){
			intent = new Intent();
		}
		
			switch (type) {
			case 1:
				// 栏目跳转
				intent.setClass(context, GoodsAcitivityListActivity.class);
				intent.putExtra("name", bean.getName());
				intent.putExtra("id", bean.getId());
				intent.putExtra("type", "1");
				context.startActivity(intent);
				break;
			case 3:
				// 栏目跳转
				intent.setClass(context, GoodsAcitivityListActivity.class);
				// Removes the "type" extra that an earlier type 1 tap may have left on the shared
				// Intent, so type 3 opens the goods list without it.
				intent.removeExtra("type");
				intent.putExtra("name", bean.getName());
				intent.putExtra("id", bean.getId());
				context.startActivity(intent);
				break;
			case 2:
				// 商品跳转
				intent.setClass(context, MallGoodsDetailActivity.class);
				intent.putExtra("goodsId", bean.getId());
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
}
