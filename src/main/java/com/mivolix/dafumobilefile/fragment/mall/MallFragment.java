/*
 * Builds the mall home screen: a pull-to-refresh list of activities below a header that holds a
 * looping banner ViewPager, an ImageSwitcher slideshow, featured panels and sort tabs. When the
 * network check passes, switcherTask loads the slide data, attaches the header and builds the
 * banner pages, then always starts an ActivityTask that fetches one page of activities using the
 * sort, pageSize and pageIndex fields. The first non-empty activity result starts MallThread,
 * which posts a message every second so that mHandler recomputes each item's remaining time from
 * currentDateTime and then moves that clock forward one second. Two single-thread schedulers drive
 * the banner: one moves it to nextPage every four seconds unless isPause is set, and the other
 * clears isPause after a user drag. Background threads touch views only through handlers and
 * AsyncTask callbacks, and onDestroy stops the timers, schedulers and thread.
 */
package com.mivolix.dafumobilefile.fragment.mall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mivolix.dafumobilefile.mall.adapter.MallAdapter;
import com.mivolix.dafumobilefile.adapter.MyPagerAdapter;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.PanicBuy;
import com.mivolix.dafumobilefile.mall.entity.SpecialPerformance;
import com.mivolix.dafumobilefile.mall.entity.Switcher;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseMainActivity;
import com.mivolix.dafumobilefile.ui.mall.LogisticsInfoActivity;
import com.mivolix.dafumobilefile.ui.mall.MallKeySearchActivity;
import com.mivolix.dafumobilefile.ui.mall.MallSearchResultActivity;
import com.mivolix.dafumobilefile.ui.mall.MallSpecialperformanceActivity;
import com.mivolix.dafumobilefile.ui.mall.MallTypeIndexActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.utils.DateTimeUtil;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.ListViewUtil;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneAnimationUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.CustomViewPager;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MallFragment extends BaseFragment implements
		View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Slideshow that changes on switcherHandler ticks and on swipes handled in onTouch.
	 */
	private ImageSwitcher mainSwitcher;
	/**
	 * startTask creates this Timer together with switcherTimerTask only when no task exists, and
	 * stopTimer cancels both and sets them back to null.
	 */
	private Timer switcherTimer = null;
	private TimerTask switcherTimerTask;
	/**
	 * switcherHandler advances the slideshow only while this is false, and every drag move in
	 * onTouch resets it to false.
	 */
	private boolean flag = false;
	/**
	 * Position in switcherlist of the next slide to show; it wraps to 0 after the last entry.
	 */
	int index = 0;
	/**
	 * Slide most recently shown, which the switcher's click listener reads to pick the activity
	 * id.
	 */
	private int tempIndex = 0;
	private float touchDownX = 0.0f;
	private float touchUpX = 0.0f;
	private int[] res = { R.drawable.img_one, R.drawable.img_two,
			R.drawable.img_three, R.drawable.img_four, R.drawable.img_three,
			R.drawable.img_two };
	/**
	 * Banner data padded with copies at both ends: for slides [A,B,C] it holds [C,A,B,C,A], so its
	 * size is the slide count plus two.
	 */
	private List<Object> switcherlist = new ArrayList<Object>();

	private ImageView activityOneImg;

	/**
	 * canLeft and canRight allow one step in each direction per gesture; ACTION_DOWN, ACTION_UP
	 * and ACTION_CANCEL reset both.
	 */
	private boolean canLeft;
	private boolean canRight;
	private GridView panicBuygv;
	private GridView BrandBuygv;

	private XListView list;

	private ImageView backTopImg;
	private LinearLayout bigActivity;

	private LinearLayout bigBrand;

	/**
	 * The sort tabs (comprehensive, newest, hotest) reload the list; time and product open other
	 * screens.
	 */
	private TextView comprehensive;

	private TextView newest;

	private TextView hotest;

	private TextView time;

	private TextView product;

	private EditText title;

	/**
	 * Value sent as the "sort" request parameter, "1" to "4", set only by changeColor.
	 */
	private String sort = "1";

	private int pageSize = 20;
	/**
	 * One-based page number sent with each ActivityTask; refresh resets it to 1, load-more
	 * increments it, and a failed load steps it back.
	 */
	private int pageIndex = 1;

	/**
	 * Set after each successful page load: true when the page came back exactly pageSize items
	 * long.
	 */
	private boolean hasNext = true;

	private TextView rightTxt;

	private ImageView brandImg;

	private TextView brandName;

	private TextView activityOneName;

	private TextView activityOneInfo;

	private DataAdapter specialPerformanceAdapter;

	private DataAdapter panicBuyAdapter;

	private DataAdapter BrandBuyAdapter;

	private DisplayImageOptions viewPager_Options;

	private ImageLoader viewPager_imageLoader;

	/**
	 * Server time string taken from the first activity of a page and advanced one second per
	 * countdown tick.
	 */
	private String currentDateTime;

	/**
	 * Activities shown by specialPerformanceAdapter; the countdown handler walks this list every
	 * second.
	 */
	private List<Object> mallList = new ArrayList<Object>();
	/**
	 * Ends MallThread's loop; set when every activity has ended, or in onDestroy.
	 */
	private boolean isExit = false;

	/**
	 * A Thread can be started only once, so the start in ActivityTask is guarded by isAlive and
	 * threadState, and threadState becomes ISTOP once the loop ends.
	 */
	private MallThread mThread = new MallThread();
	private ThreadState threadState = ThreadState.NONE;

	private View view;
	private View headview;
	private RelativeLayout vpContain;
	private CustomViewPager viewPager;
	private LinearLayout imgTipsLayout;
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private List<ImageView> imageViewTips = new ArrayList<ImageView>();
	private LinearLayout switherLayout;

	/**
	 * Auto-advance scheduler for the banner, created in checkNetWork; timeScheduled only runs
	 * pauseTask after drags.
	 */
	private ScheduledExecutorService scheduled;
	private ScheduledExecutorService timeScheduled = Executors
			.newSingleThreadScheduledExecutor();
	private int oldPage = 0;
	/**
	 * oldPage is the tip currently highlighted; nextPage is the page ViewPagerTask moves to next,
	 * kept current by onPageSelected.
	 */
	private int nextPage = 1;
	private ViewPagerPauseTask pauseTask;
	/**
	 * When true, ViewPagerTask skips its tick; set by a drag and cleared six seconds later by
	 * pauseTask.
	 */
	private boolean isPause = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The layout is inflated without a parent and given MATCH_PARENT params by hand; any
			// exception is printed and the field view is returned as it stands.
			view = inflater.inflate(R.layout.layout_mall_fragment, null, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			checkNetWork(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * The netCheck view is both the offline prompt and a retry button: onClick calls this again.
	 * Content is built only when NetUtil reports a state other than 0.
	 */
	private void checkNetWork(View view) {
		view.findViewById(R.id.netCheck).setOnClickListener(this);
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			view.findViewById(R.id.netCheck).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.netCheck).setVisibility(View.GONE);
			initView(view);
			// The task runs asynchronously; its onPostExecute runs later on the main thread, after
			// the viewPager and imgTipsLayout lookups below, which it needs.
			new switcherTask(true).execute();

			viewPager = (CustomViewPager) headview.findViewById(R.id.viewPager);
			imgTipsLayout = (LinearLayout) headview
					.findViewById(R.id.imgTipsLayout);

			scheduled = Executors.newSingleThreadScheduledExecutor();
			ViewPagerTask pagerTask = new ViewPagerTask();
			// First advance after 2 seconds, then every 4; the task only posts a message, so the
			// page change itself runs on the main thread.
			scheduled.scheduleAtFixedRate(pagerTask, 2, 4, TimeUnit.SECONDS);
			pauseTask = new ViewPagerPauseTask();
		}
	}

	private void initView(View view) {
		// The header is inflated on its own; switcherTask.onPostExecute attaches it to the list as
		// a header view.
		headview = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_homepage_headview, null, false);
		vpContain = (RelativeLayout) headview.findViewById(R.id.vpContain);
		headview.findViewById(R.id.enterprise).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								EnterpriseMainActivity.class));
					}
				});
		headview.findViewById(R.id.travel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								TourMainActivity.class));
					}
				});
		headview.findViewById(R.id.cloud_service).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cloud service needs a signed-in account: an empty DaFuApp.account sends
						// the user to login instead.
						if (TextUtils.isEmpty(DaFuApp.account)) {
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						} else {
							startActivity(new Intent(getActivity(),
									CloudMainActivity.class));
						}
					}
				});

		backTopImg = (ImageView) view.findViewById(R.id.backTopImg);
		mainSwitcher = (ImageSwitcher) headview.findViewById(R.id.main_switcher);
		rightTxt = (TextView) view.findViewById(R.id.right_txt);
		title = (EditText) view.findViewById(R.id.title);
		rightTxt.setOnClickListener(this);
		title.setOnClickListener(this);

		switherLayout = (LinearLayout) headview
				.findViewById(R.id.home_switcher_layout);

		mainSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			// Each slide view is screen-wide and half as tall, e.g. 1080 px wide gives 1080 × 540.
			public View makeView() {
				ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						DaFuApp.screenWidth, DaFuApp.screenWidth / 2));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				return imageView;
			}
		});

		mainSwitcher.setOnTouchListener(this);
		mainSwitcher.setFocusable(true);
		mainSwitcher.setFocusableInTouchMode(true);
		bigActivity = (LinearLayout) headview
				.findViewById(R.id.big_activity_one);
		activityOneName = (TextView) headview
				.findViewById(R.id.big_activity_name);
		activityOneInfo = (TextView) headview
				.findViewById(R.id.big_activity_info);
		activityOneImg = (ImageView) headview
				.findViewById(R.id.big_activity_img);
		// Both images share this one LayoutParams. The ratio is multiplied before the cast:
		// a ratio of 1.5 gives 1.5 × dp2px(120).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (DaFuApp.screenDensityDpiRadio
						* DpToPx.dp2px(120, getActivity())),
				(int) (DaFuApp.screenDensityDpiRadio
						* DpToPx.dp2px(120, getActivity())));
		activityOneImg.setLayoutParams(params);

		bigBrand = (LinearLayout) headview.findViewById(R.id.big_brand_layout);
		brandName = (TextView) headview.findViewById(R.id.big_brand_name);
		brandImg = (ImageView) headview.findViewById(R.id.big_brand_img);
		brandImg.setLayoutParams(params);

		panicBuygv = (GridView) headview.findViewById(R.id.panic_buy_gv);

		BrandBuygv = (GridView) headview.findViewById(R.id.brand_gv);

		comprehensive = (TextView) headview.findViewById(R.id.comprehensive);

		newest = (TextView) headview.findViewById(R.id.newest);

		hotest = (TextView) headview.findViewById(R.id.hotest);

		time = (TextView) headview.findViewById(R.id.time);

		product = (TextView) headview.findViewById(R.id.product);

		comprehensive.setOnClickListener(this);
		newest.setOnClickListener(this);
		hotest.setOnClickListener(this);
		time.setOnClickListener(this);
		product.setOnClickListener(this);
		bigActivity.setOnClickListener(this);
		// Highlights the comprehensive tab and sets sort to "1" before the first request reads it.
		changeColor(0);
		list = (XListView) view.findViewById(R.id.list);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 and re-enables load-more, which a final or failed
				// page disables; ActivityTask reads pageIndex when it runs.
				pageIndex = 1;
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				list.setRefreshTime(df.format(new Date()));
				list.setPullLoadEnable(true);
				new ActivityTask().execute();
			}

			@Override
			public void onLoadMore() {
				// Load-more requests the next page; ActivityTask appends it to the existing
				// adapter because pageIndex is no longer 1.
				pageIndex += 1;
				new ActivityTask().execute();
			}
		});

		list.setOnItemClickListener(this);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button shows once the list has scrolled one screen height; the
				// in and out animations play only when visibility actually changes.
				int scrollHeight = ListViewUtil.getScrollY(list);
				int isVisible = backTopImg.getVisibility();
				if (scrollHeight >= PhoneScreenUtil
						.getScreenHeight(getActivity())) {

					if (isVisible == View.GONE) {
						PhoneAnimationUtil.startInAnimation(backTopImg);
					}
					backTopImg.setVisibility(View.VISIBLE);
				} else {
					if (isVisible == View.VISIBLE) {
						PhoneAnimationUtil.startOutAnimation(backTopImg);
					}
					backTopImg.setVisibility(View.GONE);
				}
			}
		});

		backTopImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Jumps to position 0, the top of the list including its headers; any
					// exception is ignored.
					list.setSelection(0);
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Runs on the main thread for each timer tick. switcherlist must be non-empty, since tempIndex
	 * divides by its size, and switherLayout must hold a child for every slide index.
	 */
	private Handler switcherHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			{
				if (!flag) {
					mainSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.slide_in_right));
					mainSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.slide_out_left));
					// With five entries and index 4, tempIndex is 4; after this tick index wraps
					// to 0.
					tempIndex = index % switcherlist.size();
					((ImageView) switherLayout.getChildAt(tempIndex))
							.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_fullview_off);
					// Clears the previous dot; for slide 0 the previous dot is the last one,
					// switcherlist.size() - 1.
					if (tempIndex >= 1) {
						((ImageView) switherLayout.getChildAt(tempIndex - 1))
								.setImageResource(R.drawable.whrite);
					}
					if (tempIndex == 0) {

						((ImageView) switherLayout.getChildAt(switcherlist
								.size() - 1)).setImageResource(R.drawable.whrite);
					}

					// Rebuilds the shared options field with a stub image for loading, empty and
					// failed loads, cached in memory and on disk.
					options = new DisplayImageOptions.Builder()
							.showStubImage(
									com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
							.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
							.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
							.cacheInMemory(true).cacheOnDisc(true).build();
					try {
						imageLoader.displayImage(
								"http://www.shop.example"
										+ ((Switcher) switcherlist
												.get(tempIndex)).getImgUrl(),
								(ImageView) mainSwitcher.getCurrentView(),
								options);
					} catch (Exception e) {
					}

					// Advances index for the next tick, wrapping past the last entry: with size 5,
					// index 4 becomes 0.
					index = ((index + 1) > (switcherlist.size() - 1) ? 0
							: index + 1);
				}

			}
		}
	};

	/** 根据获取的图片数据来设置轮播图 */
	public void startTask(boolean isFirst) {
		// The first call shows a slide at once; later calls from onTouch wait one 4-second period
		// before the first tick.
		int delay = 4000;
		if (isFirst) {
			delay = 0;
		}
		// A new Timer is created only when no task exists, so repeated calls do not stack timers;
		// stopTimer must run first to allow rescheduling.
		if (switcherTimerTask == null) {
			switcherTimerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the view update is posted to
					// switcherHandler.
					switcherHandler.sendEmptyMessage(0);
					// When flag is set, the timer thread sleeps an extra four seconds and then
					// clears flag, so later ticks advance again.
					if (flag) {
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						flag = false;
					}
				}

			};
			switcherTimer = new Timer();
			switcherTimer.schedule(switcherTimerTask, delay, 4000);
		}
	}

	private void stopTimer() {
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null and
		// startTask builds fresh ones.
		if (switcherTimer != null) {
			switcherTimer.cancel();
			switcherTimer = null;
		}
		if (switcherTimerTask != null) {
			switcherTimerTask.cancel();
			switcherTimerTask = null;
		}
	}

	private void initCursor(int num) {
		// Adds num dots of 13 × 13 px with 8 px side margins; only the first starts highlighted.
		for (int i = 0; i < num; i++) {
			ImageView imageCursor = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					13, 13);
			params.setMargins(8, 0, 8, 0);
			imageCursor.setLayoutParams(params);
			if (i == 0) {
				imageCursor.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_fullview_off);
			} else {
				imageCursor.setImageResource(R.drawable.whrite);
			}
			switherLayout.addView(imageCursor);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes the whole gesture, so later MOVE, UP and CANCEL events keep
		// arriving here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			canLeft = true;
			canRight = true;
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger restarts auto-play with a 4-second delay, after a move stopped
			// it.
			canLeft = true;
			canRight = true;
			startTask(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move halts auto-play; a horizontal drag over 50 px then steps the slideshow once
			// per direction.
			stopTimer();
			flag = false;
			touchUpX = event.getX();
			// Dragging right by more than 50 px shows the previous slide.
			if ((touchUpX - touchDownX) > 50 && canLeft) {
				canLeft = false;
				mainSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_in_left));
				mainSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_out_right));
				((ImageView) switherLayout.getChildAt(index))
						.setImageResource(R.drawable.whrite);

				index = index - 1;
				// Wraps backwards: with five entries, index 0 goes to 4.
				if (index == -1) {
					index = switcherlist.size() - 1;
				}

				tempIndex = index % switcherlist.size();
				((ImageView) switherLayout.getChildAt(tempIndex))
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_fullview_off);
				try {
					imageLoader.displayImage(
							"http://www.shop.example"
									+ ((Switcher) switcherlist.get(tempIndex))
											.getImgUrl(),
							(ImageView) mainSwitcher.getCurrentView(), options);

				} catch (Exception e) {
				}

			} else if ((touchDownX - touchUpX) > 50 && canRight) {
				// Dragging left by more than 50 px shows the next slide.
				canRight = false;
				mainSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_in_right));
				mainSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_out_left));
				System.out.println(index);
				((ImageView) switherLayout.getChildAt(index))
						.setImageResource(R.drawable.whrite);

				index = index + 1;
				// Wraps forwards: with five entries, index 4 goes to 0.
				if (index == switcherlist.size()) {
					index = 0;
				}

				tempIndex = index % switcherlist.size();
				((ImageView) switherLayout.getChildAt(tempIndex))
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_fullview_off);
				try {
					imageLoader.displayImage(
							"http://www.shop.example"
									+ ((Switcher) switcherlist.get(tempIndex))
											.getImgUrl(),
							(ImageView) mainSwitcher.getCurrentView(), options);
				} catch (Exception e) {
				}

			}
			break;
		case MotionEvent.ACTION_CANCEL:
			canLeft = true;
			canRight = true;
			startTask(false);
			break;
		default:
			break;
		}
		// Always reports the event as handled.
		return true;
	}

	/**
	 * Loads banner slides, attaches the header, builds the looping ViewPager, then always chains
	 * an ActivityTask; isFirst is true from checkNetWork and false from the retry prompts.
	 */
	private class switcherTask extends AsyncTask<Void, Void, List<Object>> {

		private boolean isFirst = false;

		public switcherTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress indicator that ActivityTask.onPostExecute dismisses at the end of
			// the chain.
			showProgress("", false);
		}

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://ns.shop.example/",
						"http://apiv1.shop.example/ShopWebService.asmx", map,
						"GetMallSlide");
				System.out.println("aaioaao" + _jsonData);
				// Any exception during the call or parsing leaves the result null, which hides the
				// banner area.
				list = ParseJsonCommon.parseJson(_jsonData, Switcher.class);
			} catch (Exception e) {
			}
			return list;
		}

		protected void onPostExecute(final List<Object> result) {
			super.onPostExecute(result);
			// Adds headview only while the list does not report two headers, so a retry does not
			// add it a second time.
			if (list.getHeaderViewsCount() != 2) {
				list.addHeaderView(headview);
			}
			if (result != null) {
				vpContain.setVisibility(View.VISIBLE);

				// The first run builds the pages and tips, as does a retry when none were built
				// yet. Otherwise a retry passes false, so imageViewList and the tips are not duplicated.
				if (isFirst || imageViewList.isEmpty()) {
					switcherlist.clear();
					// result must be non-empty here. Padding example: [A,B,C] becomes [C,A,B,C,A],
					// so pages 0 and 4 are copies that let the pager loop without a visible seam.
					switcherlist.add(result.get(result.size() - 1));
					switcherlist.addAll(result);
					switcherlist.add(result.get(0));
					System.out.println("switcherlist个数 ="
							+ switcherlist.size());
					for (int i = 0; i < switcherlist.size(); i++) {
						// One page view and one tip per padded entry, so page and tip indexes line
						// up.
						initImageViewList(i);
						initImageViewTips(switcherlist.size(), i);
					}

					initImageLoader();

					viewPager.setFocusable(true);
					viewPager.setAdapter(new MyPagerAdapter(imageViewList,
							viewPager_imageLoader, viewPager_Options));
					viewPager.setOnPageChangeListener(new MyViewPagerChangeListener());
					// Page 1 is the first real slide; page 0 is the copy of the last slide.
					viewPager.setCurrentItem(1);

				}
				
				// Opens the detail screen for the slide at tempIndex.
				mainSwitcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Switcher sw = (Switcher) switcherlist.get(tempIndex);
						startActivity(new Intent(getActivity(),
								MallSpecialperformanceActivity.class).putExtra(
								"id", sw.getId()));
					}
				});
				
			} else {
				// With no slide data the banner area is hidden, and the activity list still loads.
				vpContain.setVisibility(View.GONE);
			}

			// The activity list loads after the slide request in every case.
			new ActivityTask().execute();
		}
	}

	private class GetPanicBuyTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			List<Object> list = null;
			try {

				// Calls the GetPanicBuy operation with no parameters; any exception is printed and
				// yields null.
				String _jsonData = WebService
						.getWebServiceToString("http://ns.shop.example/",
								"http://www.shop.example", null, "GetPanicBuy");
				System.out.println("数据" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, PanicBuy.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {

					final PanicBuy bigpanicBuy = (PanicBuy) result.get(i);
					// An item whose isMain is "0" fills the large featured panel, and its click
					// opens that item's detail screen.
					if (TextUtils.equals("0", bigpanicBuy.getIsMain())) {
						activityOneName.setText(bigpanicBuy.getName());
						activityOneInfo.setText(bigpanicBuy.getInfo());
						options = new DisplayImageOptions.Builder()
								.showStubImage(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
								.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
								.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
								.cacheInMemory(true).cacheOnDisc(true).build();
						try {

							imageLoader.displayImage("http://www.shop.example"
									+ bigpanicBuy.getImgUrl(), activityOneImg,
									options);
						} catch (Exception e) {
						}
						// The featured item is removed so the grid built below does not show it
						// again.
						result.remove(bigpanicBuy);
						bigActivity.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(getActivity(),
										MallSpecialperformanceActivity.class)
										.putExtra("id", bigpanicBuy.getId()));
							}
						});
					}
				}
				// The grid gets the remaining items, and the adapter is rebuilt on each result.
				initPanicBuyAdapter(result);
				panicBuygv.setAdapter(panicBuyAdapter);
			}
		}

	}

	private void initPanicBuyAdapter(List<Object> _list) {
		// DataAdapter calls back for each row with the row view, its list and the position; rows
		// use the shared options field for images.
		panicBuyAdapter = new DataAdapter(getActivity(), _list,
				R.layout.layout_panic_buy_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView activityOneName = (TextView) _convertView
								.findViewById(R.id.big_activity_name);
						TextView activityOneInfo = (TextView) _convertView
								.findViewById(R.id.big_activity_info);
						ImageView activityOneImg = (ImageView) _convertView
								.findViewById(R.id.big_activity_img);
						PanicBuy panicBuy = (PanicBuy) _objList.get(_position);
						activityOneName.setText(panicBuy.getName());
						activityOneInfo.setText(panicBuy.getInfo());
						try {

							imageLoader.displayImage("http://www.shop.example"
									+ panicBuy.getImgUrl(), activityOneImg,
									options);
						} catch (Exception e) {
						}
					}
				});
	}

	private void initBrandBuyAdapter(List<Object> _list) {
		BrandBuyAdapter = new DataAdapter(getActivity(), _list,
				R.layout.layout_brand_buy_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						// Each brand row gets 20 px of top padding before its name and image are
						// filled.
						_convertView.setPadding(0, 20, 0, 0);
						TextView activityOneName = (TextView) _convertView
								.findViewById(R.id.big_brand_name);
						ImageView activityOneImg = (ImageView) _convertView
								.findViewById(R.id.big_brand_img);
						PanicBuy panicBuy = (PanicBuy) _objList.get(_position);
						activityOneName.setText(panicBuy.getName());
						activityOneInfo.setText(panicBuy.getInfo());

						try {

							imageLoader.displayImage("http://www.shop.example"
									+ panicBuy.getImgUrl(), activityOneImg,
									options);
						} catch (Exception e) {
						}
					}
				});
	}

	private class GetBrandBuyTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			List<Object> list = null;
			try {

				// Same request and parsing as GetPanicBuyTask; the featured item fills the big
				// activity panel's name and image, and the rest feed the brand grid.
				String _jsonData = WebService
						.getWebServiceToString("http://ns.shop.example/",
								"http://www.shop.example", null, "GetPanicBuy");
				System.out.println("数据" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, PanicBuy.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					final PanicBuy bigpanicBuy = (PanicBuy) result.get(i);
					if (TextUtils.equals("0", bigpanicBuy.getIsMain())) {
						activityOneName.setText(bigpanicBuy.getName());

						options = new DisplayImageOptions.Builder()
								.showStubImage(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
								.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
								.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
								.cacheInMemory(true).cacheOnDisc(true).build();
						try {

							imageLoader.displayImage("http://www.shop.example"
									+ bigpanicBuy.getImgUrl(), activityOneImg,
									options);
						} catch (Exception e) {
						}
						result.remove(bigpanicBuy);
						bigActivity.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(getActivity(),
										MallSpecialperformanceActivity.class)
										.putExtra("id", bigpanicBuy.getId()));
							}
						});
					}
				}
				initBrandBuyAdapter(result);
				BrandBuygv.setAdapter(BrandBuyAdapter);
			}
		}

	}

	private boolean hasNext(int num) {
		// A full page suggests more data: with pageSize 20, 20 items gives true and 13 gives
		// false.
		return num == pageSize ? true : false;
	}

	private class ActivityTask extends
			AsyncTask<Void, Void, List<Object>> {
		/**
		 * Stays true if the service call throws; becomes false once the call returns, even if
		 * parsing then fails.
		 */
		private boolean netError = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			// Parameters are read from the fields when the task runs, so a sort change or page
			// change made before execute takes effect.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sort", sort);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			System.out.println(map);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://ns.shop.example/",
						"http://apiv1.shop.example/ShopWebService.asmx", map,
						"GetActivitiesList");
				netError = false;
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,
						SpecialPerformance.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Stops whichever indicator matches the request: refresh for page 1, load-more
			// otherwise.
			if (pageIndex == 1) {
				list.stopRefresh();
			} else {
				list.stopLoadMore();
			}
			if (result != null) {
				// A first element equal to "unData" marks the end of the data: load-more is turned
				// off and pageIndex goes back to 1.
				if (result.get(0).equals("unData")) {
					Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_SHORT)
							.show();
					boolean firstPage = pageIndex == 1;
					pageIndex = 1;
					list.setPullLoadEnable(false);
					// Only an empty first page replaces the list with a prompt; on later pages the
					// loaded items stay.
					if (firstPage) {
						list.setAdapter(new NoResultPromptyAdapter(getActivity(),
								"数据正在整理中...", "",
								new NoResultPromptyAdapter.OnClickRefreshListener() {
									@Override
									public void onClick(View v) {
										new switcherTask(false).execute();

									}
								}));
					}
				} else {
					if (result != null && result.size() > 0) {
						// Takes the server time from the first item when it is present and
						// non-empty, for the countdown.
						if (((SpecialPerformance) result.get(0))
								.getServiceDate() != null
								&& !((SpecialPerformance) result.get(0))
										.getServiceDate().equals("")) {
							currentDateTime = ((SpecialPerformance) result
									.get(0)).getServiceDate();
						}
						// Later pages are appended to the existing adapter; page 1, or a null
						// adapter after a sort change, builds a new MallAdapter.
						if (specialPerformanceAdapter != null && pageIndex != 1) {
							specialPerformanceAdapter.getList().addAll(result);
							mallList = specialPerformanceAdapter.getList();
							specialPerformanceAdapter.notifyDataSetChanged();
							hasNext = hasNext(result.size());
						} else {
							if (specialPerformanceAdapter != null) {
								specialPerformanceAdapter
										.notifyDataSetChanged();
								specialPerformanceAdapter = null;
							}
							mallList = result;
							specialPerformanceAdapter = new MallAdapter(
									getActivity()).initAdapter(mallList);
							list.setAdapter(specialPerformanceAdapter);
							hasNext = hasNext(result.size());
						}

						// Starts the countdown thread once; after it ends, threadState is ISTOP
						// and it is never started again.
						if (mThread != null && !mThread.isAlive() && threadState != ThreadState.ISTOP) {
							mThread.start();
							System.out.println("线程开始");
						}
					}
				}

			} else {
				list.setPullLoadEnable(false);
				// Steps back past the failed page so the next load retries it, never below 1: page
				// 3 becomes 2, and page 1 stays 1.
				pageIndex = Math.max(1, pageIndex - 1);
				// The error prompt appears only when nothing has loaded yet, so content already
				// shown stays visible.
				if (specialPerformanceAdapter == null) {
					String strPrompty;
					String strReload;
					// The retry label shows only for a network failure; a parse failure shows the
					// data-being-prepared text with no label.
					if (netError) {
						strPrompty = "网络不给力呀亲";
						strReload = "重新加载";
					} else {
						strPrompty = "数据正在整理中...";
						strReload = "";
					}
					list.setAdapter(new NoResultPromptyAdapter(getActivity(),
							strPrompty, strReload,
							new NoResultPromptyAdapter.OnClickRefreshListener() {
								@Override
								public void onClick(View v) {
									// A retry reruns the whole chain: slides first, then the
									// activity list.
									new switcherTask(false).execute();
								}
							}));
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 272 is the same value as the 0x110 that MallThread sends.
			if (msg.what == 272) {
				int shopEndCount = 0;
				for (int i = 0; i < mallList.size(); i++) {
					SpecialPerformance spf = (SpecialPerformance) mallList
							.get(i);
					String remainDateTime = DateTimeUtil.getRemainTime(
							currentDateTime, spf.getTime());
					// A remaining time of "0" counts as ended and is replaced by the ended text.
					if (remainDateTime.equals("0")) {
						shopEndCount++;
						remainDateTime = "活动已结束";
					}
					spf.setRemainDateTime(remainDateTime);
				}
				// When every item has ended, isExit stops MallThread; an empty mallList also
				// matches here, since 0 equals 0.
				if (shopEndCount == mallList.size()) {
					isExit = true;
				}
				// Moves the local clock forward so the next tick computes one second less
				// remaining.
				currentDateTime = DateTimeUtil
						.getDateAddOneSecond(currentDateTime);
				if (specialPerformanceAdapter != null) {
					specialPerformanceAdapter.notifyDataSetChanged();
				}

			}
		};
	};

	// 每秒发送一次倒计时刷新消息，直到所有活动结束
	private class MallThread extends Thread {
		@Override
		public void run() {
			// Each pass posts one tick and sleeps one second, until isExit is set by the handler
			// or onDestroy.
			while (!isExit) {
				// 发消息
				Message msg = Message.obtain();
				msg.what = 0x110;
				mHandler.sendMessage(msg);
				try {
					// 休眠
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Marks the thread finished so ActivityTask never tries to start it again.
			threadState = ThreadState.ISTOP;
			System.out.println("线程结束");
		}
	}

	/**
	 * Resets all four tabs to the normal colour, then highlights the chosen one and sets sort: 0
	 * to "1", 1 to "2", 2 to "3", 3 to "4". Any other value leaves sort unchanged and no tab
	 * highlighted.
	 */
	private void changeColor(int temp) {
		comprehensive
				.setTextColor(getResources()
						.getColor(
								com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		newest.setTextColor(getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		hotest.setTextColor(getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		time.setTextColor(getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		switch (temp) {
		case 0:
			comprehensive
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			sort = "1";
			break;
		case 1:
			newest.setTextColor(getResources()
					.getColor(
							com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			sort = "2";
			break;
		case 2:
			hotest.setTextColor(getResources()
					.getColor(
							com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			sort = "3";
			break;
		case 3:
			time.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			sort = "4";
			break;
		}
	}

	public static enum ThreadState {
		/**
		 * NONE until MallThread finishes its loop, ISTOP afterwards.
		 */
		ISTOP, NONE;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the slideshow timer, both schedulers and the countdown thread so nothing posts to
		// views after destruction.
		if (switcherTimer != null) {
			switcherTimer.cancel();
		}
		if (switcherTimerTask != null) {
			switcherTimerTask.cancel();
		}
		if (scheduled != null) {
			scheduled.shutdownNow();
		}
		timeScheduled.shutdownNow();
		if (mThread != null) {
			if (mThread.isAlive()) {
				// Setting isExit ends the loop, and interrupting cuts the current one-second
				// sleep short.
				isExit = true;
				mThread.interrupt();
			}
			mThread = null;
		}

		// Detaches each banner page's drawable from its callback before the views go away.
		for (int i = 0; i < imageViewList.size(); i++) {
			ImageView imageView = imageViewList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// netCheck reruns the network check; it matches none of the views tested below.
		switch (v.getId()) {
		case R.id.netCheck:
			checkNetWork(view);
			break;
		}
		// A sort tab reloads only when its sort differs from the current one; tapping the active
		// tab does nothing.
		if (comprehensive == v) {
			if (TextUtils.equals("1", sort)) {
			} else {
				changeColor(0);
				// Dropping the adapter makes ActivityTask build a fresh one instead of appending.
				specialPerformanceAdapter = null;
				pageIndex = 1;
				new ActivityTask().execute();

			}

		} else if (v == newest) {
			if (TextUtils.equals("2", sort)) {
			} else {
				changeColor(1);
				specialPerformanceAdapter = null;
				pageIndex = 1;
				new ActivityTask().execute();

			}
		} else if (v == hotest) {
			if (TextUtils.equals("3", sort)) {
			} else {
				changeColor(2);
				specialPerformanceAdapter = null;
				pageIndex = 1;
				new ActivityTask().execute();

			}

		} else if (v == time) {
			// The time and product tabs open other screens and do not change sort.
			startActivity(new Intent(getActivity() ,LogisticsInfoActivity.class));
		} else if (v == product) {
			startActivity(new Intent(getActivity(),
					MallSearchResultActivity.class));

		} else if (v == rightTxt) {
			startActivity(new Intent(getActivity(), MallTypeIndexActivity.class));
		} else if (v == title) {
			startActivity(new Intent(getActivity(), MallKeySearchActivity.class));
		} else if (v == bigActivity) {
			startActivity(new Intent(getActivity(),
					MallSpecialperformanceActivity.class));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long id) {

		try {
			// Position 0 and the last position are not treated as items; the list's adapter is a
			// HeaderViewListAdapter around the data adapter.
			if (position != 0
					&& ((Adapter) adapterView.getAdapter()).getCount() - 1 != position) {

				HeaderViewListAdapter hvadapter = (HeaderViewListAdapter) adapterView
						.getAdapter();
				DataAdapter thisadapter = (DataAdapter) hvadapter.getWrappedAdapter();
				// Data index is position - 2, so position 2 opens item 0. When the wrapped adapter
				// is not a DataAdapter, such as the prompt adapter, the cast throws and the
				// exception is ignored.
				SpecialPerformance sp = (SpecialPerformance) thisadapter.getList().get(
						position - 2);
				startActivity(new Intent(getActivity(),
						MallSpecialperformanceActivity.class)
						.putExtra("id", sp.getId()));
			}
		} catch (Exception e) {
		}

	}

	private void initImageViewList(int position) {
		// Builds a page view with its image URL stored as its tag; no image is loaded here.
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag("http://www.shop.example"
				+ ((Switcher) switcherlist.get(position)).getImgUrl());
		imageViewList.add(imageView);
	}

	private void initImageViewTips(int length, int position) {
		ImageView imageViewTip = new ImageView(getActivity());
		imageViewTip.setLayoutParams(new LinearLayout.LayoutParams(10, 10)); // 设置指示圆点宽高
		imageViewTips.add(imageViewTip);

		// Tips for the first and last pages are hidden because those pages are copies; tip 1
		// starts focused to match setCurrentItem(1).
		if (position == 0 || position == length - 1) {
			imageViewTip.setVisibility(View.GONE);
		} else {
			if (position == 1) {
				imageViewTip
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViewTip
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

		// Each tip is added with WRAP_CONTENT params and 5 px side margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 5;
		params.rightMargin = 5;
		imgTipsLayout.addView(imageViewTip, params);
	}

	private class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {
			switch (scrollState) {
			// On a user drag, auto-advance pauses, and pauseTask clears the pause 6
			// seconds later. Each new drag schedules another clear.
			case ViewPager.SCROLL_STATE_DRAGGING:
				isPause = true;
				if (!timeScheduled.isTerminated()) {
					timeScheduled.schedule(pauseTask, 6, TimeUnit.SECONDS);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Once a scroll settles on a copy page, the pager jumps to the matching real page
			// without animation: with five pages, page 4 goes to 1 and page 0 goes to 3.
			if (position == imageViewList.size() - 1 && positionOffset == 0.0f) {
				viewPager.setCurrentItem(1, false);
			} else if (position == 0 && positionOffset == 0.0f) {
				viewPager.setCurrentItem(imageViewList.size() - 2, false);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// On the trailing copy, tip 1 is highlighted and auto-advance continues at page 2.
			if (position == imageViewList.size() - 1) {
				nextPage = 2;// 保证页面从左到右循环滑动
				imageViewTips.get(1).setBackgroundResource(
						R.drawable.page_indicator_focused);
				imageViewTips.get(oldPage).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
				oldPage = 1;
			} else if (position == 0) {
				// On the leading copy, the last real tip, size - 2, is highlighted, and
				// auto-advance goes there.
				nextPage = imageViewList.size() - 2;// 保证页面从左到右循环滑动
				imageViewTips.get(imageViewTips.size() - 2).setBackgroundResource(
						R.drawable.page_indicator_focused);
				imageViewTips.get(oldPage).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
				oldPage = imageViewTips.size() - 2;
			} else {
				// On a real page its own tip is highlighted and the previous one cleared; from the
				// last real page nextPage is the trailing copy, which onPageScrolled then swaps
				// for page 1.
				imageViewTips.get(position).setBackgroundResource(
						R.drawable.page_indicator_focused);
				if (position != oldPage) {
					imageViewTips.get(oldPage).setBackgroundResource(
							R.drawable.page_indicator_unfocused);
				}
				nextPage = position + 1;// 保证页面从左到右循环滑动
				oldPage = position;
			}
		}
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread. Pages number the slides plus two, so more than 3 means
			// at least two real slides: one slide gives 3 pages and no auto-advance.
			if (!isPause && imageViewList.size() > 3) {
				viewPagerhandler.sendEmptyMessage(nextPage);
			}
		}
	}

	private Handler viewPagerhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The message's what field carries the target page index.
			viewPager.setCurrentItem(msg.what);
		}
	};

	private class ViewPagerPauseTask implements Runnable {
		@Override
		public void run() {
			// Runs six seconds after the latest drag and resumes auto-advance.
			isPause = false;
		}
	}

	private void initImageLoader() {
		// Initialises the shared ImageLoader with its default configuration for the banner pages.
		viewPager_imageLoader = ImageLoader.getInstance();
		viewPager_imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));
		// Banner options: stub image for loading, empty URI and failure, memory and disk caching,
		// and no reset of the view before loading.
		viewPager_Options = new DisplayImageOptions.Builder()
				.showStubImage(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(false).build();
	}

}
