/*
 * Runs one mall product's detail page. onCreate reads the goods id from the intent, binds the
 * views, then starts background tasks for collection state, product detail, long detail images,
 * cart count, browsing footprint, SKU stock and, for a signed-in account, coupons. Each task's
 * onPostExecute fills the page on the main thread and stores shared state in static fields (goods,
 * goodsId, stockInfo, buyMin, buyMax, numCalculator), which the next creation of this page
 * overwrites. The add-to-cart and buy buttons stay disabled until the first SKU result, then open
 * the SKU dialog; dialogRefresh re-enables them and may play a fly-to-cart animation. The carousel
 * pads its picture list with a copy of the last and the first picture so paging wraps around, and
 * leaving the page sets result code 273 when it was opened from the cart and an item was added.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.g;
import com.mivolix.dafumobilefile.cloud.activity.commom.CustomGridView;
import com.mivolix.dafumobilefile.cloud.utils.NonScrollListView;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.adapter.EvaltAdapter;
import com.mivolix.dafumobilefile.mall.adapter.MyPagerAdapter;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.entity.Coupon;
import com.mivolix.dafumobilefile.mall.entity.Evaluation;
import com.mivolix.dafumobilefile.mall.entity.Goods;
import com.mivolix.dafumobilefile.mall.entity.GoodsImgUrl;
import com.mivolix.dafumobilefile.mall.entity.GoodsStockColorSize;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilefile.mall.entity.Sku;
import com.mivolix.dafumobilefile.mall.entity.StockInfo;
import com.mivolix.dafumobilefile.mall.entity.Switcher;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailCouponDialog;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailParamDialog;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailSkuDialog;
import com.mivolix.dafumobilefile.mall.utils.MyScrollView;
import com.mivolix.dafumobilefile.mall.utils.ShareDialog;
import com.mivolix.dafumobilefile.mall.view.CommonDropPop;
import com.mivolix.dafumobilefile.mall.view.NumberCalculatorView;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.myteam.activity.MyTeamMainActivity;
import com.mivolix.dafumobilefile.person.task.AddMallFootPrintTask;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.avatart.RoundImageView;
import com.mivolix.dafumobilefile.ui.mall.goods.GoodsEvaluateActivity;
import com.mivolix.dafumobilefile.ui.mall.goods.ImgShowActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.AddGoodsToCartTask;
import com.mivolix.dafumobilefile.utils.task.GetEvaluationTask;
import com.mivolix.dafumobilefile.utils.task.GoodsSkuTask;
import com.mivolix.dafumobilefile.utils.task.ShoppingCartCountTask;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for most buttons, as the touch listener of the evaluation grid, and
 * as the pop-menu item listener through onItemClick.
 */
public class MallGoodsDetailActivity extends InitMallHeadActivity implements View.OnClickListener, View.OnTouchListener, CommonDropPop.OnPopItemClickListener {
    /**
     * Drawable ids for the carousel indicator dots, assigned in the static block below: PLAY_BG
     * marks the dot of the picture on screen and PAUSE_BG every other dot.
     */
    private static final int PAUSE_BG;
    private static final int PLAY_BG;
    /**
     * Purchase limits for one order. They are static, so onCreate resets both to 0 before the
     * detail result arrives; a limit that is null or "0" in the detail result leaves the value at
     * 0.
     */
    public static int buyMax;
    public static int buyMin;
    /**
     * The product on screen, set by the detail task. It is static and onCreate does not clear it,
     * so until the new detail result arrives it can still hold the product of an earlier page.
     */
    public static Goods goods;
    /**
     * Id read from the launch intent in onCreate; the tasks, the share parameters and the
     * evaluation link all read it from here.
     */
    public static String goodsId;
    /**
     * When true, the next dialogRefresh plays the fly-to-cart animation and then clears the flag;
     * the add-to-cart click sets it to false before opening the SKU dialog.
     */
    public static boolean isClickedAddTocart;
    /**
     * Quantity picker, created anew in initView with this activity as context. The detail task
     * feeds it buyMin and buyMax, the SKU task passes the stock of a product without variants to
     * setGoodsSum, and changeData reads the chosen count from it.
     */
    public static NumberCalculatorView numCalculator;
    /**
     * Carousel page views, one per entry of scrollImgUrls including the two padding pages, so
     * index i in this list, in scrollImgUrls and in tipImgViews describes the same page.
     */
    public static List<ImageView> scrollImgViews;
    public static String shopId;
    /**
     * Stock, price and SKU id of the chosen SKU. onCreate clears it, the SKU task fills it when
     * the product has a single colour, a single size or no variants, and the cart and buy clicks
     * stop with a toast when its stock is 0 or less.
     */
    public static StockInfo stockInfo;
    private EvaltAdapter adapter;
    private TextView addCart_txt;
    private ImageView back_img;
    private TextView buy_txt;
    /**
     * Text holding the product name and goods number, built after the detail result arrives.
     */
    private String clipMsg;
    private View coupon_layout;
    /**
     * Colours, sizes, SKU map and total stock derived from the SKU list by
     * StringTool.getGoodsStockColorSize; it is replaced on every SKU result.
     */
    public GoodsStockColorSize goodsStockColorSize;
    private TextView goodsStock_txt;
    private ImageView iv_goods_pic;
    private ImageView iv_shoppingCart;
    private ImageView iv_to_detail;
    private LinearLayout ll_goods_param;
    private LinearLayout ll_service;
    private RelativeLayout ll_setvice;
    private LinearLayout ll_share_make_money_1;
    private LinearLayout ll_share_make_money_2;
    private LinearLayout ll_sku;
    private RelativeLayout rl_head;
    private View shoppingCart_layout;
    private TextView shoppingCart_goodsNum_txt;
    private ImageView tv_newmall_common_right;
    private ViewPager viewPager;
    /**
     * Carousel URLs: the last picture, all pictures, then the first picture. For "a,b,c" this list
     * becomes [c, a, b, c, a].
     */
    private List<String> scrollImgUrls = new ArrayList();
    /**
     * Indicator dots, one per carousel page; the first and the last dot belong to the padding
     * pages and are hidden.
     */
    private List<ImageView> tipImgViews = new ArrayList();
    /**
     * Long detail image URLs from the image task. The list rows and the full-screen viewer both
     * read it, and it stays null until that task succeeds.
     */
    private List<String> imgTxtDetailUrls;
    /**
     * Created on the first pop-menu click and reused afterwards; each choice sets its own target
     * class with setClass.
     */
    private Intent rightTopIntent;
    /**
     * Index of the highlighted dot. It starts at 0, a hidden padding dot, so the first deselect in
     * onPageSelected changes only an invisible view.
     */
    private int oldPage = 0;
    /**
     * False until the first SKU result has enabled the buttons and set the stock label; after
     * that, further SKU results only refresh the stock label.
     */
    private boolean frashStock = false;
    /**
     * SKU lookup by property key, taken from the first SKU result only, because the SKU task
     * leaves it alone once it is set.
     */
    public Map<String, StockInfo> map = null;
    /**
     * Set after a successful add to the cart; together with isComeFromCart it decides whether
     * leaving this page returns result 273.
     */
    private boolean isAddShoppingCart = false;
    private boolean isComeFromCart = false;
    /**
     * Start point of the flying image, read from iv_goods_pic during the first animation. 0.0f
     * means not read yet. Once read it is kept, because after an animation the view's x and y stay
     * at their end values near the cart.
     */
    private float positionX = 0.0f;
    private float positionY = 0.0f;
    /**
     * Created only when the coupon task returned a non-empty list; until then a click on the
     * coupon row does nothing.
     */
    private GoodsDetailCouponDialog mCouponDialog;
    private TextView tv_evaluation_time;
    private TextView tv_manjianTip;
    private ImageView net_error_tip_img;
    /**
     * Set by the share button when the share URL was still empty, so the detail task it restarts
     * opens the share dialog when it finishes; that task clears the flag on every finish.
     */
    private boolean isReQueryShareLink;
    private MyScrollView goodsDetail_scrollView;
    private LinearLayout ll_back;
    private LinearLayout ll_cellection;
    private TextView tv_goodsOldPrice;
    private TextView goodsNewPrice_txt;
    private LinearLayout ll_manjianTip;
    private View net_error_tip_layout;
    private View goodsDetail_layout;
    private TextView evaltNum_txt;
    private TextView goodsName_txt;
    private TextView goodsName_sub;
    private ImageView tv_share;
    private ImageView iv_cellection;
    private TextView evaluation_txt;
    private TextView evalt_color_size_txt;
    private TextView look_all_evalt_txt;
    private CustomGridView evalt_gv;
    private View no_data_tip_layout;
    private NonScrollListView mGoodsDetailsLv;
    /**
     * Share parameters filled from the detail response on the background thread. optString gives
     * "" for a missing key, so after a successful response these hold empty strings rather than
     * null.
     */
    private String shareImgUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String shareId;
    private LinearLayout imgTipsLayout;
    private TextView userName_txt;
    private RoundImageView user_img;
    private ViewStub have_evaluate_vs;
    private ViewStub no_evaluate_vs;
    private ImageView mReturnTopIv;
    private TextView mMakeMoneyTv;
    private ImageView mShoppingCart;//右上角购物车按钮
    private ImageView mShoppingCartBlack;
    private LinearLayout mBottomLl;//底部布局
    /**
     * Created on first need, either by the detail result or by showGoodsDetailSkuDialog, and
     * reused after that; later calls only update its add-to-cart button setting.
     */
    private GoodsDetailSkuDialog skuDialog;


    static {
        PLAY_BG = R.drawable.mall_goods_play_select;
        PAUSE_BG = R.drawable.mall_goods_play_common;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mall_goods_detail_layout);

        // The launch intent must carry extras that hold goodsId; without extras, getExtras()
        // returns null and this line throws a NullPointerException.
        goodsId = getIntent().getExtras().getString("goodsId");
        Log.i("goodsId", goodsId);
        isComeFromCart = getIntent().getBooleanExtra("isComeFromCart", false);
        // initView must run before the coupon row is hidden below and before any task reports
        // back, since both use the views it binds. The limits reset next are static, so values
        // from a product opened earlier would otherwise remain.
        initView();
        // 重置限购数量
        buyMax = 0;
        buyMin = 0;

        // From API 11, execute() runs these tasks one after another on a single background thread
        // in the order they are started here, and each onPostExecute runs later on the main
        // thread.
        new GetCollectionStateTask(true).execute(new String[0]);//根据商品的goodsId,还有用户授权
        new GetGoodsDetailTask().execute(new String[]{goodsId}); // 根据Goods Id 拿到商品基本数据
        new GetGoodsImgUrlsTask().execute(new String[0]);   // 拿到商品图片的列表
        new GetShoppingCartCountTask(true).execute(new Void[0]);
        new AddMallFootPrintTask().execute(new String[]{goodsId});
        //获取商品的SKU
        new GetGoodsSkuTask().execute(new String[]{goodsId});
        // Coupons are fetched only for a signed-in account; otherwise the coupon row is hidden at
        // once.
        if (!TextUtils.isEmpty(DaFuApp.account)) {
            new GetAvailableCoupons().execute(new String[0]);
        } else {
            this.coupon_layout.setVisibility(View.GONE);
        }
        // These resets come after the execute() calls but still take effect first: every
        // onPostExecute is posted to the main thread, which stays busy in onCreate until it
        // returns. In particular scrollImgViews must exist before setGoodsInfo fills it.
        this.frashStock = false;
        scrollImgViews = new ArrayList();
        stockInfo = null;
        this.isReQueryShareLink = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-enables the add-to-cart and buy buttons that onClick disabled, plays the add-to-cart
     * animation when isClickedAddTocart is set, and refreshes the cart badge without a progress
     * dialog. It is public so it can be called from outside this class.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dialogRefresh() {
        this.addCart_txt.setEnabled(true);
        this.buy_txt.setEnabled(true);
        if (isClickedAddTocart) {
            isClickedAddTocart = false;
            // getCurrentItem indexes the padded page list, the same list the pager adapter was
            // built from, so this copies the picture on screen.
            if (!scrollImgViews.isEmpty()) {
                this.iv_goods_pic.setImageDrawable(scrollImgViews.get(this.viewPager.getCurrentItem()).getDrawable());
            }
            this.iv_goods_pic.setVisibility(View.VISIBLE);
            if (this.positionX == 0.0f) {
                this.positionX = this.iv_goods_pic.getX();
            }
            float tagX = this.mShoppingCart.getX();
            if (this.positionY == 0.0f) {
                this.positionY = this.iv_goods_pic.getY();
            }
            // All five animations run together for 800 ms. The copy moves from its start point to
            // the cart icon's x and to minus the icon's y, shrinks from full size to 0.3, and
            // fades from opaque to invisible. For a cart icon at y = 60 the copy ends at y = -60,
            // above the top edge.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.iv_goods_pic, "y", this.positionY, -this.mShoppingCart.getY()).setDuration(800L);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.iv_goods_pic, "x", this.positionX, tagX).setDuration(800L);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.iv_goods_pic, "scaleX", 1.0f, 0.3f).setDuration(800L);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.iv_goods_pic, "scaleY", 1.0f, 0.3f).setDuration(800L);
            ObjectAnimator alphaY = ObjectAnimator.ofFloat(this.iv_goods_pic, "alpha", 1.0f, 0.0f).setDuration(800L);
            animatorSet.playTogether(animatorY, animatorX, scaleX, scaleY, alphaY);
            animatorSet.setDuration(800L);
            animatorSet.start();
        }
        // false keeps the progress dialog hidden for this refresh.
        new GetShoppingCartCountTask(false).execute(new Void[0]);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Binds every view and listener. The add-to-cart, buy and collection controls start
        // disabled, and the SKU and collection-state results enable them.
        mBottomLl = (LinearLayout) findViewById(R.id.mall_detail_bottom_ll);
        //右上角购物车按钮
        mShoppingCart = (ImageView) this.findViewById(R.id.iv_shopping_cart);
        mShoppingCartBlack = (ImageView) findViewById(R.id.iv_shopping_cart_black);
        mShoppingCart.setOnClickListener(this);
        mShoppingCartBlack.setOnClickListener(this);
        mMakeMoneyTv = (TextView) findViewById(R.id.tv_share_make_money);
        mReturnTopIv = (ImageView) findViewById(R.id.top_iv_mall_goods_detail);
        mReturnTopIv.setOnClickListener(this);
        // 最外部的一个Scroll View
        this.goodsDetail_scrollView = (MyScrollView) findViewById(R.id.goodsDetail_scrollView);
        // 退出按钮
        this.back_img = (ImageView) findViewById(R.id.left_img);
        this.back_img.setOnClickListener(this);
        this.rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // This back control finishes directly, without the result 273 that left_img and the back
        // key may set.
        this.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallGoodsDetailActivity.this.finish();
            }
        });
        this.tv_newmall_common_right = (ImageView) findViewById(R.id.tv_newmall_common_right);
        // Share for a signed-in account. The dialog gets the share URL both as it is and with the
        // account name appended, and shows the forecast rebate once the product is loaded. Without
        // an account the login page opens instead; CLEAR_TOP with SINGLE_TOP brings an existing
        // login page in the task back to the front instead of stacking a new one.
        this.tv_newmall_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DaFuApp.account == null) {
                    Intent i = new Intent(MallGoodsDetailActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MallGoodsDetailActivity.this.startActivity(i);
                    return;
                }
                ShareDialog dialog = new ShareDialog(MallGoodsDetailActivity.this);
                dialog.setShareParam(MallGoodsDetailActivity.this.shareImgUrl, MallGoodsDetailActivity.this.shareTitle, MallGoodsDetailActivity.this.shareDesc, MallGoodsDetailActivity.this.shareUrl, MallGoodsDetailActivity.this.shareUrl + DaFuApp.account, MallGoodsDetailActivity.this.shareId);
                if (MallGoodsDetailActivity.goods != null) {
                    dialog.setMakeMoneyText(StringTool.formatNumber(MallGoodsDetailActivity.goods.getForecastDirectRebate()));
                }
                dialog.show();
            }
        });
        this.goodsName_txt = (TextView) findViewById(R.id.goodsName_txt);
        this.goodsName_sub = (TextView) findViewById(R.id.goodsName_sub);
        this.tv_share = (ImageView) findViewById(R.id.tv_share);
        this.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DaFuApp.account == null) {
                    Intent i = new Intent(MallGoodsDetailActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MallGoodsDetailActivity.this.startActivity(i);
                    return;
                }
                // With no share URL yet, the detail request is sent again, and its onPostExecute
                // opens the dialog if the URL is present then. Otherwise this builds the same
                // dialog as the top-right button.
                if (MallGoodsDetailActivity.this.shareUrl == null || MallGoodsDetailActivity.this.shareUrl.equals("")) {
                    MallGoodsDetailActivity.this.isReQueryShareLink = true;
                    new GetGoodsDetailTask().execute(new String[]{MallGoodsDetailActivity.goodsId});
                    return;
                }
                ShareDialog dialog = new ShareDialog(MallGoodsDetailActivity.this);
                dialog.setShareParam(MallGoodsDetailActivity.this.shareImgUrl, MallGoodsDetailActivity.this.shareTitle, MallGoodsDetailActivity.this.shareDesc, MallGoodsDetailActivity.this.shareUrl, MallGoodsDetailActivity.this.shareUrl + DaFuApp.account, MallGoodsDetailActivity.this.shareId);
                if (MallGoodsDetailActivity.goods != null) {
                    dialog.setMakeMoneyText(StringTool.formatNumber(MallGoodsDetailActivity.goods.getForecastDirectRebate()));
                }
                dialog.show();
            }
        });
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.viewPager.setFocusable(true);
        this.viewPager.requestFocus();
        this.viewPager.setFocusableInTouchMode(true);
        // The pager is made square, with a side equal to the screen width.
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(PhoneScreenUtil.getScreenWidth(this), PhoneScreenUtil.getScreenWidth(this));
        this.viewPager.setLayoutParams(imgLp);
        this.imgTipsLayout = (LinearLayout) findViewById(R.id.goods_detial_img_sign);
        RelativeLayout.LayoutParams signLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the dot row 40 dp above the pager's bottom edge. On a 1080 px wide screen where
        // 40 dp converts to 120 px, the top margin is 1080 − 120 = 960 px.
        signLayoutParams.topMargin = PhoneScreenUtil.getScreenWidth(this) - DpToPx.dp2px(40, this);
        this.imgTipsLayout.setLayoutParams(signLayoutParams);
        this.net_error_tip_layout = findViewById(R.id.net_error_tip);
        this.net_error_tip_img = (ImageView) findViewById(R.id.net_error_tip_img);
        this.net_error_tip_img.setOnClickListener(this);
        this.goodsDetail_layout = findViewById(R.id.goodsDetail_layout);
        this.have_evaluate_vs = (ViewStub) findViewById(R.id.have_evaluate_vs);
        this.no_evaluate_vs = (ViewStub) findViewById(R.id.no_evaluate_vs);
        this.goodsNewPrice_txt = (TextView) findViewById(R.id.newPrice_txt);
        this.tv_goodsOldPrice = (TextView) findViewById(R.id.tv_goodsOldPrice);

        this.ll_manjianTip = (LinearLayout) findViewById(R.id.ll_manjianTip);
        this.tv_manjianTip = (TextView) findViewById(R.id.tv_manjianTip);

        this.net_error_tip_layout = findViewById(R.id.net_error_tip);
        this.no_data_tip_layout = findViewById(R.id.no_data_tip);

        mGoodsDetailsLv = (NonScrollListView) findViewById(R.id.goods_details_listview);

        this.evaltNum_txt = (TextView) findViewById(R.id.evaltNum_txt);
        this.ll_service = (LinearLayout) findViewById(R.id.ll_service);
        // Opens the customer-service chat for the loaded product. The product card gets the name,
        // the description (a fixed text when empty), the first entry of the comma-separated image
        // list, the link and the price. A signed-in user's stored avatar, when present, is applied
        // to the chat options first. Before the detail arrives a toast is shown instead.
        this.ll_service.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                if (MallGoodsDetailActivity.goods != null) {
                    if (DaFuApp.account != null) {
                        String userIcon = MallGoodsDetailActivity.this.getSharedPreferences("personalInfo", Context.MODE_PRIVATE).getString("personIcon", null);
                        if (!TextUtils.isEmpty(userIcon)) {
                            Unicorn.updateOptions(DaFuApp.options(userIcon));
                        }
                    }
                    ConsultSource source = new ConsultSource(MallGoodsDetailActivity.goods.getShopName(), MallGoodsDetailActivity.goods.getName(), null);
                    ProductDetail.Builder builder = new ProductDetail.Builder();
                    String[] urls = MallGoodsDetailActivity.goods.getImgUrl().split(",");
                    builder.setTitle(MallGoodsDetailActivity.goods.getName()).setDesc(TextUtils.isEmpty(MallGoodsDetailActivity.goods.getDesc()) ? "互联力量商城" : MallGoodsDetailActivity.goods.getDesc()).setPicture("https://img.mall.example" + urls[0]).setUrl(MallGoodsDetailActivity.goods.getLink()).setNote("¥ " + MallGoodsDetailActivity.goods.getNewPrice()).setShow(1);
                    source.productDetail = builder.build();
                    Unicorn.openServiceActivity(MallGoodsDetailActivity.this, "互联客服", source);
                    return;
                }
                SingleToast.showToast(MallGoodsDetailActivity.this, "当前客服不在线");
            }
        });
        this.ll_cellection = (LinearLayout) findViewById(R.id.ll_cellection);
        // The collection icon's tag holds the state from the server: "0" means not collected, so a
        // click collects; "1" means collected, so a click removes it, passing "id" followed by the
        // goods id; "-1" shows a toast. Without an account the login page opens.
        this.ll_cellection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(DaFuApp.account)) {
                    if (MallGoodsDetailActivity.this.iv_cellection.getTag().equals("0")) {
                        new CollectGoodsTask().execute(new String[]{MallGoodsDetailActivity.goodsId});
                    } else if (MallGoodsDetailActivity.this.iv_cellection.getTag().equals("1")) {
                        new DeleteCollectGoodsTask().execute(new String[]{"id" + MallGoodsDetailActivity.goodsId});
                    } else if (MallGoodsDetailActivity.this.iv_cellection.getTag().equals("-1")) {
                        SingleToast.showToast(MallGoodsDetailActivity.this, "你还没有登录!");
                    }
                } else {
                    Intent i = new Intent(MallGoodsDetailActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MallGoodsDetailActivity.this.startActivity(i);
                }
            }
        });
        // Stays disabled until GetCollectionStateTask reports back, so the tag is set before a
        // click reads it. The listener above reads iv_cellection only when clicked, which is after
        // the assignment below.
        this.ll_cellection.setEnabled(false);
        this.iv_cellection = (ImageView) findViewById(R.id.iv_cellection);
        this.iv_cellection.setTag("-1");
        this.goodsStock_txt = (TextView) findViewById(R.id.goodsStock_txt);
        // A new calculator replaces the static one each time a page is created.
        numCalculator = new NumberCalculatorView(this);
        this.shoppingCart_layout = findViewById(R.id.shoppingCart_layout);
        this.shoppingCart_goodsNum_txt = (TextView) findViewById(R.id.shoppingCart_goodsNum_txt);
        this.addCart_txt = (TextView) findViewById(R.id.addCart_txt);
        this.buy_txt = (TextView) findViewById(R.id.buy_txt);
        this.shoppingCart_layout.setOnClickListener(this);
        this.addCart_txt.setOnClickListener(this);
        this.buy_txt.setOnClickListener(this);
        // Both stay disabled until the first SKU result, so the SKU dialog cannot open before
        // stock data exists.
        this.addCart_txt.setEnabled(false);
        this.buy_txt.setEnabled(false);
        this.coupon_layout = findViewById(R.id.coupon_layout);
        this.coupon_layout.setOnClickListener(this);
        this.iv_goods_pic = (ImageView) findViewById(R.id.iv_goods_pic);
        this.iv_shoppingCart = (ImageView) findViewById(R.id.iv_shoppingCart);
        this.iv_to_detail = (ImageView) findViewById(R.id.iv_to_detail);
        // Scrolls to the long detail images. The offset is the summed height of every section
        // above them plus 30% of the pager height: for a 1080 px pager and 900 px of other
        // sections the target is 1080 + 900 + 324 = 2304. Heights are read at click time, so
        // hidden sections with height 0 add nothing.
        this.iv_to_detail.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                MallGoodsDetailActivity.this.goodsDetail_scrollView.smoothScrollTo(0, MallGoodsDetailActivity.this.viewPager.getHeight() + MallGoodsDetailActivity.this.goodsName_txt.getHeight() + MallGoodsDetailActivity.this.goodsName_sub.getHeight() + MallGoodsDetailActivity.this.goodsNewPrice_txt.getHeight() + MallGoodsDetailActivity.this.ll_manjianTip.getHeight() + MallGoodsDetailActivity.this.coupon_layout.getHeight() + MallGoodsDetailActivity.this.ll_setvice.getHeight() + MallGoodsDetailActivity.this.ll_sku.getHeight() + MallGoodsDetailActivity.this.ll_goods_param.getHeight() + ((MallGoodsDetailActivity.this.viewPager.getHeight() * 3) / 10));
            }
        });
        this.ll_sku = (LinearLayout) findViewById(R.id.ll_sku);
        this.ll_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MallGoodsDetailActivity.this.showGoodsDetailSkuDialog();
            }
        });
        this.ll_goods_param = (LinearLayout) findViewById(R.id.ll_goods_param);
        this.ll_goods_param.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoodsDetailParamDialog(MallGoodsDetailActivity.this).show();
            }
        });
        this.ll_setvice = (RelativeLayout) findViewById(R.id.ll_setvice);
        this.ll_share_make_money_2 = (LinearLayout) findViewById(R.id.ll_share_make_money_2);
        // Opens the picture-share page with the share parameters, plus the formatted rebate and
        // price once the product is loaded. Unlike the other share buttons it does not ask for
        // sign-in.
        this.ll_share_make_money_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MallGoodsDetailActivity.this, SharePicActivity.class);
                intent.putExtra("shareImgUrl", MallGoodsDetailActivity.this.shareImgUrl);
                intent.putExtra("shareTitle", MallGoodsDetailActivity.this.shareTitle);
                intent.putExtra("shareDesc", MallGoodsDetailActivity.this.shareDesc);
                intent.putExtra("shareUrl", MallGoodsDetailActivity.this.shareUrl);
                intent.putExtra("shareId", MallGoodsDetailActivity.this.shareId);
                if (MallGoodsDetailActivity.goods != null) {
                    intent.putExtra("shareMoney", StringTool.formatNumber(MallGoodsDetailActivity.goods.getForecastDirectRebate()));
                    intent.putExtra("money", StringTool.formatNumber(MallGoodsDetailActivity.goods.getNewPrice()));
                }
                MallGoodsDetailActivity.this.startActivity(intent);
            }
        });
        this.ll_share_make_money_1 = (LinearLayout) findViewById(R.id.ll_share_make_money_1);
        // Same sign-in check and share dialog as the top-right share button.
        this.ll_share_make_money_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DaFuApp.account == null) {
                    Intent i = new Intent(MallGoodsDetailActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MallGoodsDetailActivity.this.startActivity(i);
                    return;
                }
                ShareDialog dialog = new ShareDialog(MallGoodsDetailActivity.this);
                dialog.setShareParam(MallGoodsDetailActivity.this.shareImgUrl, MallGoodsDetailActivity.this.shareTitle, MallGoodsDetailActivity.this.shareDesc, MallGoodsDetailActivity.this.shareUrl, MallGoodsDetailActivity.this.shareUrl + DaFuApp.account, MallGoodsDetailActivity.this.shareId);
                if (MallGoodsDetailActivity.goods != null) {
                    dialog.setMakeMoneyText(StringTool.formatNumber(MallGoodsDetailActivity.goods.getForecastDirectRebate()));
                }
                dialog.show();
            }
        });
        // Shows the back-to-top button once the scroll passes twice the header height. It fades
        // the header in over 50 ms beyond 80 dp and out at or below 80 dp. The exact alpha checks
        // keep the fade from restarting on every scroll event: while a fade runs, the alpha lies
        // between 0 and 1 and neither branch fires.
        this.goodsDetail_scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y > MallGoodsDetailActivity.this.rl_head.getHeight() * 2) {
                    MallGoodsDetailActivity.this.mReturnTopIv.setVisibility(View.VISIBLE);
                } else {
                    MallGoodsDetailActivity.this.mReturnTopIv.setVisibility(View.GONE);
                }
                if (y > DpToPx.dp2px(80, MallGoodsDetailActivity.this) && MallGoodsDetailActivity.this.rl_head.getAlpha() == 0.0f) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(MallGoodsDetailActivity.this.rl_head, "alpha", 0.0f, 1.0f);
                    animator.setDuration(50L);
                    animator.start();
                } else if (y <= DpToPx.dp2px(80, MallGoodsDetailActivity.this) && MallGoodsDetailActivity.this.rl_head.getAlpha() == 1.0f) {
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(MallGoodsDetailActivity.this.rl_head, "alpha", 1.0f, 0.0f);
                    animator2.setDuration(50L);
                    animator2.start();
                }
            }
        });
    }

    /**
     * Retry from the network error image. A network state of 0 is treated as offline and keeps the
     * error view; otherwise the detail layout is shown and only the SKU request is repeated.
     */
    private void loadData() {
        if (NetUtil.getNetworkState(this) == 0) {
            this.net_error_tip_layout.setVisibility(View.VISIBLE);
            this.goodsDetail_layout.setVisibility(View.GONE);
            return;
        }
        this.net_error_tip_layout.setVisibility(View.GONE);
        this.goodsDetail_layout.setVisibility(View.VISIBLE);
        //查询商品的库存,同一个商品可能有多个Sku
        new GetGoodsSkuTask().execute(new String[]{goodsId});

    }


    /**
     * Fills the long image list. A tap opens the full-screen viewer at that row with detailType 3
     * and an ArrayList copy of the URLs. putStringArrayListExtra needs a java.util.ArrayList,
     * which Arrays.asList does not return.
     */
    private void setGoodsImgWebView(List<String> imgUrlLists) {
        MyBaseAdapter adapter = new MyBaseAdapter(imgUrlLists);
        mGoodsDetailsLv.setAdapter(adapter);
        mGoodsDetailsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.addAll(imgTxtDetailUrls);
                Intent intent=new Intent(MallGoodsDetailActivity.this,ImgShowActivity.class).putExtra("position", position).putStringArrayListExtra("list", imgUrlList)
                .putExtra("detailType", 3);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes the loaded product into the header views and rebuilds the carousel. A rebate that is
     * empty or parses to 0 shows the non-rebate text; any other number, such as "12.5", shows the
     * share-to-earn amount formatted by StringTool.
     */
    private void setGoodsInfo(Goods goods) {
        TextView txt = (TextView) findViewById(R.id.tv_share_text);
        if (!TextUtils.isEmpty(goods.getForecastDirectRebate())) {
            float percent = Float.valueOf(goods.getForecastDirectRebate()).floatValue();
            Log.i("goods", "forecastDirectRebate->" + percent);
            if (percent == 0.0f) {
                mMakeMoneyTv.setVisibility(View.INVISIBLE);
                txt.setVisibility(View.VISIBLE);
                txt.setText("本商品为非返利商品");
            } else {
                mMakeMoneyTv.setVisibility(View.VISIBLE);
                this.mMakeMoneyTv.setText("分享预估赚¥" + StringTool.formatNumber(goods.getForecastDirectRebate()));
                txt.setVisibility(View.VISIBLE);
            }
        } else {
            mMakeMoneyTv.setVisibility(View.INVISIBLE);
            txt.setVisibility(View.VISIBLE);
            txt.setText("本商品为非返利商品");
        }
        shopId = goods.getShopId();
        this.goodsName_txt.setText(goods.getName());
        // The subtitle comes from the share description, which the detail task set on the
        // background thread before this runs; an empty description leaves the subtitle as laid
        // out.
        if (this.shareDesc != null && !this.shareDesc.equals("")) {
            this.goodsName_sub.setText(this.shareDesc);
            this.goodsName_sub.setVisibility(View.VISIBLE);
        }
        // The parse only picks a branch. A numeric new price is shown formatted without a currency
        // sign, while a price that does not parse lands in the catch and gets the ￥ sign in front.
        try {
            float upPrice = Float.parseFloat(goods.getNewPrice());
            int price_up = (int) upPrice;
            if (upPrice == price_up) {
                this.goodsNewPrice_txt.setText("" + StringTool.formatNumber(goods.getNewPrice()));
            } else {
                this.goodsNewPrice_txt.setText("" + StringTool.formatNumber(goods.getNewPrice()));
            }
        } catch (Exception e) {
            this.goodsNewPrice_txt.setText("￥" + StringTool.formatNumber(goods.getNewPrice()));
        }
        this.tv_goodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Log.w("goodsId", goodsId);
        // An empty old price hides the struck-through label; otherwise the price is parsed and
        // shown with the ￥ sign.
        if (TextUtils.isEmpty(goods.getOldPrice())) {
            this.tv_goodsOldPrice.setVisibility(View.GONE);
        } else {
            int old_price_up = (int) Float.parseFloat(goods.getOldPrice());
            if (Float.parseFloat(goods.getOldPrice()) == old_price_up) {
                this.tv_goodsOldPrice.setText("￥" + StringTool.formatNumber(goods.getOldPrice()));
            } else {
                this.tv_goodsOldPrice.setText("￥" + StringTool.formatNumber(goods.getOldPrice()));
            }
        }
        // Without images the carousel is not built.
        if (TextUtils.isEmpty(goods.getImgUrl())) {
            return;
        }
        String[] strs = goods.getImgUrl().split(",");
        List<String> imgUrsList = Arrays.asList(strs);
        // 首尾各补一张,实现无限循环轮播
        this.scrollImgUrls.clear();
        // Padding example: "a,b,c" gives five pages [c, a, b, c, a], and a single picture "a"
        // gives [a, a, a]. The pager then starts on page 1, the first real picture.
        this.scrollImgUrls.add(imgUrsList.get(imgUrsList.size() - 1));
        this.scrollImgUrls.addAll(imgUrsList);
        this.scrollImgUrls.add(imgUrsList.get(0));
        scrollImgViews.clear();
        this.tipImgViews.clear();
        this.imgTipsLayout.removeAllViews();
        // Builds one page view and one dot for each padded entry, so both lists keep the indexes
        // of scrollImgUrls.
        for (int i = 0; i < this.scrollImgUrls.size(); i++) {
            initScrollImageViewList(i);
            initScrollImageViewTips(this.scrollImgUrls.size(), i);
        }
        this.viewPager.setAdapter(new MyPagerAdapter(this, scrollImgViews));
        this.viewPager.setOnPageChangeListener(new MyViewPagerChangeListener());
        this.viewPager.setCurrentItem(1);
    }

    /**
     * Keeps the padded carousel looping and moves the highlight to the dot of the real picture.
     */
    private class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        private MyViewPagerChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // When scrolling has settled (offset 0) on a padding page, the pager jumps without
            // animation to the real page that shows the same picture. With pages [c, a, b, c, a],
            // resting on 4 jumps to 1 and resting on 0 jumps to 3.
            if (position == MallGoodsDetailActivity.scrollImgViews.size() - 1 && positionOffset == 0.0f) {
                MallGoodsDetailActivity.this.viewPager.setCurrentItem(1, false);
            } else if (position == 0 && positionOffset == 0.0f) {
                MallGoodsDetailActivity.this.viewPager.setCurrentItem(MallGoodsDetailActivity.scrollImgViews.size() - 2, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A padding position maps to the dot of the picture it copies: the last position to
            // dot 1 and position 0 to dot size − 2. The jump made in onPageScrolled then selects
            // that same page, where position equals oldPage, so the highlighted dot is not
            // cleared.
            if (position == MallGoodsDetailActivity.scrollImgViews.size() - 1) {
                MallGoodsDetailActivity.this.tipImgViews.get(1).setBackgroundResource(MallGoodsDetailActivity.PLAY_BG);
                MallGoodsDetailActivity.this.tipImgViews.get(MallGoodsDetailActivity.this.oldPage).setBackgroundResource(MallGoodsDetailActivity.PAUSE_BG);
                MallGoodsDetailActivity.this.oldPage = 1;
            } else if (position == 0) {
                MallGoodsDetailActivity.this.tipImgViews.get(MallGoodsDetailActivity.this.tipImgViews.size() - 2).setBackgroundResource(MallGoodsDetailActivity.PLAY_BG);
                MallGoodsDetailActivity.this.tipImgViews.get(MallGoodsDetailActivity.this.oldPage).setBackgroundResource(MallGoodsDetailActivity.PAUSE_BG);
                MallGoodsDetailActivity.this.oldPage = MallGoodsDetailActivity.this.tipImgViews.size() - 2;
            } else {
                MallGoodsDetailActivity.this.tipImgViews.get(position).setBackgroundResource(MallGoodsDetailActivity.PLAY_BG);
                if (position != MallGoodsDetailActivity.this.oldPage) {
                    MallGoodsDetailActivity.this.tipImgViews.get(MallGoodsDetailActivity.this.oldPage).setBackgroundResource(MallGoodsDetailActivity.PAUSE_BG);
                }
                MallGoodsDetailActivity.this.oldPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Inflates the evaluation section and binds its views. inflate() throws once the stub has been
     * replaced, and findViewById returns null for the stub after that; the catch absorbs both, so
     * a repeated call only binds the views again.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void initEvaltUI() {
        ViewStub evalt_vs = (ViewStub) findViewById(R.id.look_all_evalt_vs);
        try {
            evalt_vs.inflate();
        } catch (Exception e) {
        }
        this.user_img = (RoundImageView) findViewById(R.id.user_img);
        this.userName_txt = (TextView) findViewById(R.id.userName_txt);
        this.evaluation_txt = (TextView) findViewById(R.id.evaluation_txt);
        this.tv_evaluation_time = (TextView) findViewById(R.id.tv_evaluation_time);
        this.evalt_color_size_txt = (TextView) findViewById(R.id.evalt_color_size_txt);

        this.look_all_evalt_txt = (TextView) findViewById(R.id.look_all_evalt_txt);
        this.look_all_evalt_txt.setOnClickListener(this);
        this.evalt_gv = (CustomGridView) findViewById(R.id.evalt_gv);
        this.evalt_gv.setOnTouchListener(this);
    }

    /**
     * Loads evaluations from the given start with the given page size while a progress dialog
     * covers the page.
     */
    private class GetNewestOneEvaluationTask extends GetEvaluationTask {
        public GetNewestOneEvaluationTask(int start, int pageSize) {
            super(start, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MallGoodsDetailActivity.this.showProgress(R.string.empty_string, true);
        }

        @Override
        protected void onPostExecute(List<Evaluation> objects) {
            super.onPostExecute((List) objects);
            MallGoodsDetailActivity.this.dismissProgress();
            if (objects != null) {
                objects.size();
            }
        }
    }

    /**
     * The page view carries its URL in a Switcher tag and gets no image here; the view reaches the
     * pager adapter through scrollImgViews.
     */
    private void initScrollImageViewList(int index) {
        ImageView scrollImgView = new ImageView(this);
        scrollImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Switcher switcher = new Switcher();
        switcher.setImgUrl(this.scrollImgUrls.get(index));
        scrollImgView.setTag(switcher);
        scrollImgViews.add(scrollImgView);
    }

    /**
     * Dots of padding pages are hidden, dot 1 starts highlighted to match the first page shown,
     * and each dot gets 5 px of margin on both sides.
     */
    private void initScrollImageViewTips(int scrollListSize, int index) {
        ImageView imgTipView = new ImageView(this);
        this.tipImgViews.add(imgTipView);
        if (index == 0 || index == scrollListSize - 1) {
            imgTipView.setVisibility(View.GONE);
        } else if (index == 1) {
            imgTipView.setBackgroundResource(PLAY_BG);
        } else {
            imgTipView.setBackgroundResource(PAUSE_BG);
        }
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.leftMargin = 5;
        ll.rightMargin = 5;
        this.imgTipsLayout.addView(imgTipView, ll);
    }

    /**
     * Click handler for every view registered with this activity as listener.
     */
    @SuppressLint({"NewApi"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCart_txt:
                // Sign-in comes first. Then a stock known to be 0 or less stops here with a toast;
                // an unknown stock, with stockInfo or its stock null, still opens the SKU dialog.
                if (TextUtils.isEmpty(DaFuApp.account)) {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    return;
                }
                try {
                    if (stockInfo !=null&&stockInfo.getStock() != null) {
                        if (stockInfo.getStock().intValue() <= 0) {
                            SingleToast.showToast(this, "库存不足!");
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                // The button stays disabled until dialogRefresh re-enables it, so a second tap
                // cannot open the dialog again.
                this.addCart_txt.setEnabled(false);
                isClickedAddTocart = false;
                showGoodsDetailSkuDialog();
                return;
            // Same checks as add-to-cart, without touching the animation flag.
            case R.id.buy_txt:
                if (TextUtils.isEmpty(DaFuApp.account)) {
                    Intent i2 = new Intent(this, LoginActivity.class);
                    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i2);
                    return;
                }
                if (stockInfo != null&&stockInfo.getStock() != null) {
                    if (stockInfo.getStock().intValue()  <= 0) {
                        SingleToast.showToast(this, "库存不足!");
                        return;
                    }
                }
                this.buy_txt.setEnabled(false);
                showGoodsDetailSkuDialog();
                return;
            // The coupon dialog opens only after the coupon task has found coupons; before that
            // the click is ignored.
            case R.id.coupon_layout:
                if (TextUtils.isEmpty(DaFuApp.account)) {
                    Intent i3 = new Intent(this, LoginActivity.class);
                    i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i3);
                    return;
                } else if (this.mCouponDialog != null) {
                    this.mCouponDialog.show();
                    return;
                } else {
                    return;
                }
            case R.id.iv_shopping_cart:
            case R.id.iv_shopping_cart_black:
                goShoppingCart();
                return;
            // The back arrow returns 273 when the page was opened from the cart and an item was
            // added.
            case R.id.left_img:
                if (this.isComeFromCart && this.isAddShoppingCart) {
                    setResult(273);
                }
                finish();
                return;
            case R.id.look_all_evalt_txt:
                startActivity(new Intent(this, GoodsEvaluateActivity.class).putExtra("id", goodsId));
                return;
            case R.id.net_error_tip_img:
                loadData();
                return;
            case R.id.shoppingCart_layout:
                goShoppingCart();
                return;
            // Scrolls to the top and hides the button at once, instead of waiting for the scroll
            // listener.
            case R.id.top_iv_mall_goods_detail:
                this.goodsDetail_scrollView.smoothScrollTo(0, 0);
                this.mReturnTopIv.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    //弹出商品购买Sku对话框
    private void showGoodsDetailSkuDialog() {
        // Creates the SKU dialog on first use, with the cart button off when the product has not
        // arrived yet, and updates that setting from the loaded product on every later show.
        if (skuDialog == null) {
            skuDialog = new GoodsDetailSkuDialog(this, goods != null && goods.getShowCartBtn().equals("true"));
        }
        if (goods != null) {
            skuDialog.isShowAddCar(goods.getShowCartBtn().equals("true"));
        }
        skuDialog.show();
    }

    /**
     * Opens the cart for a signed-in account. When this page was itself opened from the cart it
     * finishes instead, returning 273 if an item was added, rather than opening another cart page
     * on top.
     */
    private void goShoppingCart() {
        if (TextUtils.isEmpty(DaFuApp.account)) {
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            return;
        }
        if (this.isComeFromCart) {
            if (this.isAddShoppingCart) {
                setResult(273);
            }
            finish();
            return;
        }
        startActivity(new Intent(this, MallGoodsShoppingCartActivity.class));
    }

    /**
     * Fetches the coupons usable for this product, sending the account, the device identifier and
     * the goods id.
     */
    private class GetAvailableCoupons extends AsyncTask<String, Void, List<Coupon>> {

        private GetAvailableCoupons() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Coupon> doInBackground(String... params) {
            Map<String, String> body = new HashMap<>();
            body.put("userName", DaFuApp.account);
            body.put("idfilters", DaFuApp.identifier);
            body.put("goodsid", MallGoodsDetailActivity.goodsId);
            try {
                List<Coupon> coupons = new ArrayList<>();
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", body, "GetAvailableCoupons");
                JsonParseControl jsonParser = new JsonParseControl(result, "GetAvailableCoupons");
                // A failure reported by the server returns an empty list, which hides the coupon
                // row; an exception returns null, which shows the failure toast.
                if (!jsonParser.isResult()) {
                    SingleToast.makeText(MallGoodsDetailActivity.this, "errorCode:" + jsonParser.getErrorCode() + "," + jsonParser.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    return coupons;
                }
                return JSON.parseArray(jsonParser.getData(), Coupon.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Coupon> coupons) {
            super.onPostExecute(coupons);
            // null shows a failure toast, an empty list hides the row, and any coupons show the
            // row and prepare the dialog that the coupon click opens.
            if (coupons == null) {
                SingleToast.makeText(MallGoodsDetailActivity.this, "优惠券获取失败", Toast.LENGTH_SHORT).show();
            } else if (coupons.size() == 0) {
                MallGoodsDetailActivity.this.coupon_layout.setVisibility(View.GONE);
            } else {
                MallGoodsDetailActivity.this.coupon_layout.setVisibility(View.VISIBLE);
                MallGoodsDetailActivity.this.mCouponDialog = new GoodsDetailCouponDialog(MallGoodsDetailActivity.this, MallGoodsDetailActivity.goodsId, coupons);
                MallGoodsDetailActivity.this.mCouponDialog.initData();
            }
        }
    }

    /**
     * Turns the SKU list into stock state. On the first result it also decides whether a single
     * SKU can be chosen in advance, and enables the buy buttons.
     */
    private class GetGoodsSkuTask extends GoodsSkuTask {
        private GetGoodsSkuTask() {
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MallGoodsDetailActivity.this.showProgress(R.string.empty_string, true);
        }

        @Override
        protected void onPostExecute(List<Object> skuList) {
            super.onPostExecute(skuList);
            MallGoodsDetailActivity.this.dismissProgress();
            if (skuList != null) {
                try {
                    MallGoodsDetailActivity.this.goodsStockColorSize = StringTool.getGoodsStockColorSize(skuList);
                    // The SKU map is taken only on the first result. With exactly one colour and
                    // one size the key is their concatenation, so "Red" and "XL" give "RedXL";
                    // with one colour only, the colour is the key; with one size only, the size is
                    // the key. Other combinations leave stockInfo unchanged.
                    if (MallGoodsDetailActivity.this.goodsStockColorSize != null && MallGoodsDetailActivity.this.map == null) {
                        MallGoodsDetailActivity.this.map = MallGoodsDetailActivity.this.goodsStockColorSize.getSkuMap();
                        //规格和尺寸只有1个的时候
                        if (MallGoodsDetailActivity.this.goodsStockColorSize.getColors() != null && MallGoodsDetailActivity.this.goodsStockColorSize.getSizes() != null && MallGoodsDetailActivity.this.goodsStockColorSize.getColors().size() == 1 && MallGoodsDetailActivity.this.goodsStockColorSize.getSizes().size() == 1) {
                            if (MallGoodsDetailActivity.stockInfo == null) {
                                MallGoodsDetailActivity.stockInfo = new StockInfo();
                            }
                            MallGoodsDetailActivity.stockInfo = MallGoodsDetailActivity.this.map.get(MallGoodsDetailActivity.this.goodsStockColorSize.getColors().get(0) + MallGoodsDetailActivity.this.goodsStockColorSize.getSizes().get(0));
                        } else if (MallGoodsDetailActivity.this.goodsStockColorSize.getColors() != null && MallGoodsDetailActivity.this.goodsStockColorSize.getColors().size() == 1) {
                            // 只有一个规格
                            if (MallGoodsDetailActivity.stockInfo == null) {
                                MallGoodsDetailActivity.stockInfo = new StockInfo();
                            }
                            MallGoodsDetailActivity.stockInfo = MallGoodsDetailActivity.this.map.get(MallGoodsDetailActivity.this.goodsStockColorSize.getColors().get(0));
                        } else if (MallGoodsDetailActivity.this.goodsStockColorSize.getSizes() != null && MallGoodsDetailActivity.this.goodsStockColorSize.getSizes().size() == 1) {
                            if (MallGoodsDetailActivity.stockInfo == null) {
                                MallGoodsDetailActivity.stockInfo = new StockInfo();
                            }
                            MallGoodsDetailActivity.stockInfo = MallGoodsDetailActivity.this.map.get(MallGoodsDetailActivity.this.goodsStockColorSize.getSizes().get(0));
                        }
                    }
                    // First result: a product without colours and sizes takes its first SKU as the
                    // chosen one, and that SKU's stock goes to numCalculator.setGoodsSum and the
                    // total stock. For a SKU with stock "8", stockInfo gets 8 and the label shows
                    // 8 pieces. Later results only refresh the stock label.
                    if (!MallGoodsDetailActivity.this.frashStock) {
                        // colorSize and sizeSize are computed with null checks, so a missing
                        // colour or size list counts as empty in the condition that follows.
                        int colorSize = MallGoodsDetailActivity.this.goodsStockColorSize != null && MallGoodsDetailActivity.this.goodsStockColorSize.getColors() != null ? MallGoodsDetailActivity.this.goodsStockColorSize.getColors().size() : 0;
                        int sizeSize = MallGoodsDetailActivity.this.goodsStockColorSize != null && MallGoodsDetailActivity.this.goodsStockColorSize.getSizes() != null ? MallGoodsDetailActivity.this.goodsStockColorSize.getSizes().size() : 0;
                        if (MallGoodsDetailActivity.this.goodsStockColorSize != null && colorSize == 0 && sizeSize == 0 && MallGoodsDetailActivity.this.map != null) {
                            Sku sku = (Sku) skuList.get(0);
                            MallGoodsDetailActivity.stockInfo = new StockInfo();
                            MallGoodsDetailActivity.stockInfo.setSkuId(sku.getSkuid());
                            MallGoodsDetailActivity.stockInfo.setStock(Integer.parseInt(sku.getStock()));

                            MallGoodsDetailActivity.stockInfo.setPrice(sku.getPrice());
                            MallGoodsDetailActivity.stockInfo.setProperty("");
                            MallGoodsDetailActivity.stockInfo.setKorean(sku.isHasIdentifier());
                            MallGoodsDetailActivity.numCalculator.setGoodsSum(Integer.parseInt(sku.getStock()));
                            MallGoodsDetailActivity.this.goodsStockColorSize.setTotalStack(Integer.parseInt(sku.getStock()));
                        }
                        // An exception anywhere above falls into the empty catch; if it comes
                        // before these lines, the buttons stay disabled.
                        MallGoodsDetailActivity.this.addCart_txt.setEnabled(true);
                        MallGoodsDetailActivity.this.buy_txt.setEnabled(true);
                        MallGoodsDetailActivity.this.goodsStock_txt.setText("(库存" + MallGoodsDetailActivity.this.goodsStockColorSize.getTotalStack() + "件)");
                        MallGoodsDetailActivity.this.frashStock = true;
                    } else {
                        MallGoodsDetailActivity.this.goodsStock_txt.setText("(库存" + MallGoodsDetailActivity.this.goodsStockColorSize.getTotalStack() + "件)");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Refreshes the cart badge. The first query shows and dismisses the progress dialog; later
     * refreshes run without it.
     */
    private class GetShoppingCartCountTask extends ShoppingCartCountTask {
        private boolean isFirst;

        public GetShoppingCartCountTask(boolean isFirstQuery) {
            this.isFirst = isFirstQuery;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.isFirst) {
                MallGoodsDetailActivity.this.showProgress("", true);
            }
        }

        @Override
        protected void onPostExecute(String goodsCount) {
            super.onPostExecute(goodsCount);
            if (this.isFirst) {
                MallGoodsDetailActivity.this.dismissProgress();
            }
            // A non-numeric count is treated as 0, which hides the badge. The number is also
            // copied as a string into the web view activity's static CARNUMBER.
            if (goodsCount != null) {
                int number = 0;
                try {
                    number = Integer.parseInt(goodsCount);
                } catch (NumberFormatException e) {
                }
                if (number == 0) {
                    MallGoodsDetailActivity.this.shoppingCart_goodsNum_txt.setVisibility(View.GONE);
                } else {
                    MallGoodsDetailActivity.this.shoppingCart_goodsNum_txt.setVisibility(View.VISIBLE);
                }
                MallGoodsDetailActivity.this.shoppingCart_goodsNum_txt.setText(number + "");
                MallMainWebViewActivityWebView.CARNUMBER=number+"";
            }
        }
    }

    /**
     * Adds the product to the cart. The server result "0" is success, which refreshes the badge
     * and marks the page as having added an item; null or any other result shows a retry toast.
     */
    private class AddGoodsToShoppingCartTask extends AddGoodsToCartTask {
        private AddGoodsToShoppingCartTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MallGoodsDetailActivity.this.showProgress("", true);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            MallGoodsDetailActivity.this.dismissProgress();
            if (result == null || !"0".equals(result)) {
                SingleToast.showToast(MallGoodsDetailActivity.this, "还没加成功哦，再试一次吧");
                return;
            }
            new GetShoppingCartCountTask(false).execute(new Void[0]);
            MallGoodsDetailActivity.this.isAddShoppingCart = true;
        }
    }

    /**
     * Loads the product detail. isNetError starts true and turns false only after the response
     * data parsed as JSON, so onPostExecute can tell a failed request from a response without a
     * product.
     */
    private class GetGoodsDetailTask extends AsyncTask<String, Void, Object> {
        private boolean isNetError = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MallGoodsDetailActivity.this.showProgress(R.string.empty_string, true);
        }

        @Override
        protected Object doInBackground(String... params) {
            Map<String, String> body = new HashMap<>();
            body.put("id", params[0]);
            body.put("userName", DaFuApp.account);
            try {
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", body, "GetGood2018");
                JsonParseControl jsonParser = new JsonParseControl(result, "GetGood2018");
                if (TextUtils.isEmpty(jsonParser.getJson()) || !jsonParser.isResult()) {
                    SingleToast.makeText(MallGoodsDetailActivity.this, "商品可能已下架或者不存在");
                    MallGoodsDetailActivity.this.finish();
                    return null;
                }
                // The share fields are written here on the background thread; onPostExecute and
                // the click handlers read them later on the main thread.
                JSONObject data = new JSONObject(jsonParser.getData());
                MallGoodsDetailActivity.this.shareTitle = data.optString("title");
                MallGoodsDetailActivity.this.shareDesc = data.optString("desc");
                MallGoodsDetailActivity.this.shareImgUrl = data.optString("shareimgUrl");
                MallGoodsDetailActivity.this.shareUrl = data.optString("link");
                MallGoodsDetailActivity.this.shareId = MallGoodsDetailActivity.goodsId;
                this.isNetError = false;
                return jsonParser.parseObject(Goods.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            MallGoodsDetailActivity.this.dismissProgress();
            // Set by the share button when the share link was still empty. The dialog opens here
            // once the detail reload finishes with a share link.
            if (MallGoodsDetailActivity.this.isReQueryShareLink && !TextUtils.isEmpty(MallGoodsDetailActivity.this.shareUrl)) {
                ShareDialog dialog = new ShareDialog(MallGoodsDetailActivity.this);
                dialog.setShareParam(MallGoodsDetailActivity.this.shareImgUrl, MallGoodsDetailActivity.this.shareTitle, MallGoodsDetailActivity.this.shareDesc, MallGoodsDetailActivity.this.shareUrl, MallGoodsDetailActivity.this.shareUrl + DaFuApp.account, MallGoodsDetailActivity.this.shareId);
                if (MallGoodsDetailActivity.goods != null) {
                    dialog.setMakeMoneyText(StringTool.formatNumber(MallGoodsDetailActivity.goods.getForecastDirectRebate()));
                }
                dialog.show();
            }
            MallGoodsDetailActivity.this.isReQueryShareLink = false;
            // All three state views are reset first; the branches below then show the detail or
            // exactly one tip.
            MallGoodsDetailActivity.this.goodsDetail_layout.setVisibility(View.VISIBLE);
            MallGoodsDetailActivity.this.no_data_tip_layout.setVisibility(View.GONE);
            MallGoodsDetailActivity.this.net_error_tip_layout.setVisibility(View.GONE);
            if (object != null) {
                MallGoodsDetailActivity.goods = (Goods) object;
                if (skuDialog == null) {
                    skuDialog = new GoodsDetailSkuDialog(MallGoodsDetailActivity.this, goods.getShowCartBtn().equals("true"));
                }
                // A missing or "0" limit leaves the static limit at 0. A minimum of "2" sets
                // buyMin to 2 and starts the calculator at 2.
                if (MallGoodsDetailActivity.goods.getBuyMin() != null && !MallGoodsDetailActivity.goods.getBuyMin().equals("0")) {
                    MallGoodsDetailActivity.buyMin = Integer.parseInt(MallGoodsDetailActivity.goods.getBuyMin());
                    MallGoodsDetailActivity.numCalculator.setGoodsNum(MallGoodsDetailActivity.buyMin);
                    MallGoodsDetailActivity.numCalculator.setBuyMin(MallGoodsDetailActivity.buyMin);
                }
                if (MallGoodsDetailActivity.goods.getBuyMax() != null && !MallGoodsDetailActivity.goods.getBuyMax().equals("0")) {
                    MallGoodsDetailActivity.buyMax = Integer.parseInt(MallGoodsDetailActivity.goods.getBuyMax());
                    MallGoodsDetailActivity.numCalculator.setBuyMax(MallGoodsDetailActivity.buyMax);
                }
                // The product's showCartBtn value decides whether the add-to-cart button is shown
                // at all.
                if (MallGoodsDetailActivity.goods.getShowCartBtn().equals("true")) {
                    addCart_txt.setVisibility(View.VISIBLE);
                } else {
                    addCart_txt.setVisibility(View.GONE);
                }
                // Fades the bottom bar in over 800 ms once the product is known.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(mBottomLl, "alpha", 0f, 1.0f).setDuration(800);
                animatorSet.playTogether(animatorY);
                animatorSet.setDuration(800);
                animatorSet.start();
                MallGoodsDetailActivity.this.setGoodsInfo(MallGoodsDetailActivity.goods);
                Log.w("goodsId", MallGoodsDetailActivity.goodsId);
                MallGoodsDetailActivity.this.clipMsg = "商品名称：" + MallGoodsDetailActivity.goods.getName() + "\n商品货号：" + MallGoodsDetailActivity.goods.getGoodsno();
                // The tip row shows only when getIsManjian() is "1", filled with the product's
                // activity text.
                if (MallGoodsDetailActivity.goods.getIsManjian() != null && MallGoodsDetailActivity.goods.getIsManjian().equals("1")) {
                    MallGoodsDetailActivity.this.ll_manjianTip.setVisibility(View.VISIBLE);
                    MallGoodsDetailActivity.this.tv_manjianTip.setText(MallGoodsDetailActivity.goods.getActivityTxt());
                    return;
                }
                MallGoodsDetailActivity.this.ll_manjianTip.setVisibility(View.GONE);
                return;
            }
            // No product: the detail layout and the long image list are hidden, and isNetError
            // picks between the network tip and the no-data tip.
            MallGoodsDetailActivity.this.goodsDetail_layout.setVisibility(View.GONE);
            if (this.isNetError) {
                MallGoodsDetailActivity.this.net_error_tip_layout.setVisibility(View.VISIBLE);
            } else {
                MallGoodsDetailActivity.this.no_data_tip_layout.setVisibility(View.VISIBLE);
            }
            mGoodsDetailsLv.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the long detail images for the goods id; only the first entry's image URLs are used.
     */
    private class GetGoodsImgUrlsTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MallGoodsDetailActivity.this.showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> goodsList = null;
            Map<String, String> body = new HashMap<>();
            body.put("id", MallGoodsDetailActivity.goodsId);
            try {
                JsonParseControl jsonParser = new JsonParseControl(WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", body, "GetGoodImg2018"), "GetGoodImg2018");
                jsonParser.makeArrayString();
                goodsList = jsonParser.parseArray(GoodsImgUrl.class);
                return goodsList;
            } catch (Exception e) {
                e.printStackTrace();
                return goodsList;
            }
        }

        @Override
        protected void onPostExecute(List<Object> list) {
            super.onPostExecute((List) list);
            MallGoodsDetailActivity.this.dismissProgress();
            // null, from a failed request, shows a toast; an empty list returns without a message
            // and leaves the list empty.
            if (list != null) {
                if (list.isEmpty()) {
                    return;
                }
                GoodsImgUrl temp = (GoodsImgUrl) list.get(0);
                MallGoodsDetailActivity.this.imgTxtDetailUrls = Arrays.asList(temp.getImgUrl());
                setGoodsImgWebView(imgTxtDetailUrls);
                return;
            }
            SingleToast.showToast(MallGoodsDetailActivity.this, "图文详情加载失败");
        }
    }

    /**
     * Handles the pop-menu choices: 1 opens the main mall web view with CLEAR_TOP and SINGLE_TOP
     * and closes this page; 2 opens the personal centre; 4 opens the team page, or the login page
     * with isFinish set when no account is signed in; 3 and any other position do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.rightTopIntent == null) {
            this.rightTopIntent = new Intent();
        }
        switch (position) {
            case 1:
                this.rightTopIntent.setClass(this, MallMainWebViewActivityWebView.class);
                this.rightTopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.rightTopIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(this.rightTopIntent);
                finish();
                return;
            case 2:
                this.rightTopIntent.setClass(this, PersonalCenterAcitivity.class);
                startActivity(this.rightTopIntent);
                return;
            case 3:
            default:
                return;
            case 4:
                if (DaFuApp.account != null) {
                    this.rightTopIntent.setClass(this, MyTeamMainActivity.class);
                } else {
                    this.rightTopIntent.setClass(this, LoginActivity.class);
                    this.rightTopIntent.putExtra("isFinish", true);
                }
                startActivity(this.rightTopIntent);
                return;
        }
    }

    /**
     * When the user comes back to this page, for example after signing in or editing the cart,
     * this refreshes the collection state and cart badge without a progress dialog, provided the
     * network state is not 0.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (NetUtil.getNetworkState(this) != 0) {
            new GetCollectionStateTask(false).execute(new String[0]);
            new GetShoppingCartCountTask(false).execute(new Void[0]);
        }
    }

    /**
     * Asks whether this product is in the user's collection. The result "0", "1" or "-1" sets both
     * icon and tag; null shows the uncollected icon and leaves the tag, which is "-1" from
     * initView on the first query.
     */
    private class GetCollectionStateTask extends AsyncTask<String, Void, String> {
        private boolean isFirst;

        public GetCollectionStateTask(boolean isFirstQuery) {
            this.isFirst = isFirstQuery;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.isFirst) {
                MallGoodsDetailActivity.this.showProgress(R.string.empty_string, true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> body = new HashMap<>();
            body.put("id", MallGoodsDetailActivity.goodsId);
            body.put("userName", DaFuApp.account);
            body.put("identifiers", DaFuApp.identifier);
            try {
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", body, "GetCollectionState2018");
                JsonParseControl jsonParser = new JsonParseControl(result, "GetCollectionState2018");
                return jsonParser.getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (this.isFirst) {
                MallGoodsDetailActivity.this.dismissProgress();
            }
            // The collection button is enabled whatever the result, so a click from now on reads
            // the tag as it stands.
            MallGoodsDetailActivity.this.ll_cellection.setEnabled(true);
            if (result != null) {
                if (TextUtils.equals("0", result)) {
                    MallGoodsDetailActivity.this.iv_cellection.setImageResource(R.drawable.sp_uncellection);
                    MallGoodsDetailActivity.this.iv_cellection.setTag("0");
                } else if (TextUtils.equals("1", result)) {
                    MallGoodsDetailActivity.this.iv_cellection.setImageResource(R.drawable.sp_cellection);
                    MallGoodsDetailActivity.this.iv_cellection.setTag("1");
                } else if (TextUtils.equals("-1", result)) {
                    MallGoodsDetailActivity.this.iv_cellection.setTag("-1");
                    MallGoodsDetailActivity.this.iv_cellection.setImageResource(R.drawable.sp_uncellection);
                }
            } else {
                MallGoodsDetailActivity.this.iv_cellection.setImageResource(R.drawable.sp_uncellection);
            }
        }
    }

    /**
     * Adds the product to the collection. "0" is success and sets the tag to "1", "1" means it was
     * already collected, "2" and null show a failure toast, and any other result is ignored.
     */
    private class CollectGoodsTask extends AsyncTask<String, Void, String> {
        private CollectGoodsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> body = new HashMap<>();
            body.put("id", params[0]);
            body.put("userName", DaFuApp.account);
            body.put("identifiers", DaFuApp.identifier);
            try {
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", body, "CollectionGoods2018");
                JsonParseControl jsonParser = new JsonParseControl(result, "CollectionGoods2018");
                return jsonParser.getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MallGoodsDetailActivity.this.dismissProgress();
            if (result != null) {
                if ("0".equals(result)) {
                    MallGoodsDetailActivity.this.iv_cellection.setImageResource(R.drawable.sp_cellection);
                    MallGoodsDetailActivity.this.iv_cellection.setTag("1");
                    SingleToast.makeText(MallGoodsDetailActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
                    return;
                } else if ("1".equals(result)) {
                    SingleToast.makeText(MallGoodsDetailActivity.this, "已收藏的商品!", Toast.LENGTH_SHORT).show();
                    return;
                } else if ("2".equals(result)) {
                    SingleToast.makeText(MallGoodsDetailActivity.this, "收藏失败,请重试", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
            }
            SingleToast.makeText(MallGoodsDetailActivity.this, "收藏失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the product from the collection; the click passes "id" followed by the goods id as
     * goodIds. Only "0" sets the icon and tag back to uncollected; null, from a server error or an
     * exception, just closes the progress dialog.
     */
    private class DeleteCollectGoodsTask extends AsyncTask<String, Void, String> {
        private DeleteCollectGoodsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MallGoodsDetailActivity.this.showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> body = new HashMap<>();
            body.put("userName", DaFuApp.account);
            body.put("identifiers", DaFuApp.identifier);
            body.put("goodIds", params[0]);
            try {
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", body, "DelCollectGoods2018");
                JsonParseControl jsonParser = new JsonParseControl(result);
                if (jsonParser.isResult()) {
                    return jsonParser.getData();
                }
                SingleToast.showToast(MallGoodsDetailActivity.this, jsonParser.getErrorCode() + "  " + jsonParser.getErrorMsg());
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MallGoodsDetailActivity.this.dismissProgress();
            if (result == null) {
                return;
            }
            if ("0".equals(result)) {
                SingleToast.showToast(MallGoodsDetailActivity.this, "已取消收藏!");
                MallGoodsDetailActivity.this.iv_cellection.setImageResource(R.drawable.sp_uncellection);
                MallGoodsDetailActivity.this.iv_cellection.setTag("0");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only moves are consumed on the evaluation grid. All other events pass through.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }

    /**
     * Row holder for the long image list. It binds the row's image view to one target created with
     * the row, and loadImg hands a URL and that target to ImageLoader.
     */
    class ViewH {
        MySimpleTarget myTarget;
        public ImageView mImageView;

        ViewH(View view, int pos) {
            this.mImageView = (ImageView) view.findViewById(R.id.item_goods_detail_iv);
            this.myTarget = new MySimpleTarget(this.mImageView, pos);
        }

        void loadImg(String url) {
            ImageLoader.getInstance(MallGoodsDetailActivity.this.getApplicationContext()).targetImg(url, this.myTarget);
        }
    }

    /**
     * Adapter over the long image URLs; each row shows one image, whose item path is appended to
     * the image host.
     */
    class MyBaseAdapter extends BaseAdapter {
        List<String> imgUrlLists;
        MySimpleTarget mSimpleTarget = new MySimpleTarget();

        public MyBaseAdapter(List<String> imgUrlLists) {
            this.imgUrlLists = imgUrlLists;
        }

        @Override
        public int getCount() {
            return this.imgUrlLists.size();
        }

        @Override
        public Object getItem(int position) {
            return this.imgUrlLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewH holder;
            // Rows are reused through the holder kept in the view tag, so a recycled row keeps its
            // target and only receives a new URL.
            if (convertView == null) {
                convertView = LayoutInflater.from(MallGoodsDetailActivity.this).inflate(R.layout.item_goods_detail_lv, null);
                holder = new ViewH(convertView, position);

                convertView.setTag(holder);
            } else {
                holder = (ViewH) convertView.getTag();
            }
            Log.i("listview", "view.getWidth->" + convertView.getWidth());
            holder.loadImg("https://img.mall.example" + getItem(position));
            return convertView;
        }
    }

    /**
     * Bitmap target that sizes its image view to the loaded picture; on failure it shows the error
     * drawable.
     */
    private class MySimpleTarget extends g<Bitmap> {
        ImageView imageView;
        int pos;

        MySimpleTarget() {
        }

        MySimpleTarget(ImageView v, int p) {
            this.imageView = v;
            this.pos = p;
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            this.imageView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            // The view width is the screen width minus 14 dp, and the height keeps the picture's
            // aspect ratio; multiplying before dividing keeps integer precision. A 750 × 1500
            // picture on a 1080 px screen, where 14 dp is 42 px, gets 1038 px wide and 1500 × 1038
            // / 750 = 2076 px high.
            int width = resource.getWidth();
            int height = resource.getHeight();
            // 按屏幕宽度等比缩放图片高度
            int screenWidth = DaFuApp.screenWidth - DpToPx.dp2px(14, MallGoodsDetailActivity.this);
            int itemImgHeight = height * screenWidth / width;
            ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
            layoutParams.height = itemImgHeight;
            layoutParams.width = screenWidth;
            if (this.imageView == null) {
                Log.w("goods item", "img->null");
                return;
            }
            this.imageView.setLayoutParams(layoutParams);
            this.imageView.setImageBitmap(resource);
            // Setting the divider height to 0 makes the loaded images touch each other.
            MallGoodsDetailActivity.this.mGoodsDetailsLv.setDividerHeight(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page with the same result as the back arrow and is consumed.
        // Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isComeFromCart && this.isAddShoppingCart) {
                setResult(273);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
    }

    /**
     * JavaScript bridge method: opens the full-screen viewer at the given position with a copy of
     * the long detail image URLs, the same way a tap in the list does.
     */
    private class ImgShow {
        ImgShow() {
        }

        @JavascriptInterface
        public void showImg(int pos) {
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.addAll(MallGoodsDetailActivity.this.imgTxtDetailUrls);
            MallGoodsDetailActivity.this.startActivity(new Intent(MallGoodsDetailActivity.this, ImgShowActivity.class).putExtra("position", pos).putStringArrayListExtra("list", imgUrlList).putExtra("detailType", 3));
        }
    }

    /**
     * Builds a settlement list holding one shop and one cart item from the loaded product, the
     * chosen SKU and the calculator's count. The shop total is count times SKU price: 3 and "19.9"
     * give about 59.7 as a float.
     */
    private ArrayList<ShopSettlement> changeData() {
        try {
            ArrayList<ShopSettlement> shopSettlements = new ArrayList<>();
            ShopSettlement shopSettlement = new ShopSettlement();
            shopSettlement.setShopName(goods != null && !TextUtils.isEmpty(goods.getShopName()) ? goods.getShopName() : "");
            shopSettlement.setShopId(Integer.parseInt(shopId));
            shopSettlement.setGoodsNum(numCalculator.getGoodsNum());
            shopSettlement.setGoodsTotalAmount(((float) numCalculator.getGoodsNum()) * Float.parseFloat(stockInfo.getPrice()));
            List<CartGoods> goodsList = new ArrayList<>();
            CartGoods cartGoods = new CartGoods();
            cartGoods.setShopId(Integer.parseInt(shopId));
            cartGoods.setGoodsId(goods.getId() + "");
            cartGoods.setGoodsno(goods.getGoodsno());
            cartGoods.setGoodsName(goods.getName());
            // The logo is the text before the first comma of the image list.
            cartGoods.setGoodsLogoUrl(!TextUtils.isEmpty(goods.getImgUrl()) ? goods.getImgUrl().substring(0, goods.getImgUrl().indexOf(",")) : "");

            cartGoods.setSku(stockInfo != null && !TextUtils.isEmpty(stockInfo.getProperty()) ? stockInfo.getProperty() : "");
            cartGoods.setSkuId(stockInfo != null && !TextUtils.isEmpty(stockInfo.getSkuId()) ? stockInfo.getSkuId() : "");
            cartGoods.setGoodsPrice(stockInfo.getPrice());
            cartGoods.setGoodsOldPrice(goods.getOldPrice());
            cartGoods.setGoodsSelNum(numCalculator.getGoodsNum());
            cartGoods.setHasIdentifier(stockInfo.isKorean());
            cartGoods.setGoodtypeid(goods.getGoodtypeid());
            goodsList.add(cartGoods);
            shopSettlement.setGoods(goodsList);

            shopSettlements.add(shopSettlement);

            JSON.toJSONString(shopSettlements);
            return shopSettlements;
        } catch (Exception e) {
            return null;
        }
    }
}
