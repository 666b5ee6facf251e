/*
 * Adapts a list of Bank objects to rows of select_bank_list_item, filling each row's name,
 * last-four label and logo on every getView call. The list is kept by reference. Changes to it, or
 * a new highlighted row from setSelectedPos, show only once the list view rebinds, for example
 * after notifyDataSetChanged.
 */
package com.mivolix.dafumobilefile.safecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.safecenter.entity.Bank;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The banks to choose from (or the user's own cards, with their last four digits); the row chosen
 * before is marked in red.
 */
public class SelectBankAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Bank> bankList;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon_yinhang).showImageForEmptyUri(R.drawable.icon_yinhang)
			.showImageOnFail(R.drawable.icon_yinhang).cacheInMemory(true).cacheOnDisc(true).build();
	/**
	 * -1 matches no row, so nothing is red until a position is set; null is allowed too and is
	 * checked for before comparing.
	 */
	private Integer selectedPos = -1;

	public SelectBankAdapter(Context context, List<Bank> bankList) {
		this.inflater = LayoutInflater.from(context);
		this.bankList = bankList;
	}

	public void setSelectedPos(Integer selectedPos) {
		this.selectedPos = selectedPos;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_bank_list_item, parent, false);
			// Done only when a row is inflated; recycled rows keep the label hidden, since nothing
			// here shows it again.
			convertView.findViewById(R.id.default_txt).setVisibility(View.GONE);
		}
		Bank bank = bankList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.bankName_txt);
		name.setText(bank.getName());
		// Set on every bind, so a recycled row that was red turns black again.
		name.setTextColor(selectedPos != null && selectedPos == position ? Color.RED : Color.BLACK);
		TextView lastFour = (TextView) convertView.findViewById(R.id.numLastFour_txt);
		String number = bank.getNumber();
		// Example: number 6222021234567890 shows 尾号 followed by 7890; a null number, or one
		// shorter than four characters, hides the label.
		if (number != null && number.length() >= 4) {
			lastFour.setText("尾号" + number.substring(number.length() - 4));
			lastFour.setVisibility(View.VISIBLE);
		} else {
			lastFour.setVisibility(View.GONE);
		}
		// The stub, empty-address and failure images in options are all the generic bank icon.
		if (bank.getLogo() != null) {
			ImageLoader.getInstance().displayImage("https://images.example" + bank.getLogo(),
					(ImageView) convertView.findViewById(R.id.bankLogo_img), options);
		}
		return convertView;
	}
}
