/*
 * Shows one enterprise's news as a paged list, fetched from a web service with pull-to-refresh and
 * load-more. NewsTask builds its request from the shared pageNum and pageSize in the background.
 * Back on the UI thread it either builds the adapter from the first non-empty page or appends to
 * it, then advances pageNum. onRefresh clears the adapter and resets pageNum, so the next result
 * replaces the list. Each row's edit and delete icons open a ChoiceDialog and store the chosen
 * action and that row's News; oKOnClick later reads both to open the release screen or drop the
 * row.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.News;
import com.mivolix.dafumobilefile.ui.enterprise.NewsDetailActivity;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：我的企业新闻
 */
public class MineEnterprisenNewsActivity extends InitEnterpriseHeadActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,ChoiceDialog.BtnClickListener {
	/**
	 * One-based page index sent as PageIndex. It advances after each finished load, including an
	 * empty one, but not when the network is down or the request fails.
	 */
	private int pageNum = 1;
	/**
	 * Rows requested per page. A page shorter than this is taken as the last one, and hasNext then
	 * turns off load-more.
	 */
	private int pageSize = 10;
	/**
	 * Filled from the "id" extra at the end of initView. The request and the release screen read
	 * that extra from the intent directly.
	 */
	private String id = "";
	private XListView newsList;
	private DataAdapter adapter;
	private LinearLayout netLayout;
	/**
	 * The latest load-more task, kept so onRefresh can cancel it before restarting from page one.
	 */
	private NewsTask loadMoreTask;
	private ChoiceDialog choiceDialog;
	/**
	 * The News of the row whose edit or delete icon was tapped last; oKOnClick acts on it.
	 */
	private News _news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_product);
		initHeader("企业新闻");
		initView();
	}

	private void initView() {
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("发布新闻");
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		newsList = (XListView) findViewById(R.id.xlist);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		// 0 表示无网络
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			// Only this first load passes true, so only it shows the progress dialog and makes the
			// list visible.
			new NewsTask(true).execute();
		}
		newsList.setOnItemClickListener(this);
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(this);
		netLayout.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		id = getIntent().getStringExtra("id");
	}

	/**
	 * With pageSize 10, a page of 7 disables pull-load. A full page of 10 leaves it on, so a last
	 * page of exactly 10 is only detected when the next request comes back empty.
	 */
	private void hasNext(int size) {
		if (size < pageSize) {
			newsList.setPullLoadEnable(false);
		}
	}

	private void initAdapter(List<Object> list) {
		adapter = new DataAdapter(this, list, R.layout.layout_mine_news_item,
				new DataAdapter.InitViewData() {

					@SuppressWarnings("unchecked")
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView title = (TextView) _convertView
								.findViewById(R.id.title);
						TextView info = (TextView) _convertView
								.findViewById(R.id.info);
						TextView name = (TextView) _convertView
								.findViewById(R.id.name);
						TextView time = (TextView) _convertView
								.findViewById(R.id.time);
						ImageView newsEditor = (ImageView) _convertView.findViewById(R.id.news_editor);
						ImageView newsDelete = (ImageView) _convertView.findViewById(R.id.news_delete);
						// Here _position indexes the adapter list directly, unlike onItemClick,
						// which subtracts one.
						final News news = (News) _objList.get(_position);
						title.setText(news.getTitle());
						info.setText(HtmlToText.Html2Text(news.getInfo()));
						name.setText(news.getName());
						time.setText(news.getTime());
						newsEditor.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								choiceDialog = new ChoiceDialog(MineEnterprisenNewsActivity.this, "        你将对新闻进行编辑                  ", "确定","取消");
								choiceDialog.setBgTransparent(false);
								choiceDialog.open();
								choiceDialog.setBtnOnClickListener(MineEnterprisenNewsActivity.this);
								// The choice goes into a static field of
								// MineEnterpriseProductActivity, not a field of this class, and
								// oKOnClick reads it back there to decide between edit and delete.
								MineEnterpriseProductActivity.CHOICEDIALOG_SELECT = MineEnterpriseProductActivity.EDITOR_SELECT;
								_news = news;
							}
						});
						newsDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								choiceDialog = new ChoiceDialog(MineEnterprisenNewsActivity.this, "你将删除此新闻，删除后不可恢复请谨慎操作", "确定","取消");
								choiceDialog.setBgTransparent(false);
								choiceDialog.open();
								choiceDialog.setBtnOnClickListener(MineEnterprisenNewsActivity.this);
								MineEnterpriseProductActivity.CHOICEDIALOG_SELECT = MineEnterpriseProductActivity.DELETE_SELECT;
								_news = news;
							}
						});
					}
				});
	}

	/**
	 * 描述：获取新闻列表
	 */
	private class NewsTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * True only for the initial load from initView. It controls the progress dialog and the
		 * list becoming visible.
		 */
		private boolean isfirst = false;
		/**
		 * Set only when the request or parse throws. It separates a failed load from a successful
		 * empty page.
		 */
		private boolean failed = false;

		private NewsTask(boolean _isFirst) {
			isfirst = _isFirst;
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
			HashMap<String, String> maps = new HashMap<String, String>();
			// Reads the extra again instead of the id field, because initView starts the first
			// task before it assigns id.
			maps.put("EnterID", getIntent().getStringExtra("id"));
			maps.put("Sort", "0");
			maps.put("PageSize", String.valueOf(pageSize));
			// pageNum is read here on the background thread and changed only in onPostExecute, so
			// each task requests the page current when it runs.
			maps.put("PageIndex", String.valueOf(pageNum));
			System.out.println(maps);
			List<Object> list = null;
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Enterprise/", "http://api.example/EnterpriseWebService.asmx",
						maps, "GetEnterNewsByEnterID");
				System.out.println(jsonString);
				list = ParseJsonCommon.parseJson(jsonString, News.class);

			} catch (Exception e) {
				failed = true;
			}
			// Any failure leaves null here and sets failed, so onPostExecute does not treat it
			// as the last page.
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isfirst) {
				dismissProgress();
				newsList.setVisibility(View.VISIBLE);
			}
			// A non-empty result with no adapter, either on the first load or after a refresh,
			// builds a new adapter, hides the offline layout and attaches it to the list.
			// Otherwise the rows are appended to the existing adapter.
			if (result != null && result.size() > 0) {
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					newsList.setAdapter(adapter);
					newsList.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					newsList.onLoad();
				}
			} else {
				// onLoad runs in every branch to stop the list's refresh and load-more indicators.
				newsList.onLoad();
				// The offline check comes first, then the failure check. Both return before
				// pageNum++, so the same page is requested next time. Only a successful empty page
				// disables load-more.
				if (NetUtil.getNetworkState(MineEnterprisenNewsActivity.this) == 0) {
					Toast.makeText(MineEnterprisenNewsActivity.this,
							"网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if (failed) {
					Toast.makeText(MineEnterprisenNewsActivity.this,
							"加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				newsList.setPullLoadEnable(false);
				Toast.makeText(MineEnterprisenNewsActivity.this, "暂无更多数据",
						Toast.LENGTH_SHORT).show();
			}
			// After page 1 loads, pageNum becomes 2, so the next onLoadMore sends PageIndex 2.
			pageNum++;
		}

	}

	@Override
	public void onRefresh() {
		if (loadMoreTask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its page is not
			// appended to the refreshed list.
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		// With the adapter cleared, the next non-empty result builds a fresh adapter instead of
		// appending to the old rows.
		adapter = null;
		pageNum = 1;
		newsList.setPullLoadEnable(true);
		new NewsTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		loadMoreTask = new NewsTask(false);
		loadMoreTask.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter == null) {
			return;
		}
		// Positions are offset by one from the adapter list, so position 1 opens item 0.
		News news = (News) adapter.getList().get(position - 1);
		startActivity(new Intent(MineEnterprisenNewsActivity.this,
				NewsDetailActivity.class).putExtra("id", news.getId())
				.putExtra("title", news.getTitle())
				.putExtra("name", news.getName())
				.putExtra("info", news.getInfo())
				.putExtra("time", news.getTime()));
	}

	@Override
	public void onClick(View v) {
		if (v == rightTxt) {
			startActivity(new Intent(this,
					MineEnterpriseReleaseNewsActivity.class).putExtra("id",
					getIntent().getStringExtra("id")));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void oKOnClick() {
		// This starts only for the edit choice.
		if (MineEnterpriseProductActivity.CHOICEDIALOG_SELECT == MineEnterpriseProductActivity.EDITOR_SELECT) {
			startActivity(new Intent(MineEnterprisenNewsActivity.this,MineEnterpriseReleaseNewsActivity.class).putExtra("id",
					getIntent().getStringExtra("id")));
		}
		// Removes _news from the adapter's list by equality and redraws; no request is sent from
		// this method.
		if(MineEnterpriseProductActivity.CHOICEDIALOG_SELECT == MineEnterpriseProductActivity.DELETE_SELECT && adapter != null && _news != null){
			adapter.getList().remove(_news);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing. The stored choice and _news stay until another icon is tapped.
	 */
	@Override
	public void cancelOnClick() {
		
	}
}
