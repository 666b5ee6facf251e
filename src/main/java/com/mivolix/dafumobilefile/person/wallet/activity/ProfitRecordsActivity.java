/*
 * Shows the signed-in user's profit records as a paged pull-to-refresh list, with a header that
 * holds the accumulated total. onCreate builds the views and starts the first load. Pull-down,
 * load-more and a tap on the network-error image each set pageIndex and then start a
 * MyProfitRecordsTask. Each task copies pageIndex as its page and fetches that page from the web
 * service off the main thread. Back on the main thread it either replaces recordsData (page 1) or
 * appends to it, then hands the list to the adapter. The listeners and tasks share pageIndex,
 * recordsData and the visibility of the header, list, empty panel and error tip.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.wallet.adapter.ProfitRecordAdapter;
import com.mivolix.dafumobilefile.person.wallet.entity.ProfitRecord;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益记录界面
 * 
 */
public class ProfitRecordsActivity extends InitMallHeadActivity
{

	private TextView total_profit_txt;
	private ProfitRecordAdapter adapter;
	private XListView profitListView;
	/**
	 * Rows currently shown; replaced by the fetched list on page 1 and appended to on later pages,
	 * then passed to the adapter.
	 */
	private List<ProfitRecord> recordsData = new ArrayList<ProfitRecord>();

	/**
	 * 1-based page to request next; listeners change it before creating a task, and an empty later
	 * page can roll it back.
	 */
	private int pageIndex = 1;
	/**
	 * Rows asked for per page; a page that returns fewer rows than this is treated as the last
	 * one.
	 */
	private int pageSize = 20;

	private View header;
	private View net_error_tip;
	private ImageView empty;
	private TextView no_item_tip;
	private TextView no_item_sub_tip;
	private TextView to_mall;
	private ImageView net_error_tip_img;
	private RelativeLayout no_item_panel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_getmoney_layout);
		initHeader("收益记录");
		initView();
		setPullLoad();
		adapter = new ProfitRecordAdapter(this, recordsData);
		profitListView.setAdapter(adapter);
		new MyProfitRecordsTask(false).execute();
	}

	private void initView()
	{
		net_error_tip = findViewById(R.id.net_error_tip);

		profitListView = (XListView) findViewById(R.id.getMoneyListView);
		header = LayoutInflater.from(this).inflate(R.layout.new_person_total_getmoney_header_common_layout, null);
		// Stays hidden until the first response arrives; onPostExecute then shows it whatever the
		// result.
		header.setVisibility(View.GONE);
		header.findViewById(R.id.tip_txt).setVisibility(View.VISIBLE);
		profitListView.addHeaderView(header);
		total_profit_txt = (TextView) header.findViewById(R.id.total_get_money_txt);
		TextView total_name_txt = (TextView) findViewById(R.id.total_name_txt);
		total_name_txt.setText("累计收益(元)");

		net_error_tip_img = (ImageView) findViewById(R.id.net_error_tip_img);
		net_error_tip_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retry restarts from the first page and shows the progress dialog, as on first
				// open.
				pageIndex = 1;
				new MyProfitRecordsTask(false).execute();
			}
		});

		no_item_panel = (RelativeLayout) findViewById(R.id.no_item_panel);
		empty = (ImageView) findViewById(R.id.empty);
		empty.setImageDrawable(getResources().getDrawable(R.drawable.income));
		no_item_tip = (TextView) findViewById(R.id.no_item_tip);
		no_item_tip.setText("你还没有相关收益记录");
		no_item_sub_tip = (TextView) findViewById(R.id.no_item_sub_tip);
		no_item_sub_tip.setText("多多推广收益多多");
		to_mall = (TextView) findViewById(R.id.to_mall);
		to_mall.setText("");
		to_mall.setBackgroundColor(Color.parseColor("#f2f2f2"));
	}

	@SuppressLint("SimpleDateFormat")
	private void setPullLoad()
	{
		profitListView.setPullRefreshEnable(true);
		profitListView.setPullLoadEnable(true);

		// The last-refresh time is set once here, when the screen is built, not after each
		// refresh.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		profitListView.setRefreshTime(time);

		profitListView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// pageIndex is set before the task is created because the task captures it to send,
				// and to choose between replacing and appending rows.
				pageIndex = 1;
				new MyProfitRecordsTask(true).execute();
			}

			@Override
			public void onLoadMore()
			{
				// Incremented before the task is built so the task copies the next page; if that
				// page comes back empty, onPostExecute steps it back.
				pageIndex++;
				new MyProfitRecordsTask(true).execute();
			}
		});
	}

	private class MyProfitRecordsTask extends AsyncTask<Void, Void, List<ProfitRecord>>
	{
		/**
		 * True for pull-to-refresh or load-more, where the list shows its own indicator, so no
		 * progress dialog is shown.
		 */
		private boolean isPullOrLoad;
		/**
		 * Copied from pageIndex when the task is constructed, so later changes to pageIndex do not
		 * change which page this task requests or how its rows are merged.
		 */
		private int page = pageIndex;

		public MyProfitRecordsTask(boolean isPullOrLoad)
		{
			this.isPullOrLoad = isPullOrLoad;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (!isPullOrLoad)
			{
				showProgress("", true);
			}
		}

		@Override
		protected List<ProfitRecord> doInBackground(Void... params)
		{
			List<ProfitRecord> result;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("pageSize", String.valueOf(pageSize));
			map.put("pageIndex", String.valueOf(page));
			try
			{
				JsonParseControl parse = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.FuBao/",
						"https://api.service.example:448/FuBaoWebService.asmx", map, "MyProfitRecordsList2018"));
				// A thrown exception leaves result null, which onPostExecute handles in the same
				// branch as an empty page.
				result = parse.oldParseArray(ProfitRecord.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<ProfitRecord> result)
		{
			super.onPostExecute(result);
			dismissProgress();
			// Resets the normal state first: header and list shown, both list indicators stopped,
			// error tip hidden and load-more re-enabled; the branches below hide or disable what
			// the result calls for.
			header.setVisibility(View.VISIBLE);
			profitListView.stopRefresh();
			profitListView.stopLoadMore();
			profitListView.setVisibility(View.VISIBLE);
			net_error_tip.setVisibility(View.GONE);
			profitListView.setPullLoadEnable(true);

			if (result != null && result.size() > 0)
			{
				no_item_panel.setVisibility(View.GONE);
				if (page == 1)
				{
					recordsData.clear();
					recordsData = result;
				}
				else if (page > 1)
				{
					recordsData.addAll(result);
				}
				
				// The total comes from the first row's getTotal string, and whole values print
				// without decimals. For example, "12.0" parses to 12.0, equals (int) 12 and shows
				// "12", while "12.5" shows "12.5".
				if(Float.parseFloat(recordsData.get(0).getTotal()) == ((int) Float.parseFloat(recordsData.get(0).getTotal()))) {
					total_profit_txt.setText("" + ((int) Float.parseFloat(recordsData.get(0).getTotal())));
				} else {
					total_profit_txt.setText("" + Float.parseFloat(recordsData.get(0).getTotal()));
				}
				adapter.setDataSource(recordsData);
			}
			else
			{// 没有数据的提示
				if (page == 1)
				{
					no_item_panel.setVisibility(View.VISIBLE);
				}
				// Only an empty result for the newest page rolls pageIndex back. If page 3 is
				// empty while pageIndex is 3, pageIndex becomes 2 so the next load-more asks for 3
				// again; an older task leaves pageIndex alone.
				if (page > 1 && page == pageIndex)
				{
					pageIndex = page - 1;
				}
				// State 0 is handled as no network, and the error tip then replaces the list on
				// any page. With a network, only an empty first page hides the list, leaving the
				// empty panel visible.
				if (NetUtil.getNetworkState(ProfitRecordsActivity.this) == 0)
				{
					// 网络未连接
					net_error_tip.setVisibility(View.VISIBLE);
					profitListView.setVisibility(View.GONE);
				}
				else
				{
					if (page == 1)
					{
						profitListView.setVisibility(View.GONE);
					}
				}

			}

			// A short page ends paging: for example, 13 rows with pageSize 20, or an empty
			// non-null list. A null result leaves load-more enabled so the user can try again.
			if (result != null && result.size() < pageSize)
			{
				profitListView.setPullLoadEnable(false);
			}

			adapter.notifyDataSetChanged();
		}
	}
}
