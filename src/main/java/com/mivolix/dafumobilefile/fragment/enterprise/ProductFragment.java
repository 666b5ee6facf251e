/*
 * Shows a paged product list fetched from a web service, with sort tabs, pull-to-refresh,
 * load-more and a retry panel for when there is no network. Every load goes through ProductTask.
 * The task reads the shared fields sort, pageNum and pageSize to build its request, and its result
 * either creates the adapter or is appended to it. The fragment resets paging by bumping
 * generation, clearing adapter and setting pageNum back to 1. A task started before such a reset
 * drops its result when it finishes. changeIcon records the selected tab in topState, which
 * onClick checks so that tapping the selected tab does nothing.
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ProductDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ProductFilterActivity;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CollectProductTask;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click, row-click and pull listener for its own views, so onClick tells clicks apart
 * by comparing the clicked view with the stored view fields.
 */
public class ProductFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, 
	XListView.IXListViewListener{

	//设施网络-无网络图标和文字提示UI视图控件
	private LinearLayout netLayout;
	//排序-筛选水平布局容器
	private LinearLayout filterLayout;
	//排序-默认UI视图控件
	private LinearLayout radioDefault;
	//排序-置顶UI视图控件
	private LinearLayout radioTop;
	//排序-最新UI视图控件
	private LinearLayout radioNewest;
	//排序-默认图标UI视图控件
	private ImageView defaultImg;
	//排序-置顶图标UI视图控件
	private ImageView topImg;
	//排序-最新图标UI视图控件
	private ImageView newestImg;
	//排序-默认指示器UI视图控件
	private TextView defaultIndicator;
	//排序-置顶指示器UI视图控件
	private TextView topIndicator;
	//排序-最新指示器UI视图控件
	private TextView newestIndicator;
	//排序-默认文字UI视图控件
	private TextView defaultTxt;
	//排序-置顶文字UI视图控件
	private TextView topTxt;
	//排序-最新文字UI视图控件
	private TextView newestTxt;
	//产品列表
	private XListView productList;
	//排序状态标识
	private String sort = "1";
	//页数
	private int pageNum = 1;
	//每页请求个数
	private int pageSize = 20;
	//列表适配器
	private DataAdapter adapter;	
	/**
	 * Counts paging resets. Each ProductTask copies it when built and compares the copy after
	 * loading, so results from an older sort or refresh are never shown.
	 */
	private int generation = 0;
	//排序状态标识
	private int topState = 0;
	
	/**
	 * Inflates with no parent and then sets MATCH_PARENT params itself, so the root view fills its
	 * container in both directions.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_product_fragment, null, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		init(view);
		return view;
	}
	
	/**
	 * init must run before changeIcon or any task, because both use the view fields looked up
	 * here.
	 */
	private void init(View _view){
		netLayout = (LinearLayout) _view.findViewById(R.id.net_layout);
		filterLayout = (LinearLayout) _view.findViewById(R.id.filter_layout);
		radioDefault = (LinearLayout) _view.findViewById(R.id.radio_default);
		radioTop = (LinearLayout) _view.findViewById(R.id.radio_top);
		radioNewest = (LinearLayout) _view.findViewById(R.id.radio_newest);
		defaultImg = (ImageView) _view.findViewById(R.id.default_img);
		topImg = (ImageView) _view.findViewById(R.id.top_img);
		newestImg = (ImageView) _view.findViewById(R.id.newest_img);
		defaultIndicator = (TextView) _view.findViewById(R.id.default_indicator);
		topIndicator = (TextView) _view.findViewById(R.id.top_indicator);
		newestIndicator = (TextView) _view.findViewById(R.id.newest_indicator);
		defaultTxt = (TextView) _view.findViewById(R.id.default_txt);
		topTxt = (TextView) _view.findViewById(R.id.top_txt);
		newestTxt = (TextView) _view.findViewById(R.id.newest_txt);
		productList = (XListView) _view.findViewById(R.id.product_list);
		
		filterLayout.setOnClickListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
		netLayout.setOnClickListener(this);
		// Marks tab 0 as selected at start, which sets topState to 0 to match the initial sort of
		// "1".
		changeIcon(0);
		
		productList.setOnItemClickListener(this);
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(this);
		
		// A network state of 0 means offline: the retry panel is shown and nothing is fetched
		// until it is tapped.
		if(NetUtil.getNetworkState(getActivity()) == 0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
			new ProductTask(true).execute();
		}
	}
	
	/**
	 * A short page ends paging. For example, 13 rows against a pageSize of 20 turns pull-to-load
	 * off, while exactly 20 rows leaves it on.
	 */
	private void hasNext(int _size){
		if(_size < pageSize){
			productList.setPullLoadEnable(false);
		}		
	}
	
	/**
	 * The adapter shares the given list with the row binder below, which casts each entry to
	 * Product, so the list must hold only Product objects.
	 */
	private DataAdapter initAdapter(List<Object> _list){
		return new DataAdapter(getActivity(), _list, R.layout.product_list_item, new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList,
					int _position) {
				// enter is final so the collect button's click listener can read this row's
				// product id later.
				final Product enter = (Product) _objList.get(_position);
				ImageView productImg = (ImageView) _convertView.findViewById(R.id.product_img);
				TextView productName = (TextView) _convertView.findViewById(R.id.product_name);
				TextView productintro = (TextView) _convertView.findViewById(R.id.product_introduction);
				TextView productPhone = (TextView) _convertView.findViewById(R.id.product_phone);
				ImageView collect = (ImageView) _convertView.findViewById(R.id.collect);
				collect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty account value is taken as not logged in, so the user is sent to
						// log in instead of collecting the product.
						if(TextUtils.isEmpty(DaFuApp.account)){
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}else{
							new CollectProductTask(getActivity()).execute(enter.getId());
						}
					}
				});
				
				// The size is cut to an int after multiplying, so a ratio of 1.5 gives 150 px
				// and 2.0 gives 200 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
						((int)(DaFuApp.screenDensityDpiRadio * 100), 
								(int)(DaFuApp.screenDensityDpiRadio * 100));
				params.rightMargin = 1;
				productImg.setLayoutParams(params);
				// imageLoader and options are inherited fields. The image path from the product is
				// appended to a fixed host, and any exception from the image call is ignored so
				// the text fields are still filled in.
				try{
					imageLoader.displayImage
							("http://www.shop.example" + enter.getImgUrl(), productImg, options);
				}catch (Exception e) {}				
				productName.setText(enter.getName());
				// Product info is passed through HtmlToText before display, so markup in it is
				// turned into plain text.
				productintro.setText(HtmlToText.Html2Text(enter.getInfo()));
				productPhone.setText(enter.getPhone());
			}
		});
	}
	
	/**
	 * 排序选择切换方法
	 * @param temp 排序标识
	 */
	@SuppressWarnings("deprecation")
	public void changeIcon(int temp) {
		// Each case sets all three tabs, selected and unselected alike, so no styling from the
		// previous tab is left behind. Values other than 0, 1 and 2 change nothing, including
		// topState.
		switch (temp) {
		case 0:
			topState = 0;
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			break;
		case 1:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState = 1;
			break;
		case 2:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topState = 2;
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The topState check makes a tap on the tab that is already selected do nothing. The
		// network is checked before any state changes, so a tap while offline leaves the current
		// tab and list untouched.
		if(v == radioDefault && topState != 0){
			if(NetUtil.getNetworkState(getActivity()) == 0){
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(0);
				sort = "1";
				// Bumping generation before starting the new task means any task still running for
				// the old sort will drop its result.
				generation++;
				// Clearing adapter makes the next result build a new adapter and replace the list,
				// instead of being appended to the old rows.
				adapter = null;
				pageNum = 1;
				productList.setPullLoadEnable(true);
				new ProductTask(true).execute();
			}
		}else if(v == radioTop && topState != 1){
			if(NetUtil.getNetworkState(getActivity()) == 0){
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(1);
			}
		}else if(v == radioNewest && topState != 2){
			if(NetUtil.getNetworkState(getActivity()) == 0){
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(2);
				sort = "8";
				generation++;
				adapter = null;
				pageNum = 1;
				productList.setPullLoadEnable(true);
				new ProductTask(true).execute();
			}
		}else if(v == filterLayout){
			startActivity(new Intent(getActivity(), ProductFilterActivity.class));
		}else if(v == netLayout){
			// Retries only once the network is back. It does not reset paging, so it fetches
			// whatever page pageNum currently points to.
			if(NetUtil.getNetworkState(getActivity()) != 0)
				new ProductTask(true).execute();
		}
	}

	@Override
	public void onRefresh() {
		// The old rows are cleared and shown as empty at once, before the reload is sent.
		if(adapter != null){
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		// The reset follows the same order as a tab change, so the refresh task starts from page 1
		// with the new generation and pull-to-load turned back on.
		pageNum = 1;
		generation++;
		productList.setPullLoadEnable(true);
		new ProductTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// Fetches pageNum as it stands, which was already moved forward by the last handled
		// response. The generation does not change, so the result is appended.
		new ProductTask(false).execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Before any data has loaded there is no adapter, so a tap is ignored.
		if(adapter == null){
			return;
		}
		// The position is reduced by one before indexing the adapter's list, so position 1 opens
		// the first product.
		Product product = (Product) adapter.getList().get(position - 1);
		startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("id", product.getId()));
	}
	
	/**
	 * 获取产品列表异步请求
	 */
	private class ProductTask extends AsyncTask<Void, Void, List<Object>>{
		
		/**
		 * Only the first or a tab-triggered load shows the progress dialog. Pull-driven loads rely
		 * on the list's own pull state instead.
		 */
		private boolean isfirst;
		
		/**
		 * Starts as true and is cleared only once the web service call has returned, so an
		 * exception thrown during that call leaves it true.
		 */
		private boolean failed = true;
		
		/**
		 * Set when the task is constructed, not when it runs, so it records the generation at the
		 * time the load was asked for.
		 */
		private int taskGeneration = generation;
		
		private ProductTask(boolean _isFirst){
			this.isfirst = _isFirst;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfirst)
				showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// sort and pageNum are read from the fragment on the background thread when the task
			// runs, not copied when the task is created.
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			List<Object> list = null;
		    try {
		    	String _jsonData = WebService.getWebServiceToString
		    				("http://enterprise.example/", 
		    						"http://api.shop.example/EnterpriseWebService.asmx", 
		    						map, 
		    						"GetProducts");
		    	// Only a request that does not come back counts as failed; an answer that does
		    	// not parse as rows is the services' no-data code.
		    	failed = false;
		    	System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Product.class);
			} catch (Exception e) {}
		    // Returns null when the call or parsing throws. The empty-result branch of
		    // onPostExecute handles that case.
		    return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isfirst){
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}
			// The progress dialog is dismissed before this check, so even a discarded stale result
			// still hides it.
			if(taskGeneration != generation){
				return;
			}
			if(result != null && result.size() > 0){
				// A null adapter means this is the first page since the last reset, so the adapter
				// is created and set on the list. Otherwise the rows are appended.
				if(adapter == null){
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					adapter = initAdapter(result);
					productList.setAdapter(adapter);
					productList.onLoad();
				}else{
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					productList.onLoad();
				}
			}else{
				productList.onLoad();
				// A detached fragment has no activity to show a toast with, so it returns before
				// pageNum is advanced.
				if (getActivity() == null) {
					return;
				}
				if(NetUtil.getNetworkState(getActivity()) == 0){
					Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				// A failed request keeps the page and pull-to-load as they were, so the same page
				// can be requested again.
				if(failed){
					return;
				}
				productList.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			// The page counter advances after every handled response, including an empty one, but
			// not when the network is down or the request fails, so the same page is requested
			// again on the next load.
			++pageNum;
		}
	}
}
