/*
 * Binds GMoneyRecord withdrawal records to list rows, each showing type, date, amount, state and a
 * month header above the first record of each month. setDataSource runs each record's yearMonth
 * through DateTimeUtil.changeDatTime and stores the result in gDateTime. The header lookup in
 * getView compares those gDateTime values. Tapping a row opens RecordDetailActivity with
 * recordType 3 and the row's index.
 */
package com.mivolix.dafumobilefile.person.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.wallet.activity.RecordDetailActivity;
import com.mivolix.dafumobilefile.person.wallet.entity.GMoneyRecord;
import com.mivolix.dafumobilefile.safecenter.utils.RecordStateUtil;
import com.mivolix.dafumobilefile.utils.DateTimeUtil;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class GetMoneyRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is static, so all instances share it, and any constructor or setDataSource call
	 * replaces it.
	 */
	public static List<GMoneyRecord> recordsData=null;
	private Context context;
	public GetMoneyRecordAdapter(Context context, List<GMoneyRecord> records){
		inflater=LayoutInflater.from(context);
		this.recordsData=records;
		this.context=context;
	}
	/**
	 * The constructor skips this conversion, so headers work only if gDateTime is already set on
	 * records passed through the constructor alone.
	 */
	public void setDataSource(List<GMoneyRecord> records){
		this.recordsData=records;
		for(int i=0;i<records.size();i++){
			records.get(i).setgDateTime(DateTimeUtil.changeDatTime(records.get(i).getYearMonth()));
		}
	}
	@Override
	public int getCount() {
		return recordsData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return recordsData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.new_person_getmoney_list_item_layout, null);
			holder=new ViewHolder();
			holder.year_month_txt=(TextView) convertView.findViewById(R.id.year_month_txt);
			holder.getMoney_type_txt=(TextView) convertView.findViewById(R.id.record_type_txt);
			holder.getMoney_date_txt=(TextView) convertView.findViewById(R.id.record_date_txt);
			holder.getMoney_amount_txt=(TextView) convertView.findViewById(R.id.record_amount_txt);
			holder.getMoney_state_txt=(TextView) convertView.findViewById(R.id.record_state_txt);
			// The state view is made visible once, at inflation; recycled rows keep it visible.
			holder.getMoney_state_txt.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.getMoney_type_txt.setText(recordsData.get(position).getGetMoneyType());
		// The row shows the raw yearMonth value, while the header shows the converted gDateTime.
		holder.getMoney_date_txt.setText(recordsData.get(position).getYearMonth());
		// Whole amounts print without a fraction: "100.0" prints as 100 and "99.5" as 99.5.
		if(Float.parseFloat(recordsData.get(position).getAmount())==(int)Float.parseFloat(recordsData.get(position).getAmount())){
			holder.getMoney_amount_txt.setText(""+(int)Float.parseFloat(recordsData.get(position).getAmount()));
		}else{
			holder.getMoney_amount_txt.setText(""+Float.parseFloat(recordsData.get(position).getAmount()));
		}
		// The state code must parse as an int, or binding throws NumberFormatException.
		holder.getMoney_state_txt.setText(RecordStateUtil.getGetMoneyState(Integer.parseInt(recordsData.get(position).getGetMoneyState())));
		// the month header is shown only on the first item of each month
		if(position==getPositionForYearMonth(getYearMonthForPosition(position))){
			holder.year_month_txt.setText(recordsData.get(position).getgDateTime());
			holder.year_month_txt.setVisibility(View.VISIBLE);
		}else{
			holder.year_month_txt.setVisibility(View.GONE);
		}
		// The listener is looked up and replaced on every call, so the click carries the row's
		// current position.
		convertView.findViewById(R.id.record_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, RecordDetailActivity.class).putExtra("recordType", 3).putExtra("position", position));
			}
		});
		return convertView;
	}
	public String getYearMonthForPosition(int position){
		return recordsData.get(position).getgDateTime();
	}
	
	/**
	 * Returns the first index with the same gDateTime, or -1. A row shows the header only when it
	 * is that first index, which assumes records of one month are next to each other.
	 */
	public int getPositionForYearMonth(String yearMonth) {
		for (int i = 0; i < getCount(); i++) {
			if (recordsData.get(i).getgDateTime().equals(yearMonth))
				return i;
		}
		return -1;
	}
	private class ViewHolder{
		TextView year_month_txt;
		TextView getMoney_type_txt;
		TextView getMoney_date_txt;
		TextView getMoney_amount_txt;
		TextView getMoney_state_txt;
	}
	

}
