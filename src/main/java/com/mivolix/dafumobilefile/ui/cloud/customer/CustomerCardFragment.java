/*
 * Shows a paged, swipeable list of customer cards for the current circle, fetched from a web
 * service. onCreateView builds the list, wires its refresh and load-more listeners and starts the
 * first fetch. Each GetCircleCustomerListTask reads the shared pageIndex and isAdd fields, then
 * either appends to list or rebuilds the adapter over it. Swipe actions open the editor, or
 * confirm and run DelCircleCustomerByIdTask, which drops the row locally on success. Returning
 * from the detail or edit screen with RESULT_OK reloads from page 1.
 */
package com.mivolix.dafumobilefile.ui.cloud.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Customer;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The refresh time is formatted with a plain SimpleDateFormat, so its lint warning is suppressed
 * for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class CustomerCardFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Rows shown by the adapter; getView reads customers from this list directly, so any change
	 * here must be followed by notifyDataSetChanged.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * 1-based page sent as PageIndex; load-more raises it before fetching, and a failed load-more
	 * steps it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Tells the list task to append (true) or replace (false); it is read when the result arrives,
	 * not when the task starts.
	 */
	private boolean isAdd = false;
	/**
	 * Rebuilt on every full load and set to null on pull-to-refresh until the new page arrives.
	 */
	private BaseAdapter adapter;
	private SwipeMenuListView smlv;
	private ChoiceDialog delDialog;
	/**
	 * Taken once from FragmentTabs.circleId when the view is created and sent as spaceid on every
	 * request.
	 */
	private String spaceId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Images get rounded corners of radius 20 and fall back to default_pic while loading, for
		// an empty URL or on failure.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		View v=inflater.inflate(R.layout.customer_card_list_fragment, null,false);
		spaceId=FragmentTabs.circleId;
		smlv =(SwipeMenuListView) v.findViewById(R.id.swipCustomer);
		smlv.setPullLoadEnable(true);
		smlv.setPullRefreshEnable(true);
		initSwipMenuListView();
		smlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Empties the visible rows at once, before the reload finishes.
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
					adapter = null;
				}
				pageIndex = 1;
				isAdd = false;
				// Passes false so no progress dialog is shown during a pull-to-refresh.
				new GetCircleCustomerListTask(false).execute();
			}
			@Override
			public void onLoadMore() {
				pageIndex ++;
				isAdd = true;
				new GetCircleCustomerListTask(false).execute();
			}
		});
		// Only this first load and the reloads after returning from another screen show the
		// progress dialog.
		new GetCircleCustomerListTask(true).execute();
		return v;
	}
	/**
	 * Gives every row a swipe menu with two buttons, edit at index 0 and remove at index 1, and
	 * routes taps on rows and menu buttons.
	 */
	private void initSwipMenuListView(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.parseColor("#B3AFAE")));
				// set item width
				openItem.setWidth(dp2px(80));
				// set item title
				openItem.setTitle("编辑");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
				// set item width
				deleteItem.setWidth(dp2px(80));
				deleteItem.setTitle("移除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		smlv.setMenuCreator(creator);
		smlv.setOnItemClickListener(this);
		smlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			// Kept so the dialog's OK callback, which runs later, deletes the row that was swiped.
			private int pos;

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				this.pos=position;
				switch (index) {
				case 0:
					// Request code 2 marks a return from editing; onActivityResult reloads the
					// first page for it.
					startActivityForResult(new Intent(getActivity(),CustomerAddActivity.class).putExtra("id", ((Customer)adapter.getItem(position)).getId()), 2);
					break;
				case 1:
					delDialog=new ChoiceDialog(getActivity(), "确定要删除吗？", "确定", "取消");
					delDialog.open();
					delDialog.setBgTransparent(false);
					delDialog.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

						@Override
						public void oKOnClick() {
							// The customer id is read again at confirm time and passed as
							// params[0]; pos is the list index removed on success.
							new DelCircleCustomerByIdTask(pos).execute(((Customer)adapter.getItem(pos)).getId());
							delDialog.dismiss();
						}

						@Override
						public void cancelOnClick() {
							delDialog.dismiss();
						}
					});
					break;

				default:
					break;
				}
				// Returns false whatever the index.
				return false;
			}
		});
	}
	/**
	 * Converts density-independent pixels to whole pixels; at density 2.0, 80 dp gives 160 px, and
	 * any fraction is cut off by the cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	/**
	 * Creates a new adapter over list; views are recycled through a CustomerHolder stored in each
	 * row's tag.
	 */
	private void initAdapter(){
		adapter=new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> list) {
				CustomerHolder holder;
				View v;
				if (convertView == null) {
					holder = new CustomerHolder();
					v=View.inflate(getActivity(), R.layout.cloud_customer_manage_item, null);
					// The avatar is a square a fifth of the screen wide, for example 216 px on a
					// 1080 px screen.
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DaFuApp.screenWidth/5, DaFuApp.screenWidth/5);
					layoutParams.setMargins(10, 10, 10, 10);
					holder.img=(ImageView) v.findViewById(R.id.headPictrue);
					holder.img.setLayoutParams(layoutParams);
					holder.name=(TextView) v.findViewById(R.id.name);
					holder.company=(TextView) v.findViewById(R.id.company);
					holder.company.setTextColor(Color.parseColor("#AEBBBB"));
					holder.post=(TextView) v.findViewById(R.id.job);
					holder.post.setTextColor(Color.parseColor("#AEBBBB"));
					v.setTag(holder);
				} else {
					v = convertView;
					holder = (CustomerHolder) v.getTag();
				}
				Customer c=(Customer) CustomerCardFragment.this.list.get(position);
				// The image path from the customer is appended to a fixed host prefix.
				imageLoader.displayImage("https://img.example"+c.getImgUrl(), holder.img, options);
				holder.company.setText(c.getCompany());
				holder.name.setText(c.getName());
				holder.post.setText(c.getJob());
				return v;
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions here are taken as shifted by one, so position-1 indexes the adapter, and
		// position count+1, one past the last shifted row, is ignored.
		if(position!=adapter.getCount()+1){
			startActivityForResult(new Intent(getActivity(),CustomerDetailActivity.class).putExtra("id", ((Customer)adapter.getItem(position-1)).getId()), 1);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the detail screen (1) and the editor (2) are handled alike: back to page 1
		// and a full replace with the progress dialog.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				pageIndex = 1;
				isAdd = false;
				new GetCircleCustomerListTask(true).execute();
				break;
			case 2:
				pageIndex = 1;
				isAdd = false;
				new GetCircleCustomerListTask(true).execute();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Fetches one page of customers; isFirst only controls the progress dialog.
	 */
	private class GetCircleCustomerListTask extends AsyncTask<String, Void, List<Object>>{
		private boolean isFirst;	
		/**
		 * Set only when the request or parsing throws, so onPostExecute can tell an error apart
		 * from a null result without one.
		 */
		private boolean failed = false;
		private GetCircleCustomerListTask(boolean isFirst){
			this.isFirst=isFirst;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst)showProgress("加载中...", false);
		}
		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> paramMap=new HashMap<String, String>();
			paramMap.put("spaceid", spaceId);
			paramMap.put("accout", DaFuApp.account);
			paramMap.put("identity", DaFuApp.identifier);
			paramMap.put("PageSize", String.valueOf(pageSize));
			paramMap.put("PageIndex", String.valueOf(pageIndex));
			try {
				// Runs on the background thread and blocks until the service answers.
				String jsonStr=WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramMap, "GetCircleCustomerList");
				return ParseJsonCommon.parseJson(jsonStr, Customer.class);
			} catch (Exception e) {
				// Any failure gives null, which onPostExecute reports as a load error.
				failed = true;
				return null;
			}

		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isFirst)dismissProgress();
			// Both indicators are stopped whichever gesture started the load.
			smlv.stopRefresh();
			smlv.stopLoadMore();
			if(result!=null){
				if (isAdd) {//是否加载更多
					CustomerCardFragment.this.list.addAll(result);
					adapter.notifyDataSetChanged();
				} else {
					smlv.setPullLoadEnable(true);
					// The refresh header shows the time of the last full load.
					smlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));		
					if(adapter!=null){
						list.clear();	
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					CustomerCardFragment.this.list.addAll(result);
					initAdapter();
					smlv.setAdapter(adapter);
				}
				// A short page means the end: with pageSize 20, a page of 12 rows disables
				// load-more.
				if (result.size()<pageSize) {
					smlv.setPullLoadEnable(false);//没有更多数据，就不让在刷了
				}
			}else if (failed) {
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again.
				if (isAdd) pageIndex--;
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}else {
				// A null result without an exception is treated as no more data.
				smlv.setPullLoadEnable(false);
			}
		}
	}
	private class CustomerHolder{
		ImageView img;
		TextView name,company,post;
	}
	/**
	 * Deletes one customer on the server; pos is the list index to drop when the service answers
	 * "0".
	 */
	private class DelCircleCustomerByIdTask extends AsyncTask<String, Void, String>{
		private int pos;	
		public DelCircleCustomerByIdTask(Integer pos) {
			this.pos=pos;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("删除中...", false);
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> paramMap=new HashMap<String, String>();
			paramMap.put("spaceid", spaceId);
			paramMap.put("accout", DaFuApp.account);
			paramMap.put("identity", DaFuApp.identifier);
			// The customer id passed to execute().
			paramMap.put("id",params[0]);
			try {
				String jsonStr=WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramMap, "DelCircleCustomerById");
				// Yields null on any exception, which leaves the row in place.
				return ParseJsonCommon.parseJsonToString(jsonStr);
			} catch (Exception e) {
				return null;
			}

		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if(TextUtils.equals(result, "0")){
				// Removes by index, so the list must not have been reloaded since the menu was
				// opened.
				list.remove(pos);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
