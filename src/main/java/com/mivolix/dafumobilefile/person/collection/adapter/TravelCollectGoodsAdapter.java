/*
 * Adapts a list of image paths to a two-column goods grid whose last entry is a load-more footer
 * instead of an image. getView only shows bitmaps that are already in the memory cache, and
 * scrolling drives the fetching. The first onScroll with visible items, and every return to idle,
 * start a DownLoadBitmapTask for each uncached visible position; any other scroll state cancels
 * them. A task reads or fills the disk cache, stores the bitmap in memory and sets it on the
 * ImageView still tagged with that URL. Reaching the footer locks the grid's refresh flags, shows
 * the loading footer and calls fragment.loadData(2).
 */
package com.mivolix.dafumobilefile.person.collection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.collection.fragment.TravelGoodsCollectFragment;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilefile.utils.LruCacheUtil;
import com.mivolix.dafumobilefile.utils.MyDiskCache;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilelife.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TravelCollectGoodsAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {
	private Context context;
	private TravelGoodsCollectFragment fragment;
	private List<String> imgUrls;
	/**
	 * Decode size for downloaded images: half the screen width, used for both width and height.
	 */
	private Integer reqWidthHeight;
	private PullRefreshGridView goodsGView;

	List<String> areaName;
	/**
	 * Saved from onScroll because onScrollStateChanged does not receive the visible range, yet it
	 * loads bitmaps for that range when scrolling stops.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Guards setLoadding and setStopLoading so each changes the footer only when the state
	 * actually flips.
	 */
	public boolean isLoadding = false;
	/**
	 * Lets onScroll start the first image load only once; after that, loads happen when scrolling
	 * becomes idle.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Layout params reused for the footer: full screen width, with the height recomputed on every
	 * getView of the last position.
	 */
	private AbsListView.LayoutParams params = null;
	/**
	 * Measured height of the most recently bound goods item; the footer copies it when it shares a
	 * row with an item.
	 */
	private Integer itemHeight;

	/**
	 * Created by getView for the last position and then reused; it is null until then, so the
	 * footer setters do nothing before the first bind.
	 */
	public View footerView;

	// set用于保存所有有效的DownLoadBitmapTask，可以保证在不需要时它们都被取消掉。
	private Set<DownLoadBitmapTask> taskSet;

	// 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会
	// 将最少最近使用的图片移除掉。
	private LruCache<String, Bitmap> mMemoryCache;
	public MyDiskCache diskLruCache;

	public TravelCollectGoodsAdapter(Context context,
			TravelGoodsCollectFragment fragment, List<String> imgUrls,
			PullRefreshGridView goodsGView) {
		this.fragment = fragment;
		this.imgUrls = imgUrls;
		this.reqWidthHeight = PhoneScreenUtil.getScreenWidth(context) / 2;
		this.context = context;
		this.goodsGView = goodsGView;
		taskSet = new HashSet<DownLoadBitmapTask>();
		// Registers this adapter as the grid's scroll listener, which replaces any listener set
		// before; image loading depends on these callbacks.
		goodsGView.setOnScrollListener(this);
		mMemoryCache = LruCacheUtil.createLruCache();

		// 创建一个用于本地存储的磁盘缓存
		diskLruCache = new MyDiskCache(context, "collectbitmap", 10);

		params = new AbsListView.LayoutParams(
				PhoneScreenUtil.getScreenWidth(context),
				AbsListView.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged.
	 */
	public void setDataSource(List<String> data) {
		this.imgUrls = data;
	}

	@Override
	public int getCount() {
		// The count includes the footer, because the last entry of the list stands for the footer
		// and not an image.
		return imgUrls.size();
	}

	@Override
	public String getItem(int position) {
		// toString would throw on a null entry; getView handles the footer position before it
		// calls this.
		return imgUrls.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer test comes before getItem and the ViewHolder cast, because the last entry is
		// not an image path.
		if (position == getCount() - 1) {
			if (footerView == null) {
				footerView = LayoutInflater.from(context).inflate(
						R.layout.footer_layout, null);
				footerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Ignores the click while a pull refresh or load-more is still running, so
						// only one request is in flight.
						if (!goodsGView.isPullRefreshCompleted()
								|| !goodsGView.isLoadingMoreCompleted()) {
							return;
						}

						// Both flags are cleared before the request; whatever finishes the load
						// must set them back, or no further load can start.
						goodsGView.setPullRefreshCompleted(false);
						goodsGView.setLoadingMoreCompleted(false);
						setLoadding();
						fragment.loadData(2);
					}
				});
			}
			params.height = AbsListView.LayoutParams.WRAP_CONTENT;
			// 一行放置2张商品图片
			if (getCount() % 2 == 0) {
				footerView.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
				// With an even count, the footer sits at an odd position, in the right column
				// beside the last goods item, so it takes that item's height. For example, 4
				// entries put the footer at position 3 next to item 2, while 5 entries put it at
				// position 4, the start of a new row, where it keeps wrap content.
				params.height = itemHeight;
			}
			footerView.setLayoutParams(params);
			return footerView;

		}

		ViewHolder viewHolder = null;

		// Prepends a fixed host to the stored path; the same string serves as view tag and cache
		// key, so loadBitmap must build it identically.
		String url = "https://img.example" + getItem(position);

		// 避免重复使用FooterView
		if (convertView == null
				|| (convertView != null && convertView == footerView)) {
			// A recycled footer view has the wrong layout and no ViewHolder, so a fresh item view
			// is inflated instead.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_person_collect_goods_item_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.goodsName_txt = (TextView) convertView
					.findViewById(R.id.goodsName_txt);
			viewHolder.goods_Img = (ImageView) convertView.findViewById(R.id.goods_Img);
			viewHolder.goodstip_txt = (TextView) convertView.findViewById(R.id.goodstip_txt);

			viewHolder.goodstip_txt.getBackground().setAlpha(165);

			// Makes the image a square half the screen wide, matching the size that bitmaps are
			// decoded to.
			setImgWidthHeight(viewHolder.goods_Img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (convertView != null) {
			// Measures every bound item, so itemHeight holds a real height by the time the footer
			// needs it.
			convertView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			itemHeight = convertView.getMeasuredHeight();
		}

		// Tags the ImageView with its current URL; once the view is recycled the tag changes, so
		// late results for the old URL find no view.
		viewHolder.goods_Img.setTag(url);
		// Shows only a memory-cache hit; otherwise the cell shows a blank grey placeholder until a
		// scroll-driven task delivers the bitmap.
		setImageView(url, viewHolder.goods_Img);

		return convertView;
	}

	private void setImgWidthHeight(ImageView imageView) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = PhoneScreenUtil.getScreenWidth(context) / 2;
		params.height = PhoneScreenUtil.getScreenWidth(context) / 2;
		imageView.setLayoutParams(params);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;

		goodsGView.setGridViewScrollY(getGriViewScrollY());

		// onScrollStateChanged does not fire until the user scrolls, so the first screen's images
		// are requested here, once.
		if (isFirstEnter && visibleItemCount > 0) {
			isFirstEnter = false;

			// When the visible range reaches the end of the list, the last visible cell is the
			// footer and is left out; for example, 5 entries all visible gives loadBitmap(0, 4).
			if (firstVisibleItem + visibleItemCount >= imgUrls.size()) {
				// 下载最后一屏幕里面的图片，除去FooterView
				loadBitmap(firstVisibleItem, visibleItemCount - 1);
			} else {
				loadBitmap(firstVisibleItem, visibleItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The footer is visible when the last visible position is the last entry; the next
			// page is then requested, but only if neither a refresh nor a load-more is running.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 下载最后一屏幕里面的图片，除去FooterView
				loadBitmap(mFirstVisibleItem, mVisibleItemCount - 1);
				// 判断是否可以刷新或加载
				if (goodsGView.isPullRefreshCompleted()
						&& goodsGView.isLoadingMoreCompleted()) {
					goodsGView.setPullRefreshCompleted(false);
					goodsGView.setLoadingMoreCompleted(false);
					setLoadding();
					fragment.loadData(2);
				}

			} else {
				loadBitmap(mFirstVisibleItem, mVisibleItemCount);
			}
		} else {
			// While the grid moves, pending downloads are cancelled; the idle branch requests the
			// visible images again.
			cancelAllTasks();
		}

	}

	/**
	 * cancel(false) does not interrupt a running doInBackground. Each task leaves taskSet in
	 * onCancelled, which runs later on the main thread, so this loop does not modify the set while
	 * iterating. Any exception is ignored.
	 */
	public void cancelAllTasks() {
		try {
			if (taskSet != null) {
				for (DownLoadBitmapTask task : taskSet) {
					task.cancel(false);
				}
			}
		} catch (Exception e) {
		}

	}

	private void setImageView(String imageUrl, ImageView imageView) {
		Bitmap bitmap = LruCacheUtil.getBitmapFromMemoryCache(mMemoryCache,
				imageUrl);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			imageView.setImageBitmap(null);
			imageView.setBackgroundColor(Color.parseColor("#E2E2E2"));
		}
	}

	/**
	 * 加载Bitmap对象。此方法会在LruCache中检查所有屏幕中可见的ImageView的Bitmap对象，如果发现任何一个
	 * ImageView的Bitmap对象不在缓存中，就会开启异步线程去下载图片。
	 * 
	 * @param firstVisibleItem
	 *            第一个可见的ImageView的下标
	 * @param visibleItemCount
	 *            屏幕中总共可见的元素数
	 */
	private void loadBitmap(int firstVisibleItem, int visibleItemCount) {
		// Covers positions from first to first+count-1. Each uncached position starts its own
		// task, and cached bitmaps are set directly on the view tagged with that URL. Any
		// exception, such as an index past the end of the list, ends the loop silently.
		try {
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount; i++) {
				String imageUrl = "https://img.example"
						+ imgUrls.get(i);

				Bitmap bitmap = LruCacheUtil.getBitmapFromMemoryCache(
						mMemoryCache, imageUrl);
				if (bitmap == null) {
					Log.d("TAG", "bitmap == null");
					DownLoadBitmapTask task = new DownLoadBitmapTask();
					taskSet.add(task);
					task.execute(imageUrl);
				} else {
					ImageView imageView = (ImageView) goodsGView
							.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 异步下载列表的图片的任务。
	 */
	private class DownLoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * 图片的URL地址
		 */
		private String imageUrl;

		/**
		 * Runs off the main thread. A disk-cache hit avoids the network and a miss goes through
		 * writeDiskCache; both decode to a reqWidthHeight square. Returns null for a blank URL or
		 * on any exception.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept in a field because onPostExecute needs the URL to find the tagged view.
			imageUrl = params[0];
			try {
				if (imageUrl != null && imageUrl.trim().length() > 0) {

					Bitmap bitmap = diskLruCache.readDiskCache(imageUrl,
							reqWidthHeight, reqWidthHeight);
					if (bitmap == null) {
						// 下载图片并将其保存到本地，然后在从本地读取到内存中。
						bitmap = diskLruCache.writeDiskCache(imageUrl,
								reqWidthHeight, reqWidthHeight);
					}

					if (bitmap != null) {
						// Cached in memory here, so later getView calls for this URL show the
						// bitmap at once.
						LruCacheUtil.addBitmapToMemoryCache(mMemoryCache,
								imageUrl, bitmap);
					}
					return bitmap;
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			if (imageUrl.equals("http://www.shop.example/images/ueditor/20150926/6357886153384199782806349.png")) {
				ImageView imageView = (ImageView) goodsGView
						.findViewWithTag(imageUrl);
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}

			} else {
				ImageView imageView = (ImageView) goodsGView
						.findViewWithTag(imageUrl);
				// A null view means the cell was recycled or scrolled away, and a null bitmap
				// means the load failed; either way nothing is shown.
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			}
			// A finished task leaves taskSet here, a cancelled one in onCancelled.
			taskSet.remove(this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			taskSet.remove(this);
		}
	}

	/**
	 * 将缓存记录同步到磁盘缓存中。
	 */
	public void flushDiskCache() {

		diskLruCache.flush();
	}

	public void setLoadding() {
		// Does nothing before the footer exists or while a load is already shown; it disables the
		// footer so it cannot be clicked during the load.
		if ((footerView != null) && (!isLoadding)) {
			footerView.findViewById(R.id.footer_loading).setVisibility(
					View.VISIBLE);
			((TextView) footerView.findViewById(R.id.footer_text))
					.setText("正在加载...");
			isLoadding = true;
			footerView.setEnabled(false);
		}
	}

	/**
	 * Reverses setLoadding: hides the spinner, restores the prompt text and re-enables clicks, but
	 * only if a load was shown.
	 */
	public void setStopLoading() {
		if ((footerView != null) && (isLoadding)) {
			footerView.findViewById(R.id.footer_loading)
					.setVisibility(View.GONE);
			((TextView) footerView.findViewById(R.id.footer_text))
					.setText("点击加载更多");
			isLoadding = false;
			footerView.setEnabled(true);
		}
	}

	public void setLoadingMoreHide() {
		if ((footerView != null) && (footerView.getVisibility() != View.GONE)) {
			footerView.setVisibility(View.GONE);
		}
	}

	public void setLoadingMoreShow() {
		if ((footerView != null)
				&& (footerView.getVisibility() != View.VISIBLE)) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	public int getGriViewScrollY() {
		// Estimate that assumes every row is as tall as the first visible child. Example: position
		// 4 in two columns (row 2), height 300, top -50, spacing 10 gives 50 + 600 + 10 = 660.
		View firstChild = goodsGView.getChildAt(0);
		// There are no children before the first layout, so the offset is reported as 0.
		if (firstChild == null) {
			return 0;
		}
		int firstVisiblePosition = goodsGView.getFirstVisiblePosition();
		int top = firstChild.getTop();
		return -top + (firstVisiblePosition / goodsGView.getNumColumns()) * firstChild.getHeight()
				+ goodsGView.getVerticalSpacing();
	}

	/**
	 * Holds the views of one goods cell, stored as the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	private class ViewHolder {
		ImageView goods_Img;
		TextView goodsName_txt;

		TextView goodstip_txt;
		TextView goodsPrice_txt;
	}

}
