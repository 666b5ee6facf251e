/*
 * A paged news list with three sort tabs, filled by NewsTask web-service calls. Each NewsTask
 * sends the current sort, pageSize and pageNum. On its UI-thread completion it either builds a new
 * DataAdapter (when adapter is null) or appends to the existing one, then advances pageNum.
 * Starting a new list means a tab switch or a pull-to-refresh. That path bumps loadGen, nulls the
 * adapter and resets pageNum to 1, so a task begun for the old list is ignored when it finishes. A
 * page shorter than pageSize turns off pull-to-load-more until the next new list.
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.News;
import com.mivolix.dafumobilefile.ui.enterprise.NewsDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.NewsFilterActivity;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private LinearLayout radioDefault;
	private LinearLayout radioTop;
	private LinearLayout radioNewest;
	private LinearLayout netLayout;
	private TextView filterLayout;
	private ImageView defaultImg;
	private ImageView topImg;
	private ImageView newestImg;
	private TextView defaultIndicator;
	private TextView topIndicator;
	private TextView newestIndicator;
	private TextView defaultTxt;
	private TextView topTxt;
	private TextView newestTxt;
	private XListView newsList;
	/**
	 * Sort code sent as the "Sort" parameter. It is "0", "1" or "2" to match the tab chosen in
	 * onClick, and is read on the background thread when a task runs.
	 */
	private String sort = "0";
	private DataAdapter adapter;
	/**
	 * 1-based index of the next page to request. onPostExecute advances it after a page is shown
	 * or the end is reached, but not after a failure, so a failed page is requested again.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Index of the highlighted tab, set by changeIcon. onClick uses it to ignore a tap on the tab
	 * that is already selected.
	 */
	private int topState = 0;
	/**
	 * Passed to the detail screen on item click; onClick sets it after starting the task, which is
	 * fine because only onItemClick reads it.
	 */
	private String type = "0";
	// Advanced whenever a new list starts, so results of loads for an older list are ignored.
	private int loadGen = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_news_fragment, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);  
        view.setLayoutParams(params);
        init(view);
		return view;
	}
	
	private void init(View view) {
		netLayout = (LinearLayout) view.findViewById(R.id.net_layout);
		filterLayout = (TextView) view.findViewById(R.id.filter_img);
		radioDefault = (LinearLayout) view.findViewById(R.id.radio_default);
		radioTop = (LinearLayout) view.findViewById(R.id.radio_top);
		radioNewest = (LinearLayout) view.findViewById(R.id.radio_newest);
		defaultImg = (ImageView) view.findViewById(R.id.default_img);
		topImg = (ImageView) view.findViewById(R.id.top_img);
		newestImg = (ImageView) view.findViewById(R.id.newest_img);
		defaultIndicator = (TextView) view.findViewById(R.id.default_indicator);
		topIndicator = (TextView) view.findViewById(R.id.top_indicator);
		newestIndicator = (TextView) view.findViewById(R.id.newest_indicator);
		defaultTxt = (TextView) view.findViewById(R.id.default_txt);
		topTxt = (TextView) view.findViewById(R.id.top_txt);
		newestTxt = (TextView) view.findViewById(R.id.newest_txt);
		newsList = (XListView) view.findViewById(R.id.news_list);
		newsList.setOnItemClickListener(this);
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(this);
		
		filterLayout.setOnClickListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
		netLayout.setOnClickListener(this);
		
		// network state 0 means no connection
		if(NetUtil.getNetworkState(getActivity()) == 0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
		   new NewsTask(true).execute();
		}
	}
	
	/**
	 * Disables load-more when the page came back short. Example: with pageSize 20, a page of 20
	 * leaves it enabled, and a page of 7 disables it.
	 */
	private void hasNext(int size){
		if(size < pageSize){
			newsList.setPullLoadEnable(false);
		}
	}
	
	/**
	 * 
	 * 功能： 初始化适配器
	 */
	private void initAdapter(List<Object> list){
		adapter = new DataAdapter(getActivity(), list,
				R.layout.news_list_item, new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,List<Object> _objList, final int _position) {
						final TextView title = (TextView) _convertView
								.findViewById(R.id.title);
						final TextView info = (TextView) _convertView
								.findViewById(R.id.info);
						final TextView name = (TextView) _convertView
								.findViewById(R.id.name);
						final TextView time = (TextView) _convertView
								.findViewById(R.id.time);
						News news = (News) _objList.get(_position);
						title.setText(news.getTitle());
						info.setText(HtmlToText.Html2Text(news.getInfo()));
						name.setText(news.getName());
						time.setText(news.getTime());
					}
		});
	}
	
	/**
	 * Updates the icons, indicators and text colours for tab 0, 1 or 2 and records it in topState.
	 * Any other value changes nothing.
	 */
	public void changeIcon(int temp){
		switch (temp) {
		case 0:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			topIndicator.setBackgroundColor(getResources()
					.getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt.setTextColor(getResources()
					.getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState = 0;
			break;
		case 1:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources()
					.getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			newestIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			newestTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState = 1;
			break;
		case 2:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator
					.setBackgroundColor(getResources()
							.getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			defaultTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topState = 2;
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Empties the visible list at once and nulls the adapter, so the coming page 1 builds a
		// fresh adapter instead of being appended.
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageNum = 1;
		// Bumping the generation makes any load-more task still running for the old list drop its
		// result.
		loadGen++;
		newsList.setPullLoadEnable(true);
		new NewsTask(false).execute();
	}
	
	@Override
	public void onLoadMore() {
		// Requests the current pageNum without bumping loadGen, so its result is appended to the
		// same list.
		new NewsTask(false).execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter != null){
			// The list position is one ahead of the adapter index, so position 1 maps to element 0
			// of the adapter's list.
			News news = (News) adapter.getList().get(position-1);
			startActivity(new Intent(getActivity(),NewsDetailActivity.class).putExtra("id", news.getId()).putExtra("type", type).putExtra("name", news.getName()));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab acts only if it is not already selected and the device is online. On switching,
		// it bumps loadGen, nulls the adapter and restarts at page 1 with a progress dialog.
		if(v == radioDefault && topState != 0){
			if(NetUtil.getNetworkState(getActivity()) == 0){
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(0);
				sort = "0";
				loadGen++;
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
		       new NewsTask(true).execute();
		       type = "0";
			}
		}else if(v == radioTop && topState != 1){
			if(NetUtil.getNetworkState(getActivity()) == 0){
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(1);
				sort = "1";
				loadGen++;
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
		       new NewsTask(true).execute();
		       type = "1";
			}
		}else if(v == radioNewest && topState != 2){
			if(NetUtil.getNetworkState(getActivity()) == 0){
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(2);
				sort = "2";
				loadGen++;
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
		        new NewsTask(true).execute();
		        type = "1";
			}
		}else if(v == filterLayout){
			startActivity(new Intent(getActivity(),NewsFilterActivity.class));
		}else if(v == netLayout && NetUtil.getNetworkState(getActivity()) != 0){
			// Retry from the offline layout keeps pageNum and loadGen as they are, and only starts
			// a load when the network is back.
			new NewsTask(true).execute();
		}
	}
	
	private class NewsTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean isfirst;
		/**
		 * Starts true and is cleared only once the web call returns without throwing. A parse
		 * failure therefore leaves it false with a null list, which is treated as "no more data".
		 */
		private boolean netError = true;
		/**
		 * Captured when the task is constructed on the UI thread. onPostExecute compares it with
		 * loadGen to tell whether a newer list has started since.
		 */
		private final int gen = loadGen;

		private NewsTask(boolean _isFirst) {
			this.isfirst = _isFirst;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Sort", sort);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageNum));
			System.out.println(map);
			List<Object> list = null;
			try{
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Enterprise/",
						"http://api.enterprise-service.example/EnterpriseWebService.asmx",
						map, "GetEnterNews");
				netError = false;
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, News.class);
			}catch(Exception e){
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isfirst) {
				// The progress dialog is dismissed before the generation check, so a first load
				// that has gone stale still hides its spinner.
				dismissProgress();
				newsList.setVisibility(View.VISIBLE);
			}
			if(gen != loadGen){
				return;
			}
			// A non-empty page either starts the list, which also hides the offline layout, or is
			// appended. Either way hasNext may turn off load-more, and onLoad ends the pull
			// animation.
			if(result != null && result.size() >0){
				if(adapter == null){
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					newsList.setAdapter(adapter);
					newsList.onLoad();
				}else{
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					newsList.onLoad();
				}
			}else{
				newsList.onLoad();
				// An empty or null result is checked in order: offline, then call failure, then a
				// real end of data. The first two return early, leaving pageNum unchanged so the
				// same page is retried.
				if(NetUtil.getNetworkState(getActivity()) == 0){
					Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}else if(netError){
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// Empty data on page 1 means the current sort has no news at all, so any
					// adapter left over is cleared and dropped.
					if(adapter != null && pageNum == 1){
						adapter.clearList();
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					newsList.setPullLoadEnable(false);
				    Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			}
			// Reached after a shown page or the end of data. Example: page 1 returns 20 items,
			// pageNum becomes 2, and the next load-more sends PageIndex 2.
			pageNum++;
		}
	}
}
