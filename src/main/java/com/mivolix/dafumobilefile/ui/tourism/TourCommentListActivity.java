/*
 * Shows a paged list of comments under a header that displays the average score passed in the
 * intent. The "classes" extra selects the web method: 0 asks for goods comments filtered by type,
 * and any other value asks for seller comments. The first page loads on open behind a progress
 * dialog. Each load-more raises pageIndex, switches lvState to append mode and starts another
 * task, whose page is added to the shared evals list behind the adapter. Loading more is turned
 * off once a page returns fewer than pageSize items or a request yields no list.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.ImageAdapter;
import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.Evaluate;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.ImageLayout;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourCommentListActivity extends InitTourHeadActivity {
	private DataAdapter adapter;

	private RatingBar goodAvgStar;
	private TextView score;

	private String id;
	/**
	 * Backs the adapter, and later pages are appended to it in place so that notifyDataSetChanged
	 * shows them.
	 */
	private List<Object> evals;
	private int classes;
	private XListView list;
	private String type;
	/**
	 * Average rating from the intent, 0 when the extra is absent, used for both the star bar and
	 * the score text.
	 */
	private Float count;

	/**
	 * Sent as PageSize and compared with each page's length to detect the last page.
	 */
	private Integer pageSize = 20;
	private Integer pageIndex = 1;
	private final Integer ISREF = 0;
	private final Integer ISADD = 1;

	/**
	 * Chooses between replacing and appending in onPostExecute; it is set to ISADD on the first
	 * load-more and never set back.
	 */
	private Integer lvState = ISREF;
	public static int MERCHANT_EVALUTE = 1;
	public static int GOOD_EVALUTE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_comment_list);
		initHeader("评价");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		classes = getIntent().getIntExtra("classes", 0);
		count = getIntent().getFloatExtra("count", 0f);
		initView();
	}

	private void initView() {
		list = (XListView) findViewById(R.id.comment_list);
		// Only load-more paging is enabled here.
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				lvState = ISADD;
				// Raised before the task runs so that the request asks for the next page, and
				// lowered again if that request throws.
				pageIndex++;
				new GetGoodCommentsTask(false).execute();
			}
		});

		View headView = LayoutInflater.from(this).inflate(
				R.layout.layout_tour_comment_headview, null, false);
		goodAvgStar = (RatingBar) headView.findViewById(R.id.good_avg_star);
		// A count of 4.5 shows four and a half stars and the text "4.5".
		goodAvgStar.setRating(count);
		score = (TextView) headView.findViewById(R.id.score);
		score.setText(String.valueOf(count));
		list.addHeaderView(headView);
		new GetGoodCommentsTask(true).execute();
	}

	private class GetGoodCommentsTask extends
			AsyncTask<String, Void, List<Object>> {

		private boolean isFirst;
		/**
		 * Set only when the request or the parsing throws, which is different from the service
		 * returning nothing parseable.
		 */
		private boolean failed;

		public GetGoodCommentsTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			String method = "";
			// The type filter is sent only for goods comments, not for seller comments.
			if (classes == 0) {
				map.put("type", type);
				method = "GetGoodComments";
			} else {
				method = "GetSellerComments";
			}
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			System.out.println(map);
			List<Object> list = null;
			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://tour.example/",
								"http://api.example/TourWebService.asmx",
								map, method);
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Evaluate.class);
			} catch (Exception e) {
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			// A failed load-more rolls the page back, for example from 3 to 2, so the next attempt
			// requests the same page again.
			if (failed && lvState == ISADD) {
				list.stopLoadMore();
				pageIndex--;
				Toast.makeText(TourCommentListActivity.this,
						"获取数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null) {
				// The first page replaces evals and builds a new adapter, while later pages reuse
				// that adapter.
				if (lvState == ISREF) {
					evals = result;
					initAdapter(evals);
					list.setAdapter(adapter);
				} else if (lvState == ISADD) {
					list.stopLoadMore();
					evals.addAll(result);
					adapter.notifyDataSetChanged();
				}
				// With pageSize 20, a page of 12 items disables any further load-more.
				if (result.size() < pageSize) {
					list.setPullLoadEnable(false);
				}
			} else {
				// A null list also ends paging, and the toast then depends on the state: no
				// network when getNetworkState returns 0, "no more" after page 1, otherwise a
				// general failure.
				list.setPullLoadEnable(false);
				// 0 means no network connection
				if (NetUtil.getNetworkState(TourCommentListActivity.this) == 0) {
					Toast.makeText(TourCommentListActivity.this, "网络未连接~~",
							Toast.LENGTH_SHORT).show();
				} else {
					if (pageIndex > 1) {
						Toast.makeText(TourCommentListActivity.this, "没有更多数据",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TourCommentListActivity.this,
								"获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(this, _list,
				R.layout.layout_tour_comment_list_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, final int _position) {
						TextView name = (TextView) _convertView
								.findViewById(R.id.name);
						TextView time = (TextView) _convertView
								.findViewById(R.id.time);
						TextView info = (TextView) _convertView
								.findViewById(R.id.info);
						RatingBar goodStar = (RatingBar) _convertView
								.findViewById(R.id.good_star);
						ImageLayout imageLayout = (ImageLayout) _convertView
								.findViewById(R.id.image_layout);
						final Evaluate comment = (Evaluate) _objList
								.get(_position);
						name.setText(comment.getUserName());
						time.setText(comment.getTime());
						info.setText(comment.getContent());
						// The grade arrives as a string and is parsed into the star rating.
						goodStar.setRating(Float.parseFloat(comment
								.getEvaluteGrade()));
						{
							// A fresh image adapter is built on every bind, so recycled rows never
							// show the images of another row.
							ImageAdapter imgadapter = new ImageAdapter(
									TourCommentListActivity.this);
							// The image paths are comma-separated and empty entries are skipped,
							// so "/a.jpg,,/b.jpg" yields two images, each prefixed with the shop
							// host under the key "image".
							String[] paths = comment.getImgUrls().split(",");
							for (int i = 0; i < paths.length; i++) {
								System.out.println("第"+_position+"条："+paths[i]);
								if (!TextUtils.isEmpty(paths[i])) {
									Map<String,String> map = new HashMap<String, String>();
									map.put("image", "http://www.shop.example"+paths[i]);
									imgadapter.addObject(map);
								}
							}
							imageLayout.setAdapter(imgadapter);
						}
					}
				});
	}
}
