/*
 * Shows a list of images full screen in a swipeable pager, each page zoomable by pinch or by the
 * plus and minus buttons. The intent supplies the image strings, the start page and a detailType.
 * One ZoomableImageView is built per string and tagged with it, and the adapter fills a view when
 * its page is instantiated. For detailType 3 a bitmap comes from the memory cache, or a
 * placeholder is shown while a background task reads or fills the disk cache. Other types use
 * Universal Image Loader for server paths and local decoding otherwise. Pausing flushes the disk
 * cache, and destroying cancels tasks still pending.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.avatart.RoundImageView;
import com.mivolix.dafumobilefile.utils.LruCacheUtil;
import com.mivolix.dafumobilefile.utils.MyDiskCache;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.ZoomableImageView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	private ViewPager viewPager;
	private ImageView closePager;
	private ImageView add;
	private ImageView reduce;
	/**
	 * Only the value 3 selects the cache-and-task path. It is -1 when the intent has no
	 * "detailType" extra.
	 */
	private int detailType;
	private int currPage;
	/**
	 * Indexes match pager positions. The adapter hands out these same instances rather than
	 * creating views per page.
	 */
	private List<ZoomableImageView> imageViewList = new ArrayList<ZoomableImageView>();
	
	//图片下载相关
	private Set<DownImgBitmapTask> taskSet;
	private MyDiskCache mdiskLruCache;
	private LruCache<String,Bitmap> mMemoryCache;
	/**
	 * Placeholder shown on a page until its task delivers the real bitmap.
	 */
	private Bitmap tempBitmap;
	/**
	 * Updated by onPageSelected and read by both zoom buttons to pick the visible view.
	 */
	private int currPostion = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_img_show);
		detailType = this.getIntent().getIntExtra("detailType", -1);
		currPage = this.getIntent().getIntExtra("position", 0);
		// Must be read before initImageViewList at the call below, which iterates this list.
		imageUrls = this.getIntent().getStringArrayListExtra("list");
		
		add = (ImageView) findViewById(R.id.add);
		reduce = (ImageView) findViewById(R.id.reduce);
		closePager = (ImageView) findViewById(R.id.closePager);
		closePager.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		initImageViewList();
		if(detailType == 3) {
			//商品详情中的图片使用lruCache
			tempBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.goods_detail_icon);
			taskSet = new HashSet<DownImgBitmapTask>();
			initLruCache();
		} else {
			//非商品详情中的图片使用universal-image-loader
			initImageLoader();
		}
		
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(this);
		// Runs after setAdapter so the requested index falls within the adapter's count.
		viewPager.setCurrentItem(currPage);
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZoomableImageView view = imageViewList.get(currPostion);
				float scale = view.getScale();
				// Each tap multiplies the current scale, for example 1.0 → 1.2 → 1.44.
				view.zoomTo(scale*1.2f);
			}
		});
		
		
		reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZoomableImageView view = imageViewList.get(currPostion);
				float scale = view.getScale();
				// Shrinks by a fifth per tap. Zooming in once and out once gives 1.2 × 0.8 = 0.96,
				// not 1.0.
				view.zoomTo(scale*0.8f);
			}
		});
		
	}
	
	/**
	 * 初始化LruCache
	 */
	private void initLruCache() {
		mdiskLruCache = new MyDiskCache(this, "gooddetailbitmap", 10);
		mMemoryCache = LruCacheUtil.createLruCache();
	}

	private void initImageViewList() {
		ZoomableImageView image = null;
		for (int i = 0; i<imageUrls.size(); i++) {
			image = new ZoomableImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(params);
			// The tag carries the image string so that instantiateItem and DownImgBitmapTask can
			// read it back from the view alone.
			image.setTag(imageUrls.get(i));
			Log.i("TAG", "创建ImageView");
			imageViewList.add(image);
		}
	}
	
	
	private class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// page key.
			return arg0 == arg1;
		}
		
		RoundImageView roundImageView;
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager and stays in imageViewList, so it can be
			// added again when the page returns.
			container.removeView(imageViewList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomableImageView img = imageViewList.get(position);
			if(img!=null){
				String url = img.getTag().toString();
				if(detailType == 3) {
					// The key is the host prefix plus the tag. It is the same key
					// DownImgBitmapTask stores under, so a page instantiated again after a
					// finished download hits the cache.
					Bitmap bitmap= LruCacheUtil.getBitmapFromMemoryCache(mMemoryCache, "https://img.example" + url);
					if(bitmap!=null){
						img.setImageBitmap(bitmap);
					}else{
						img.setImageBitmap(tempBitmap);
						DownImgBitmapTask task = new DownImgBitmapTask(img);
						taskSet.add(task);
						// Executes with no arguments because doInBackground reads the string from
						// the view's tag.
						task.execute();
					}
				} else {
					// Strings containing either case spelling of /images/ are treated as server
					// paths and loaded through the host prefix.
					if(url.contains("/images/") || url.contains("/Images/")) {
						imageLoader.displayImage("https://img.example" + url, img, options);
					} else {
						try {
							// With matches() the whole string must be digits. "12345" is decoded
							// as a resource id, while "/sdcard/a.jpg" is decoded as a file path.
							Pattern p = Pattern.compile("[0-9]*"); 
							Matcher m = p.matcher(url); 
							Bitmap bitmap2;
							if(!m.matches()) {
								bitmap2 = BitmapFactory.decodeFile(url);
							} else {
								bitmap2 = BitmapFactory.decodeResource(getResources(), Integer.parseInt(url));
							}
							// Both decode calls return null when the data cannot be decoded, which
							// falls back to the default logo.
							if (bitmap2 != null) {
								img.setImageBitmap(bitmap2);
							} else {
								img.setImageResource(R.drawable.defoutlogo);
							}
						} catch (Exception e) {
							img.setImageResource(R.drawable.defoutlogo);
						} catch (OutOfMemoryError e) {
							img.setImageResource(R.drawable.defoutlogo);
						}
					}
					
				}
			}
			container.addView(img);
			return img;
		}

	}
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<String> imageUrls;
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(configuration);
		// Uses the default logo for loading, empty and failed states, and caches on disk only, not
		// in memory.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defoutlogo)
			          .showImageForEmptyUri(R.drawable.defoutlogo)
			          .showImageOnFail(R.drawable.defoutlogo)
			          .cacheInMemory(false)
			          .cacheOnDisc(true)
			          .resetViewBeforeLoading(false)
			          .build();
	}
	private class DownImgBitmapTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView iv;
		public DownImgBitmapTask(ImageView iv) {
			this.iv = iv;
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			try {
				// Decodes the cached entry sized to the screen's width and height.
				Bitmap bitmap = mdiskLruCache.readDiskCache("https://img.example" + iv.getTag().toString(),PhoneScreenUtil.getScreenWidth(ImgShowActivity.this),PhoneScreenUtil.getScreenHeight(ImgShowActivity.this));
				if(bitmap==null){
					// On a disk miss, writeDiskCache is asked for the bitmap under the same key
					// and dimensions.
					bitmap = mdiskLruCache.writeDiskCache("https://img.example" + iv.getTag().toString(),PhoneScreenUtil.getScreenWidth(ImgShowActivity.this),PhoneScreenUtil.getScreenHeight(ImgShowActivity.this));
				}
				if(bitmap!=null){
					LruCacheUtil.addBitmapToMemoryCache(mMemoryCache, "https://img.example" + iv.getTag().toString(), bitmap);
				}
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null && iv != null) {
				iv.setImageBitmap(result);
			}
			// Removing finished tasks keeps the set to those still pending when cancelAllTasks
			// runs.
			taskSet.remove(this);
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		currPostion = arg0;
	}

	private void cancelAllTasks() {
		if (taskSet != null) {
			for (DownImgBitmapTask task : taskSet) {
				// Passing false does not interrupt a running doInBackground. A cancelled AsyncTask
				// gets onCancelled instead of onPostExecute, so it never touches the view.
				task.cancel(false);
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The disk cache exists only on the detailType 3 path, hence both guards.
		if(detailType == 3) {
			if (mdiskLruCache != null) {
				mdiskLruCache.flush();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from cancelling is swallowed so it cannot disturb teardown.
		try {
			cancelAllTasks();
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.closePager :
				this.finish();
				break;
		}
	}
}
