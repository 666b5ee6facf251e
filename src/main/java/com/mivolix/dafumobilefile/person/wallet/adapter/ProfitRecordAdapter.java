/*
 * Binds ProfitRecord entries to list rows, each showing grade name, time, amount and a month
 * header above the first record of each month, reusing the withdrawal row layout. setDataSource
 * derives each record's yearMonth from its date time with DateTimeUtil.changeDatTime. The header
 * lookup in getView compares those yearMonth values. Tapping a row opens RecordDetailActivity with
 * recordType 2 and the row's index.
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
import com.mivolix.dafumobilefile.person.wallet.entity.ProfitRecord;
import com.mivolix.dafumobilefile.safecenter.utils.RecordStateUtil;
import com.mivolix.dafumobilefile.utils.DateTimeUtil;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class ProfitRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is static, so all instances share it, and any constructor or setDataSource call
	 * replaces it.
	 */
	public static List<ProfitRecord> recordsData=null;
	private Context context;
	public ProfitRecordAdapter(Context context, List<ProfitRecord> records){
		inflater=LayoutInflater.from(context);
		this.recordsData=records;
		this.context=context;
	}
	/**
	 * The constructor does not derive yearMonth, so the header lookup needs it already set on
	 * records passed only through the constructor.
	 */
	public void setDataSource(List<ProfitRecord> records){
		this.recordsData=records;
		for(int i=0;i<records.size();i++){
			records.get(i).setYearMonth(DateTimeUtil.changeDatTime(records.get(i).getDateTime()));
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
			holder.profit_grade_txt=(TextView) convertView.findViewById(R.id.record_type_txt);
			holder.profit_dateTime_txt=(TextView) convertView.findViewById(R.id.record_date_txt);
			holder.profit_amount_txt=(TextView) convertView.findViewById(R.id.record_amount_txt);
			// The state text view in the shared layout is not looked up or bound by this adapter.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The grade is unboxed with intValue, so a null grade throws NullPointerException.
		holder.profit_grade_txt.setText(RecordStateUtil.getProfitGradeName(recordsData.get(position).getProfitGrade().intValue()));
		holder.profit_dateTime_txt.setText(recordsData.get(position).getDateTime());
		// Whole amounts drop the fraction: 30.0 shows as 30 and 30.25 as 30.25.
		if(recordsData.get(position).getAmount().floatValue()==(int)recordsData.get(position).getAmount().floatValue()){
			holder.profit_amount_txt.setText(""+(int)recordsData.get(position).getAmount().floatValue());
		}else{
			holder.profit_amount_txt.setText(""+recordsData.get(position).getAmount().floatValue());
		}
		// the month header is shown only on the first item of each month
		if(position==getPositionForYearMonth(getYearMonthForPosition(position))){
			holder.year_month_txt.setText(recordsData.get(position).getYearMonth());
			holder.year_month_txt.setVisibility(View.VISIBLE);
		}else{
			holder.year_month_txt.setVisibility(View.GONE);
		}
		// The listener is replaced on each call, so a recycled row opens the detail for its
		// current position.
		convertView.findViewById(R.id.record_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, RecordDetailActivity.class).putExtra("recordType", 2).putExtra("position", position));
			}
		});
		return convertView;
	}
	public String getYearMonthForPosition(int position){
		return recordsData.get(position).getYearMonth();
	}
	
	/**
	 * Returns the first index with the same yearMonth, or -1. With months [March, March, April]
	 * headers appear at positions 0 and 2, which relies on records of one month being next to each
	 * other.
	 */
	public int getPositionForYearMonth(String yearMonth) {
		for (int i = 0; i < getCount(); i++) {
			if (recordsData.get(i).getYearMonth().equals(yearMonth))
				return i;
		}
		return -1;
	}
	private class ViewHolder{
		TextView year_month_txt;
		TextView profit_grade_txt;
		TextView profit_dateTime_txt;
		TextView profit_amount_txt;
	}
	
	

}
