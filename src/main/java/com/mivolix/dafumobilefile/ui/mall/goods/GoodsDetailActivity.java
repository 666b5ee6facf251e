/*
 * Shows one mall product. onCreate reads the product id from the launching intent and starts
 * AsyncTasks that call a web service. Their onPostExecute methods then fill in the price, name,
 * shop, favourite and cart views on the UI thread. Product pictures go into a ViewPager whose list
 * is padded with the last picture at the front and the first picture at the back, so the carousel
 * loops. A scheduled executor posts the next page index to a handler every playTime milliseconds,
 * unless a drag has set isPause; a second executor clears isPause six seconds later. Detail
 * pictures are downloaded on a plain thread, kept in bitmapLists and attached to imgCon through
 * imgHandler, and onDestroy stops both executors, recycles those bitmaps and clears the loader
 * caches.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mivolix.dafumobilefile.adapter.MyPagerAdapter;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.Goods;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.mall.MallMainActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.BrandDetailActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.CustomViewPager;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商品详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewSwitcher.ViewFactory {
	/** 购物车商品数量 **/
	private TextView carNum;
	/** 商家 **/
	private TextView goodsBrandName;
	/** 商家 Logo **/
	private ImageView goodsBrandImg;
	/** 商品收藏 **/
	private ImageView goodsFavorite;
	/** 商品名称 **/
	private WebView goodsName;
	/** 商品打几折 **/
	private TextView goodsPoint;
	/** 商品现价 **/
	private TextView goodsPrice;
	/** 商品原价 **/
	private TextView oldPrice;
	private ImageSwitcher imgSwitch;
	/** 联系商家 **/
	private LinearLayout contactMerchant;
	/** 是否连接网络 **/
	private LinearLayout netLayout;
	/** 收藏店铺 **/
	private LinearLayout collectShop;
	/** 商品ID **/
	private String goodsId;
	/** 商品实体类 **/
	private Goods goods;
	/** 商品详情：图文详情 **/
	private WebView detialWithImgAndWord;
	/** 商品图片地址 **/
	private String[] uris;

	private Bitmap newBm;

	private Bitmap newbm2;
	/**
	 * Vertical container that receives the downloaded detail images from imgHandler, in the order
	 * of their paths.
	 */
	private LinearLayout imgCon;
	/**
	 * Detail image paths from GetGoodImgTask; a copy is passed to ImgShowActivity when a detail
	 * image is tapped.
	 */
	private List<String> listImgUrl;
	/** 商品图文详情地址 **/
	private List<Object> listOb;
	/** 播放位置提示符号容器 **/
	private LinearLayout signContain;
	/** ViewPager **/
	private CustomViewPager viewPager;
	/** viewPager布局中心点提示符号 **/
	private LinearLayout imgTipsLayout;
	/** 图片缓存 **/
	private ImageLoader viewPager_imageLoader;
	/** 图片初始化选项 **/
	private DisplayImageOptions viewPager_Options;
	/** 商品的图片地址集合 **/
	private List<String> switcherUrllist = new ArrayList<String>();
	/** 首尾衔接后的ImageView集合 **/
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	/** 每个图片对应的提示符号集合 **/
	private List<ImageView> imageViewTips = new ArrayList<ImageView>();
	/** 定时滚动池 **/
	private ScheduledExecutorService timeScheduled = Executors
			.newSingleThreadScheduledExecutor();
	/** 定时任务 **/
	private ScheduledExecutorService scheduled;
	/** viewpage上一个点 **/
	private int oldPage = 0;
	/** viewpage下一个点 **/
	private int nextPage = 1;
	/** 布局内元素是否被拖动 **/
	private boolean isPause = false;
	/** 设置切换时间 *毫秒** **/
	private int playTime = 4000;

	/** 正在播放 **/
	private final int PLAY_BG = com.mivolix.dafumobilelife.R.drawable.mall_goods_play_select;
	/** 未播放 **/
	private final int PAUSE_BG = com.mivolix.dafumobilelife.R.drawable.mall_goods_play_common;
	/**
	 * 当前播放的图片下标
	 */
	private int currentIndex = 0;
	/**
	 * 已加载的图文详情图片
	 */
	private List<Bitmap> bitmapLists = new ArrayList<Bitmap>();
	/** viewpager停顿任务 **/
	private ViewPagerPauseTask pauseTask;

	/** 收藏店铺 **/
	private class CollectionShopTask extends AsyncTask<String, Void, String> {

		/**
		 * Sends the shop id, account and identifier to the CollectionShop operation. The result
		 * code is the text between the last colon and the last closing brace of the reply. Any
		 * exception, including a reply without a closing brace, leaves the result null.
		 */
		@Override
		protected String doInBackground(String... params) {
			String resposeTitle = null;
			Map<String, String> shopMap = new HashMap<String, String>();
			shopMap.put("id", params[0]);
			shopMap.put("userName", DaFuApp.account);
			shopMap.put("identifiers", DaFuApp.identifier);
			try {
				String resposeJsonString = WebService
						.getWebServiceToString("http://mall.example/",
								"http://api.mall.example/MallWebService.asmx",
								shopMap, "CollectionShop");
				System.out.println("收藏店铺：" + resposeJsonString);
				// For a reply of {"state":0} the colon is at 8 and the last brace at 10, so
				// substring(9, 10) yields "0".
				int lastAtcolon = resposeJsonString.lastIndexOf(":");
				int lastNorBracket = resposeJsonString.lastIndexOf("}");
				resposeTitle = resposeJsonString.substring(lastAtcolon + 1,
						lastNorBracket);

			} catch (Exception e) {
			}
			return resposeTitle;
		}

		/**
		 * Code "0" shows success and "1" shows already collected; "2", null or any other value
		 * keeps the default failure text.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String prompty = "收藏失败!";
			System.out.println(result);
			if ("0".equals(result)) {
				prompty = "收藏成功!";
			}
			if ("1".equals(result)) {
				prompty = "已收藏!";
			}
			if ("2".equals(result)) {
				prompty = "收藏失败!";
			}
			Toast.makeText(GoodsDetailActivity.this, prompty, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 收藏商品
	 */
	private class FavGoodsTask extends AsyncTask<String, Void, String> {

		/**
		 * Same request shape as CollectionShopTask but uses the CollectionGoods operation. The end
		 * index is the first closing brace, so for a flat reply such as {"state":1} the result is
		 * "1", and on any exception it is null.
		 */
		@Override
		protected String doInBackground(String... params) {
			String resposeTitle = null;
			Map<String, String> goodsMap = new HashMap<String, String>();
			goodsMap.put("id", params[0]);
			goodsMap.put("userName", DaFuApp.account);
			goodsMap.put("identifiers", DaFuApp.identifier);
			try {
				String resposeJsonString = WebService
						.getWebServiceToString("http://mall.example/",
								"http://api.mall.example/MallWebService.asmx",
								goodsMap, "CollectionGoods");
				int lastAtcolon = resposeJsonString.lastIndexOf(":");
				int lastNorBracket = resposeJsonString.indexOf("}");
				resposeTitle = resposeJsonString.substring(lastAtcolon + 1,
						lastNorBracket);

			} catch (Exception e) {
			}
			return resposeTitle;
		}

		/**
		 * Only "0" changes state: it swaps the icon and sets the tag to "1", which onClick reads
		 * to stop a second favourite request. "1" and "2" only show a toast, and null or other
		 * values do nothing.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				goodsFavorite
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1_night);

				goodsFavorite.setTag("1");

				Toast.makeText(GoodsDetailActivity.this, "收藏成功!",
						Toast.LENGTH_SHORT).show();
			}
			if ("1".equals(result)) {
				Toast.makeText(GoodsDetailActivity.this, "已收藏的商品!",
						Toast.LENGTH_SHORT).show();
			}
			if ("2".equals(result)) {
				Toast.makeText(GoodsDetailActivity.this, "收藏失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 购物车数量
	 * 
	 */
	private class GetShoppingCartCountTask extends
			AsyncTask<Void, Void, String> {

		/**
		 * Asks GetShoppingCartCount for the logged-in account and reduces the reply to a string
		 * with ParseJsonCommon. The local carNum shadows the badge field and is null if the call
		 * or parse throws.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String carNum = null;
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("userName", DaFuApp.account);
			paraMap.put("identifiers", DaFuApp.identifier);
			try {
				String responseJson = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.mall.example/MallWebService.asmx", paraMap,
						"GetShoppingCartCount");
				System.out.println("获取购物车物品数量:" + responseJson);
				carNum = ParseJsonCommon.parseJsonToString(responseJson);
			} catch (Exception e) {
			}
			return carNum;
		}

		/**
		 * A null result leaves the badge as it is. A non-numeric result is treated as 0, which
		 * hides the badge; "3" shows the badge with 3.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				int num = 0;
				try {
					num = Integer.parseInt(result);
				} catch (NumberFormatException e) {
				}
				if (num == 0) {
					carNum.setVisibility(View.GONE);
				} else {
					carNum.setVisibility(View.VISIBLE);
				}
				carNum.setText(String.valueOf(num));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs when the user comes back from a screen opened here, so the cart badge and favourite
	 * icon reflect changes made there. The cart check accepts any non-null userName, but the
	 * favourite check also rejects an empty one.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 如果已登录
		if (DaFuApp.userName != null) {
			new GetShoppingCartCountTask().execute();
		} else {
			// 未登录时隐藏购物车数量
			carNum.setVisibility(View.GONE);
		}
		// 判断商品是否被收藏
		if (!TextUtils.isEmpty(DaFuApp.userName)) {
			new GetCollectionStateTask().execute();
		}
	}

	/**
	 * 判断商品是否被收藏
	 * 
	 */
	private class GetCollectionStateTask extends
			AsyncTask<String, Void, String> {

		/**
		 * Uses the goodsId field read in onCreate rather than a task parameter.
		 */
		@Override
		protected String doInBackground(String... params) {
			String state = null;
			Map<String, String> goodsMap = new HashMap<String, String>();
			goodsMap.put("id", goodsId);
			goodsMap.put("userName", DaFuApp.account);
			goodsMap.put("identifiers", DaFuApp.identifier);
			System.out.println("商品收藏状态:" + goodsId);
			try {
				String resposeJsonString = WebService
						.getWebServiceToString("http://mall.example/",
								"http://api.mall.example/MallWebService.asmx",
								goodsMap, "GetCollectionState");
				System.out.println(resposeJsonString);
				state = ParseJsonCommon.parseJsonToString(resposeJsonString);

			} catch (Exception e) {
			}
			return state;
		}

		/**
		 * A null result or "0" shows the not-collected icon with tag "0"; any other value shows
		 * the collected icon with tag "1". The tag gates FavGoodsTask in onClick.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || TextUtils.equals("0", result)) {
				goodsFavorite
						.setImageResource(com.mivolix.dafumobilelife.R.drawable.no_collect);
				goodsFavorite.setTag("0");
			} else {
				goodsFavorite
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1_night);
				goodsFavorite.setTag("1");
			}
		}

	}

	/**
	 * All setup after the executor start sits in one catch-all block. If the intent has no extras,
	 * the exception skips the rest, and controls are neither found nor registered.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.layout_mall_goods_detail);
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		imgTipsLayout = (LinearLayout) findViewById(R.id.goods_detial_img_sign);
		// The first tick comes after playTime (4000 ms), then every 4000 ms on the executor
		// thread. Ticks before the pager is filled do nothing because ViewPagerTask checks the
		// list size.
		scheduled = Executors.newSingleThreadScheduledExecutor();
		scheduled.scheduleAtFixedRate(new ViewPagerTask(), playTime, playTime,
				TimeUnit.MILLISECONDS);
		pauseTask = new ViewPagerPauseTask();
		try {
			goodsId = getIntent().getExtras().getString("goodsId");
			// Started before the controls are looked up. That is safe because its onPostExecute
			// runs on the main thread only after onCreate has returned and imgCon is assigned.
			new GetGoodImgTask().execute();
			options = new DisplayImageOptions.Builder()
					.showStubImage(
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.showImageForEmptyUri(
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.showImageOnFail(
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.cacheInMemory(true).cacheOnDisc(true).build();

			// 查找控件并注册
			findControlAndRegist();
			// 修改顶部导航栏
			modifyTopBar();
			// 判断商品是否被收藏
			if (!TextUtils.isEmpty(DaFuApp.userName)) {
				new GetCollectionStateTask().execute();
			}

			// carNum is assigned in findControlAndRegist above, so this branch has to stay after
			// that call.
			if (DaFuApp.userName != null) {
				// 获取购物车数量
				new GetShoppingCartCountTask().execute();
			} else {
				carNum.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 创建播放
	 */
	private void createPlay() {
		createPostionSign();
	}

	/**
	 * 开始播放
	 */
	public void playTeamImg() {

		createPlay();
	}

	/**
	 * 查找控件并注册
	 */
	@SuppressLint("JavascriptInterface")
	private void findControlAndRegist() {
		// 商品详情
		detialWithImgAndWord = (WebView) findViewById(R.id.mall_goods_tuwendetail_wv);
		// Hidden; the detail pictures are shown as separate ImageViews inside imgCon instead.
		detialWithImgAndWord.setVisibility(View.GONE);
		imgCon = (LinearLayout) findViewById(R.id.imgCon);
		imgCon.setGravity(Gravity.CENTER_HORIZONTAL);
		// 商品收藏
		goodsFavorite = (ImageView) findViewById(R.id.mall_goods_detail_fav_tv);
		goodsFavorite.setOnClickListener(this);
		// 商品参数
		findViewById(R.id.mall_goods_params_tv).setOnClickListener(this);
		// 评价
		findViewById(R.id.mall_goods_evaluate).setOnClickListener(this);
		// 加入购物车
		findViewById(R.id.mall_goods_addcar_tv).setOnClickListener(this);
		// 立即购买
		findViewById(R.id.mall_goods_buy_tv).setOnClickListener(this);
		// 跳转至购物车
		findViewById(R.id.mall_goods_in_car).setOnClickListener(this);
		// 商家信息
		findViewById(R.id.mall_goods_detail_brand).setOnClickListener(this);
		// 购物车数量
		carNum = (TextView) findViewById(R.id.mall_goods_car_num_tv);
		// 现价
		goodsPrice = (TextView) findViewById(R.id.mall_goods_detail_price);
		// 商品名称
		goodsName = (WebView) findViewById(R.id.mall_goods_detail_name);
		// 商品打几折
		goodsPoint = (TextView) findViewById(R.id.mall_goods_detail_point);
		// 原价
		oldPrice = (TextView) findViewById(R.id.mall_goods_detail_oldprice);
		// Strikes through the original price text.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 品牌图片
		goodsBrandImg = (ImageView) findViewById(R.id.goodsdetail_brand_img);
		// 品牌名称
		goodsBrandName = (TextView) findViewById(R.id.mall_goods_detail_brandname);
		collectShop = (LinearLayout) findViewById(R.id.goodsDetialCollectShop);
		collectShop.setOnClickListener(this);
		contactMerchant = (LinearLayout) findViewById(R.id.contactMerchant);
		contactMerchant.setOnClickListener(this);
	}

	/**
	 * 修改顶部导航栏
	 */
	private void modifyTopBar() {
		ImageView backImg = (ImageView) findViewById(R.id.left_img);
		TextView topTitle = (TextView) findViewById(R.id.title);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_end_point);
		rightImg.setVisibility(View.VISIBLE);
		topTitle.setText("商品详情");
		rightImg.setOnClickListener(this);
		backImg.setOnClickListener(this);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);

		// When NetUtil reports 0, the net_layout bar is shown and GoodsTask is never started.
		// goods then stays null, so the goods-guarded click cases do nothing.
		int sign = NetUtil.getNetworkState(this);
		if (sign == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			netLayout.setVisibility(View.GONE);
			System.out.println("modifyTopBar()");
			// Loads the product; goodsId must already be read from the intent, which onCreate does
			// before calling this method.
			new GoodsTask().execute(goodsId);
		}
	}

	/**
	 * 设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
	}

	/**
	 * 排号信号
	 */
	private void createPostionSign() {
	}

	/**
	 * 用代码设置图片大小
	 * 
	 * @param iv
	 * @param bm
	 */
	private void scaleImageForView(ImageView iv, Bitmap bm) {
		int width, height;
		height = bm.getHeight();
		width = bm.getWidth();
		float heightFloat = height;
		float ratio = (float) width / (float) DaFuApp.screenWidth;
		try {
			int ht = (int) (heightFloat / ratio);
			newBm = Bitmap.createScaledBitmap(bm, DaFuApp.screenWidth, ht,
					false);
			if (ht < 4000) {
				iv.setImageBitmap(newBm);
				System.out.println("处理后的高：" + newBm.getHeight() + "宽:"
						+ newBm.getWidth());
			} else {
				newbm2 = Bitmap.createBitmap(newBm, 0, 0, DaFuApp.screenWidth,
						4000, null, false);
				System.out.println("处理后的高：" + newbm2.getHeight() + "宽:"
						+ newbm2.getWidth());
				iv.setImageBitmap(newbm2);
			}
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Each product action first checks goods, which stays null until GoodsTask succeeds.
		// Actions that need a user open LoginActivity when no user name is set.
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case com.mivolix.dafumobilelife.R.id.right_img:
			startActivity(new Intent(this, MallMainActivity.class));
			break;
		case R.id.mall_goods_detail_fav_tv:
			if (goods == null) { break; }
			// 登陆才能收藏商品
			if (!TextUtils.isEmpty(DaFuApp.userName)) {
				// The tag is set to "0" or "1" only by GetCollectionStateTask and FavGoodsTask.
				// Only "0" sends a favourite request; any other tag shows the already-collected
				// toast.
				String flag = (String) goodsFavorite.getTag();
				if (TextUtils.equals("0", flag)) {
					new FavGoodsTask().execute(String.valueOf(goods.getId()));
				} else {
					Toast.makeText(this, "您已收藏", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 加入购物车
		case R.id.mall_goods_addcar_tv:
			if (goods == null) { break; }
			if (DaFuApp.userName != null) {
				// type "0" opens AddToCarActivity for adding to the cart. The buy-now case below
				// uses type "1" and also passes shopName.
				startActivity(new Intent(this, AddToCarActivity.class).putExtra(
						"type", "0").putExtra("goodsId",
						String.valueOf(goods.getId())).putExtra("shopId",
						goods.getShopId()).putExtra("goodsName", goods.getName()));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 立即购买
		case R.id.mall_goods_buy_tv:
			if (goods == null) { break; }
			if (DaFuApp.userName != null) {
				startActivity(new Intent(this, AddToCarActivity.class).putExtra(
						"type", "1").putExtra("goodsId",
						String.valueOf(goods.getId())).putExtra("shopId",
						goods.getShopId()).putExtra("shopName",
						goods.getShopName()).putExtra("goodsName",
						goods.getName()));				
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 跳转到购物车
		case R.id.mall_goods_in_car:
			if (DaFuApp.userName != null) {
				// item 3 is passed to MallMainActivity with the intent to open the cart.
				Intent findCarIntent = new Intent(this, MallMainActivity.class)
						.putExtra("item", 3);
				startActivity(findCarIntent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 商品参数
		case R.id.mall_goods_params_tv:
			if (goods == null) { break; }
			startActivity(new Intent(this, GoodsParamsActivity.class).putExtra(
					"introduce", goods.getIntroduce()));
			break;
		// 评价
		case R.id.mall_goods_evaluate:
			if (goods == null) { break; }
			startActivity(new Intent(this, GoodsEvaluateActivity.class)
					.putExtra("id", String.valueOf(goods.getId())));
			break;
		// 品牌信息
		case R.id.mall_goods_detail_brand:
			if (goods != null) {
				startActivity(new Intent(this, BrandDetailActivity.class)
						.putExtra("type", "1").putExtra("shopId",
								goods.getShopId()));
			}
			break;
		// 联系店家
		case R.id.contactMerchant:
			TextUtils.isEmpty(goods.getPhone());
			break;
		// 收藏店铺
		case R.id.goodsDetialCollectShop:
			// Sends the product's shop id to CollectionShopTask when a user name is set; otherwise
			// opens login.
			if (!TextUtils.isEmpty(DaFuApp.userName)) {
				new CollectionShopTask().execute(String.valueOf(goods
						.getShopId()));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DaFuApp.screenWidth,
				DaFuApp.screenHeight / 3);
		i.setLayoutParams(param);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(uris[currentIndex + 1], i, options);
		return i;
	}

	/**
	 * 释放图片资源并清除缓存
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow stops the auto-scroll ticks and any pending resume task, so neither touches
		// viewPagerhandler or isPause after destruction.
		timeScheduled.shutdownNow();
		scheduled.shutdownNow();
		for (int i = 0; i < imageViewList.size(); i++) {
			ImageView imageView = imageViewList.get(i);
			// Clearing each drawable's callback detaches it from its carousel view.
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Recycles the detail bitmaps decoded by MyThread; null entries from failed decodes are
		// skipped.
		for (int i = 0; i < bitmapLists.size(); i++) {
			Bitmap bmp = bitmapLists.get(i);
			if (bmp != null) {
				bmp.recycle();
			}
		}
		// Clears both the memory and disc caches of the shared loader, so pictures are fetched
		// again on the next visit.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		// 商品未加载成功时轮播图加载器未初始化
		if (viewPager_imageLoader != null) {
			viewPager_imageLoader.clearMemoryCache();
			viewPager_imageLoader.clearDiscCache();
		}
	}

	/** 图片处理 **/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				options = new DisplayImageOptions.Builder()
						.showStubImage(
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
						.showImageForEmptyUri(
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
						.showImageOnFail(
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
						.cacheInMemory(true).cacheOnDisc(true).build();

				try {

					imageLoader.displayImage(
							"http://www.mall.example" + uris[currentIndex],
							(ImageView) imgSwitch.getCurrentView(), options);
				} catch (Exception e) {

				}
				break;
			}
		}
	};

	/** 触屏坐标 **/
	private int oldX = 0;
	/** 向左滑动 **/
	private boolean canLeft = false;
	/** 向右滑动  **/
	private boolean canRight = false;

	/**
	 * 轮询播放
	 */
	private Runnable playRun = new Runnable() {

		@Override
		public void run() {
			currentIndex = currentIndex == uris.length - 1 ? 0 : currentIndex + 1;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			((ImageView) (signContain
					.getChildAt(currentIndex - 1 < 0 ? uris.length - 1
							: currentIndex - 1))).setImageResource(PAUSE_BG);
			((ImageView) (signContain.getChildAt(currentIndex)))
					.setImageResource(PLAY_BG);
			handler.postDelayed(playRun, playTime);
		}
	};

	/** viewpager 定时滚动到下一页 **/
	private class ViewPagerTask implements Runnable {

		/**
		 * Runs on the scheduler thread and only sends nextPage as the message code, so the page
		 * change happens on the main thread. The size check needs more than 3 views; with n
		 * pictures the list holds n + 2, so auto-scroll needs at least 2 pictures.
		 */
		@Override
		public void run() {
			if (!isPause && imageViewList.size() > 3) {
				viewPagerhandler.sendEmptyMessage(nextPage);
			}
		}
	}

	/** 用于处理ViewPager定时滚动 **/
	private Handler viewPagerhandler = new Handler() {
		// msg.what is the target page index; for example, nextPage 2 scrolls to the second real
		// picture.
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(msg.what);
		};
	};

	/** 用于处理ViewPager停顿 **/
	private class ViewPagerPauseTask implements Runnable {

		/**
		 * Queued on timeScheduled six seconds after a drag starts, letting ViewPagerTask scroll
		 * again.
		 */
		@Override
		public void run() {
			// 页面可以滚动
			isPause = false;
		}
	}

	/**
	 * 图片监听
	 */
	private class OnImgClickListener implements View.OnClickListener {
		/**
		 * Index of the tapped image in imgCon, matching its index in listImgUrl.
		 */
		private int position;

		public OnImgClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Copied because putStringArrayListExtra needs an ArrayList, and the list from
			// Arrays.asList is a fixed-size list of another type.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.addAll(listImgUrl);
			startActivity(new Intent(GoodsDetailActivity.this,
					ImgShowActivity.class).putExtra("position", position)
					.putStringArrayListExtra("list", imageUrls));
		}

	}

	/**
	 * 获取商品详情
	 */
	@SuppressWarnings("unused")
	private class GoodsTask extends AsyncTask<String, Void, List<Object>> {

		/**
		 * Shows the progress indicator; onPostExecute dismisses it whether or not loading
		 * succeeded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(com.mivolix.dafumobilelife.R.string.empty_string, true);
		}

		/**
		 * Calls GetGood with the product id and parses the reply into Goods objects; the list is
		 * null if the call or parse throws.
		 */
		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> objList = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", params[0]);
			System.out.println("获取轮播图 = " + hashMap);
			try {
				String resposeJSONString = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.mall.example/MallWebService.asmx", hashMap,
						"GetGood");
				System.out.println("获取轮播图 = ：" + resposeJSONString);
				objList = ParseJsonCommon.parseJson(resposeJSONString,
						Goods.class);
			} catch (Exception e) {
			}
			return objList;
		}

		@SuppressLint("JavascriptInterface")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			// 隐藏等待
			dismissProgress();

			// On null the scroll view and bottom action bar are hidden and a no-information toast
			// is shown; only the first parsed Goods is used.
			if (result != null) {
				goods = (Goods) result.get(0);
				goodsPrice.setText("￥"
						+ PriceUtil.twoDecimal(String
								.valueOf(goods.getNewPrice())));
				oldPrice.setText(Html
						.fromHtml("<font size='18'>市场价:</font>￥"
								+ PriceUtil.twoDecimal(String.valueOf(goods
										.getOldPrice()))));
				// Logo box is one third of the screen width by one sixth; on a 1080 px screen that
				// is 360 by 180.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 3,
						DaFuApp.screenWidth / 6);
				// Shop id "0" marks the self-run shop: it gets a fixed name and local logo, and a
				// red self-run label is added to the name HTML. Other shops load their logo
				// through the image loader.
				if ("0".equals(goods.getShopId())) {
					goodsBrandName.setText("优品自营店");
					goodsBrandImg.setLayoutParams(params);
					goodsBrandImg
							.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal);
					goodsName
							.loadData(
									goods.getName().trim()
											+ "  <span style=\"background-color:#ff0000;\"><font color='#ffffff' >自营"
											+ "</font></span>",
									"text/html;charset=utf-8", "utf-8");
				} else {
					goodsName.loadData(goods.getName().trim(),
							"text/html;charset=utf-8", "utf-8");
					goodsBrandName.setText(Html.fromHtml(goods.getShopName()));
					goodsBrandImg.setLayoutParams(params);
					imageLoader.displayImage("http://www.mall.example"
							+ goods.getShopLogo(), goodsBrandImg, options);
				}

				// 商品图片数组
				uris = goods.getImgUrl().split(",");
				// Paths are comma separated. For "a,b,c", switcherUrllist becomes [c, a, b, c, a],
				// so swiping past either end lands on a copy that onPageScrolled swaps for the
				// real page.
				List<String> asList = Arrays.asList(uris);
				switcherUrllist.clear();
				// 添加列表中的最后也一个图片作为ViewPager的第一个
				switcherUrllist.add(asList.get(asList.size() - 1));
				// 添加列表中所有的图片
				switcherUrllist.addAll(asList);
				// 添加列表中的第一个图片作为ViewPager中的最后一个
				switcherUrllist.add(asList.get(0));
				// Creates one page view and one tip dot per padded entry, so imageViewList and
				// imageViewTips keep equal sizes and shared indices.
				for (int i = 0; i < switcherUrllist.size(); i++) {
					System.out.println(switcherUrllist.get(i));
					initImageViewList(i);
					initImageViewTips(switcherUrllist.size(), i);
				}
				// 初始化 UniversalImageLoader
				initImageLoader();
				// Must follow initImageLoader so the adapter receives the initialised loader and
				// options.
				viewPager.setAdapter(new MyPagerAdapter(imageViewList,
						viewPager_imageLoader, viewPager_Options));
				viewPager.setOnPageChangeListener(new MyViewPagerChangeListener());
				// Index 1 is the first real picture; index 0 is the copy of the last one.
				viewPager.setCurrentItem(1);
			} else {
				findViewById(com.mivolix.dafumobilelife.R.id.mall_goods_detail_sv)
						.setVisibility(View.GONE);
				findViewById(com.mivolix.dafumobilelife.R.id.goodsDetialBottom)
						.setVisibility(View.GONE);
				Toast.makeText(GoodsDetailActivity.this, "没有相关信息!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 初始化imageViewList集合
	 * 
	 * @param position
	 */
	private void initImageViewList(int position) {
		// The view starts empty, and its tag holds the full image URL built from the site address
		// and the padded path.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag("http://www.mall.example" + switcherUrllist.get(position));
		imageViewList.add(imageView);
	}

	/**
	 * 初始化imageViewTips集合
	 * 
	 * @param length
	 * @param position
	 */
	private void initImageViewTips(int length, int position) {
		// The 10 by 10 params are replaced by the 20 by 20 params passed to addView below. Dots
		// for the two padding pages are hidden, and dot 1 starts selected to match the pager's
		// starting page.
		ImageView imageViewTip = new ImageView(this);
		imageViewTip.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
		imageViewTips.add(imageViewTip);
		if (position == 0 || position == length - 1) {
			imageViewTip.setVisibility(View.GONE);
		} else if (position == 1) {
			imageViewTip
					.setBackgroundResource(com.mivolix.dafumobilelife.R.drawable.mall_goods_play_select);
		} else {
			imageViewTip
					.setBackgroundResource(com.mivolix.dafumobilelife.R.drawable.mall_goods_play_common);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.leftMargin = 5;
		params.rightMargin = 5;
		imgTipsLayout.addView(imageViewTip, params);
	}

	/**
	 * 初始化 UniversalImageLoader
	 */
	private void initImageLoader() {
		// getInstance returns the library's shared loader, so this is the same object that gets
		// init again on each product load. Disc caching only with RGB_565 uses 2 bytes per pixel
		// instead of 4.
		viewPager_imageLoader = ImageLoader.getInstance();
		viewPager_imageLoader.init(ImageLoaderConfiguration
				.createDefault(GoodsDetailActivity.this));
		viewPager_Options = new DisplayImageOptions.Builder()
				.showStubImage(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * ViewPager的布局改变的监听类
	 * 
	 */
	private class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * A drag pauses auto-scroll and queues the resume task. Each drag queues its own task, so
		 * a pause ends six seconds after the earliest pending one fires.
		 */
		@Override
		public void onPageScrollStateChanged(int scrollState) {
			switch (scrollState) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 手势滑动中
				isPause = true;
				if (!timeScheduled.isTerminated()) {
					/**
					 * 设置滑动中暂停时间和时间单位
					 */
					timeScheduled.schedule(pauseTask, 6, TimeUnit.SECONDS);
				}
				break;
			}
		}

		/**
		 * Once the pager settles on a padding page, it jumps without animation to the matching
		 * real page. With 3 pictures (5 views), settling on 4 jumps to 1 and settling on 0 jumps
		 * to 3.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position == (imageViewList.size() - 1) && positionOffset == 0.0) {
				viewPager.setCurrentItem(1, false);
			} else if (position == 0 && positionOffset == 0.0) {
				viewPager.setCurrentItem(imageViewList.size() - 2, false);
			}
		}

		/**
		 * Moves the dot highlight from oldPage to the shown picture and sets nextPage for the
		 * timer. With 5 views, selecting 4 highlights dot 1 and sets nextPage 2; selecting 0
		 * highlights dot 3; selecting 2 sets nextPage 3.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position == imageViewList.size() - 1) {
				nextPage = 2;
				imageViewTips.get(1).setBackgroundResource(
						com.mivolix.dafumobilelife.R.drawable.mall_goods_play_select);// 滚动后首页面确定在下标为1的地方（循环）
				imageViewTips.get(oldPage).setBackgroundResource(
						com.mivolix.dafumobilelife.R.drawable.mall_goods_play_common);// 滚动后首页面确定在下标为1的地方（循环）
				oldPage = 1;
			} else if (position == 0) {
				nextPage = imageViewList.size() - 2;
				imageViewTips
						.get(imageViewTips.size() - 2)
						.setBackgroundResource(
								com.mivolix.dafumobilelife.R.drawable.mall_goods_play_select);// 最后一页时面确定在末尾page的上一个
				imageViewTips.get(oldPage).setBackgroundResource(
						com.mivolix.dafumobilelife.R.drawable.mall_goods_play_common);
				oldPage = imageViewTips.size() - 2;
			} else {
				imageViewTips.get(position).setBackgroundResource(
						com.mivolix.dafumobilelife.R.drawable.mall_goods_play_select);// 选中当前index为选中状态
				if (position != oldPage) {
					imageViewTips.get(oldPage).setBackgroundResource(
							com.mivolix.dafumobilelife.R.drawable.mall_goods_play_common);
				}
				nextPage = position + 1;
				oldPage = position;
			}
		}

	}

	/**
	 * 获取图片的地址
	 * 
	 * 
	 */
	private class GetGoodImgTask extends
			AsyncTask<String, Void, List<Object>> {

		/**
		 * Calls GetGoodImg with goodsId and parses the reply into ImgUrlEntity objects; the list
		 * is null if anything throws.
		 */
		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> objLists = null;
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", goodsId);
			System.out.println("请求图文详细列表参数:" + paramsMap);
			try {
				String responseJson = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.mall.example/MallWebService.asmx",
						paramsMap, "GetGoodImg");
				System.out.println("图片列表" + responseJson);
				objLists = ParseJsonCommon.parseJson(responseJson,
						ImgUrlEntity.class);
			} catch (Exception e) {
			}
			return objLists;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Only the first entity's path array is used; null leaves imgCon empty and listImgUrl
			// unset.
			if (result != null) {
				ImgUrlEntity urlEntity = (ImgUrlEntity) result.get(0);
				String[] imgUrl = urlEntity.getImgUrl();
				listImgUrl = Arrays.asList(imgUrl);
				listOb = new ArrayList<Object>();
				listOb.addAll(listImgUrl);
				showImageView(listOb);
			}
		}

	}

	/** 图片实体 **/
	private class ImgUrlEntity {
		/**
		 * Relative detail image paths, prefixed with the site address when downloaded.
		 */
		private String[] imgUrl;

		public String[] getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String[] imgUrl) {
			this.imgUrl = imgUrl;
		}

	}

	/**
	 * Hands the paths to a background thread so the network downloads stay off the main thread.
	 */
	private void showImageView(List<Object> imgUrlLists) {
		MyThread thread = new MyThread(imgUrlLists);
		thread.start();
	}

	/**
	 * Downloads and decodes the detail images one at a time, then passes the views to imgHandler
	 * for attaching.
	 */
	private class MyThread extends Thread {
		/** 地址集合 **/
		private List<Object> imgUrlLists = null;
		/** 图片集合 **/
		public List<ImageView> imageViews = new ArrayList<ImageView>();

		public MyThread(List<Object> imgUrlLists) {
			this.imgUrlLists = imgUrlLists;
		}

		@Override
		public void run() {
			super.run();
			// Each path always adds a view, even when its download fails, so view indices keep
			// matching listImgUrl. inSampleSize 1 decodes at full size.
			for (int i = 0; i < imgUrlLists.size(); i++) {
				ImageView iv = new ImageView(GoodsDetailActivity.this);
				imageViews.add(iv);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setAdjustViewBounds(true);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				try {
					URL url = new URL("http://www.mall.example"
							+ imgUrlLists.get(i));
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					Bitmap bitmap;
					try {
						// decodeStream returns null for data it cannot decode; that null is still
						// added to bitmapLists and left unset on the view.
						bitmap = BitmapFactory.decodeStream(is, null, options);
					} finally {
						// Closes the stream even when decoding throws.
						is.close();
					}
					bitmapLists.add(bitmap);
					iv.setImageBitmap(bitmap);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Sent once after all downloads finish. The views are built on this thread but only
			// attached to imgCon by imgHandler on the main thread.
			Message msg = new Message();
			msg.obj = imageViews;
			msg.what = 0x121;
			imgHandler.sendMessage(msg);
		}

	}

	/**
	 * Adds the downloaded views to imgCon in order and gives each a listener with its index, so
	 * ImgShowActivity opens at the tapped picture.
	 */
	private Handler imgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x121) {
				List<ImageView> imageViews = (List<ImageView>) msg.obj;
				if (imageViews != null) {
					for (int i = 0; i < imageViews.size(); i++) {
						imgCon.addView(imageViews.get(i));
						imageViews.get(i).setOnClickListener(
								new OnImgClickListener(i));
					}
				}
			}
		};
	};
}
