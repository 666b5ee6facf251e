/*
 * Shows one bill entry, chosen by the "position" extra from the static list held by BillAdapter,
 * so that list must still hold the entry when this screen starts. onCreate loads the layout, binds
 * the views, then fills the signed amount, title, date, payment way and source from that entry.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.wallet.adapter.BillAdapter;
import com.mivolix.dafumobilefile.safecenter.utils.RecordStateUtil;
import com.mivolix.dafumobilelife.R;

public class BillDetailsActivity extends InitMallHeadActivity {

	private TextView bill_source_txt;

	private TextView oper_type_txt;

	private TextView trade_date_time_txt;

	private TextView pay_way_txt;

	private TextView trade_money_txt;
	
	private Integer position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_bill_details_layout);
		initHeader("账单详情");
		initView();
		// Placeholder that stays when no position is passed or the payment type is neither of the
		// two handled values.
		trade_money_txt.setText("0");
		// -1 is the default when the extra is missing, in which case only the "0" amount is set
		// and the other views keep their layout text.
		position = getIntent().getIntExtra("position", -1);
		if(position != -1) {
			// Expenses ("支出") get a minus sign and income ("收入") gets a plus sign; any other type
			// leaves the amount at "0".
			if(BillAdapter.billList.get(position).getPaymenttypeenum().equals("支出")) {
				// Whole amounts drop the decimal part: "25.0" parses to 25.0, equals its int cast
				// 25, and shows "-25", while "25.5" shows "-25.5".
				if(Float.parseFloat(BillAdapter.billList.get(position).getBillAcount()) == (int)Float.parseFloat(BillAdapter.billList.get(position).getBillAcount())) {
					trade_money_txt.setText("-"+((int)Float.parseFloat(BillAdapter.billList.get(position).getBillAcount())));
				} else {
					trade_money_txt.setText("-"+Float.parseFloat(BillAdapter.billList.get(position).getBillAcount()));
				}
			} else if(BillAdapter.billList.get(position).getPaymenttypeenum().equals("收入")) {
				if(Float.parseFloat(BillAdapter.billList.get(position).getBillAcount()) == (int)Float.parseFloat(BillAdapter.billList.get(position).getBillAcount())) {
					trade_money_txt.setText("+"+((int)Float.parseFloat(BillAdapter.billList.get(position).getBillAcount())));
				} else {
					trade_money_txt.setText("+"+Float.parseFloat(BillAdapter.billList.get(position).getBillAcount()));
				}
			}
			
			// An empty title falls back to a fixed store-income label.
			if(BillAdapter.billList.get(position) != null && !BillAdapter.billList.get(position).getBillTitle().equals("")) {
				oper_type_txt.setText(BillAdapter.billList.get(position).getBillTitle());
			} else {
				oper_type_txt.setText("互联力量商城收益");
			}
			
			trade_date_time_txt.setText(BillAdapter.billList.get(position).getBillDateTime());
			pay_way_txt.setText(BillAdapter.billList.get(position).getOperationcode());
			// The source is a numeric string, parsed to int and mapped to display text by
			// RecordStateUtil.getBillSource.
			bill_source_txt.setText(RecordStateUtil.getBillSource(Integer.parseInt(BillAdapter.billList.get(position).getSource())));
		} 
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		trade_money_txt = findViewById(R.id.trade_money_txt);
		// The view with the goods-name id is used to show the bill title.
		oper_type_txt = findViewById(R.id.goods_name_txt);
		trade_date_time_txt = findViewById(R.id.trade_date_time_txt);
		pay_way_txt = findViewById(R.id.pay_way_txt);
		bill_source_txt = findViewById(R.id.bill_source_txt);
		
	}
}
