/*
 * Backs the size options of the goods detail SKU dialog, mirroring GoodsColorAdapter with the
 * roles of color and size swapped. noPosList holds the size indexes with no stock for the chosen
 * color, and sizePos is the selected size. Tapping a size highlights it, empties the color
 * adapter's no-stock list, fills it with the colors whose stock for this size is zero or less, and
 * has that adapter restyle its children. Styles are also applied directly to cvg's children, so
 * their order must match sizes.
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
 * 商品详情弹框尺码适配器
 */
public class GoodsSizeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> sizes;

	/**
	 * Replaced wholesale by setSizeNoPosList, or cleared and refilled in place by the color
	 * adapter through getSizePosList.
	 */
	private List<Integer> noPosList;
	private CustomViewGroup cvg;
	private GoodsDetailSkuDialog dialog;

	public GoodsSizeAdapter(Context context, List<String> sizes,
			CustomViewGroup cvg, Dialog dialog) {
		this.inflater = LayoutInflater.from(context);
		this.sizes = sizes;
		this.cvg = cvg;
		this.dialog = (GoodsDetailSkuDialog) dialog;
		this.noPosList = new ArrayList<Integer>();
	}

	public void setSizeNoPosList(List<Integer> noPosList) {
		this.noPosList = noPosList;
		notifyDataSetChanged();
	}

	/**
	 * Empties the live list and hands it out, so whatever the caller adds takes effect on the next
	 * changeItemBackGround.
	 */
	public List<Integer> getSizePosList() {
		if (noPosList.size() > 0) {
			noPosList.clear();
		}
		return noPosList;
	}

	@Override
	public int getCount() {
		return sizes.size();
	}

	@Override
	public String getItem(int position) {
		return sizes.get(position);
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
			holder.sizeTxt = (TextView) convertView
					.findViewById(R.id.colorOrSizeTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.sizeTxt.setText(getItem(position));

		final TextView zTxt = holder.sizeTxt;
		// The disabled or normal style is applied first; the selected highlight is added only when
		// sizePos is not disabled.
		if (noPosList.contains(position)) {
			holder.sizeTxt.setEnabled(false);
			holder.sizeTxt
					.setBackgroundResource(R.drawable.grey_border_grey_bg_corner_view);
			holder.sizeTxt.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.sizeTxt.setEnabled(true);
			holder.sizeTxt
					.setBackgroundResource(R.drawable.white_bg_black_border_corner_view);
			holder.sizeTxt.setTextColor(Color.parseColor("#999999"));
		}

		if (!noPosList.contains(position)) {
			if (sizePos == position) {
				holder.sizeTxt
						.setBackgroundResource(R.drawable.red_bg_corner_3dp_view);
				holder.sizeTxt.setTextColor(Color.parseColor("#da3c3c"));
			}
		}

		// setColorGRidView updates sizePos before changeGoodsInfo runs.
		holder.sizeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setColorGRidView(zTxt, position);
				dialog.changeGoodsInfo();
			}
		});

		// Only the first getView call of this adapter triggers changeGoodsInfo.
		if (isCreater) {
			isCreater = false;
			dialog.changeGoodsInfo();
		}

		return convertView;
	}

	public void changeItemBackGround() {
		// Restyles cvg's children with the same rules as getView, without a rebind.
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
				if (sizePos == index) {
					txt.setBackgroundResource(R.drawable.red_bg_corner_3dp_view);
					txt.setTextColor(Color.parseColor("#da3c3c"));
				}
			}
		}
	}

	/**
	 * 到得尺码对应下适合的颜色
	 */
	private void setColorGRidView(TextView sizeTxt, int sizePos) {
		// Only enabled children other than the tapped one are reset; the tapped view is
		// highlighted even if it is listed as disabled.
		for (int index = 0; index < cvg.getChildCount(); index++) {
			if (index != sizePos && !noPosList.contains(index)) {
				TextView txt = (TextView) cvg.getChildAt(index);
				txt.setEnabled(true);
				txt.setBackgroundResource(R.drawable.white_bg_black_border_corner_view);
				txt.setTextColor(Color.parseColor("#999999"));
			}
		}
		sizeTxt.setBackgroundResource(R.drawable.red_bg_corner_3dp_view);
		sizeTxt.setTextColor(Color.parseColor("#da3c3c"));
		this.sizePos = sizePos;
		
		// Exceptions here are swallowed after sizePos has already changed, which can leave the
		// color states partly updated.
		try {
			if (dialog.goodsStockColorSize.getColors() != null
					&& dialog.goodsStockColorSize.getColors().size() > 0) {
				List<Integer> noSizePosList; // 没有库存的颜色所在的位置
				// The name aside, this list holds color indexes, and it comes back already empty.
				noSizePosList = dialog.colorAdapter.getColorPosList();
				StockInfo stockInfo = null;
				for (int index = 0; index < dialog.goodsStockColorSize
						.getColors().size(); index++) {
					// The key is the color string followed by the selected size string, the same
					// format the color adapter builds. A missing entry leaves that color enabled.
					stockInfo = dialog.skuMap.get(dialog.goodsStockColorSize
							.getColors().get(index) + dialog.goodsStockColorSize.getSizes().get(this.sizePos));
					if (stockInfo != null) {
						if (stockInfo.getStock() <= 0) {
							noSizePosList.add(index);
						}
					}
				}
				dialog.colorAdapter.changeItemBackGround();
			}
		} catch (Exception e) {
		}
	}

	private boolean isCreater = true;
	/**
	 * Public and starting at 0, so the first size is highlighted until another one is tapped.
	 */
	public int sizePos = 0;

	private class ViewHolder {
		TextView sizeTxt;
	}
}
