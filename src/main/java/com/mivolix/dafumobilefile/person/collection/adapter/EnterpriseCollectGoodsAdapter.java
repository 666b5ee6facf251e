/*
 * Feeds a two-column pull-to-refresh grid of collected enterprise goods images and drives its
 * image loading and load-more paging. Each position shows the image at a path in imgUrls, prefixed
 * with a fixed host, except the last position, which is a footer that asks the owning fragment for
 * the next page. getView only draws bitmaps already in the memory cache. Downloads start from the
 * scroll callbacks, only when the grid is first shown or comes to rest, and run as tasks tracked
 * in taskSet. Each task reads or fills the disk cache before adding the bitmap to the memory
 * cache. Any scrolling cancels pending tasks, and each finished task paints the ImageView whose
 * tag equals its URL.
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

import com.mivolix.dafumobilefile.person.collection.fragment.EnterpriseGoodsCollectFragment;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilefile.utils.LruCacheUtil;
import com.mivolix.dafumobilefile.utils.MyDiskCache;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilelife.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnterpriseCollectGoodsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * 记录所有正在下载或等待下载的任务。
	 */
	private Set<DownLoadBitmapTask> taskSet;
	/**
	 * 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会将最少最近使用的图片移除掉。
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	
	private Context context; 
	
	private PullRefreshGridView goodsGView;
	
	/**
	 * 上拉加载更多
	 */
	public View footerView;
	/**
	 * 标志当前是否正在加载更多
	 */
	public boolean isLoadding = false;

	/**
	 * GridView中的第一个可见项位置
	 */
	private int mFirstVisibleItem;
	/**
	 * GridView中的可见项个数
	 */
	private int mVisibleItemCount;
	
	/**
	 * 图片的URL地址
	 */
	private List<String> imgUrls;
	/**
	 * 第一次进入的标志
	 */
	private boolean isFirstEnter = true;

	/**
	 * 分别传递第一个item和最后一个item的高度信息
	 */
	private AbsListView.LayoutParams params = null;
	/**
	 * Height of the most recently measured image item; the footer copies it when it shares a row
	 * with an item.
	 */
	private Integer itemHeight;
	
	private EnterpriseGoodsCollectFragment fragment;
	/**
	 * Half the screen width. It is the decode size passed to the disk cache and matches the square
	 * image size set by setImgWidthHeight.
	 */
	private Integer reqWidthHeight;
	
	List<String> areaName;//地区名称
	

	/**
	 * 磁盘缓存设置
	 */
	public MyDiskCache diskLruCache;

	/**
	 * 最后一个item高度正常显示的GridViewAdapter的构造方法
	 * @param context
	 * @param fragment
	 * @param imgUrls
	 * @param goodsGView
	 */
	public EnterpriseCollectGoodsAdapter(Context context,EnterpriseGoodsCollectFragment fragment, List<String> imgUrls,
                                         PullRefreshGridView goodsGView) {
		this.fragment = fragment;
		this.imgUrls = imgUrls;
		reqWidthHeight = PhoneScreenUtil.getScreenWidth(context)/2;
		this.context = context;
		this.goodsGView = goodsGView;
		taskSet = new HashSet<DownLoadBitmapTask>();
		// Registers this adapter as the grid's scroll listener, which image loading and load-more
		// depend on; a listener set later on the grid would replace it.
		goodsGView.setOnScrollListener(this);
		// 创建LruCache
		mMemoryCache = LruCacheUtil.createLruCache();
		diskLruCache = new MyDiskCache(context, "collectbitmap", 10);
		
		// Shared layout params for the footer, at full screen width; getView rewrites their height
		// each time the footer is bound.
		params = new AbsListView.LayoutParams(PhoneScreenUtil.getScreenWidth(context),
				AbsListView.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Only swaps the list and does not notify the grid, so the grid redraws only after
	 * notifyDataSetChanged.
	 */
	public void setDataSource(List<String> imgUrls){
		this.imgUrls = imgUrls;
	}

	@Override
	public int getCount() {
	    // Includes the footer slot, so the last entry of imgUrls is never drawn as an image:
	    // getView returns the footer at that position.
	    return imgUrls.size();
	}
	
	@Override
    public String getItem(int position) {
        return imgUrls.get(position).toString();
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 最后一项显示加载更多的提示布局
		if(position == getCount() - 1 ){
			// The footer is inflated once and reused. Its click asks for the next page only when
			// the grid's pull-refresh and load-more flags are both completed. It clears both flags
			// first, so repeat clicks before the page arrives do nothing.
			if(footerView == null){
				footerView = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
				footerView.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View arg0) {
					  if(goodsGView.isPullRefreshCompleted()){
					  	if(goodsGView.isLoadingMoreCompleted()){
					  		goodsGView.setPullRefreshCompleted(false);
					  		goodsGView.setLoadingMoreCompleted(false);
					  		setLoadding();
					  		fragment.loadData(2);
					  	}
					  } 
				  }
				 });
			}
				params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			// With two columns, an even count puts the footer in the right column beside an item,
			// so it takes that item's height to keep the row level. For example, a count of 6 puts
			// it at position 5 next to item 4, while a count of 5 leaves it alone at position 4
			// with wrapped height.
			if(getCount()%2==0){
				if(convertView != null) {
					convertView.measure(0, 0);
				}
				params.height=itemHeight;
			}
		 	footerView.setLayoutParams(params);
			return footerView;
		 }
		
		
		String imageUrl = "https://www.images.example"+getItem(position);
		 final ViewHolder holder;
        // The footer can come back as convertView, but it carries no ViewHolder tag, so a fresh
        // item view is inflated instead.
        if (convertView == null || (convertView != null&&convertView == footerView)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_person_collect_goods_item_layout, null);
			holder = new ViewHolder();
            holder.goods_Img = (ImageView) convertView.findViewById(R.id.goods_Img);
            holder.goodsName_txt = (TextView) convertView.findViewById(R.id.goodsName_txt);
            holder.goodstip_txt = (TextView) convertView.findViewById(R.id.goodstip_txt);
            holder.goodstip_txt.getBackground().setAlpha(165);  //0~255透明度值
            setImgWidthHeight(holder.goods_Img);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        if(convertView != null) {
            convertView.measure(0, 0); // 通知系统measure
            itemHeight = convertView.getMeasuredHeight(); // 获取系统已经计算出来的item高度
        }

        // 给ImageView设置一个Tag，保证异步加载图片时不会乱序
        holder.goods_Img.setTag(imageUrl);
        // Shows the image only if it is already in memory; otherwise a placeholder stays until a
        // download task finds this view by its URL tag.
        setImageView(imageUrl, holder.goods_Img);
		
		return convertView;
	}
	
	/**
	 * Makes the image square at half the screen width, one column of the two-column grid.
	 */
	private void setImgWidthHeight(ImageView imgv) {
		ViewGroup.LayoutParams params = imgv.getLayoutParams();
		int colLayout = 2;
		params.width = PhoneScreenUtil.getScreenWidth(context) / colLayout;
		params.height = PhoneScreenUtil.getScreenWidth(context) / colLayout;
		imgv.setLayoutParams(params);
	}
	
	private class ViewHolder {
		ImageView goods_Img;
		TextView goodsName_txt;
		TextView goodsPrice_txt;
		TextView goodstip_txt;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;

        // Passes the scroll offset to the grid on every scroll event.
        goodsGView.setGridViewScrollY(getGriViewScrollY());
        
        
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用
		// 这个时候需要手动调用
		if (isFirstEnter && visibleItemCount > 0) {
			isFirstEnter = false;
			// When the visible range reaches the end, it includes the footer, so one fewer item is
			// loaded to skip the footer's slot.
			if(firstVisibleItem + visibleItemCount >= imgUrls.size()){
				loadBitmap(firstVisibleItem, visibleItemCount-1);
			}else{
				loadBitmap(firstVisibleItem, visibleItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当GridView静止时才去下载图片，GridView滑动时取消所有正在下载的任务
		if (scrollState == SCROLL_STATE_IDLE) {
			
			// At the bottom, the last visible position is the footer, so it is left out of
			// loading. The same completed-flags guard as the footer click then starts the next
			// page.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {//已滑动到底部
				loadBitmap(mFirstVisibleItem, mVisibleItemCount-1);
				
				if(goodsGView.isPullRefreshCompleted()){
				  	if(goodsGView.isLoadingMoreCompleted()){
				  		goodsGView.setPullRefreshCompleted(false);
				  		goodsGView.setLoadingMoreCompleted(false);
				  		setLoadding();
				  		fragment.loadData(2);
				  	}
				 }
			
			} else {
				loadBitmap(mFirstVisibleItem, mVisibleItemCount);
			}
		} else {
			// Any movement, touch scroll or fling, drops queued downloads; the idle callback
			// starts them again for whatever is visible then.
			cancelAllTasks();
		}
	   
	}

	/**
	 * 取消所有正在下载或等待下载的任务。
	 */
	public void cancelAllTasks() {
		try {
			if (taskSet != null) {
				for (DownLoadBitmapTask task : taskSet) {
					// cancel(false) lets a running download finish. A cancelled task does not
					// reach onPostExecute, so it is removed from taskSet here.
					task.cancel(false);
				}
				taskSet.clear();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 从缓存中获取图片
	 */
	private void setImageView(String imageUrl, ImageView imgView) {
		// Checks only the memory cache, on the UI thread; disk reads and downloads happen in
		// DownLoadBitmapTask.
		Bitmap bitmap = LruCacheUtil.getBitmapFromMemoryCache(mMemoryCache, imageUrl);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
			imgView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			imgView.setImageBitmap(null);
			imgView.setBackgroundColor(Color.parseColor("#E2E2E2"));
		}
	}
	
	/**
	 * 加载Bitmap对象。此方法会在LruCache中检查所有屏幕中可见的ImageView的Bitmap对象，
	 * 如果发现任何一个ImageView的Bitmap对象不在缓存中，就会开启异步线程去下载图片。
	 * 
	 * @param firstVisibleItem
	 *            第一个可见的ImageView的下标
	 * @param visibleItemCount
	 *            屏幕中总共可见的元素数
	 */
	private void loadBitmap(int firstVisibleItem, int visibleItemCount) {
		try {
			// Each visible position whose bitmap is missing from the memory cache gets a new task.
			// A cached bitmap is pushed straight into the on-screen view that carries its URL as
			// tag.
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				String imageUrl = "https://www.images.example"+imgUrls.get(i);		
				Bitmap bitmap = LruCacheUtil.getBitmapFromMemoryCache(mMemoryCache, imageUrl);
				if (bitmap == null) {
					Log.d("TAG", "bitmap == null");
					DownLoadBitmapTask task = new DownLoadBitmapTask();
					taskSet.add(task);
					task.execute(imageUrl);
				} else {
					ImageView imgView = (ImageView) goodsGView.findViewWithTag(imageUrl);
					if (imgView != null && bitmap != null) {
						imgView.setImageBitmap(bitmap);
						imgView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * 异步下载图片的任务。
	 * 
	 */
	private class DownLoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept in a field so onPostExecute can find the target view by tag.
			imageUrl = params[0];
			try {
				if (imageUrl != null && imageUrl.trim().length() > 0) {
					// Tries the local disk copy first and calls writeDiskCache only when it is
					// missing, decoding at reqWidthHeight on both sides. A blank URL or any error
					// returns null.
					Bitmap bitmap = diskLruCache.readDiskCache(imageUrl,reqWidthHeight,reqWidthHeight);// 读取本地缓存
					if (bitmap == null) {
						bitmap = diskLruCache.writeDiskCache(imageUrl,reqWidthHeight,reqWidthHeight);
					}
					if (bitmap != null) {
						// Adding the bitmap to the memory cache here lets getView and loadBitmap
						// show it without another task.
						LruCacheUtil.addBitmapToMemoryCache(mMemoryCache, imageUrl, bitmap);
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
          if (imageUrl.equals("http://www.mall.example/images/ueditor/20150926/6357886153384199782806349.png")) {
	              ImageView imageView = (ImageView) goodsGView.findViewWithTag(imageUrl);
	              if (imageView != null && bitmap != null) {
					 imageView.setImageBitmap(bitmap);
					 imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
              }

          } else {
	        	 // The lookup is by URL tag, so a recycled view now tagged with another URL is not
	        	 // overwritten, and a view scrolled off screen is not found and is skipped.
	        	 ImageView imageView = (ImageView) goodsGView.findViewWithTag(imageUrl);
				 if (imageView != null && bitmap != null) {
					 imageView.setImageBitmap(bitmap);
					 imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				   }
			   }
			

			// Removes the finished task, so taskSet holds only tasks still pending.
			taskSet.remove(this);
		}
	}
	
	/**
	 * 同步本地缓存
	 */
	public void flushDiskCache(){
		diskLruCache.flush();
	}
	
	// 设置刷新状态
	public void setLoadding() {
		// The early returns make repeat calls harmless. The footer is disabled while loading, so
		// its click listener does not fire until setStopLoading enables it again.
		if (footerView == null || isLoadding)
			return;
		footerView.findViewById(R.id.footer_loading).setVisibility(View.VISIBLE);
		TextView num = (TextView) footerView.findViewById(R.id.footer_text);
		num.setText("正在加载...");
		isLoadding = true;
		footerView.setEnabled(false);
	}

	// 设置停止刷新状态		
	public void setStopLoading() {
		if (footerView == null || !isLoadding)
			return;
		footerView.findViewById(R.id.footer_loading).setVisibility(View.GONE);
		TextView num = (TextView) footerView.findViewById(R.id.footer_text);
		num.setText("点击加载更多");
		isLoadding = false;
		footerView.setEnabled(true);
	}
	
	public void setLoadingMoreHide() {
		if (footerView == null || footerView.getVisibility()==View.GONE)
			return;
		footerView.setVisibility(View.GONE);
	}
	
	public void setLoadingMoreShow() {
		if (footerView == null || footerView.getVisibility()==View.VISIBLE)
			return;
		footerView.setVisibility(View.VISIBLE);
	}
	
	
	
	/* 获得GridView纵向滚动的距离（像素值） */
	@SuppressLint("NewApi")
	public int getGriViewScrollY() {
		// getChildAt(0)表示GridView第一个可见的item
		// 顶部不可见时变为负值，否则是0
		View c = goodsGView.getChildAt(0);
		// No child means the grid is empty, so the offset is 0.
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = goodsGView.getFirstVisiblePosition();
		// Counts whole rows above the first visible item and takes every row to have the first
		// child's height.
		int row = firstVisiblePosition / goodsGView.getNumColumns();
		// For example, first visible position 4 (row 2), item height 300, top -50 and spacing 10
		// give 50 + 2 * (300 + 10) = 670.
		return -c.getTop() + row * (c.getHeight()
				+ goodsGView.getVerticalSpacing());
	}
}
