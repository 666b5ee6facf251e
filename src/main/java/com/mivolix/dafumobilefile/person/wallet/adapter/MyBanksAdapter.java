/*
 * Lists the user's bank cards, each with a logo loaded by Universal Image Loader, the bank name, a
 * default marker and the last four digits of the card number. The first row bound is measured
 * once, and getItemHeight returns that height so a caller can size the list to fit its rows.
 */
package com.mivolix.dafumobilefile.person.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.pay.bankcard.GetBankBy;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;


public class MyBanksAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<GetBankBy> banksList=new ArrayList<GetBankBy>();
	private ImageLoader mImaLoader;
	private DisplayImageOptions options;
	private int itemHeight = 0;
	
	public MyBanksAdapter(Context context,List<GetBankBy> banksList){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.banksList=banksList;
		// Uses the shared ImageLoader singleton and initialises it with default settings for this
		// context. The options show the bank placeholder while loading, for an empty URI and on
		// failure, and cache images in memory and on disc.
		mImaLoader = ImageLoader.getInstance();
		mImaLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_yinhang)
				.showImageForEmptyUri(R.drawable.icon_yinhang).showImageOnFail(R.drawable.icon_yinhang)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}
	/**
	 * Only replaces the list reference, so the caller must notify the view to redraw.
	 */
	public void setDataSource(List<GetBankBy> banksList){
		this.banksList=banksList;
	}
	@Override
	public int getCount() {
		return banksList.size();
	}

	@Override
	public Object getItem(int i) {
		return banksList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.select_bank_list_item, null);
			holder=new ViewHolder();
			holder.bankLogo_img=(ImageView) convertView.findViewById(R.id.bankLogo_img);
			holder.bankName_txt=(TextView) convertView.findViewById(R.id.bankName_txt);
			holder.default_txt=(TextView) convertView.findViewById(R.id.default_txt);
			holder.numLastFour_txt=(TextView) convertView.findViewById(R.id.numLastFour_txt);
			holder.numLastFour_txt.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each card's logo path is appended to a fixed base address.
		mImaLoader.displayImage("https://images.example"+banksList.get(i).getLogo(), holder.bankLogo_img, options);
		holder.bankName_txt.setText(banksList.get(i).getName());
		// Only the exact string "true" marks the default card; null or any other value hides the
		// marker.
		if(banksList.get(i).getIsDefault()!=null && banksList.get(i).getIsDefault().equals("true")){
			holder.default_txt.setVisibility(View.VISIBLE);
		}else{
			holder.default_txt.setVisibility(View.GONE);
		}
		// Keeps the last four characters, so a number ending in 12345678 shows 5678. A number
		// shorter than four characters throws StringIndexOutOfBoundsException.
		holder.numLastFour_txt.setText("尾号"+banksList.get(i).getNumber().substring(banksList.get(i).getNumber().length()-4, banksList.get(i).getNumber().length()));
		// measure one item once so callers can size the list
		if (itemHeight == 0) {
			// A measure spec of 0 means UNSPECIFIED, so the row reports its natural height.
			convertView.measure(0, 0);
			itemHeight = convertView.getMeasuredHeight();
		}
		return convertView;
	}
	/**
	 * Returns 0 until at least one row has been bound.
	 */
	public int getItemHeight() {
		return itemHeight;
	}
	private class ViewHolder{
		ImageView bankLogo_img;
		TextView bankName_txt;
		TextView numLastFour_txt;
		TextView  default_txt;
	}
 
}
