/*
 * Lists every comment on one goods item in a pull-to-refresh list, paging through a web service.
 * onCreate reads the goods id, wires refresh (back to page 1) and load-more (next page) to
 * GetGoodsCommentTask, and starts a first load behind a progress dialog. Each task fetches and
 * parses one page in the background. On the UI thread it then replaces or appends to the shared
 * list, rebuilds or notifies the adapter, and turns load-more on or off by comparing the page
 * length with pageSize. Empty or failed loads show a prompt row with a retry button, or a toast
 * while loading more.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.mall.entity.Evaluate;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品所有评论
 */
public class GoodsEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	/** 评论列表 */
	private XListView evaluateLv;

	/** 网络请求参数既商品id */
	private String goodsId;

	/** list列表 存放评论数据 */
	private List<Object> list;

	/** 请求页数 */
	private int pageIndex = 1;
	/**
	 * Rows asked for per request; a page shorter than this turns pull-to-load off.
	 */
	private int pageSize = 20;

	/** 商品评论数据适配器 */
	private BaseAdapter adapter;

	/** 是否是加载更多 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_goods_evaluate_count);
		// Memory-cached display options, passed to every comment image load in the row builder.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		modifyTopBar();
		if (getIntent() != null) {
			// Sent as the "id" parameter of every page request.
			goodsId = this.getIntent().getStringExtra("id");
		} else {
			goodsId = "";
		}
		evaluateLv = (XListView) findViewById(R.id.mall_goods_evaluate_lv);
		//初始化listview控件
		evaluateLv.setPullLoadEnable(true);
		evaluateLv.setPullRefreshEnable(true);
		evaluateLv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Only the page number resets here; the old rows are cleared when the new result
				// arrives, not before.
				isAdd = false;
				pageIndex = 1;
				new GetGoodsCommentTask(false).execute();
			}

			@Override
			public void onLoadMore() {
				isAdd = true;
				// The page is advanced before the request and rolled back if the network call
				// fails.
				pageIndex ++ ;
				new GetGoodsCommentTask(false).execute();
			}
		});
		new GetGoodsCommentTask(true).execute();
	}

	private void modifyTopBar() {
		LinearLayout left_return = (LinearLayout) this.findViewById(R.id.left_return);
		TextView tTitle = (TextView) findViewById(R.id.title);
		tTitle.setText("所有评价");
		left_return.setOnClickListener(this);
	}

	/**
	 * 初始化评论适配器
	 */
	private void initEvaluateAdapter() {
		// Each row is built from the activity's current list field, not from the list argument
		// passed to getView.
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, List<Object> list) {
				ViewHolder holder = new ViewHolder();
				View view = View.inflate(GoodsEvaluateActivity.this, R.layout.mall_goods_evaluate_lv_item, null);
				holder.evaluteGrade = (ImageView) view.findViewById(R.id.mall_goods_evaluate_grade);// 评论等级1正面评论、2 中性 3 负面
				holder.content = (TextView) view.findViewById(R.id.mall_goods_evaluate_content);// 评论内容
				holder.name = (TextView) view.findViewById(R.id.mall_goods_evaluate_name_tv);// 评论人名字
				holder.time = (TextView) view.findViewById(R.id.mall_goods_evaluate_date_tv);// 评论时间
				holder.imgs = (LinearLayout) view.findViewById(R.id.mall_goods_evaluate_imgs);// 评论图片集合
				view.setTag(holder);
				Evaluate evaluate = (Evaluate) GoodsEvaluateActivity.this.list
						.get(position);
				// 显示评论等级图片
				// 评论等级1正面2 中性 3 负面
				if (evaluate.getCommentGrade() != null
						&& evaluate.getCommentGrade().equals("1")) {
					holder.evaluteGrade
							.setImageResource(R.drawable.icon_positive_pre);
				} else if (evaluate.getCommentGrade() != null
						&& evaluate.getCommentGrade().equals("2")) {
					holder.evaluteGrade
							.setImageResource(R.drawable.icon_middle_pre);
				} else if (evaluate.getCommentGrade() != null
						&& evaluate.getCommentGrade().equals("3")) {
					holder.evaluteGrade
							.setImageResource(R.drawable.icon_bad_pre);
				}
				// 显示评论内容
				if (evaluate.getContent() == null) {
					holder.content.setText("");
				} else {
					holder.content.setText(evaluate.getContent());
				}
				// 显示评论人名字
				holder.name.setText(evaluate.getAuthor());

				// 显示评论时间
				String startTime = evaluate.getTime();
				// Keeps only the text between the first "(" and ")" and parses it as epoch
				// milliseconds; for example, "X(1500)Y" becomes 1500 ms.
				startTime = startTime.substring(startTime.indexOf("(") + 1,
						startTime.indexOf(")"));
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String timeStr = sdf.format(new Date(Long.parseLong(startTime)));
				holder.time.setText(timeStr);
				// 显示评论图片
				holder.imgs.removeAllViews();
				// An image field of exactly "[]" hides the image row; otherwise the field is split
				// on commas.
				if (!"[]".equals(evaluate.getImgUrl())) {
					String[] split = evaluate.getImgUrl().split(",");
					for (int i = 0; i < split.length; i++) {
						// 添加图片
						ImageView iv = new ImageView(
								GoodsEvaluateActivity.this);
						// Each thumbnail is 64 dp square, converted to pixels for this screen.
						int dp2px = DpToPx.dp2px(64,
								GoodsEvaluateActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								dp2px, dp2px);
						// setMargins takes pixels, so the spacing is 5 px on each side.
						params.setMargins(5, 0, 5, 0);
						iv.setLayoutParams(params);
						if (split[i] != null && !split[i].equals("")) {
							try {
								// Square brackets and double quotes are stripped from each piece,
								// so ["/a.jpg","/b.jpg"] yields /a.jpg and /b.jpg, each appended
								// to the image host. Load errors are swallowed.
								imageLoader
										.displayImage(
												"https://img.shop.example"
														+ split[i]
																.replaceAll(
																		"[\\[]|[\\]]|[\"]",
																		""), iv,
												options);
								
							} catch (Exception e) {
							}
						}
						// An ImageView is added even for an empty piece, so each comma-separated
						// slot takes space.
						holder.imgs.addView(iv);
					}
				} else {
					holder.imgs.setVisibility(View.GONE);
				}
				return view;
			}
		});
	}

	/**
	 * 查询商品评论
	 */
	private class GetGoodsCommentTask extends
			AsyncTask<String, Void, List<Object>> {

		private boolean isFirst;
		
		/**
		 * netError starts true and is cleared only once the web call returns, so a parse failure
		 * counts as "no comments", not as a network problem.
		 */
		private boolean netError = true;
		
		public GetGoodsCommentTask(boolean isFirst) {
			super();
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				GoodsEvaluateActivity.this.showProgress(R.string.empty_string,false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", goodsId);
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("PageSize", String.valueOf(pageSize));
			try {
				String json = WebService.getWebServiceToString(
						"http://shop.example/", "https://api.shop.example:448/MallWebService.asmx", map,
						"GetGoodsComment");
				netError = false;
				return ParseJsonCommon.parseJson(json, Evaluate.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				GoodsEvaluateActivity.this.dismissProgress();
			}

			// Called on every completion, before any branch can return early.
			evaluateLv.onLoad();
			// On a first load or refresh, existing rows are dropped so that a failed refresh shows
			// the prompt row instead of stale comments.
			if (!isAdd&&adapter!=null) {
				list.clear();// 清空数据
				adapter.notifyDataSetChanged();
				adapter=null;
			}
			if (result != null) {
				// 加载更多时追加到已有数据之后
				if (isAdd && list != null) {
					list.addAll(result);
				} else {
					list = result;
				}
				if (isAdd && adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					initEvaluateAdapter();
					evaluateLv.setAdapter(adapter);
				}
				// For example, 20 rows received keeps load-more on, while 7 rows turns it off.
				if (result.size()<pageSize) {
					evaluateLv.setPullLoadEnable(false);
				}else{
					evaluateLv.setPullLoadEnable(true);
				}
			} else {
				if (isAdd && netError) {
					// Rolling back means the next pull asks for the same page again; for example,
					// a failed page 3 returns pageIndex to 2, and the next pull requests 3.
					pageIndex--;
					SingleToast
					.makeText(GoodsEvaluateActivity.this, "网络不给力呀亲",
							Toast.LENGTH_SHORT).show();
					return;
				}
				evaluateLv.setPullLoadEnable(false);
				if (!isAdd) {
					String tips = "暂无评价";
					String btnMsg = "";
					if (netError) {
						tips = "网络不给力呀亲";
						btnMsg = "重新加载";
					}
					//设置适配器
					evaluateLv
							.setAdapter(new NoResultPromptyAdapter(
									GoodsEvaluateActivity.this,
									tips,
									btnMsg,
									new NoResultPromptyAdapter.OnClickRefreshListener() {
										@Override
										public void onClick(View v) {
											// The retry reuses isFirst, so the progress dialog
											// shows again only if the failed load was the first
											// one.
											new GetGoodsCommentTask(isFirst)
													.execute();
										}
									}));
				} else {
					SingleToast
					.makeText(GoodsEvaluateActivity.this, "没有更多",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_return:
			finish();
			break;

		default:
			break;
		}
	}

	private class ViewHolder {
		public ImageView evaluteGrade;
		public TextView content;
		public TextView name;
		public LinearLayout imgs;
		public TextView time;
	}
}
