/*
 * Shows a grid of mall goods for one id, either as an activity subject when the intent has no
 * "type" extra, or as a brand or category list when it does. onCreate reads the extras, binds the
 * views and starts one of two AsyncTasks. Each task calls a SOAP web service and hands the parsed
 * list to a new GoodsAdapter. The sort bar exists twice, inline and as a floating copy shown while
 * scrolled. Its taps change sortId and rerun the same task through getNewInfo. Only the activity
 * path also fills the title, banner and share fields that showShareDialog uses; it re-queries when
 * the share link is still empty.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.g;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.GoodsListInfo;
import com.mivolix.dafumobilefile.mall.utils.MyScrollView;
import com.mivolix.dafumobilefile.mall.utils.ShareDialog;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.myteam.activity.MyTeamMainActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城活动专场及分类、品牌商品列表
 */
public class GoodsAcitivityListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {


    /**
     * Header views bound to the ids ending in an underscore; mTitleTv receives the activity title
     * after an activity-mode load.
     */
    private TextView mTitleTv;
    private ImageView mBackIv;
    private ImageView mShareIv;
    private ImageView mShoppingCartIv;

    /**
     * Shown only when a load returns nothing while the network state reads as offline; tapping it
     * reruns the load in onClick.
     */
    private LinearLayout net_layout;
    private TextView tv_head, tv_title, tv_theme_info;

    private GridView gv_goods;
    /**
     * Shown when a load returns nothing while the network is available.
     */
    private LinearLayout ly_no_data;
    private TextView tv_noData;

    /**
     * Replaced by a new adapter on every non-empty load and null until the first one, which is why
     * onItemClick checks it.
     */
    private GoodsAdapter gridAdapter;


    /**
     * 进入该页面的类型，为空表示活动专场
     */
    private String type = null;

    /**
     * tv_share is the right header icon: in type mode it toggles popView, otherwise it opens the
     * share dialog. headMore is the popup's anchor and is only looked up in type mode.
     */
    private LinearLayout ll_back;
    private ImageView img_back;
    private ImageView tv_share;
    private RelativeLayout headMore;

    //主题
    private FrameLayout ll_theme;
    /**
     * Banner image filled from the activity's imgUrl, or a default picture when that is empty.
     */
    private ImageView iv_theme;

    // 排序栏及悬浮排序栏
    private LinearLayout ll_sort, ll_sort2;
    // 排序项
    private RelativeLayout ly_sortPrice, ly_sortSales, ly_sortTime, ly_sortPrice2,
            ly_sortSales2, ly_sortTime2;
    /**
     * Each sort item exists twice, in ll_sort and in the floating ll_sort2, and isBeClick and
     * isNotClick always restyle both copies so whichever bar is visible matches.
     */
    private TextView tv_sortPrice, tv_sortSales, tv_sortTime, tv_sortDefault, tv_sortPrice2, tv_sortSales2, tv_sortTime2, tv_sortDefault2;
    private ImageView img_PriceUp, img_salesUp, img_TimeUp, img_PriceDown, img_salesDown, img_TimeDown,
            img_PriceUp2, img_salesUp2, img_TimeUp2, img_PriceDown2, img_salesDown2, img_TimeDown2, img_top;
    /**
     * Scroll container whose listener swaps the two sort bars and shows or hides the go-to-top
     * button.
     */
    private MyScrollView sv_container;

    /**
     * Created only by initPopView in type mode, so it stays null in activity mode, where tv_share
     * never touches it.
     */
    private PopupWindow popView;
    private TextView tv_toHome, tv_toPerson, tv_toMyBenify, tv_toMyTeam;


    //当前的排序条件
    private int whichPick = 0;

    //默认排序是否是第一次点击
    private boolean isDefaultFirst = true;
    /**
     * While false, a default-sort tap that is the first one since another sort was chosen reloads
     * with sortId "0".
     */
    private boolean hasDefaultInfo = false;
    //销量排序是否是第一次点击
    private boolean isSalesFirst = true;
    //价格排序是否是第一次点击
    private boolean isPriceFirst = true;
    //时间排序是否是第一次点击
    private boolean isTimeFirst = true;


    /**
     * shopName comes from the "name" extra and becomes the head title in type mode. id comes from
     * the "id" extra and is sent as SubjectId or id; getNewInfo does nothing while it is null.
     */
    private String shopName;
    private String id;
    //每页条数
    private int pageSize = 1000;
    /**
     * No code here changes pageIndex, so every load asks for page 1 with up to pageSize items.
     */
    private int pageIndex = 1;
    //排序规则
    private String sortId = "0";

    /**
     * The share fields are written by GetActivityGoodsList.doInBackground from the response's
     * title, desc, imgUrl and link keys. optString gives "" for a missing key, so an absent link
     * leaves shareUrl empty rather than null.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareImgUrl;
    private String shareUrl;
    private boolean isGetGoods = false;
    /**
     * Set to true by showShareDialog when the link is still empty, so the next activity result
     * opens the share dialog. onPostExecute clears it, and so do the onCreate and retry paths
     * before they load.
     */
    private boolean isReQueryShareLink;
    private String shareId;
    /**
     * Formats the discount figure. onCreate limits it to one fraction digit, so 6.666 prints as
     * "6.7" and 7.5 as "7.5".
     */
    private NumberFormat format = NumberFormat.getInstance();
    private String goodsListDesc;

    /**
     * Extras are read before initView because initView branches on type and shows shopName. The
     * load started here delivers its onPostExecute on the main thread after onCreate returns, so
     * the format limit set last is already in place when the adapter renders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmall_activity_goods_activity_list);
        shopName = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        initView();
        // A non-null type means a brand or category list, which gets the menu popup; otherwise it
        // is an activity subject.
        if (type != null) {
            initPopView();
            new GetGoodsListByBrandIdOrTypeId().execute();
        } else {
            isReQueryShareLink = false;
            new GetActivityGoodsList().execute();
        }
        format.setMaximumFractionDigits(1);
    }

    /**
     * Binds both header sets and both sort bars, wires clicks, and sets the mode-specific
     * behaviour of the right header icon.
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_head_);
        mBackIv = (ImageView) findViewById(R.id.img_newmall_common_left_);
        mBackIv.setOnClickListener(this);
        mShareIv = (ImageView) findViewById(R.id.tv_newmall_common_right_);
        mShareIv.setOnClickListener(this);
        mShoppingCartIv = (ImageView) findViewById(R.id.newmall_common_shopping_car_iv_);
        mShoppingCartIv.setOnClickListener(this);
        // The field is rebound to the cart icon without the underscore, which gets its own
        // listener. The underscore icon keeps the listener set above and reaches goShoppingCart
        // through onClick.
        mShoppingCartIv = (ImageView) findViewById(R.id.newmall_common_shopping_car_iv);
        mShoppingCartIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goShoppingCart();
            }
        });

        net_layout = (LinearLayout) findViewById(R.id.net_layout);
        net_layout.setOnClickListener(this);

        sv_container = (MyScrollView) findViewById(R.id.sv_container);
        ll_theme = (FrameLayout) findViewById(R.id.ll_theme);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        ll_sort2 = (LinearLayout) findViewById(R.id.ll_sort2);
        img_top = (ImageView) findViewById(R.id.img_goodlist_go_top);

        img_back = (ImageView) findViewById(R.id.img_newmall_common_left);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_share = (ImageView) findViewById(R.id.tv_newmall_common_right);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_title = (TextView) findViewById(R.id.tv_newmall_common_title);
        iv_theme = (ImageView) findViewById(R.id.iv_theme);
        tv_theme_info = (TextView) findViewById(R.id.tv_theme_info);

        // Type mode: the head text shows shopName and the theme banner is hidden. The right icon
        // becomes a menu that toggles popView.
        if (type != null) {
            tv_head.setText(shopName);
            tv_head.setVisibility(View.VISIBLE);
            ll_theme.setVisibility(View.GONE);
            tv_share.setBackgroundResource(R.drawable.icon_mall_menu);
            headMore = (RelativeLayout) findViewById(R.id.rl_head);
            tv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popView.isShowing()) {
                        popView.dismiss();
                    } else {
                        // The x offset right-aligns the popup under headMore: with screenWidth
                        // 1080 the popup is 360 wide, so it opens at x 720.
                        popView.showAsDropDown(headMore, DaFuApp.screenWidth - popView.getWidth(), 0);
                    }
                }
            });
        } else {
            // Activity mode hides the head text and uses the right icon for sharing.
            tv_head.setVisibility(View.GONE);
            tv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }

        tv_sortDefault = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_default);
        tv_sortDefault2 = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_default2);

        ly_sortPrice = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_price);
        tv_sortPrice = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_price);
        img_PriceUp = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_price_up);
        img_PriceDown = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_price_down);

        ly_sortPrice2 = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_price2);
        tv_sortPrice2 = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_price2);
        img_PriceUp2 = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_price_up2);
        img_PriceDown2 = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_price_down2);

        ly_sortTime = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_time);
        tv_sortTime = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_time);
        img_TimeUp = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_time_up);
        img_TimeDown = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_time_down);

        ly_sortTime2 = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_time2);
        tv_sortTime2 = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_time2);
        img_TimeUp2 = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_time_up2);
        img_TimeDown2 = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_time_down2);

        ly_sortSales = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_sales);
        tv_sortSales = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_sales);
        img_salesUp = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_sales_up);
        img_salesDown = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_sales_down);
        ly_sortSales2 = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_sales2);
        tv_sortSales2 = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_sales2);
        img_salesUp2 = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_sales_up2);
        img_salesDown2 = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_sales_down2);

        gv_goods = (GridView) findViewById(R.id.gv_newmall_common_goods_activity_list);

        ly_no_data = (LinearLayout) findViewById(R.id.ly_newmall_common_no_data);
        tv_noData = (TextView) findViewById(R.id.tv_newmall_common_no_data);


        // Every sort item, in both bars, routes to onClick, which tracks the chosen sort in
        // whichPick.
        img_back.setOnClickListener(this);
        tv_sortDefault.setOnClickListener(this);
        ly_sortPrice.setOnClickListener(this);
        ly_sortSales.setOnClickListener(this);
        ly_sortTime.setOnClickListener(this);
        tv_sortDefault2.setOnClickListener(this);
        ly_sortPrice2.setOnClickListener(this);
        ly_sortSales2.setOnClickListener(this);
        ly_sortTime2.setOnClickListener(this);
        tv_noData.setOnClickListener(this);

        img_top.setOnClickListener(this);

        gv_goods.setOnItemClickListener(this);


        // The floating bar ll_sort2 replaces ll_sort once y passes their combined height. For
        // example, with ll_sort 120 and ll_theme 600 the switch happens past y 720.
        sv_container.setScrollViewListener(new MyScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y > ll_sort.getHeight() + ll_theme.getHeight()) {
                    // Events whose old position is 0 or -1 leave the bars as they are, so the
                    // first event from the very top does not swap them.
                    if (oldy != 0 && oldy != -1) {
                        ll_sort2.setVisibility(View.VISIBLE);
                        ll_sort.setVisibility(View.GONE);
                    }

                } else {
                    if (oldy != 0 && oldy != -1) {
                        ll_sort2.setVisibility(View.GONE);
                        ll_sort.setVisibility(View.VISIBLE);
                    }

                }
                // The go-to-top button appears past twice the banner height. In type mode the
                // banner is GONE with height 0, so any y above 0 shows it.
                if (y > ll_theme.getHeight() * 2) {
                    img_top.setVisibility(View.VISIBLE);
                } else {
                    img_top.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * isEmpty treats both a null and an empty account as logged out and sends the user to login.
     */
    private void goShoppingCart() {
        if (TextUtils.isEmpty(DaFuApp.account)) {
            //未登录
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, MallGoodsShoppingCartActivity.class));
        }
    }

    /**
     * Only a null account counts as logged out here. A logged-in user gets the dialog straight
     * away when a link is known, or after a re-query.
     */
    private void showShareDialog() {
        if (DaFuApp.account == null) {
            Intent intent = new Intent(this,
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {

            // With no link yet, the activity list is reloaded with the flag set, and that task's
            // onPostExecute opens the dialog if the link then arrives.
            if (shareUrl == null || shareUrl.equals("")) {
                isReQueryShareLink = true;
                new GetActivityGoodsList().execute();
            } else {
                ShareDialog dialog = new ShareDialog(this);
                // When the description is empty the title is used as the share text. The fifth
                // argument is the link with the account appended.
                if (!TextUtils.isEmpty(shareDesc)) {
                    dialog.setShareParam(shareImgUrl, shareTitle, shareDesc,
                            shareUrl, shareUrl + DaFuApp.account, shareId);
                } else {
                    dialog.setShareParam(shareImgUrl, shareTitle, shareTitle,
                            shareUrl, shareUrl + DaFuApp.account, shareId);
                }
                dialog.setMakeMoneyText("");
                dialog.setSavePicLlVisibility(View.GONE);
                dialog.show();
            }

        }
    }


    /**
     * 初始化popView
     */
    private void initPopView() {
        // The popup is a third of the screen wide. Being focusable, touchable outside and having a
        // non-null background lets outside touches dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.newmall_popview_main, null);
        popView = new PopupWindow(view, DaFuApp.screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        popView.setBackgroundDrawable(new BitmapDrawable());
        popView.setAnimationStyle(R.style.AnimBottom);

        // Each menu item first dismisses the popup. The person, benefit and team items require a
        // non-null account and otherwise go to GotoLogin.
        tv_toHome = (TextView) view.findViewById(R.id.tv_newmall_home);
        tv_toHome.setVisibility(View.VISIBLE);
        tv_toPerson = (TextView) view.findViewById(R.id.tv_newmall_pop_person);
        tv_toMyBenify = (TextView) view.findViewById(R.id.tv_newmall_pop_benify);
        tv_toMyTeam = (TextView) view.findViewById(R.id.tv_newmall_pop_team);
        tv_toHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.dismiss();
                startActivity(new Intent(GoodsAcitivityListActivity.this, MallMainWebViewActivityWebView.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        tv_toPerson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.dismiss();
                if (DaFuApp.account != null) {
                    startActivity(new Intent(GoodsAcitivityListActivity.this, PersonalCenterAcitivity.class));
                } else {
//游客模式
                    GotoLogin();
                }
            }
        });
        tv_toMyBenify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.dismiss();
                if (DaFuApp.account != null) {
                    // Opens a web page screen for the benefits page with empty share fields, login
                    // "0", pull-to-refresh off and its header hidden.
                    Intent intent = new Intent(GoodsAcitivityListActivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://a.mall.example:446/app/wallet/fanli")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);
                } else {
//游客模式
                    GotoLogin();
                }

            }
        });
        tv_toMyTeam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.dismiss();
                if (DaFuApp.account != null) {
                    startActivity(new Intent(GoodsAcitivityListActivity.this, MyTeamMainActivity.class));
                } else {
                    //游客模式
                    GotoLogin();
                }
            }
        });
    }


    /**
     * 点击后的变化
     *
     * @param type 排序条件
     */
    private void isBeClick(int type) {
        // Styles the chosen sort as selected, sets sortId and reloads. Sales alternates "4" and
        // "3" on repeated taps, price "1" and "2", time "5" and "6". For example, three price taps
        // send 1, 2, then 1 again, because each second tap resets isPriceFirst.
        switch (type) {
            case 0:
                tv_sortDefault.setTextColor(getResources().getColor(R.color.security_low));
                tv_sortDefault2.setTextColor(getResources().getColor(R.color.security_low));
                // Default reloads once with "0" and then clears isDefaultFirst, so repeated
                // default taps do not reload. Choosing any other sort sets the flag back to true.
                if (isDefaultFirst) {
                    if (!hasDefaultInfo) {
                        isDefaultFirst = false;
                        sortId = "0";
                        getNewInfo();
                    }
                }
                break;
            case 1:
                // For sales the text colour is only set on the first tap; the second tap only
                // swaps the arrows.
                if (isSalesFirst) {
                    tv_sortSales.setTextColor(getResources().getColor(R.color.security_low));
                    tv_sortSales2.setTextColor(getResources().getColor(R.color.security_low));
                    img_salesDown.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                    img_salesUp.setBackgroundResource(R.drawable.icon_triangle_top_red);
                    img_salesDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                    img_salesUp2.setBackgroundResource(R.drawable.icon_triangle_top_red);
                    isSalesFirst = false;
                    isDefaultFirst = true;
                    sortId = "4";
                    getNewInfo();
                } else {
                    img_salesUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                    img_salesUp2.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                    img_salesDown.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
                    img_salesDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
                    isSalesFirst = true;
                    isDefaultFirst = true;
                    sortId = "3";
                    getNewInfo();
                }
                break;
            case 2:
                tv_sortPrice.setTextColor(getResources().getColor(R.color.security_low));
                tv_sortPrice2.setTextColor(getResources().getColor(R.color.security_low));
                if (isPriceFirst) {
                    img_PriceDown.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                    img_PriceUp.setBackgroundResource(R.drawable.icon_triangle_top_red);
                    img_PriceDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                    img_PriceUp2.setBackgroundResource(R.drawable.icon_triangle_top_red);
                    isPriceFirst = false;
                    isDefaultFirst = true;
                    sortId = "1";
                    getNewInfo();
                } else {
                    img_PriceUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                    img_PriceDown.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
                    img_PriceUp2.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                    img_PriceDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
                    isPriceFirst = true;
                    isDefaultFirst = true;
                    sortId = "2";
                    getNewInfo();
                }
                break;
            case 3:
                tv_sortTime.setTextColor(getResources().getColor(R.color.security_low));
                tv_sortTime2.setTextColor(getResources().getColor(R.color.security_low));
                if (isTimeFirst) {
                    img_TimeDown.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                    img_TimeUp.setBackgroundResource(R.drawable.icon_triangle_top_red);
                    img_TimeDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                    img_TimeUp2.setBackgroundResource(R.drawable.icon_triangle_top_red);
                    isTimeFirst = false;
                    isDefaultFirst = true;
                    sortId = "5";
                    getNewInfo();
                } else {
                    img_TimeUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                    img_TimeDown.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
                    img_TimeUp2.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                    img_TimeDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
                    isTimeFirst = true;
                    isDefaultFirst = true;
                    sortId = "6";
                    getNewInfo();
                }
                break;
        }
    }

    /**
     * Picks the loader that matches the entry mode, using the current sortId; a null id means no
     * reload at all.
     */
    private void getNewInfo() {
        if (id != null) {
            if (type != null) {
                new GetGoodsListByBrandIdOrTypeId().execute();
            } else {
                new GetActivityGoodsList().execute();
            }
        }
    }

    /**
     * 取消选中后的变化
     *
     * @param type 排序条件
     */
    private void isNotClick(int type) {
        // Returns the previous sort to grey and resets its first-tap flag, so coming back to it
        // starts in the first direction again. Default has no flag to reset here; isBeClick
        // handles it.
        switch (type) {
            case 0:
                tv_sortDefault.setTextColor(Color.parseColor("#666666"));
                tv_sortDefault2.setTextColor(Color.parseColor("#666666"));
                break;
            case 1:
                tv_sortSales.setTextColor(Color.parseColor("#666666"));
                tv_sortSales2.setTextColor(Color.parseColor("#666666"));
                img_salesUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                img_salesDown.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                img_salesUp2.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                img_salesDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                isSalesFirst = true;
                break;
            case 2:
                tv_sortPrice.setTextColor(Color.parseColor("#666666"));
                tv_sortPrice2.setTextColor(Color.parseColor("#666666"));
                img_PriceUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                img_PriceDown.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                img_PriceUp2.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                img_PriceDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                isPriceFirst = true;
                break;
            case 3:
                tv_sortTime.setTextColor(Color.parseColor("#666666"));
                tv_sortTime2.setTextColor(Color.parseColor("#666666"));
                img_TimeUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                img_TimeDown.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                img_TimeUp2.setBackgroundResource(R.drawable.icon_triangle_top_gry);
                img_TimeDown2.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
                isTimeFirst = true;
                break;
        }
    }

    /**
     * Unlike the other login paths this uses SINGLE_TOP only, without CLEAR_TOP.
     */
    private void GotoLogin() {
        Intent intent = new Intent(GoodsAcitivityListActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Activity-mode loader: fetches the subject's goods together with the title, banner,
     * description and share data.
     */
    private class GetActivityGoodsList
            extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress shown here is dismissed first thing in onPostExecute.
            GoodsAcitivityListActivity.this.showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            String url = "http://mall.example/";
            String soapAddress = "https://apiv2.mall.example:448/MallWebService.asmx";
            String methodName = "GetActivityGoodsListByPage";
            // typeid is fixed at "-1", and the current account, possibly null, goes along as
            // userName.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("typeid", "-1");
            map.put("SubjectId", id);
            map.put("sort", sortId);
            map.put("PageSize", String.valueOf(pageSize));
            map.put("PageIndex", String.valueOf(pageIndex));
            map.put("userName", DaFuApp.account);

            try {
                String s = WebService.getWebServiceToString(url, soapAddress,
                        map, methodName);
                Log.i("json", s);
                // The same response is read twice: once as a JSONObject for the header and share
                // fields, then by ParseJsonCommon for the goods list. The fields are written on
                // the background thread and read in onPostExecute.
                JSONObject object = new JSONObject(s);
                shareTitle = object.optString("title");
                shareDesc = object.optString("desc");
                shareImgUrl = object.optString("imgUrl");
                shareUrl = object.optString("link");
                shareId = id;
                goodsListDesc = object.optString("description");
                return ParseJsonCommon.parseJson(s, GoodsListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(List<Object> list) {
            super.onPostExecute(list);
            GoodsAcitivityListActivity.this.dismissProgress();
            // showShare is computed before the flag is cleared, so the dialog only opens for a
            // load started by showShareDialog and only when the link is now non-empty. If it is
            // still empty, nothing shows and the next tap queries again.
            boolean showShare = isReQueryShareLink && !TextUtils.isEmpty(shareUrl);
            isReQueryShareLink = false;
            if (showShare) {
                ShareDialog dialog = new ShareDialog(GoodsAcitivityListActivity.this);
                if (!TextUtils.isEmpty(shareDesc)) {
                    dialog.setShareParam(shareImgUrl, shareTitle, shareDesc,
                            shareUrl, shareUrl + DaFuApp.account, shareId);
                } else {
                    dialog.setShareParam(shareImgUrl, shareTitle, shareTitle,
                            shareUrl, shareUrl + DaFuApp.account, shareId);
                }
                dialog.setMakeMoneyText("");
                dialog.setSavePicLlVisibility(View.GONE);
                dialog.show();
            }

            // An empty title leaves the existing head text in place.
            if (shareTitle != null && !shareTitle.equals("")) {
                tv_title.setText(shareTitle);
                mTitleTv.setText(shareTitle);
            }
            if (goodsListDesc != null && !goodsListDesc.equals("")) {
                tv_theme_info.setText(goodsListDesc);
            } else {
                tv_theme_info.setText("互联力量一个有态度有情怀有温度的民族性互联网品牌");
            }


            if (shareImgUrl != null && !shareImgUrl.equals("")) {
                ImageLoader.getInstance().loadImg(shareImgUrl, iv_theme);
            } else {
                iv_theme.setImageResource(R.drawable.default_pic);
            }
            // A network state of 0 is treated as offline: the retry layout and a toast appear. Any
            // other state shows the no-data layout. In both cases the previous adapter stays, so
            // earlier goods remain in the grid.
            if (list == null || list.size() <= 0) {
                if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
                    ly_no_data.setVisibility(View.VISIBLE);
                } else {
                    ly_no_data.setVisibility(View.GONE);
                    net_layout.setVisibility(View.VISIBLE);

                    SingleToast.makeText(getApplicationContext(),
                            "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
            } else {
                net_layout.setVisibility(View.GONE);
                ly_no_data.setVisibility(View.GONE);
                // Each successful load builds a new adapter instead of updating the old one, then
                // scrolls back to the top.
                gridAdapter = new GoodsAdapter(GoodsAcitivityListActivity.this, list);
                gv_goods.setAdapter(gridAdapter);
                sv_container.smoothScrollTo(0, 0);
            }

        }
    }

    /**
     * Brand or category loader: sends type, id, sort and paging, and parses the response as an
     * array only, with no header or share fields.
     */
    private class GetGoodsListByBrandIdOrTypeId
            extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GoodsAcitivityListActivity.this.showProgress(R.string.empty_string, true);

        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            String url = "http://mall.example/";
            String soapAddress = "https://apiv2.mall.example:448/MallWebService.asmx";
            String methodName = "GetGoodsListByBrandIdOrTypeId2018";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", type);
            map.put("id", id);
            //排序规则
            map.put("sort", sortId);
            map.put("pageSize", String.valueOf(pageSize));
            map.put("pageIndex", String.valueOf(pageIndex));

            try {
                String json = WebService.getWebServiceToString(url, soapAddress,
                        map, methodName);
                JsonParseControl p = new JsonParseControl(json);
                return p.parseArray(GoodsListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(List<Object> list) {
            super.onPostExecute(list);
            GoodsAcitivityListActivity.this.dismissProgress();
            // Same empty and offline handling as the activity loader.
            if (list == null || list.size() <= 0) {
                if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
                    ly_no_data.setVisibility(View.VISIBLE);
                } else {
                    ly_no_data.setVisibility(View.GONE);
                    net_layout.setVisibility(View.VISIBLE);

                    SingleToast.makeText(getApplicationContext(),
                            "当前网络不可用", Toast.LENGTH_SHORT).show();

                }
            } else {
                net_layout.setVisibility(View.GONE);
                ly_no_data.setVisibility(View.GONE);
                gridAdapter = new GoodsAdapter(GoodsAcitivityListActivity.this, list);
                gv_goods.setAdapter(gridAdapter);
                sv_container.smoothScrollTo(0, 0);
            }

        }
    }

    /**
     * A sort tap on a different item un-styles the old one, records the new one in whichPick and
     * applies it. Tapping the current sort calls isBeClick again, which flips direction for sales,
     * price and time and does nothing for default. For example, with price active (sortId 1), a
     * sales tap resets price's flags and sends 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commom_mallSearch_sort_default:
            case R.id.tv_commom_mallSearch_sort_default2:
                if (whichPick != 0) {
                    isNotClick(whichPick);
                    whichPick = 0;
                    isBeClick(whichPick);

                } else {
                    isBeClick(whichPick);
                }
                break;
            case R.id.ly_commom_mallSearch_sort_sales:
            case R.id.ly_commom_mallSearch_sort_sales2:
                if (whichPick != 1) {
                    isNotClick(whichPick);
                    whichPick = 1;
                    isBeClick(whichPick);

                } else {
                    isBeClick(whichPick);
                }
                break;
            case R.id.ly_commom_mallSearch_sort_price:
            case R.id.ly_commom_mallSearch_sort_price2:
                if (whichPick != 2) {
                    isNotClick(whichPick);
                    whichPick = 2;
                    isBeClick(whichPick);

                } else {
                    isBeClick(whichPick);
                }
                break;
            case R.id.ly_commom_mallSearch_sort_time:
            case R.id.ly_commom_mallSearch_sort_time2:
                if (whichPick != 3) {
                    isNotClick(whichPick);
                    whichPick = 3;
                    isBeClick(whichPick);

                } else {
                    isBeClick(whichPick);
                }
                break;
            case R.id.img_newmall_common_left:
            case R.id.img_newmall_common_left_:
            case R.id.ll_back:
                finish();
                break;
            case R.id.newmall_common_shopping_car_iv_:
                goShoppingCart();
                break;
            // Retry reruns the mode's loader. The share flag is cleared first so a retry never
            // pops the share dialog.
            case R.id.net_layout:
                if (type != null) {
                    new GetGoodsListByBrandIdOrTypeId().execute();
                } else {
                    isReQueryShareLink = false;
                    new GetActivityGoodsList().execute();
                }
                break;
            case R.id.tv_newmall_common_right_:
                showShareDialog();
                break;
            // The no-data text goes back to the mall home screen with CLEAR_TOP and closes this
            // list.
            case R.id.tv_newmall_common_no_data:
                Intent intent = new Intent();
                intent.setClass(GoodsAcitivityListActivity.this, MallMainWebViewActivityWebView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_newmall_common_right:
                startActivity(new Intent(this, GoodsSearchActivity.class));
                break;
            // The button is hidden at once; the scroll listener keeps it hidden while y stays
            // under its threshold.
            case R.id.img_goodlist_go_top:
                sv_container.smoothScrollTo(0, 0);
                img_top.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The long id parameter shadows the field id; the detail screen gets the goods item's own id
     * from the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gridAdapter != null) {
            GoodsListInfo good = (GoodsListInfo) gridAdapter.getItem(position);
            startActivity(new Intent(this, MallGoodsDetailActivity.class).putExtra("goodsId", good.getId()));
        }

    }

    /**
     * 商品列表适配器
     */
    public class GoodsAdapter extends BaseAdapter {
        /**
         * Holds the list passed in without copying it. The activity only builds this adapter with
         * non-empty lists.
         */
        private List<Object> list;
        private Context context;

        public GoodsAdapter(Context context, List<Object> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's ViewHolder through the view tag. It sizes the image square, loads it
         * asynchronously, then fills the name, price, old price and either a full-reduction tip or
         * a discount badge.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.newmall_adapter_search_result_gv, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_search_result_goods_name);
                holder.price = (TextView) convertView.findViewById(R.id.tv_search_result_goods_price);
                holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_search_result_goods_oldprice);
                holder.reduceRate = (TextView) convertView.findViewById(R.id.tv_reduceRate);
                holder.goodImg = (ImageView) convertView.findViewById(R.id.img_search_result_goods);
                holder.tv_manjianTip = (TextView) convertView.findViewById(R.id.tv_manjianTip);
                holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GoodsListInfo good = (GoodsListInfo) list.get(position);

            // Two columns share the screen minus 10dp padding on each side and a 10dp gap. At 1080
            // pixels, with 10dp as 30, that is (1080 - 60 - 30) / 2 = 495 per image.
            int itemWidth = (DaFuApp.screenWidth - DpToPx.dp2px(10, GoodsAcitivityListActivity.this) * 2 - DpToPx.dp2px(10, GoodsAcitivityListActivity.this)) / 2;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //图片宽高一致
            linearParams.width = itemWidth;
            linearParams.height = itemWidth;
            holder.goodImg.setLayoutParams(linearParams);

            final String imgUrl = "https://www.mallimg.example" + good.getImgUrl();
            // The URL tag marks which item the view now shows, so a callback arriving after the
            // view was recycled for another item is ignored.
            holder.goodImg.setTag(R.id.img_search_result_goods, imgUrl);
            try {
                ImageLoader.getInstance().transformImg("https://www.mallimg.example" + good.getImgUrl(), new g<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (imgUrl.equals(holder.goodImg.getTag(R.id.img_search_result_goods))) {
                            holder.goodImg.setImageBitmap(resource);
                        }
                    }
                }, new BitmapTransformation(GoodsAcitivityListActivity.this) {
                    @Override
                    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                        // Makes a same-size ARGB_8888 bitmap, from the pool if one is available,
                        // and paints the source into it through a clamped shader.
                        if (source == null) {
                            return null;
                        }
                        //创建空白位图
                        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                        if (result == null) {
                            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                        }
                        // The radius is 5dp in system density, so 15 pixels at density 3.
                        float radius = 5f * Resources.getSystem().getDisplayMetrics().density;
                        //创建画布
                        Canvas canvas = new Canvas(result);
                        Paint paint = new Paint();
                        //设置着色器
                        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                        //设置抗锯齿
                        paint.setAntiAlias(true);
                        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
                        //绘制圆角矩形
                        canvas.drawRoundRect(rectF, radius, radius, paint);

                        //将左下角和右下角的圆角变为矩形
                        canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                        canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                        return result;
                    }

                    @Override
                    public String getId() {
                        // The transformation key is the full URL plus Math.round(4f), which is 4,
                        // so each URL maps to one transformed cache entry.
                        return "https://www.mallimg.example" + good.getImgUrl() + Math.round(4f);
                    }
                });
            } catch (Exception e) {
                // A synchronous failure while starting the load falls back to the default picture.
                holder.goodImg.setImageResource(R.drawable.default_pic);
            }

            holder.name.setText(good.getName());
            // The current price is shown without a currency sign, while the old price below gets a
            // ¥ prefix and a strike-through.
            holder.price.setText(StringTool.formatNumber(good.getPrice()));
            if (good.getOldPrice() != null && !good.getOldPrice().equals("")) {
                holder.oldPrice.setVisibility(View.VISIBLE);
                holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.oldPrice.setText("¥" + StringTool.formatNumber(good.getOldPrice()));
            } else {
                holder.oldPrice.setVisibility(View.GONE);
            }
            // Goods flagged "1" show the activity text and hide the discount badge; all others
            // show a discount only when an old price exists.
            if (good.getIsManjian() != null && good.getIsManjian().equals("1")) {
                //参与满减
                holder.tv_manjianTip.setText(good.getActivityTxt());
                holder.tv_manjianTip.setVisibility(View.VISIBLE);
                holder.reduceRate.setVisibility(View.GONE);
            } else {
                holder.tv_manjianTip.setVisibility(View.GONE);
                if (good.getOldPrice() != null && !good.getOldPrice().equals("")) {
                    //计算出售价折扣
                    float curPricc = Float.parseFloat(good.getPrice()) * 10;
                    float oldPrice = Float.parseFloat(good.getOldPrice());
                    float per = curPricc / oldPrice;
                    holder.reduceRate.setVisibility(View.VISIBLE);
                    holder.reduceRate.setText(format.format(per) + "折");
                } else {
                    holder.reduceRate.setVisibility(View.GONE);
                }
            }


            return convertView;
        }

        /**
         * Cached child views of one grid row, stored as the row's tag.
         */
        public class ViewHolder {
            TextView name;
            TextView price;
            TextView oldPrice;
            TextView reduceRate, tv_manjianTip;
            ImageView goodImg;
            RelativeLayout rl_img;
        }
    }
}
