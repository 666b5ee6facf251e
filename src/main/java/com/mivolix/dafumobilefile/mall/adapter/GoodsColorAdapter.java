/*
 * Backs the color options of the goods detail SKU dialog, where each option is a TextView styled
 * as disabled, normal or selected. noPosList holds the color indexes with no stock for the chosen
 * size, and colorPos is the selected color. Tapping a color selects it, takes the size adapter's
 * cleared no-stock list, refills it with the sizes whose stock for this color is zero or less, and
 * has that adapter restyle; GoodsSizeAdapter does the mirror work. Styles are also applied
 * directly to cvg's children, so those children must be TextViews in the same order as colors.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.StockInfo;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailSkuDialog;
import com.mivolix.dafumobilefile.mall.view.CustomViewGroup;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情弹框颜色适配器
 */
public class GoodsColorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> colors;

	/**
	 * Indexes shown disabled. setColorNoPosList replaces this list, while getColorPosList clears
	 * it so it can be refilled in place.
	 */
	private List<Integer> noPosList;
	/**
	 * Its children are restyled by index, so child i must display colors.get(i).
	 */
	private CustomViewGroup cvg;

	private GoodsDetailSkuDialog dialog;

	public GoodsColorAdapter(Context context, List<String> colors,
			CustomViewGroup cvg, Dialog dialog) {
		this.inflater = LayoutInflater.from(context);
		this.colors = colors;
		this.cvg = cvg;
		this.dialog = (GoodsDetailSkuDialog) dialog;
		this.noPosList = new ArrayList<Integer>();
	}

	public void setColorNoPosList(List<Integer> noPosList) {
		this.noPosList = noPosList;
		notifyDataSetChanged();
	}

	/**
	 * Clears and returns the live list, not a copy. The size adapter adds indexes to it and then
	 * calls changeItemBackGround, with no notifyDataSetChanged involved.
	 */
	public List<Integer> getColorPosList() {
		if (noPosList.size() > 0) {
			noPosList.clear();
		}
		return noPosList;
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public String getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.new_mall_goods_detail_color_size_gv_item_layout,
					null);
			holder.colorTxt = (TextView) convertView
					.findViewById(R.id.colorOrSizeTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.colorTxt.setText(getItem(position));
		final TextView cTxt = holder.colorTxt;

		// The disabled or normal style is applied first. The selected highlight then overrides it
		// only for an enabled index, so a selected color that has no stock still shows as
		// disabled.
		if (noPosList.contains(position)) {
			holder.colorTxt.setEnabled(false);
			holder.colorTxt
					.setBackgroundResource(R.drawable.grey_border_grey_bg_corner_view);
			holder.colorTxt.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.colorTxt.setEnabled(true);
			holder.colorTxt
					.setBackgroundResource(R.drawable.white_bg_black_border_corner_view);
			holder.colorTxt.setTextColor(Color.parseColor("#999999"));
		}

		if (!noPosList.contains(position)) {
			if (colorPos == position) {
				holder.colorTxt
						.setBackgroundResource(R.drawable.red_bg_corner_3dp_view);
				holder.colorTxt.setTextColor(Color.parseColor("#da3c3c"));
			}
		}

		// A click restyles the strip and recomputes the size states before calling
		// changeGoodsInfo, so that call sees the new colorPos.
		holder.colorTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSizeGRidView(cTxt, position);
				dialog.changeGoodsInfo();
			}
		});

		// The first getView call of this adapter, whatever its position, also calls
		// changeGoodsInfo; it happens only once.
		if (isCreater) {
			isCreater = false;
			dialog.changeGoodsInfo();
		}

		return convertView;
	}

	// 当尺码数据发生变化的时候,改变颜色颜色
	public void changeItemBackGround() {
		// Uses the same rules as getView, applied straight to the existing children without
		// rebinding.
		for (int index = 0; index < cvg.getChildCount(); index++) {
			TextView txt = (TextView) cvg.getChildAt(index);
			if (noPosList.contains(index)) {
				txt.setEnabled(false);
				txt.setBackgroundResource(R.drawable.grey_border_grey_bg_corner_view);
				txt.setTextColor(Color.parseColor("#999999"));
			} else {
				txt.setEnabled(true);
				txt.setBackgroundResource(R.drawable.white_bg_black_border_corner_view);
				txt.setTextColor(Color.parseColor("#999999"));
			}
			
			if (!noPosList.contains(index)) {
				if (colorPos == index) {
					txt.setBackgroundResource(R.drawable.red_bg_corner_3dp_view);
					txt.setTextColor(Color.parseColor("#da3c3c"));
				}
			}
		}
	}

	/**
	 * 到得颜色对应下适合的尺码
	 */
	private void setSizeGRidView(TextView colorTxt, int colorPos) {
		// Resets every other enabled child to the normal style. Disabled children keep their look,
		// and the tapped one is highlighted even if it is in noPosList.
		for (int index = 0; index < cvg.getChildCount(); index++) {
			if (index != colorPos && !noPosList.contains(index)) {
				TextView txt = (TextView) cvg.getChildAt(index);
				txt.setEnabled(true);
				txt.setBackgroundResource(R.drawable.white_bg_black_border_corner_view);
				txt.setTextColor(Color.parseColor("#999999"));
			}
		}
		colorTxt.setBackgroundResource(R.drawable.red_bg_corner_3dp_view);
		colorTxt.setTextColor(Color.parseColor("#da3c3c"));
		this.colorPos = colorPos;

		// Any exception in this block is swallowed. The selection above has already changed by
		// then, so the size states may be only partly updated.
		try {
			if (dialog.goodsStockColorSize.getSizes() != null
					&& dialog.goodsStockColorSize.getSizes().size() > 0) {
				List<Integer> noSizePosList; // 没有库存的尺码位置
				// Fetches the size adapter's list already emptied, so sizes disabled for the
				// previous color become enabled again before the list is refilled.
				noSizePosList = dialog.sizeAdapter.getSizePosList();
				StockInfo stockInfo = null;
				for (int index = 0; index < dialog.goodsStockColorSize
						.getSizes().size(); index++) {
					// The skuMap key is the color string followed by the size string; for example,
					// "Red" + "XL" gives "RedXL". A size with no entry stays enabled, and a stock
					// of 0 or less disables it.
					stockInfo = dialog.skuMap.get(dialog.goodsStockColorSize
							.getColors().get(this.colorPos) + dialog.goodsStockColorSize.getSizes().get(index));
					if (stockInfo != null) {
						if (stockInfo.getStock() <= 0) {
							noSizePosList.add(index);
						}
					}
				}
				dialog.sizeAdapter.changeItemBackGround();
			}
		} catch (Exception e) {
		}
	}

	private boolean isCreater = true;
	/**
	 * Public and starting at 0, so the first color shows as selected before any tap unless it is
	 * in noPosList.
	 */
	public int colorPos = 0;

	private class ViewHolder {
		TextView colorTxt;
	}
}
