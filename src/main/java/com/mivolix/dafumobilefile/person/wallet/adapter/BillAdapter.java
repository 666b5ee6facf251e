/*
 * Binds a list of BillInfo bills to Android list rows, each showing an icon, title, time, signed
 * amount and source label, with a month header above the first bill of each month. setDataSource
 * stores the list and fills in each bill's yearMonth from its date time. getView then relies on
 * that value when it calls getYearMonthForPosition and getPositionForYearMonth to decide where
 * headers go. Tapping a row opens BillDetailsActivity with that row's index.
 */
package com.mivolix.dafumobilefile.person.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.wallet.activity.BillDetailsActivity;
import com.mivolix.dafumobilefile.person.wallet.entity.BillInfo;
import com.mivolix.dafumobilefile.safecenter.utils.RecordStateUtil;
import com.mivolix.dafumobilefile.utils.DateTimeUtil;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class BillAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is static, so every BillAdapter instance shares it, and the constructor or
	 * setDataSource of any instance replaces it for all of them.
	 */
	public static  List<BillInfo> billList=null;
	private ViewHolder holder=null;
	/**
	 * Unlike setDataSource, the constructor does not compute yearMonth, so the header lookup needs
	 * it already set on each bill.
	 */
	public BillAdapter(Context context,List<BillInfo> billList){
		this.billList=billList;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Derives yearMonth in place on each bill with DateTimeUtil.changeDatTime. It does not notify
	 * the list, so callers must refresh the view themselves.
	 */
	public void setDataSource(List<BillInfo> billList){
		this.billList=billList;
		for(int i=0;i<billList.size();i++){
			billList.get(i).setYearMonth(DateTimeUtil.changeDatTime(billList.get(i).getBillDateTime()));
		}
	}
	@Override
	public int getCount() {
		return billList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return billList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A new row inflates its child views and caches them in a holder; a recycled row reuses
		// the holder kept in its tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.new_person_bill_list_item_layout, null);
			holder=new ViewHolder();
			holder.billLogo_img=(ImageView) convertView.findViewById(R.id.billLogo_img);
			holder.billInfo_txt=(TextView) convertView.findViewById(R.id.billInfo_txt);
			holder.billDateTime_txt=(TextView) convertView.findViewById(R.id.billDateTime_txt);
			holder.money_txt=(TextView) convertView.findViewById(R.id.money_txt);
			holder.moneyType_txt=(TextView) convertView.findViewById(R.id.moneyType_txt);
			holder.year_month_txt=(TextView) convertView.findViewById(R.id.date_txt);
			holder.billInfo_layout=convertView.findViewById(R.id.billInfo_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Types 1 to 5 get their own icon and any other value gets the launcher icon. A null type
		// clears the image view.
		if(billList.get(position).getImgtype()!=null){
			holder.billLogo_img.setImageResource(getBillLogoSource(billList.get(position).getImgtype()));
		}else{
			holder.billLogo_img.setImageDrawable(null);
		}
		// the month header is shown only on the first item of each month
		if(position==getPositionForYearMonth(getYearMonthForPosition(position))){
			holder.year_month_txt.setText(billList.get(position).getYearMonth());
			holder.year_month_txt.setVisibility(View.VISIBLE);
		}else{
			holder.year_month_txt.setVisibility(View.GONE);
		}
		if(billList.get(position)!=null){
			if(!billList.get(position).getBillTitle().equals("")){
				holder.billInfo_txt.setText(billList.get(position).getBillTitle());
			}else{
				holder.billInfo_txt.setText("商城收益");
			}
		}else{
			holder.billInfo_txt.setText("商城收益");
		}
		holder.billDateTime_txt.setText(billList.get(position).getBillDateTime());
		// A payment type equal to the expense string gets a minus sign, and every other type gets
		// a plus sign. Whole amounts drop the fraction: "25.00" parses to 25.0, equals (int) 25
		// and shows as -25, while "25.50" shows as -25.5.
		if(billList.get(position).getPaymenttypeenum().equals("支出")){
			if(Float.parseFloat(billList.get(position).getBillAcount())==(int)Float.parseFloat(billList.get(position).getBillAcount())){
				holder.money_txt.setText("-"+(int)Float.parseFloat(billList.get(position).getBillAcount()));
			}else{
				holder.money_txt.setText("-"+Float.parseFloat(billList.get(position).getBillAcount()));
			}
		}else{
			if(Float.parseFloat(billList.get(position).getBillAcount())==(int)Float.parseFloat(billList.get(position).getBillAcount())){
				holder.money_txt.setText("+"+(int)Float.parseFloat(billList.get(position).getBillAcount()));
			}else{
				holder.money_txt.setText("+"+Float.parseFloat(billList.get(position).getBillAcount()));
			}
		}
		// The source must parse as an int, or Integer.parseInt throws NumberFormatException and
		// the row is not bound.
		holder.moneyType_txt.setText(RecordStateUtil.getBillSource(Integer.parseInt(billList.get(position).getSource())));
		// A new listener is set on every bind, so a recycled row opens the details for its current
		// position.
		holder.billInfo_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context, BillDetailsActivity.class).putExtra("position", position));
			}
		});
		return convertView;
	}
	
	public String getYearMonthForPosition(int position){
		return billList.get(position).getYearMonth();
	}
	
	/**
	 * Returns the first index with a matching yearMonth, or -1 if none matches. With months [May,
	 * May, June] it returns 0 and 2, so only those rows match themselves and show a header. This
	 * relies on bills of one month being next to each other, and it scans from the start for every
	 * row.
	 */
	public int getPositionForYearMonth(String yearMonth) {
		for (int i = 0; i < getCount(); i++) {
			if (billList.get(i).getYearMonth().equals(yearMonth))
				return i;
		}
		return -1;
	}
	private class ViewHolder{
		ImageView billLogo_img;
		TextView billInfo_txt;
		TextView billDateTime_txt;
		TextView moneyType_txt;
		TextView money_txt;
		TextView year_month_txt;
		View billInfo_layout;
	}
	/**
	 * Every branch of the switch assigns a drawable id, so the initial 0 is never returned.
	 */
	private int getBillLogoSource(int imgType){
		int source=0;
		switch (imgType) {
		case 1:
			source=R.drawable.icon_bill_xiaofei;
			break;
		case 2:
			source=R.drawable.icon_bill_hongbao;
			break;
		case 3:
			source=R.drawable.icon_bill_tixian;
			break;
		case 4:
			source=R.drawable.icon_bill_tuikuan;
			break;
		case 5:
			source=R.drawable.icon_bill_shouyi;
			break;
		default:
			source=R.drawable.ic_launcher;
			break;
		}
		return source;
	}

}
