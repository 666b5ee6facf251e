/*
 * Feeds collected goods into a grid whose last cell can be a "load more" footer, with its own
 * two-level image cache. notifyDataSetChanged appends a null sentinel when the count is a full
 * page multiple, and getView draws that last position as the footer. getView shows only bitmaps
 * already in memory and tags each image with its URL. Scroll callbacks start DownLoadBitmapTask
 * for the visible range once scrolling goes idle, and once on first layout. Each task reads the
 * disk cache or fetches and writes it, fills the memory cache, then finds its cell by tag.
 * Scrolling cancels pending tasks, and reaching the footer asks the fragment for the next page.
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

import com.mivolix.dafumobilefile.mall.entity.CollectionGood;
import com.mivolix.dafumobilefile.person.collection.fragment.MallGoodsCollectFragment;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilefile.utils.LruCacheUtil;
import com.mivolix.dafumobilefile.utils.MyDiskCache;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MallCollectGoodsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context ;
	
	/**
	 * Tracks started download tasks so cancelAllTasks can reach them. Each task removes itself
	 * when it finishes or is cancelled.
	 */
	private Set<DownLoadBitmapTask> taskSet ;
	
	/**
	 * Half the screen width, used as both target dimensions when decoding cached bitmaps.
	 */
	private Integer reqWidthHeight ;
	
	/**
	 * The last visible range seen by onScroll, reused by onScrollStateChanged, which does not
	 * receive the range itself.
	 */
	private int mFirstVisibleItem ;
	private int mVisibleItemCount ;
	private PullRefreshGridView goodsGView ;
	/**
	 * Lets the first onScroll with visible items load images, since no idle scroll-state change
	 * happens before the user touches the grid.
	 */
	private boolean isFirstEnter = true ;
	
	public MyDiskCache diskLruCache;
	private LruCache<String, Bitmap> mMemoryCache;
	

	List<String> areaName;
	private List<com.mivolix.dafumobilefile.mall.entity.CollectionGood> cGoods = new ArrayList<CollectionGood>();
	public View footerView;
	public boolean isLoadding = false ;
	private AbsListView.LayoutParams params = null;

	private MallGoodsCollectFragment fragment ;
	
	private boolean isAddFootView = false ;
	
	//构造方法
	@SuppressWarnings("deprecation")
	public MallCollectGoodsAdapter(Context context, MallGoodsCollectFragment fragment, List<CollectionGood> goods,PullRefreshGridView gview) {
		super();
		this.fragment = fragment;
		cGoods = goods;
		
		reqWidthHeight = PhoneScreenUtil.getScreenWidth(context)/2 ;
		this.context = context ;
		goodsGView = gview;
		
		taskSet = new HashSet<MallCollectGoodsAdapter.DownLoadBitmapTask>();
		
		goodsGView.setOnScrollListener(this);
		
		mMemoryCache = LruCacheUtil.createLruCache();
		
		diskLruCache = new MyDiskCache(context, "collectbitmap", 10);
		
		// Full screen width with wrapped height, applied to the footer so it spans the whole grid.
		params = new AbsListView.LayoutParams(PhoneScreenUtil.getScreenWidth(context), AbsListView.LayoutParams.WRAP_CONTENT);
	}
	@Override
	public int getCount() {
		return cGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return cGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The last position holds the null sentinel only while isAddFootView is set. The footer
		// view is inflated once and reused on later calls.
		if (position == getCount() - 1 && isAddFootView) {
			if (footerView == null) {
				footerView = LayoutInflater.from(context).inflate(
						R.layout.footer_layout, null);

				footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A request starts only when neither pull-refresh nor load-more is
						// running. Both flags are cleared first, so repeated clicks cannot start a
						// second load before the grid reports completion.
						if(goodsGView.isPullRefreshCompleted() && goodsGView.isLoadingMoreCompleted()){
							goodsGView.setPullRefreshCompleted(false);
							goodsGView.setLoadingMoreCompleted(false);
							setLoadding();
							fragment.loadData(2);
						}
					}
				});
			}
			params.height = AbsListView.LayoutParams.WRAP_CONTENT;
			footerView.setLayoutParams(params);
			return footerView;
		}
		// A recycled footer carries no ViewHolder tag, so it is replaced by a freshly inflated
		// item instead of being cast.
		if (null == convertView || (convertView != null && convertView == footerView)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_person_collect_goods_item_layout,
					parent, false);
			holder = new ViewHolder();
			holder.goodsName_txt = (TextView) convertView.findViewById(R.id.goodsName_txt);
			holder.goodsPrice_txt = (TextView) convertView.findViewById(R.id.goodsPrice_txt);
			holder.goods_Img = (ImageView) convertView.findViewById(R.id.goods_Img);
			holder.goodstip_txt = (TextView) convertView.findViewById(R.id.goodstip_txt);
			// An alpha of 165 out of 255 leaves the out-of-stock tip background about 65% opaque.
			holder.goodstip_txt.getBackground().setAlpha(165);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stock at or below zero greys the text and shows the tip; a null stock clears the cell and
		// returns it without binding name, price or image.
		if (cGoods!=null && cGoods.get(position).getStock()!=null && cGoods.get(position).getStock() <= 0 ) {
			holder.goodstip_txt.setVisibility(View.VISIBLE);
			holder.goodsPrice_txt.setTextColor(Color.parseColor("#949494"));
			holder.goodsName_txt.setTextColor(Color.parseColor("#949494"));
		}else if(cGoods!=null && cGoods.get(position).getStock()!=null && cGoods.get(position).getStock() > 0 ){
			holder.goodstip_txt.setVisibility(View.GONE);
			holder.goodsPrice_txt.setTextColor(Color.parseColor("#FF1616"));
			holder.goodsName_txt.setTextColor(Color.parseColor("#323030"));
		}else {
			holder.goodstip_txt.setVisibility(View.GONE);
			holder.goodsName_txt.setText("");
			holder.goodsPrice_txt.setText("");
			holder.goods_Img.setTag(null);
			holder.goods_Img.setImageBitmap(null);
			return convertView;
		}
		
		holder.goodsName_txt.setText(cGoods.get(position).getName());
		// Same price formatting as the footprint list: "99.0" shows ￥99 and "99.9" shows ￥99.9.
		if(Float.parseFloat(cGoods.get(position).getPrice())==(int)Float.parseFloat(cGoods.get(position).getPrice())){
			holder.goodsPrice_txt.setText("￥"+(int)Float.parseFloat(cGoods.get(position).getPrice()));
		}else {
			holder.goodsPrice_txt.setText("￥"+Float.parseFloat(cGoods.get(position).getPrice()));
		}
		
		// Each image is forced to a square half the screen width, matching reqWidthHeight used for
		// decoding.
		setImgWidthHeight(holder.goods_Img);
		
		String cImgUrl = "https://img.mall.example" + cGoods.get(position).getImgUrl() ;
		// The URL tag is how loadBitmap and finished tasks find this ImageView with
		// findViewWithTag. Once a recycled cell is retagged, a late result for its old URL finds
		// no view.
		holder.goods_Img.setTag(cImgUrl);
		setImageView(cImgUrl, holder.goods_Img);
				
		return convertView;
	}
	
	//设置图片的大小
	private void setImgWidthHeight(ImageView img){
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.width = PhoneScreenUtil.getScreenWidth(context)/2;
		lp.height = PhoneScreenUtil.getScreenWidth(context)/2;
		img.setLayoutParams(lp);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem ;
		mVisibleItemCount = visibleItemCount ;
		
		// Passes an estimated vertical offset to the grid on every scroll event.
		goodsGView.setGridViewScrollY(getGriViewScrollY());
		
		if (isFirstEnter && visibleItemCount > 0) {
			isFirstEnter = false ;
			// When the visible range reaches the end while the footer is shown, the last visible
			// cell is the null entry, so one fewer item is loaded. For example, with 21 entries,
			// first 14 and 7 visible, 14+7 >= 21, so positions 14 to 19 load and 20 is skipped.
			if (firstVisibleItem + visibleItemCount >= cGoods.size() && isAddFootView) {
				loadBitmap(firstVisibleItem, visibleItemCount-1);
			}else {
				loadBitmap(firstVisibleItem, visibleItemCount);
			}
			
		}
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Idle at the very end with a footer: load images without the footer cell, then
			// request page 2 if no refresh or load-more is running.
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && isAddFootView) {
				loadBitmap(mFirstVisibleItem, mVisibleItemCount-1) ;
				if(goodsGView.isPullRefreshCompleted() && goodsGView.isLoadingMoreCompleted()){
					goodsGView.setPullRefreshCompleted(false);
					goodsGView.setLoadingMoreCompleted(false);
					setLoadding();
					fragment.loadData(2);
				}
			}else {
				loadBitmap(mFirstVisibleItem, mVisibleItemCount) ;
			}
		}else {
			// Any non-idle state (touch scroll or fling) cancels downloads, so only the cells
			// where scrolling stops get fetched.
			cancelAllTasks() ;
		}
	}
	
	public void cancelAllTasks() {
		try {
			if (taskSet != null) {
				for (DownLoadBitmapTask task : taskSet) {
					// cancel(false) does not interrupt a running doInBackground. AsyncTask then
					// calls onCancelled instead of onPostExecute, which removes the task from the
					// set.
					task.cancel(false);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only the memory cache is checked here. A miss leaves the cell blank on a grey background
	 * until a scroll callback starts the download.
	 */
	private void setImageView(String cImgUrl, ImageView imageView) {
		Bitmap bitmap = LruCacheUtil.getBitmapFromMemoryCache(mMemoryCache, cImgUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			imageView.setImageBitmap(null);
			imageView.setBackgroundColor(Color.parseColor("#E2E2E2"));
		}
	}

	
	/**
	 * Walks the positions in the range: a memory hit is set straight onto its tagged view, and a
	 * miss starts a task. Any exception ends the loop for the remaining positions.
	 */
	private void loadBitmap(int firstVisibleItem, int visibleItemCount) {
		try {
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				String imageUrl = "https://img.mall.example" + cGoods.get(i).getImgUrl();
				Bitmap bitmap = LruCacheUtil.getBitmapFromMemoryCache(mMemoryCache, imageUrl);
				if (bitmap == null) {
					Log.d("TAG", "bitmap == null");
					DownLoadBitmapTask task = new DownLoadBitmapTask();
					taskSet.add(task);
					task.execute(imageUrl);
				} else {
					ImageView imageView = (ImageView) goodsGView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private class DownLoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

		private String imageUrl ;

		@Override
		protected Bitmap doInBackground(String... params) {
			// The URL is kept in a field so onPostExecute can look up the cell tagged with it.
			imageUrl = params[0];
			Bitmap bitmap;
			
			try {
				if (null != imageUrl && imageUrl.trim().length() > 0) {
					// The disk cache is read first. On a miss, writeDiskCache is called and its
					// returned bitmap is used.
					bitmap = diskLruCache.readDiskCache(imageUrl, reqWidthHeight,
							reqWidthHeight);

					if (null == bitmap) {
						bitmap = diskLruCache.writeDiskCache(imageUrl,reqWidthHeight , reqWidthHeight);
					}

					if (null != bitmap) {
						// Storing the bitmap in memory lets getView and later loadBitmap calls
						// show it without another task.
						LruCacheUtil.addBitmapToMemoryCache(mMemoryCache, imageUrl, bitmap);
					}
				} else {
					return bitmap = null;
				}
			} catch (Exception e) {
				return null ;
			}

			return bitmap;
		}
 
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Finds whichever cell currently carries this URL as its tag. The result is null if
			// that cell scrolled away or was rebound to another URL.
			ImageView imageView = (ImageView) goodsGView.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null) { 
				imageView.setImageBitmap(bitmap);
				imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			taskSet.remove(this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			taskSet.remove(this);
		}

	}
	
	@Override
	public void notifyDataSetChanged() {
		// Drops any earlier trailing sentinel before recounting, so repeated calls keep at most
		// one null. cGoods is the list object passed to the constructor, so the caller's list
		// gains and loses the sentinel too.
		if(cGoods != null && cGoods.size() > 0){
			
			if(null == cGoods.get(cGoods.size()-1)){
				cGoods.remove(cGoods.size()-1);
			}
		}
		
		// a trailing null entry stands for the "load more" footer
		if(cGoods.size() != 0 && cGoods.size()%MallGoodsCollectFragment.pageSize == 0 && cGoods.size() >= MallGoodsCollectFragment.pageSize){
			// Added only for a non-empty count that is a multiple of pageSize: with pageSize 20, 20
			// goods give 21 entries and position 20 becomes the footer, while 19 or 21 goods get
			// none.
			isAddFootView  = true ;
			cGoods.add(null);
		}else{
			isAddFootView  = false ;
		}
		
		super.notifyDataSetChanged();
	}
	
	public void flushDiskCache(){
		// Writes pending disk-cache state through the cache object shared by all download tasks.
		diskLruCache.flush();
	}
		
	public void setLoadding() {
		// Acts only once per load: it shows the spinner and loading text and disables footer
		// clicks. setStopLoading reverses each step.
		if (footerView != null && !isLoadding) {
			footerView.findViewById(R.id.footer_loading).setVisibility(View.VISIBLE);
			TextView footerText = (TextView) footerView.findViewById(R.id.footer_text);
			footerText.setText("正在加载...");
			isLoadding = true;
			footerView.setEnabled(false);
		}
	}

	public void setStopLoading() {
		if (footerView != null && isLoadding) {
			footerView.findViewById(R.id.footer_loading).setVisibility(View.GONE);
			TextView footerText = (TextView) footerView.findViewById(R.id.footer_text);
			footerText.setText("点击加载更多");
			isLoadding = false;
			footerView.setEnabled(true);
		}
	}

	public void setLoadingMoreHide(){
		// These only change visibility, and do nothing before the footer is first inflated.
		if(footerView != null && footerView.getVisibility() != View.GONE){
			footerView.setVisibility(View.GONE);
		}
	}
	
	public void setLoadingMoreShow(){
		if(footerView != null && footerView.getVisibility() != View.VISIBLE){
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	public int getGriViewScrollY() {
		// Returns 0 while the grid has no children.
		View c = goodsGView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = goodsGView.getFirstVisiblePosition();
		int top = c.getTop();
		// Estimates the offset from rows above the first visible item times the first child's
		// height, plus that child's hidden part and one vertical spacing. For example, with 2
		// columns, position 6, height 300, top -40 and spacing 10: 40 + 3·300 + 10 = 950.
		int scrollY = -top + (firstVisiblePosition / goodsGView.getNumColumns()) * c.getHeight()+goodsGView.getVerticalSpacing();
		return scrollY;
	}
	
	private class ViewHolder {
		ImageView goods_Img;
		TextView goodsPrice_txt;
		TextView goodsName_txt;
		TextView goodstip_txt;
	}
}
