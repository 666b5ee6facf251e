/*
 * Shows a paged, pull-to-refresh list of visit records for the current circle space, loaded from a
 * member web service either as a plain listing or filtered by name and time range. Each AsyncTask
 * builds its request from the fragment's fields in the background. Its onPostExecute then either
 * appends a page to the shared list or clears that list, builds a new adapter and sets it on the
 * list view. The isSerch, pageIndex and isAdd fields choose which request runs and how its result
 * is merged. Swipe menus open an edit screen or confirm a delete, and screens started for result
 * trigger a reload from page 1 in onActivityResult.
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
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.Record;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberSearchActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitRecoderFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private SwipeMenuListView swipLv;
	/**
	 * Holds the rows as Record objects, cast back on each access; every adapter is built around
	 * this same list instance, so changing it and calling notifyDataSetChanged updates the view.
	 */
	private List<Object> list=new ArrayList<Object>();
	private BaseAdapter adapter;
	/**
	 * When true, refresh and load-more run SearchCircleMeetsListTask with name, startTime and
	 * endtTime; it is set from the fragment arguments and again when the search screen returns.
	 */
	private boolean isSerch=false;
	/**
	 * A returned page shorter than this disables load-more; for example, 13 results on page 3
	 * means no page 4 is offered.
	 */
	private	Integer pageSize=20;
	/**
	 * 1-based page number sent as PageIndex; it is reset to 1 on refresh and after another screen
	 * returns, and incremented on each load-more.
	 */
	private Integer pageIndex=1;
	/**
	 * Tells onPostExecute whether to append the result (load-more) or replace the list and build a
	 * new adapter.
	 */
	private boolean isAdd=false;
	private String name;
	private String startTime;
	private String endtTime;
	private String spaceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.cloudspace_visit_recoder, null,false);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.avatar_default)
		.showImageForEmptyUri(R.drawable.avatar_default)
		.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
		.cacheOnDisc(true).build();
		// Read once from a static field on FragmentTabs; every request sends it as spaceid.
		spaceId=FragmentTabs.circleId;

		swipLv=(SwipeMenuListView) view.findViewById(R.id.swipeVisitRecode);
		view.findViewById(R.id.serchLayout).setOnClickListener(this);
		swipLv.setPullLoadEnable(true);
		swipLv.setPullRefreshEnable(true);
		swipLv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The old rows are cleared and the adapter is dropped before the request, so they
				// disappear at once; with isAdd false, the task then creates a new adapter.
				if(adapter!=null){
					list.clear();
					adapter.notifyDataSetChanged();
					adapter=null;
				}
				pageIndex=1;
				isAdd=false;
				if(isSerch){
					new SearchCircleMeetsListTask(false).execute();
				}else{
					new GetCircleMeetsListTask(false).execute();
				}
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the task reads pageIndex in the background, so the
				// request asks for the next page and its result is appended.
				pageIndex++;
				isAdd=true;
				if(isSerch){
					new SearchCircleMeetsListTask(false).execute();
				}else{
					new GetCircleMeetsListTask(false).execute();
				}

			}
		});


		initSwipMenuListView();
		// getArguments() must be non-null here, so the fragment has to be created with a Bundle
		// that carries isSerch.
		isSerch=getArguments().getBoolean("isSerch");
		if(isSerch){
			name=getArguments().getString("name");
			startTime=getArguments().getString("start");
			endtTime=getArguments().getString("end");
			// doInBackground does not read these execute arguments; it takes the filter from the
			// fields just set.
			new SearchCircleMeetsListTask(true).execute(name,startTime,endtTime);
		}else{
			new GetCircleMeetsListTask(true).execute();
		}
		return view;
	}
	
	private void initSwipMenuListView(){
		// step 1. create a MenuCreator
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
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
				deleteItem.setWidth(dp2px(80));
				deleteItem.setTitle("移除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		swipLv.setMenuCreator(creator);
		// Row taps go to onItemClick, which subtracts one from the position for the header row.
		swipLv.setOnItemClickListener(this);

		// step 2. listener item click event
		swipLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			private int pos;
			private ChoiceDialog cd;
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is kept in a field because the dialog callback runs later and needs
				// to know which row to delete.
				pos=position;
				switch (index) {
				// Index 0 is the first item the creator adds and 1 the second; with request code
				// 2, a RESULT_OK return reloads the plain list from page 1.
				case 0:
					startActivityForResult(new Intent(getActivity(), RecordAddActivity.class).
							putExtra("id", ((Record)list.get(position)).getId()), 2);
					break;
				case 1:
					cd=new ChoiceDialog(getActivity(), "确定要删除吗？", "确定", "取消");
					cd.setBgTransparent(false);
					cd.open();
					cd.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {
						
						@Override
						public void oKOnClick() {
							// The row index goes to the task so that onPostExecute can remove that
							// row when the service reports success.
							new DelCircleMeetsByIdTask(pos).execute(((Record)list.get(pos)).getId());
							cd.dismiss();
						}
						
						@Override
						public void cancelOnClick() {
							cd.dismiss();
						}
					});
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Wraps the current list in a new MyBaseAdapter whose rows reuse a recordHolder kept in the
	 * view tag; the callback reads rows from the fragment's list field, not from the list
	 * parameter it receives.
	 */
	private void createAdapter(){
		adapter=new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View view, ViewGroup parent,
					List<Object> list) {
				recordHolder holder;
				if(view==null){
					holder=new recordHolder();
					view=View.inflate(getActivity(), R.layout.cloud_visit_record_item, null);
					holder.name=(TextView) view.findViewById(R.id.name);
					holder.name.setPadding(10, 10, 0, 10);
					holder.time=(TextView) view.findViewById(R.id.time);
					holder.time.setPadding(10, 10, 0, 0);
					holder.visitTime=(TextView) view.findViewById(R.id.visitTime);
					holder.visitTime.setPadding(10, 0, 0, 5);
					view.setTag(holder);
				}else{
					holder=(recordHolder) view.getTag();
				}

				Record rec=(Record)VisitRecoderFragment.this.list.get(position);
				holder.name.setText(rec.getName());
				holder.time.setText("拜访时间："+rec.getVisitTime());
				holder.visitTime.setText("登记时间："+rec.getTime());
				return view;
			}
		});
	}
	
    /**
     * Converts density-independent pixels to whole pixels for this display; for example, 80dp
     * becomes 240px at density 3.0, and the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
	/**
	 * Caches a row's three text views so a recycled row skips the findViewById lookups.
	 */
	private class recordHolder{
		TextView name,time,visitTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	private class GetCircleMeetsListTask extends AsyncTask<String, Void, List<Object>>{

		/**
		 * Only tasks started on creation or after another screen returns show a blocking progress
		 * dialog; pull gestures rely on the list view's own indicators.
		 */
		private boolean isFirst;
		
		private GetCircleMeetsListTask(boolean isFirst){
			this.isFirst=isFirst;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst){
				showProgress(null, false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// Parameter keys are spelled exactly as sent to the service, including accout; the
			// values come from the app-wide account and identifier.
			Map<String, String>  map=new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			try {
				// Any failure in the call or the parsing is swallowed and returns null, which
				// onPostExecute treats as no more data, disabling load-more.
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Member/",
						 "https://api.member.example:448/MemberWebService.asmx",
						map, "GetCircleMeetsList"),Record.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isFirst){
				dismissProgress();
			}
			// Both indicators are stopped whichever gesture started the task.
			swipLv.stopRefresh();
			swipLv.stopLoadMore();
			if(result!=null){
				// The append path expects an adapter already created by an earlier replace.
				if(isAdd){
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}else{
					// The replace path records the refresh time, re-enables load-more and swaps in
					// a new adapter, so the view shows the new first page.
					SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    	swipLv.setRefreshTime(format.format(new Date()));
					swipLv.setPullLoadEnable(true);
					if(adapter!=null){
						list.clear();
						adapter.notifyDataSetChanged();
						adapter=null;
					}
					list.addAll(result);
					createAdapter();
					swipLv.setAdapter(adapter);
				}
				
				// A full page keeps load-more on; a later page of 0 to 19 rows then turns it off.
				if(result.size()<pageSize){
					swipLv.setPullLoadEnable(false);
				}
			}else{
				swipLv.setPullLoadEnable(false);
			}
			
		}
	}
	
	/**
	 * Deletes one record on the server by id and, on success, removes its row locally without
	 * reloading the list.
	 */
	private class DelCircleMeetsByIdTask extends AsyncTask<String, Void, String>{

		private int pos;
		
		public DelCircleMeetsByIdTask(Integer position) {
			pos=position;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("删除中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String>  map=new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			// params[0] is the record id, so execute must be given at least one argument.
			map.put("id", params[0]);
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Member/",
						 "https://api.member.example:448/MemberWebService.asmx",
						map, "DelCircleMeetsById"));
			} catch (Exception e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the reply "0" counts as success; null (after an exception) or any other reply
			// leaves the list unchanged and shows no message.
			if(TextUtils.equals("0", result)){
				// pos is the index captured when the menu was used; removing it shifts every later
				// row up by one.
				list.remove(pos);
				adapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	/**
	 * Same paging and merge rules as GetCircleMeetsListTask, with the name and time range added to
	 * the request.
	 */
	private class SearchCircleMeetsListTask extends AsyncTask<String, Void, List<Object>>{

		private boolean isFirst;
		
		private SearchCircleMeetsListTask(boolean isFirst){
			this.isFirst=isFirst;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst){
				showProgress(null, false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String>  map=new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("startTime", startTime);
			map.put("endTime", endtTime);
			map.put("name", name);
			try {
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Member/",
						 "https://api.member.example:448/MemberWebService.asmx",
						map, "SearchCircleMeetsList"),Record.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isFirst){
				dismissProgress();
			}
			// On a replace, the list is cleared when the response arrives, even if the result is
			// null, so a failed search leaves the list empty.
			if(!isAdd){
				if(adapter!=null){
					list.clear();
					adapter.notifyDataSetChanged();
					adapter=null;
				}
			}
			if(result!=null){
				if(isAdd){
					// Only the indicator for the gesture being served is stopped here; the null
					// branch below stops both.
					swipLv.stopLoadMore();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}else{
					swipLv.stopRefresh();
					swipLv.setPullLoadEnable(true);
					list.addAll(result);
					createAdapter();
					swipLv.setAdapter(adapter);
				}
				if(result.size()<pageSize){
					swipLv.setPullLoadEnable(false);
				}
			}else{
				swipLv.stopRefresh();
				swipLv.stopLoadMore();
				swipLv.setPullLoadEnable(false);
			}
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is offset by one for the list header
		startActivityForResult(new Intent(getActivity(), RecordDetailActivity.class).
				putExtra("id", ((Record)list.get(position-1)).getId()), 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serchLayout:
			// Request code 1; onActivityResult reads the name, startTime and endTime extras from
			// the returned intent.
			this.startActivityForResult(new Intent(getActivity(),CloudMemberSearchActivity.class), 1);
			break;
		}
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored, so the list stays as it was.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				name=data.getStringExtra("name");
				startTime=data.getStringExtra("startTime");
				endtTime=data.getStringExtra("endTime");
				isSerch=true;
				// Entering search mode starts again at page 1 with a replace rather than an
				// append.
				pageIndex=1;
				isAdd=false;
				new SearchCircleMeetsListTask(true).execute();
				break;
			case 2:
				// Reloads with the plain listing even if isSerch is true; isSerch is left
				// unchanged, so a later pull refresh still runs the search.
				pageIndex=1;
				isAdd=false;
				new GetCircleMeetsListTask(true).execute();
				break;
			}
		}
		
	}

}
