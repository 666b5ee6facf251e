/*
 * Pages a fixed list of 35 image paths into a pull-to-refresh grid, two per page, using an
 * AsyncTask instead of a network call. loadData either resets pageIndex or advances it, then
 * starts DownTask. The task slices imgUrls by the shared pageIndex and pageSize fields, and
 * onPostExecute appends the slice to imgs, the list the adapter shows, ending it with a null
 * entry. The grid's two completion flags keep a pull from starting a second load while one is
 * running. The adapter's disk cache is flushed on each pause.
 */
package com.mivolix.dafumobilefile.person.collection.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.person.collection.adapter.TravelCollectGoodsAdapter;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游单品收藏
 */
public class TravelGoodsCollectFragment extends Fragment implements PullRefreshGridView.PullToRefreshListener {
	private PullRefreshGridView goodsGView;
	private TravelCollectGoodsAdapter adapter;
	
	List<String> imgs;
	List<String> imgUrls=new ArrayList<String>();
	
	private int pageIndex =1;
	/**
	 * With the 35 paths this gives 17 full pages, then an 18th page holding one item.
	 */
	private int pageSize =2;
	private LinearLayout  pull_header;
	
	private View bodyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		
		// Starts empty and gets its rows only from DownTask.onPostExecute.
		imgs=new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bodyView = inflater.inflate(R.layout.new_person_mall_goods_collect_layout, null);
		
		initView();
		// Built after initView, because it needs goodsGView. It receives this fragment, imgs and
		// the grid.
		adapter = new TravelCollectGoodsAdapter(getActivity(), this, imgs, goodsGView);
		goodsGView.setAdapter(adapter);
		// Every view creation starts again at page 1.
		loadData(1);
		return bodyView;
	}
	
	@SuppressLint("NewApi") private void initView() {
		goodsGView = (PullRefreshGridView)bodyView.findViewById(R.id.collect_goods_gView);
		goodsGView.setOnPullToRefreshingListener(this);
		//将headerView添加到布局
		pull_header = (LinearLayout)bodyView.findViewById(R.id.pull_header);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 
		        ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The grid's header view is placed inside the pull_header container at full width and
		// content height.
		pull_header.addView(goodsGView.getHeaderView(), lp);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.flushDiskCache();
	}
	
	//加载数据
	public void initData(){
		imgUrls.clear();
		imgUrls.add("/images/ueditor/20151009/6358000568526578487430362.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000568853153529600048.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000569139297326125807.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000569406592745409763.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000569595857824566185.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000569776431161278209.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000569991576149120833.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000570205353881504967.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000570502728589759205.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000570705763721171523.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000571005872903655006.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000600643827363350024.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000601030853946932856.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000601291020183772413.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000601710567541554773.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000601930009562154060.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000602442822229250922.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000602647224609663240.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000602985128209859576.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000603349302342214697.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000603580951865542463.jpg");
		imgUrls.add("/images/ueditor/20151009/6358000603970908241881958.jpg");
		imgUrls.add("/images/ueditor/20150926/6357887035645303142587007.jpg");
		imgUrls.add("/images/ueditor/20150926/6357887036010551547171373.jpg");
		imgUrls.add("/images/ueditor/20150926/6357887036675616149537394.jpg");
		imgUrls.add("/images/ueditor/20150926/6357887037243118402304832.png");
		imgUrls.add("/images/ueditor/20150926/6357886150171674083587384.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886150530769908956597.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886150934789328024571.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886151804646945032155.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886152283278602470999.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886152658488326554598.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886153000005349980180.jpg");
		imgUrls.add("/images/ueditor/20150926/6357886153384199782806349.png");
		imgUrls.add("/images/ueditor/20150926/6357886153881582162188825.png");
	}
	
	
	//下拉刷新
	@Override
	public void onPullToRefreshing() {
		// A pull is acted on only while both flags are true. Setting them false here blocks
		// further pulls until onPostExecute sets them back to true.
		if(goodsGView.isPullRefreshCompleted() && goodsGView.isLoadingMoreCompleted()){
			goodsGView.setPullRefreshCompleted(false);
			goodsGView.setLoadingMoreCompleted(false);
			loadData(1);
		}
	}

	public void loadData(int type){
		// A type below 1 is ignored, 1 resets to the first page, and any larger value advances by
		// one page.
		if(type<1){return;}
		if(type==1){
			pageIndex=1;
		}else{
			pageIndex++;
		}
		new DownTask().execute();
	}
	
	public class DownTask extends AsyncTask<Integer, Void, List<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(Integer... curVersion) {
			List<String> lists = new ArrayList<String>();
			if (lists.size() > 0) {
				lists.clear();
			}
			try {
				// If the page end fits, indices start to total-1 are taken; page 3, for example,
				// gives 4 and 5.
				int total=pageIndex*pageSize;
				if(total > imgUrls.size()){
					int start=(pageIndex-1)*pageSize;
					// The upper bound reduces to start, so exactly one item is taken: page 18
					// gives index 34, the last of 35. On page 19 the start is 36, get throws, and
					// the catch returns null.
					for(int i=start;i<=imgUrls.size()-(imgUrls.size()-(pageIndex-1)*pageSize); i++){
						lists.add(imgUrls.get(i));
					}
				}else{
					int start=(pageIndex-1)*pageSize;
					for(int i=start;i<pageIndex*pageSize;i++){
						lists.add(imgUrls.get(i));
					}
				}
				return lists;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			goodsGView.setPullRefreshCompleted(true);
			goodsGView.setLoadingMoreCompleted(true);
			adapter.setStopLoading();
			// The completion flags are set back to true first, so a pull becomes possible again
			// whatever the result.
			adapter.setLoadingMoreShow();
			if (result != null && result.size() > 0) {
				if(imgs.size() > 0){
					// Drops the trailing null added by the previous page, so that after the append
					// exactly one null stays at the end.
					imgs.remove(imgs.size()-1);
				}
				if (pageIndex == 1) {
					imgs.clear();
				}
				imgs.addAll(result);
				imgs.add(null);
				adapter.setDataSource(imgs);
				adapter.notifyDataSetChanged();
			} 
			// A null result or a short page hides the loading-more view; page 18's single item is
			// one example.
			if (result == null || (result != null && result.size() < pageSize)) {
				adapter.setLoadingMoreHide();
			}
		}
	}
}
