/*
 * Shows the detail of one wallet record whose kind and list position arrive as intent extras.
 * initView sets the labels for that kind and inflates the matching ViewStub to create its extra
 * fields. For profit and withdrawal records it also starts a task that fetches the detail from the
 * web service. Each task finds the chosen row at position in the static recordsData list of the
 * matching list adapter and sends that row's id. On the main thread it combines the list row with
 * the single returned detail record. The stub's fields exist only after inflation, so initView
 * must inflate the stub before the task starts.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.wallet.adapter.GetMoneyRecordAdapter;
import com.mivolix.dafumobilefile.person.wallet.adapter.ProfitRecordAdapter;
import com.mivolix.dafumobilefile.person.wallet.entity.GMoneyRecord;
import com.mivolix.dafumobilefile.person.wallet.entity.ProfitRecord;
import com.mivolix.dafumobilefile.safecenter.utils.RecordStateUtil;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录详情界面
 */
public class RecordDetailActivity extends InitMallHeadActivity
{
	private int recordType = -1;// 1：支付记录、2：收益记录、3：提现记录
	/**
	 * Index into the adapter's static recordsData list; -1 when the extra is missing.
	 */
	private int position;

	private TextView type_acount_txt;
	private TextView type_dateTime_txt;
	private TextView acount_txt;
	private TextView dateTime_txt;
	private TextView trade_type_txt;
	private TextView trade_state_txt;
	private TextView trade_order_txt;

	// 提现
	private TextView getMoney_bank_txt;
	private TextView bankCardNum_txt;

	// 收益
	private TextView profit_grade_txt;

	// 支付
	private TextView pay_way_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_record_detail_common_layout);
		// Read before initView runs, because initView branches on recordType.
		recordType = getIntent().getIntExtra("recordType", -1);
		position = getIntent().getIntExtra("position", -1);

		initHeader("记录详情");
		initView();
	}

	/** 初始化控件 */
	private void initView()
	{
		type_acount_txt = (TextView) findViewById(R.id.type_acount_txt);
		type_dateTime_txt = (TextView) findViewById(R.id.type_dateTime_txt);
		acount_txt = (TextView) findViewById(R.id.acount_txt);
		dateTime_txt = (TextView) findViewById(R.id.dateTime_txt);
		trade_state_txt = (TextView) findViewById(R.id.trade_state_txt);
		trade_order_txt = (TextView) findViewById(R.id.trade_order_txt);

		// Type 1 starts no task, so pay details show only the labels set here. A type outside 1 to
		// 3 leaves the common views unfilled.
		if (recordType == 1)
		{
			// 支付记录详情
			type_acount_txt.setText("交易金额");
			type_dateTime_txt.setText("交易时间");

			ViewStub stub = (ViewStub) findViewById(R.id.pay_view_stub);
			// Inflating the stub creates trade_type_txt and pay_way_txt, so the lookups below find
			// them only after this call.
			stub.inflate();
			trade_type_txt = (TextView) findViewById(R.id.trade_type_txt);
			pay_way_txt = (TextView) findViewById(R.id.pay_way_txt);
		}
		else if (recordType == 2)
		{
			// 收益记录详情
			type_acount_txt.setText("收益金额");
			type_dateTime_txt.setText("收益时间");

			ViewStub stub = (ViewStub) findViewById(R.id.profit_view_stub);
			stub.inflate();
			trade_type_txt = (TextView) findViewById(R.id.trade_type_txt);
			profit_grade_txt = (TextView) findViewById(R.id.profit_grade_txt);

			// Started only after the stub is inflated, because onPostExecute writes to
			// trade_type_txt and profit_grade_txt.
			new ProfitRecordDetails().execute();
		}
		else if (recordType == 3)
		{
			// 提现记录详情
			type_acount_txt.setText("提现金额");
			type_dateTime_txt.setText("提现时间");

			ViewStub stub = (ViewStub) findViewById(R.id.bank_view_stub);
			stub.inflate();

			getMoney_bank_txt = (TextView) findViewById(R.id.getMoney_bank_txt);
			bankCardNum_txt = (TextView) findViewById(R.id.bankCardNum_txt);

			// 提现详情这里是没有的
			findViewById(R.id.trade_order_line).setVisibility(View.GONE);
			findViewById(R.id.trade_order_ly).setVisibility(View.GONE);

			new GetMoneyRecordDetailsTask().execute();
		}
	}

	/**
	 * 收益记录详情
	 * 
	 */
	private class ProfitRecordDetails extends AsyncTask<Void, Void, List<ProfitRecord>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<ProfitRecord> doInBackground(Void... params)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// The id comes from the row at position in ProfitRecordAdapter's static list, so that
			// list must still hold the rows the position was chosen from.
			map.put("id", ProfitRecordAdapter.recordsData.get(position).getRecordId());
			try
			{
				return JsonParseTools.getDataLists(WebService.getWebServiceToString("http://Taifook.FuBao/",
						"https://api.service.example:448/FuBaoWebService.asmx", map, "ProfitRecordDetails"), ProfitRecord.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Reached only after an exception, so the caller receives null.
			return null;
		}

		@Override
		protected void onPostExecute(List<ProfitRecord> result)
		{
			super.onPostExecute(result);
			dismissProgress();
			// Exactly one detail record is required; an empty list, several records or null go to
			// the else branch.
			if (result != null && result.size() == 1)
			{
				acount_txt.setText(StringTool.getDecimalTwo(ProfitRecordAdapter.recordsData.get(position).getAmount()
						.floatValue()));

				// The amount comes from the list row, not the detail, and whole values drop the
				// fraction. For example, 8.0 shows "8" and 8.25 shows "8.25".
				if(ProfitRecordAdapter.recordsData.get(position).getAmount().floatValue() == ((int) ProfitRecordAdapter.recordsData.get(position).getAmount().floatValue())) {
					acount_txt.setText("" + ((int) ProfitRecordAdapter.recordsData.get(position).getAmount().floatValue()));
				} else {
					acount_txt.setText("" + ProfitRecordAdapter.recordsData.get(position).getAmount().floatValue());
				}
				dateTime_txt.setText(ProfitRecordAdapter.recordsData.get(position).getDateTime());
				// Trade type, order and state come from the server's detail record, while amount,
				// time and grade come from the list row.
				trade_type_txt.setText(result.get(0).getTradeType());
				profit_grade_txt.setText(RecordStateUtil.getProfitGradeName(ProfitRecordAdapter.recordsData
						.get(position).getProfitGrade().intValue()));

				// Only an empty-string order hides the order rows; a null order leaves them
				// visible.
				if (result.get(0).getTradeOrder() != null && result.get(0).getTradeOrder().equals(""))
				{
					findViewById(R.id.trade_order_line).setVisibility(View.GONE);
					findViewById(R.id.trade_order_ly).setVisibility(View.GONE);
				}
				
				trade_order_txt.setText(result.get(0).getTradeOrder());
				trade_state_txt.setText(result.get(0).getTradeState());
			}
			else
			{
				// Without a network the network toast is shown even for an empty list. A null
				// result while a network is present shows no toast.
				if (NetUtil.getNetworkState(RecordDetailActivity.this) == 0)
				{
					SingleToast.makeText(RecordDetailActivity.this, "网络未连接~", Toast.LENGTH_SHORT).show();
				}
				else if (result != null && result.size() == 0)
				{
					SingleToast.makeText(RecordDetailActivity.this, "暂无任何数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 提现记录详情
	 * 
	 */
	private class GetMoneyRecordDetailsTask extends AsyncTask<Void, Void, List<GMoneyRecord>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<GMoneyRecord> doInBackground(Void... params)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// Withdrawal rows are found at the same position in GetMoneyRecordAdapter's static
			// list, and the row's id is sent as recordId.
			map.put("recordId", GetMoneyRecordAdapter.recordsData.get(position).getId());
			try
			{
				return JsonParseTools.getDataLists(WebService.getWebServiceToString("http://Taifook.FuBao/",
						"https://api.service.example:448/FuBaoWebService.asmx", map, "GetMoneyRecordDetails"), GMoneyRecord.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<GMoneyRecord> result)
		{
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && result.size() == 1)
			{
				// The amount string is parsed as a float and whole values drop the fraction, e.g.
				// "100.00" shows "100".
				if(Float.parseFloat(GetMoneyRecordAdapter.recordsData.get(position).getAmount()) == ((int) Float.parseFloat(GetMoneyRecordAdapter.recordsData.get(position).getAmount()))) {
					acount_txt.setText("" + ((int) Float.parseFloat(GetMoneyRecordAdapter.recordsData.get(position).getAmount())));
				} else {
					acount_txt.setText("" + Float.parseFloat(GetMoneyRecordAdapter.recordsData.get(position).getAmount()));
				}
				// The time shown is the list row's getYearMonth value, not a field of the detail
				// record.
				dateTime_txt.setText(GetMoneyRecordAdapter.recordsData.get(position).getYearMonth());
				getMoney_bank_txt.setText(result.get(0).getBankName());

				// Stars fill every position between the first three and last four characters. For
				// example, a 16-digit number gets 9 stars, since i runs from 3 to 11, giving 3 + 9
				// + 4 = 16 characters.
				StringBuilder builder = new StringBuilder();
				// 中间的星号个数(*3为前三位和后四位)
				for (int i = 3; i < result.get(0).getBankCardNum().length() - 4; i++)
				{
					builder.append("*");
				}
				bankCardNum_txt
						.setText(result.get(0).getBankCardNum().substring(0, 3)
								+ builder.toString()
								+ result.get(0)
										.getBankCardNum()
										.substring(result.get(0).getBankCardNum().length() - 4,
												result.get(0).getBankCardNum().length()));

				// The state is stored as a numeric string on the list row; it is parsed and mapped
				// to display text by RecordStateUtil.
				trade_state_txt.setText(RecordStateUtil.getGetMoneyState(Integer
						.parseInt(GetMoneyRecordAdapter.recordsData.get(position).getGetMoneyState())));
			}
			else
			{
				// Same fallback as the profit task: the network toast comes first, the empty-list
				// toast otherwise, and nothing for null while a network is present.
				if (NetUtil.getNetworkState(RecordDetailActivity.this) == 0)
				{
					SingleToast.makeText(RecordDetailActivity.this, "网络未连接~", Toast.LENGTH_SHORT).show();
				}
				else if (result != null && result.size() == 0)
				{
					SingleToast.makeText(RecordDetailActivity.this, "暂无任何数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
