/*
 * Shows an enterprise's products as a paged, pull-to-refresh XListView. ProductTask sends the
 * GetProductByEnterID call with id, sort, pageNum and pageSize. Its onPostExecute either replaces
 * the list and builds a new adapter (first load or refresh) or appends the page (load more), and
 * it enables pull-up loading only after a full page. onRefresh and onLoadMore set the shared
 * fields pageNum and isAdd before starting a task, and the task reads them when it runs. A null
 * result shows a prompt row instead, offering a retry after a network error; tapping a product
 * opens its detail screen.
 */
package com.mivolix.dafumobilefile.ui.enterprise.detail;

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

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ProductDetailActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CollectProductTask;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterpriseGoodsFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private XListView productList;
	/**
	 * Backing list shared with the adapter, so it is changed in place and then notified.
	 */
	private List<Object> list=new ArrayList<Object>();
	private String id=null,sort="0";
	//加载页码与每页数量
	private int pageNum=1,pageSize=20;
	/**
	 * Tells onPostExecute whether a page is appended (true) or replaces the list (false).
	 */
	private boolean isAdd=false;
	private MyBaseAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.enterprise_detail_goods, null);
		setTopBarInfo(view);
		return view;
	}
	private void setTopBarInfo(View view) {
		// 返回
		view.findViewById(R.id.left_layout).setOnClickListener(this);// 返回
		((TextView) view.findViewById(R.id.title)).setText("企业产品");
		System.gc();
		initView(view);
	}
	private void initView(View view){
		productList = (XListView) view.findViewById(R.id.product_list);
		productList.setOnItemClickListener(this);
		productList.setXListViewListener(this);
		initViewData();
	}
	private void initViewData(){
		id = ((EnterpriseDetailActivity)getActivity()).getEnterpriseId();
		// Passing true shows the progress dialog and makes the list visible when the task
		// finishes.
		new ProductTask(true).execute();
	}
	
	private void initApdater(){
		adapter=new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					List<Object> vList) {
				ViewHolder h;
				if(convertView==null){
					convertView=LayoutInflater.from(getActivity()).inflate(R.layout.product_list_item, null);
					h=new ViewHolder();
					h.productImg=(ImageView) convertView.findViewById(R.id.product_img);
					h.productName=(TextView) convertView.findViewById(R.id.product_name);
					h.productintro=(TextView) convertView.findViewById(R.id.product_introduction);
					h.productPhone=(TextView) convertView.findViewById(R.id.product_phone);
					h.collectImg=(ImageView) convertView.findViewById(R.id.collect);
					// The image is a square of 100 times the density ratio; for example, a ratio
					// of 3 gives 300x300 pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int)(DaFuApp.screenDensityDpiRadio*100), (int)(DaFuApp.screenDensityDpiRadio*100));
					h.productImg.setLayoutParams(params);
					convertView.setTag(h);
				}else{
					h = (ViewHolder) convertView.getTag();
				}
				// Final so the click handler below collects this row's product; the listener is
				// set again on every bind, so a recycled row never keeps an earlier product.
				final Product enter=(Product) list.get(position);
				h.collectImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(DaFuApp.account)){
							startActivity(new Intent(getActivity(), LoginActivity.class));
							return;
						}
						new CollectProductTask(getActivity()).execute(enter.getId());
					}
				});
				try{
					imageLoader.displayImage("http://img.service.example" + enter.getImgUrl(),
							h.productImg, options);
				}catch(Exception e){}
				h.productName.setText(enter.getName());
				// Product info is HTML and is shown as plain text.
				h.productintro.setText(HtmlToText.Html2Text(enter.getInfo()));
				h.productPhone.setText(enter.getPhone());
				return convertView;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			EnterpriseDetailActivity eda = (EnterpriseDetailActivity) getActivity();
			// Back returns the host to item ONE rather than finishing the activity.
			eda.setShowItem(EnterpriseDetailActivity.EnterpriseItem.ONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 in replace mode.
		pageNum=1;
		isAdd=false;
		productList.onLoad();
		new ProductTask(false).execute();
		
	}
	@Override
	public void onLoadMore() {
		// Advances to the next page before the task reads pageNum, and sets append mode.
		pageNum++;
		isAdd=true;
		new ProductTask(false).execute();
	}
	
	
	
	private class ProductTask extends AsyncTask<Void, Void, List<Object>>{
		/**
		 * netError starts true and is cleared once the web call returns and its answer parses, so a
		 * null result with netError false means the call succeeded but gave no products.
		 */
		private boolean isfirst,netError=true;
		private ProductTask(boolean _isFirst){
			this.isfirst=_isFirst;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfirst){
				// Only the first load shows a dialog; refresh and load-more rely on the list's own
				// header and footer indicators.
				showProgress(R.string.empty_string, false);
			}
		}
		
		@Override
		protected List<Object> doInBackground(Void... unused) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			String _jsonData;
			List<Object> list=null;
			try {
				_jsonData=WebService.getWebServiceToString("http://Taifook.Enterprise/", "http://api.service.example/EnterpriseWebService.asmx", map, "GetProductByEnterID");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Product.class);
				// Cleared only after both the call and the parsing succeed.
				netError=false;
			} catch (Exception e) {}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Stops whichever indicator started this load: the dialog on a first load, the footer
			// on an append, otherwise the header.
			if(isfirst){
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}else if(isAdd){
				productList.stopLoadMore();
			}else{
				productList.stopRefresh();
			}
			if(result==null){
				// A null result disables pull-up loading. In append mode it only shows a "no more
				// data" toast; otherwise it swaps in a prompt adapter, with "tap to load" text
				// only after a network error.
				productList.setPullLoadEnable(false);
				if(isAdd){
					Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				}else{
					String strPrompty ="", strReload = "";
					if(netError){
						strPrompty = "网络不给力呀亲";
						strReload = "点击加载";
					}else{
						strPrompty = "没有发布产品";
					}
					productList.setAdapter(new NoResultPromptyAdapter(getActivity(),strPrompty, strReload, new NoResultPromptyAdapter.OnClickRefreshListener() {
						@Override
						public void onClick(View v) {
							if(netError){
								// A retry runs as a first load, so the dialog shows again and the
								// current pageNum and isAdd are used.
								new ProductTask(true).execute();
							}
						}
					}));
				}
				return;
			}
			// A short page is treated as the last one; with pageSize 20, 13 results turn load-more
			// off and 20 turn it on.
			if(result.size()<pageSize){
				productList.setPullLoadEnable(false);
			}else{
				productList.setPullLoadEnable(true);
			}
			if(!isAdd){
				// The old adapter is emptied and notified before it is dropped, then a new adapter
				// is built over the refilled list.
				if(adapter!=null){
					list.clear();
					adapter.notifyDataSetChanged();
					adapter=null;
				}
				list.clear();
				list.addAll(result);
				initApdater();
				productList.setAdapter(adapter);
				productList.onLoad();
			}else{
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class ViewHolder{
		ImageView productImg,collectImg;
		TextView productName,productintro,productPhone;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 产品列表尚未加载时列表显示的是提示项
		if(adapter==null||position==0||position==adapter.getCount()+1){
			return;
		}
		// Subtracting one skips the header, so position 1 maps to the first product.
		Product pro=(Product) adapter.getItem(position-1);
		startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("id", pro.getId()));//传入产品的ID
	}
}
