/*
 * Shows collected goods in a pull-to-refresh grid, paging through a hard-coded list of image
 * paths. loadData sets pageIndex and starts a DownTask, which slices pageSize paths off imgUrls in
 * the background. Back on the main thread, it appends them to imgs, the list given to
 * EnterpriseCollectGoodsAdapter, and keeps a null entry at the end for the footer. The grid's
 * pull-refresh and load-more flags act as a lock: a load starts only when both are true, they are
 * set false before it, and onPostExecute sets them true again.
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

import com.mivolix.dafumobilefile.person.collection.adapter.EnterpriseCollectGoodsAdapter;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人会员中心-->收藏/足迹->收藏商品
 *
 */
public class EnterpriseGoodsCollectFragment extends Fragment implements PullRefreshGridView.PullToRefreshListener {

	private EnterpriseCollectGoodsAdapter adapter;
	private View bodyView;
	private PullRefreshGridView goodsGView;
	private LinearLayout pull_header;
	/**
	 * Rows handed to the adapter; after each successful load, the last element is a null
	 * placeholder for the footer.
	 */
	List<String> imgs;
	/**
	 * Full local data set that DownTask pages through; initData fills it.
	 */
	List<String> imgUrls = new ArrayList<String>();
	
	private int pageIndex = 1;
	/**
	 * Paths per page; with 35 paths, pages 1 to 17 hold two each and page 18 holds one.
	 */
	private int pageSize = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// imgUrls is filled and imgs created here, before onCreateView passes imgs to the adapter.
		initData();
		imgs = new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bodyView = inflater.inflate(R.layout.new_person_mall_goods_collect_layout, null);

		initView();
		
		adapter = new EnterpriseCollectGoodsAdapter(getActivity(), this, imgs, goodsGView);
		goodsGView.setAdapter(adapter);		
		// The first page is requested only after the adapter exists, because
		// DownTask.onPostExecute updates it.
		loadData(1);
		return bodyView;
	}

	@SuppressLint("NewApi")
	private void initView() {
		goodsGView = (PullRefreshGridView) bodyView.findViewById(R.id.collect_goods_gView);

		goodsGView.setOnPullToRefreshingListener(this);

		pull_header = (LinearLayout)bodyView.findViewById(R.id.pull_header);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Places the grid's pull-to-refresh header view inside pull_header, full width and
		// centred.
		pull_header.addView(goodsGView.getHeaderView(), params);
	}

	/**
	 * 将缓存记录同步到磁盘缓存中。
	 */
	@Override
	public void onPause() {
		super.onPause();
		adapter.flushDiskCache();
	}

	public void initData() {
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

	@Override
	public void onPullToRefreshing() {
		// Ignores the pull while another refresh or load-more has not finished.
		if (!goodsGView.isPullRefreshCompleted()
				|| !goodsGView.isLoadingMoreCompleted()) {
			return;
		}

		goodsGView.setPullRefreshCompleted(false);
		goodsGView.setLoadingMoreCompleted(false);
		// Reloads from page 1; onPostExecute then replaces the shown rows.
		loadData(1);
	}

	/**
	 * 
	 * @param arg
	 *            1表示从第一页开始加载数据;其他值表示加载下一页
	 */
	public void loadData(int arg) {
		// Values below 1 do nothing. A value of 1 restarts at the first page, and any larger value
		// advances one page, so 2 after page 3 loads page 4. pageIndex changes before the task
		// starts, and the task reads it when it runs.
		if (arg < 1) {
			return;
		}
		if (arg == 1) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}

		DownTask downTask = new DownTask();
		downTask.execute();
	}

	public class DownTask extends AsyncTask<Integer, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(Integer... params) {
			List<String> objects = new ArrayList<String>();
			if (objects.size() > 0) {
				objects.clear();
			}

			try {
				// Last, partial page: the loop bound reduces to the start index, so exactly one
				// path is taken, which is the whole remainder when pageSize is 2; for example, 35
				// paths on page 18 take index 34. On a page past the end, get throws and the catch
				// returns null.
				if (pageIndex * pageSize > imgUrls.size()) {
					for (int i = (pageIndex - 1) * pageSize; i <= (imgUrls
							.size() - (imgUrls.size() - (pageIndex - 1)
							* pageSize)); i++) {
						objects.add(imgUrls.get(i));
					}
				} else {
					// Full page: indexes (pageIndex-1)*pageSize through pageIndex*pageSize-1, so
					// page 3 takes indexes 4 and 5.
					for (int i = (pageIndex - 1) * pageSize; i < pageIndex
							* pageSize; i++) {
						objects.add(imgUrls.get(i));
					}
				}
				return objects;
			} catch (Exception exception) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);

			// The flags are restored before the result is checked, so a failed or empty load still
			// unlocks later refreshes and load-more.
			goodsGView.setPullRefreshCompleted(true);
			goodsGView.setLoadingMoreCompleted(true);

			adapter.setStopLoading();
			adapter.setLoadingMoreShow();

			if (null != result && result.size() > 0) {
				// Drops the trailing null footer placeholder before the new page is appended.
				if (imgs.size() > 0) {
					imgs.remove(imgs.size() - 1);
				}
				// Page 1 replaces every row; later pages append.
				if (pageIndex == 1) {
					imgs.clear();
				}
				imgs.addAll(result);
				// Re-adds the footer placeholder so it stays the last element.
				imgs.add(null);

				adapter.setDataSource(imgs);

				adapter.notifyDataSetChanged();
			}

			// A null or short result means there are no more pages, so the footer is hidden; page
			// 18 returns one path, which is fewer than 2.
			if (null == result || (null != result && result.size() < pageSize)) {
				adapter.setLoadingMoreHide();
			}
		}
	}
}
