/*
 * Shows a transaction list whose rows all carry the same fixed text. makeData supplies five
 * entries, so the list has five rows, and initAdapter ignores each entry's value when binding.
 * Tapping any row opens DealActivity. Back closes the screen, and the search icon only prints to
 * standard output.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易结果、我的明细相关
 *
 */
public class ResultActivity extends InitWalletHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public ImageView back;
	public ImageView seek;
	public TextView time;
	public TextView type;
	public ListView listview;
	public DataAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_result);
		initView();
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.back);
		seek = (ImageView) findViewById(R.id.seek);
		time = (TextView) findViewById(R.id.time);
		type = (TextView) findViewById(R.id.type);
		listview = (ListView) findViewById(R.id.listview);
		
		back.setOnClickListener(this);
		seek.setOnClickListener(this);

		// The adapter must be built before setAdapter, because initAdapter only assigns the
		// adapter field.
		initAdapter(makeData());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	public void initAdapter(List<Object> _list){
		// Rows reuse the referrer row layout and fill its name, time, mobile and email views with
		// a description, date, amount and status. Neither the position nor the list is read.
		adapter = new DataAdapter(this, _list, R.layout.layout_referrer_listview, new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView name = (TextView) _convertView.findViewById(R.id.name);
				TextView time = (TextView) _convertView.findViewById(R.id.time);
				TextView mobile = (TextView) _convertView.findViewById(R.id.mobile);
				TextView email = (TextView) _convertView.findViewById(R.id.email);
				
				name.setText("商城消费-福多丽莎A款男包一个");
				time.setText("04-22");
				mobile.setText("-7868.00");
				email.setText("交易成功");
			}
		});
	}
	
	/**
	 * The adapter uses only the size of this list; the five equal Integer values are never read.
	 */
	private List<Object> makeData(){
		List<Object> list =new ArrayList<Object>();
		
		list.add(1);
		list.add(1);
		list.add(1);
		list.add(1);
		list.add(1);
		
		return list;
	}
	
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}else if (v == seek) {
			System.out.println("点击了搜索");
		}
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// No row position or data goes into the intent, so every row opens the same details
		// screen.
		Intent intent = new Intent(this, DealActivity.class);
		startActivity(intent);
	}
	
}
