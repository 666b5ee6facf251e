/*
 * Renders the personal-center screen, with its balances, order badges, avatar, membership badge
 * and shortcut rows. Many rows open web pages or other activities, and logged-out users are sent
 * to login. On each resume it paints cached values from the "personalInfo" preferences, then
 * starts a background fetch. That fetch's result is drawn by handleMessage through handlerView,
 * and handleMessage also writes the cache back. handleMessage uses what 0 for login and profile
 * state and what 1 for the real-name, pay-password and nickname prompts, the latter read from the
 * static security snapshot. Share texts come from the same fetch or from ShareTask, and they feed
 * a once-per-install share dialog and a share popup whose results go through a message callback.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mivolix.dafumobilefile.cloud.activity.MyTWCodeActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.NewCloudSharePop;
import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.common.BaseActivityRawStatusFont;
import com.mivolix.dafumobilefile.mall.activity.CouponActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsShoppingCartActivity;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.entity.User;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.mall.view.MallMainBottomView;
import com.mivolix.dafumobilefile.person.collection.activity.MallCollectMainActivity;
import com.mivolix.dafumobilefile.person.entity.UserMess;
import com.mivolix.dafumobilefile.person.myteam.activity.MyTeamMainActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PayNumberActivity;
import com.mivolix.dafumobilefile.person.securitycenter.entity.GetSecurityMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.MallIndexTypeActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.newpage.utils.GlideRoundTransform;
import com.mivolix.dafumobilefile.ui.personal.aboutus.HelpCenter;
import com.mivolix.dafumobilefile.update.DownloadAppActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.ImageLoader.ZoomSimpleTarget;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 */
public class PersonalCenterAcitivity extends BaseActivityRawStatusFont implements Handler.Callback {
    private static final String TAG = "PersonalCenterAcitivity";
    //用户信息
    private User user;
    //获取到的个人信息
    private UserMess mUserMess;
    /**
     * Shows the display name, truncated to 18 characters plus "..." both when painted from cache
     * and when drawn from the fetched user; handleMessage what 1 also compares its trimmed text
     * with the account.
     */
    private TextView personName;
    private ImageView iv_personIcon;
    private Handler handlerView;
    private TextView tv_money;
    private TextView tv_coupon;
    private TextView tv_team;
    private TextView tv_share;
    private TextView mCollectionNumTv;
    private TextView mTixianTv;
    private TextView mTeaNumTv;
    /**
     * ToSetName serves as the anchor view for the share popup in initSharePop, in addition to
     * being found from the layout.
     */
    private TextView ToSetName, ToSetPayWord;
    private LinearLayout ll_collection;
    private TextView tv_ll_payment, tv_receipt, tv_evaluate, tv_after_sale;
    /**
     * personId is the role badge: its image and visibility are set from the user type in
     * handleMessage, and tapping it opens the user-info page from mUserMess.
     */
    private ImageView personId, tv_brcode, iv_msg, iv_settings;
    private ImageView mUpVIPIv;
    private RelativeLayout ll_update;
    private TextView mUpdateTv;
    private RelativeLayout ll_team2;
    private RelativeLayout ll_memo;
    private LinearLayout ll_coupon;
    private LinearLayout ll_coupon_center, ll_has_logged, ll_payment, ll_team;
    private RelativeLayout ll_gift;
    private LinearLayout ll_receipt;
    private LinearLayout ll_evaluate;
    private LinearLayout ll_after_sale;
    private RelativeLayout ll_wallet;
    private LinearLayout ll_QRcode;
    private RelativeLayout ll_service;
    private LinearLayout ll_help;
    private RelativeLayout ll_settings;
    private LinearLayout ll_security;
    /**
     * Share texts start empty and are overwritten by ShareTask or GetUserMessTask on success;
     * initSharePop and initShareDialog read whatever values are present at call time.
     */
    private String text = "";
    private String title = "";
    private String url = "";
    private String msg = "";
    /**
     * Passed as the share image in both share paths; the shown code never assigns it here, so
     * whatever value it holds is used as is.
     */
    private String qrpath;
    /**
     * Passed to the settings activity; reset to "" before each successful security load and
     * replaced by the fetched level when one came back, so it stays null until the first load.
     */
    private String securityLevel;
    private LinearLayout ly_set;
    private RelativeLayout rl_setName, rl_setPatNumber, rl_nick;
    /**
     * Share data is fetched in onCreate and after a user load only while this is null.
     */
    private Bitmap qr;
    /**
     * Static security snapshot shared across instances; handleMessage what 1 and the real-name and
     * pay-password click handlers read it, and each successful security load replaces the whole
     * object.
     */
    public static GetSecurityMessage message;

    //是否显示进度条：缓存中有数据时不显示
    private static boolean showProgress;
    /**
     * Created fresh on each initSharePop call; its dismiss listener restores the window alpha, and
     * the share callback dismisses it after reporting the result.
     */
    private NewCloudSharePop sharepop;
    /**
     * Static one-shot message: onResume toasts it when it is non-null and non-empty, then sets it
     * to "" so it shows only once.
     */
    public static String SuccessMsg;
    /**
     * Static flag checked and cleared on resume; when it is set and the user is logged in,
     * PopularizeActivity is opened once.
     */
    public static boolean needToShare;
    /**
     * Built lazily by initShareDialog and dismissed in onDestroy when it is showing.
     */
    private GoodsDetailShareDialog mShareDialog;
    /**
     * Refreshed from DaFuApp.account in onCreate and in getLoginMsg on every resume; click
     * handlers and handleMessage read it when they run, so they see the latest value.
     */
    private boolean isLogin;

    private LinearLayout rl_wallet;
    private RelativeLayout rl_orders;
    private LinearLayout rl_hotel;
    private RelativeLayout rl_dailishangfuwu;
    private RelativeLayout rl_hulianhuiyuan;
    private RelativeLayout rl_jifenzhongxin;
    private LinearLayout mJifendingdanLl;
    private LinearLayout mJifenshangchengLl;
    private LinearLayout mDaishouyiLl;
    private LinearLayout mLeijishouyiLl;
    private LinearLayout mJifenLl;
    private TextView mDaishouyiTv;
    private TextView mJifenTv;
    private TextView mLeijishouyiTv;
    private TextView mHuiYuanJifen;
    private RelativeLayout rl_personInfo;

    /**
     * Handed to the bottom bar via putView in initView.
     */
    private ScrollView sv_scroll;

    //底部bottom
    private MallMainBottomView bottomView;

    /**
     * Holds the four order-count badges in tab order: pay, receive, evaluate, after-sale; initDate
     * hides all of them at once when logged out.
     */
    private TextView[] mNumTvs;

    /**
     * Builds and shows the share popup. It wires a dismiss listener that undims the window and
     * routes ShareSDK outcomes through a local Handler.Callback. It fills a ShareModel from the
     * current share fields and shows the popup at the bottom anchored on ToSetName. Any exception
     * during setup is printed and no popup appears.
     */
    private void initSharePop() {
        try {
            sharepop = new NewCloudSharePop(PersonalCenterAcitivity.this);
            // Dismissing by any path resets the window alpha to 1, undoing the 0.9 dim applied
            // before showing.
            sharepop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundBlack(1f);
                }
            });

            // 处理分享返回
            final Handler.Callback cb = new Handler.Callback() {

                // The what codes come from the listeners below: 0 is cancel, 1 is error, and 3
                // (complete) falls into the default success branch. After the toast the popup is
                // dismissed whatever the outcome, and false is returned.
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: {
                            SingleToast.makeText(PersonalCenterAcitivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 1: {
                            // 失败
                            if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) == 0) {
                                SingleToast.makeText(PersonalCenterAcitivity.this, msg.obj == null ? "获取分享数据失败!" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            }
                            SingleToast.makeText(PersonalCenterAcitivity.this, msg.obj == null ? "分享失败!" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                        default: {
                            SingleToast.makeText(PersonalCenterAcitivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // sharepop can only be null here if construction failed, so the check guards
                    // the dismiss.
                    if (sharepop != null) {
                        sharepop.dismiss();
                    }
                    return false;
                }
            };
            sharepop.setPlatformActionListener(new PlatformActionListener() {

                // Converts a platform error into a what=1 message. The message text depends on
                // whether the throwable carries a message.
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    Message msg = new Message();
                    msg.what = 1;

                    // With no throwable message, the text is picked by the platform sort id: ids 2
                    // to 5 each get a fixed client-missing text, and any other id leaves obj null,
                    // so the callback shows the generic failure text.
                    if (arg2.getMessage() == null) {
                        switch (arg0.getSortId()) {
                            case 2: {
                                msg.obj = "QQ空间分享失败，请检查是否安装了QQ客户端!";
                            }
                            break;
                            case 3: {
                                msg.obj = "QQ分享失败，请检查是否安装了QQ客户端!";
                            }
                            break;
                            case 4: {
                                msg.obj = "微信平台分享失败，请检查是否安装了微信客户端!";
                            }
                            break;
                            case 5: {
                                msg.obj = "微信朋友圈分享失败，请检查是否安装了微信客户端!";
                            }
                            break;
                        }
                    } else {
                        // A throwable message containing "email" gets the email-verification text;
                        // any other message leaves obj null.
                        if (arg2.getMessage().contains("email")) {
                            msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
                        }
                    }
                    UIHandler.sendMessage(msg, cb);
                }

                // what is 3, so the callback's default branch reports success; the platform and
                // action code are attached but the callback does not read them.
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg2 = arg1;
                    msg.obj = arg0;
                    UIHandler.sendMessage(msg, cb);
                }

                // what 0 maps to the "cancelled" toast in the callback.
                public void onCancel(Platform arg0, int arg1) {
                    Message msg = new Message();
                    msg.what = 0;
                    UIHandler.sendMessage(msg, cb);
                }

            });
            // The model is filled from the fields at the moment of the call, so shares started
            // before ShareTask or GetUserMessTask finished carry the empty initial strings.
            ShareModel model = new ShareModel();
            model.setImageUrl(qrpath);
            model.setTitle(title);
            model.setText(text);
            model.setUrl(url);
            model.setSms(msg);
            sharepop.initShareParams(model);
            sharepop.showShareWindow();
            // The window is dimmed before the popup appears; the dismiss listener above undoes it.
            backgroundBlack(0.9f);
            sharepop.showAtLocation(ToSetName, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the whole window's alpha through its layout params: 1f is fully opaque and 0.9f
     * slightly dims it behind the share popup.
     */
    private void backgroundBlack(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. ShareSDK init failures are
        // printed and ignored so the screen still opens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        try {
            ShareSDK.initSDK(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login is decided by whether DaFuApp.account is non-null; getLoginMsg re-evaluates this
        // on every resume.
        isLogin = DaFuApp.account != null;
        initView();
        // Share data is requested right away only for a logged-in user while qr is null.
        if (this.qr == null && isLogin) {
            // 执行获取分享数据
            new ShareTask().execute();
        }
        // handlerView routes messages back to handleMessage on the main thread. It is created
        // after initView but before onResume, and initDate and getLoginMsg run from onResume, so
        // it exists before any message is sent.
        handlerView = new Handler(getMainLooper(), this);
        getSharedPreferences("guideshare", MODE_PRIVATE).getString("guideshare", "");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        // Marks the bottom-bar tab with index 4 as selected and copies the cart and unread counts
        // from static fields of MallMainWebViewActivityWebView.
        super.onResume();
        bottomView.clearSelectAll();
        bottomView.isBeClick(4);
        bottomView.setCarNumber(MallMainWebViewActivityWebView.CARNUMBER);
        bottomView.setUnreadMsgNumber(MallMainWebViewActivityWebView.msgUnReadCount);
        // getLoginMsg only starts an async fetch, so initDate below paints cached values first and
        // the network result overwrites them later through handleMessage.
        getLoginMsg();
        // The flag is cleared before the login check, so a logged-out resume consumes it without
        // opening PopularizeActivity.
        if (needToShare) {
            needToShare = false;
            if (isLogin) {
                Intent intent = new Intent(this, PopularizeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }
        if (!(PersonalCenterAcitivity.SuccessMsg == null)) {
            if (!PersonalCenterAcitivity.SuccessMsg.equals("")) {
                SingleToast.makeText(this, PersonalCenterAcitivity.SuccessMsg, Toast.LENGTH_SHORT).show();
                PersonalCenterAcitivity.SuccessMsg = "";
            }

        }
        // Runs after getLoginMsg has refreshed isLogin, so the cache is rendered for the current
        // login state.
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still open from the user fetch and closes the share dialog so
        // neither outlives the activity.
        super.onDestroy();
        dismissProgress();
        if(mShareDialog != null && mShareDialog.isShowing()){
            mShareDialog.dismiss();
        }
    }

    /**
     * Returns this package's versionCode, or 0 when the package lookup fails.
     */
    private int getAppVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        // Looks up every view and attaches its click handler. Many handlers follow one pattern:
        // when logged in, open MallDetailWebViewActivityWebView with a fixed page and the same
        // extras; otherwise open login via GoToLogin. Counters and badges found here are filled
        // later by initDate and handleMessage.
        rl_hotel = findViewById(R.id.rl_hotel);
        // Hotel entry: opens its web page with empty title, text, image and share extras, and
        // pull-to-refresh off.
        rl_hotel.setOnClickListener(v -> {
            if (isLogin) {
                startActivity(new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                        .putExtra("imagUrl", "")
                        .putExtra("title", "")
                        .putExtra("text", "")
                        .putExtra("loadUrl", "https://web.example:446/App/hotel/index")
                        .putExtra("share", "")
                        .putExtra("login", "0")
                        .putExtra("pullRefreshOn", "false")
                        .putExtra("hideHead", "true"));

            } else {
                GoToLogin();
            }
        });
        // The agent-service row is hidden for logged-out users and for roles other than the one
        // that shows it in handleMessage's user-type switch.
        rl_dailishangfuwu = findViewById(R.id.rl_dailishangfuwu);
        rl_dailishangfuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/APP/user/MemberAgent")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        rl_hulianhuiyuan = findViewById(R.id.rl_hulianhuiyuan);
        rl_hulianhuiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/APP/user/member")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        rl_jifenzhongxin = findViewById(R.id.rl_jifenzhongxin);
        rl_jifenzhongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/JifenMall/JifenIndex")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        // The update dot depends on DownloadAppActivity.server, which is read once here, so a
        // server value that arrives later is not reflected until the view is rebuilt.
        mUpdateTv = (TextView) findViewById(R.id.tv_update);
        //升级小红点
        if (null == DownloadAppActivity.server || TextUtils.isEmpty(DownloadAppActivity.server.getAppNum())) {
            mUpdateTv.setVisibility(View.GONE);
        } else {
            // Shown when the server's app number parsed as an int is higher than the installed
            // code; for example "57" against installed 56 shows the dot, while "56" hides it.
            if (Integer.parseInt(DownloadAppActivity.server.getAppNum()) > getAppVersionCode()) {
                mUpdateTv.setVisibility(View.VISIBLE);
            } else {
                mUpdateTv.setVisibility(View.GONE);
            }
        }

        mUpVIPIv = (ImageView) findViewById(R.id.iv_up_vip);
        // Opens the agent web page from the fetched user; a logged-in tap before any user has
        // loaded does nothing.
        mUpVIPIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (user == null) {
                        return;
                    }
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", user.getAgentWebAppUrl())
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        //积分订单LinearLayout
        mJifendingdanLl = (LinearLayout) findViewById(R.id.ll_jifendingdan);
        // The points order, points mall, pending and total earnings, and points rows below differ
        // only in the page they load.
        mJifendingdanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/JifenMall/JifenOrder")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        //积分商城LinearLayout
        mJifenshangchengLl = (LinearLayout) findViewById(R.id.ll_jifenshangcheng);
        mJifenshangchengLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/JifenMall/JifenMall")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        //待收益LinearLayout
        mDaishouyiLl = (LinearLayout) findViewById(R.id.ll_daishouyi);
        mDaishouyiLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/app/wallet/fanliwait")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        //累计收益LinearLayout
        mLeijishouyiLl = (LinearLayout) findViewById(R.id.ll_leijishouyi);
        mLeijishouyiLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/app/wallet/fanli")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        //积分LinearLayout
        mJifenLl = (LinearLayout) findViewById(R.id.ll_jifen);
        mJifenLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/JifenMall/JifenIndex")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        mDaishouyiTv = (TextView) findViewById(R.id.tv_shouyi);
        mLeijishouyiTv = (TextView) findViewById(R.id.tv_leijishouyi);
        mJifenTv = (TextView) findViewById(R.id.tv_jifen);
        mHuiYuanJifen = (TextView) findViewById(R.id.tv_jifenzhongxin);

        sv_scroll = findViewById(R.id.sv_scroll);
        rl_personInfo = findViewById(R.id.rl_person_info);
        // The header row only acts for logged-out users by opening login; logged-in taps fall
        // through to the child views' own handlers.
        rl_personInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    GoToLogin();
                }
            }
        });

        iv_personIcon = (ImageView) findViewById(R.id.tv_person_center_person_icon);
        iv_personIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//个人信息
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, PersonalInfoActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        personName = (TextView) findViewById(R.id.tv_person_center_person_name);
        personId = (ImageView) findViewById(R.id.tv_person_center_person_id);
        // Needs a loaded mUserMess with a non-empty user-info URL and a logged-in user; otherwise
        // the tap is ignored. A failed user load sets mUserMess back to null.
        personId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserMess == null) {
                    return;
                }
                if (!isLogin || TextUtils.isEmpty(mUserMess.getUserInfoUrl())) {
                    return;
                }
                Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                        .putExtra("imagUrl", "")
                        .putExtra("title", "")
                        .putExtra("text", "")
                        .putExtra("loadUrl", mUserMess.getUserInfoUrl())
                        .putExtra("share", "")
                        .putExtra("login", "0")
                        .putExtra("pullRefreshOn", "false")
                        .putExtra("hideHead", "true");
                startActivity(intent);

            }
        });
        tv_brcode = (ImageView) findViewById(R.id.tv_brcode);
        tv_brcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//二维码（个人信息）
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MyTWCodeActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("userName", personName.getText().toString().trim());
                    // Measures the avatar with unspecified specs and builds its drawing cache so
                    // that getDrawingCache has a bitmap to put into the intent along with the
                    // displayed name.
                    iv_personIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    iv_personIcon.buildDrawingCache();
                    intent.putExtra("userImg", iv_personIcon.getDrawingCache());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        // Tapping the balance opens the wallet page, the same page as the wallet row further down.
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446//app/wallet/index")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);
                } else {
                    GoToLogin();
                }
            }
        });
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_team = (TextView) findViewById(R.id.tv_team_number);

        ll_wallet = (RelativeLayout) findViewById(R.id.ll_wallet);
        // 未实名认证或未设置支付密码时先去设置，否则去提现
        mTixianTv = (TextView) findViewById(R.id.tv_tixian);
        // Routes the withdraw tap by which setup prompts handleMessage what 1 made visible. The
        // real-name row is checked first and the pay-password row second, and only when both are
        // hidden does the withdraw page open. For example, with state "0" the real-name screen
        // opens even if the pay password is also unset.
        mTixianTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (rl_setName.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent(PersonalCenterAcitivity.this, NameRecognizeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Reads the static security snapshot, which the security load sets
                        // together with the row visibility this branch depends on.
                        intent.putExtra("state", message.getState()).putExtra("failReason", message.getFailReason());
                        startActivity(intent);
                        //已经实名认证，去设置支付密码
                    } else if (rl_setPatNumber.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent(PersonalCenterAcitivity.this, PayNumberActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("payNumber", message.getHasPayNumber()).putExtra("phone", message.getPhoneNumber());
                        startActivity(intent);
                    } else {
                        //可以去提现
                        Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                                .putExtra("imagUrl", "")
                                .putExtra("title", "")
                                .putExtra("text", "")
                                .putExtra("loadUrl", "https://web.example:446//app/wallet/tixiansum")
                                .putExtra("share", "")
                                .putExtra("login", "0")
                                .putExtra("pullRefreshOn", "false")
                                .putExtra("hideHead", "true");
                        startActivity(intent);
                    }
                } else {
                    GoToLogin();
                }
            }
        });


        ll_team2 = (RelativeLayout) findViewById(R.id.ll_team2);
        ll_team2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//我的团队
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MyTeamMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    GoToLogin();
                }
            }
        });
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        ll_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//优惠卷
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, CouponActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        // Opens profile editing without a login check; the row is only made visible by
        // handleMessage what 1.
        rl_nick = findViewById(R.id.rl_nick);
        rl_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterAcitivity.this, PersonalInfoActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        ly_set = findViewById(R.id.ly_person_center_set);
        rl_setName = findViewById(R.id.rl_person_center_setname);
        // Opens real-name verification with the state and fail reason from the snapshot; no login
        // check, because the row is only shown after a security load.
        rl_setName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterAcitivity.this, NameRecognizeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("state", message.getState()).putExtra("failReason", message.getFailReason());
                startActivity(intent);
            }
        });
        ToSetName = findViewById(R.id.bt_person_center_setname);

        rl_setPatNumber = findViewById(R.id.rl_person_center_setpaynumber);
        // Passes whether a pay password exists and the phone number from the snapshot to
        // PayNumberActivity; visibility follows hasPayNumber in handleMessage.
        rl_setPatNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置支付密码
                Intent intent = new Intent(PersonalCenterAcitivity.this, PayNumberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("payNumber", message.getHasPayNumber()).putExtra("phone", message.getPhoneNumber());
                startActivity(intent);

            }
        });
        ToSetPayWord = findViewById(R.id.bt_person_center_setpaynumber);
        ll_has_logged = (LinearLayout) findViewById(R.id.ll_has_logged);
        // Despite the field name, this row opens the full-return mall page.
        ll_team = (LinearLayout) findViewById(R.id.ll_quanfanshangcheng);
        ll_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全返商城
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/Integral/Return")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        ll_coupon_center = (LinearLayout) findViewById(R.id.ll_quanfandingdan);
        ll_coupon_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全返订单
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/Integral/ReturnOrder")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }
            }
        });
        ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
        // The four order-status rows open MyOrders with tab "1" to "4" in the same order as the
        // mNumTvs badges, and the "my orders" row opens tab "0".
        ll_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//代付款
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MyOrders.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tab", "1");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        tv_ll_payment = (TextView) findViewById(R.id.tv_ll_payment);
        ll_receipt = (LinearLayout) findViewById(R.id.ll_receipt);
        ll_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//待收货
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MyOrders.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tab", "2");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }
            }
        });
        tv_receipt = (TextView) findViewById(R.id.tv_receipt);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//待评价
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MyOrders.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tab", "3");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        ll_after_sale = (LinearLayout) findViewById(R.id.ll_after_sale);
        ll_after_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//待售后
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MyOrders.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tab", "4");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });
        tv_after_sale = (TextView) findViewById(R.id.tv_after_sale);
        //我的订单
        rl_orders = findViewById(R.id.rl_orders);
        rl_orders.setOnClickListener(v -> {
            if (isLogin) {
                Intent intent = new Intent(PersonalCenterAcitivity.this, MyOrders.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("tab", "0");
                startActivity(intent);
            } else {
                GoToLogin();
            }
        });
        rl_wallet = findViewById(R.id.rl_wallet);
        rl_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446//app/wallet/index")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);
                } else {
                    GoToLogin();
                }
            }
        });
        ll_settings = (RelativeLayout) findViewById(R.id.ll_settings);
        // Settings requires login and a network connection; offline, it toasts and stays. The
        // current securityLevel is passed along.
        ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置
                if (isLogin) {
                    if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) == 0) {
                        SingleToast.makeText(PersonalCenterAcitivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(PersonalCenterAcitivity.this, PersonalCenterSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("securityLevel", securityLevel);
                    startActivity(intent);
                } else {
                    GoToLogin();
                }
            }
        });
        ll_update = findViewById(R.id.ll_update);
        // The update entry needs a network connection but no login; it goes through
        // requestPermissions before opening the download screen.
        ll_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) == 0) {
                    SingleToast.makeText(PersonalCenterAcitivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestPermissions();
            }
        });
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        ll_collection.setOnClickListener(new View.OnClickListener() {
            // Opens the collection screen with channel 0.
            @Override
            public void onClick(View v) {//收藏
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallCollectMainActivity.class);
                    intent.putExtra("channel", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    GoToLogin();
                }
            }
        });

        ll_QRcode = (LinearLayout) findViewById(R.id.ll_quanfandingdan);
        ll_QRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446/App/Integral/ReturnOrder")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }
            }
        });

        ll_memo = (RelativeLayout) findViewById(R.id.ll_memo);
        ll_memo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//我的日记
                if (isLogin) {
                    Intent intent = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", "https://web.example:446//app/memo/index")
                            .putExtra("share", "")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true");
                    startActivity(intent);

                } else {
                    GoToLogin();
                }

            }
        });

        // The gift row needs a loaded mUserMess with a non-empty invite URL. It is the only
        // shortcut here that passes share "true".
        ll_gift = (RelativeLayout) findViewById(R.id.ll_gift);
        ll_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//礼物
                if (isLogin) {
                    if (mUserMess == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(mUserMess.getInviteUrl())) {
                        return;
                    }
                    startActivity(new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class)
                            .putExtra("imagUrl", "")
                            .putExtra("title", "")
                            .putExtra("text", "")
                            .putExtra("loadUrl", mUserMess.getInviteUrl())
                            .putExtra("share", "true")
                            .putExtra("login", "0")
                            .putExtra("pullRefreshOn", "false")
                            .putExtra("hideHead", "true"));
                } else {
                    GoToLogin();
                }

            }
        });
        tv_share = (TextView) findViewById(R.id.tv_share);
        ll_service = (RelativeLayout) findViewById(R.id.ll_service);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user places the call.
        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(Uri.parse("tel:400-0000-000"));
                startActivity(intent);

            }
        });
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//帮助中心
                // The help center needs only a network connection, not a login.
                if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) == 0) {
                    SingleToast.makeText(PersonalCenterAcitivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(PersonalCenterAcitivity.this, HelpCenter.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }
        });
        iv_settings = findViewById(R.id.iv_settings);
        // The top-bar settings icon behaves like the settings row above, including the offline
        // check and the securityLevel extra.
        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置
                if (isLogin) {
                    if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) == 0) {
                        SingleToast.makeText(PersonalCenterAcitivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(PersonalCenterAcitivity.this, PersonalCenterSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("securityLevel", securityLevel);
                    startActivity(intent);
                } else {
                    GoToLogin();
                }
            }
        });
        iv_msg = findViewById(R.id.iv_msg);
        // The message page is opened with fewer extras than the other web pages and with
        // pull-to-refresh on.
        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    //我的消息
                    Intent i = new Intent(PersonalCenterAcitivity.this, MallDetailWebViewActivityWebView.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("loadUrl", "https://web.example:446/App/Message/index").putExtra("share", "false")
                            .putExtra("pullRefreshOn", "true")
                            .putExtra("hideHead", "true");
                    startActivity(i);
                } else {
                    GoToLogin();
                }
            }
        });
        //底部 Button
        bottomView = findViewById(R.id.v_mall_bottom);
        // Only cloud, mallClick and carClick act on this screen; the others are empty. carClick
        // sends logged-out users to LoginActivity directly, without the isComeFromCenter extra
        // that GoToLogin adds.
        bottomView.OnMallBottonClickListener(new MallMainBottomView.MallBottonOnclickListener() {
            @Override
            public void myClick() {

            }

            @Override
            public void cloud() {
                Intent intent = new Intent(PersonalCenterAcitivity.this, MallIndexTypeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }

            @Override
            public void mallClick() {
                Intent intent2 = new Intent(PersonalCenterAcitivity.this, MallMainWebViewActivityWebView.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
            }

            @Override
            public void carClick() {

                if (isLogin) {
                    Intent intent3 = new Intent(PersonalCenterAcitivity.this, MallGoodsShoppingCartActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(PersonalCenterAcitivity.this, LoginActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent3);
                }
            }

            @Override
            public void cloudWorkClick() {
            }

            @Override
            public void cloudContactClick() {
            }

            @Override
            public void cloudMyClick() {
            }

            @Override
            public void cloudMsgClick() {
            }
        });
        bottomView.putView(sv_scroll);
        // Must run after the four badge views above are found, or the array would hold nulls that
        // initDate's logged-out loop would dereference.
        mNumTvs = new TextView[]{tv_ll_payment, tv_receipt, tv_evaluate, tv_after_sale};

        mTeaNumTv = (TextView) findViewById(R.id.tv_team_number);
        mCollectionNumTv = (TextView) findViewById(R.id.tv_collection);
    }

    /**
     * Collects the storage read and write permissions that are not yet granted. If any are
     * missing, it requests them with code 1 and onRequestPermissionsResult continues; if none are
     * missing, it opens the download screen at once.
     */
    private void requestPermissions() {
        List<String> permissions = new ArrayList<String>();
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(!permissions.isEmpty()){
            ActivityCompat.requestPermissions(this,permissions.toArray(new String[permissions.size()]),1);
        }else{
            startActivity(new Intent(this, DownloadAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, issued by requestPermissions, is handled. If any result is not
        // granted, a toast is shown and nothing opens; an empty result array, as after a cancelled
        // dialog, opens nothing either.
        if(requestCode==1){
            if(grantResults.length>0){
                for(int grantResult : grantResults){
                    if(grantResult != PackageManager.PERMISSION_GRANTED){
                        SingleToast.makeText(this,"拒绝权限将不能更新App！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                startActivity(new Intent(this, DownloadAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 从缓存中获取个人信息
     */
    private void initDate() {
        // Reads the values handleMessage last cached and paints them before fresh data arrives.
        // Absent keys come back as null and leave the views untouched, apart from the defaults set
        // below.
        SharedPreferences preferences = getSharedPreferences("personalInfo", MODE_PRIVATE);
        String payment = preferences.getString("payment", null);
        String receipt = preferences.getString("receipt", null);
        String send = preferences.getString("send", null);
        String after = preferences.getString("after", null);
        String personIcon = preferences.getString("personIcon", null);
        preferences.getString("personId", null);
        String personName = preferences.getString("personName", null);
        String money = preferences.getString("money", null);
        String team = preferences.getString("team", null);
        String coupon = preferences.getString("coupon", null);
        // The cached balance decides showProgress: with a cached balance the fetch tasks skip the
        // progress dialog, and without one they show it. The flag is static, so it is shared
        // across instances.
        if (money != null) {
            this.tv_money.setText(money);
            showProgress = false;
        } else {
            //缓存中没有数据，显示进度条
            showProgress = true;
        }
        if (team != null) {
            tv_team.setText(team + "人");
        }
        if (coupon != null) {
            tv_coupon.setText(coupon + "张可用");
        }
        if (personName != null) {
            // Names longer than 18 characters are cut. For example, a 20-character name becomes
            // its first 18 characters followed by "...", 21 characters in all.
            if (personName.length() > 18) {
                this.personName.setText(personName.substring(0, 18) + "...");
            } else {
                this.personName.setText(personName);
            }
        }
        if (null != personIcon) {
            // 登录状态下加载圆形头像
            if (isLogin) {
                // The cached icon is loaded only when logged in, cropped and wrapped in a circular
                // RoundedBitmapDrawable; the placeholder and error both use the default head
                // image.
                Glide.with(this)
                        .load(personIcon)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.personal_center_head)
                        .error(R.drawable.personal_center_head)
                        .into(new BitmapImageViewTarget(iv_personIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_personIcon.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                iv_personIcon.setImageResource(R.drawable.personal_center_head);
            }

        } else {
            iv_personIcon.setImageResource(R.drawable.personal_center_head);
        }

        // A badge shows only for a non-null count other than "0". For example, payment "3" shows
        // "3", while "0" or a missing key hides it. The cached "send" value fills the evaluate
        // badge.
        if (payment != null && !payment.equals("0")) {
            tv_ll_payment.setText(payment);
            tv_ll_payment.setVisibility(View.VISIBLE);
        } else {
            tv_ll_payment.setVisibility(View.GONE);
        }
        if (receipt != null && !receipt.equals("0")) {
            tv_receipt.setText(receipt);
            tv_receipt.setVisibility(View.VISIBLE);
        } else {
            tv_receipt.setVisibility(View.GONE);
        }
        if (send != null && !send.equals("0")) {
            tv_evaluate.setText(send);
            tv_evaluate.setVisibility(View.VISIBLE);
        } else {
            tv_evaluate.setVisibility(View.GONE);
        }
        if (after != null && !after.equals("0")) {
            tv_after_sale.setText(after);
            tv_after_sale.setVisibility(View.VISIBLE);
        } else {
            tv_after_sale.setVisibility(View.GONE);
        }
        // Logged out, every counter is blanked to "-" or hidden whatever the cache held, and the
        // default avatar replaces any icon set above.
        if (!isLogin) {
            //登入狀態不存在
            for (TextView tv : mNumTvs) {
                tv.setVisibility(View.GONE);
            }
            tv_money.setText("-");
            tv_coupon.setVisibility(View.INVISIBLE);
            mTeaNumTv.setVisibility(View.INVISIBLE);
            mCollectionNumTv.setVisibility(View.INVISIBLE);

            mDaishouyiTv.setText("-");
            mLeijishouyiTv.setText("-");
            mJifenTv.setText("-");
            mHuiYuanJifen.setText("");
            personId.setVisibility(View.GONE);
            iv_personIcon.setImageResource(R.drawable.personal_center_head);
            rl_dailishangfuwu.setVisibility(View.GONE);
        } else {
            tv_coupon.setVisibility(View.VISIBLE);
            mTeaNumTv.setVisibility(View.VISIBLE);
            mCollectionNumTv.setVisibility(View.VISIBLE);
            // Queues what 0 so handleMessage redraws from the current user object after this
            // method returns.
            handlerView.sendEmptyMessage(0);
        }
    }

    /**
     * 登录则从网络上获取用户数据，否则显示是否登录
     */
    private  void getLoginMsg() {
        // Logged in, GetUserMessTask loads the profile and renders when it finishes. Logged out,
        // the login prompt is drawn through the handler.
        if (DaFuApp.account != null) {
            isLogin = true;
            new GetUserMessTask().execute();
        } else {
            // The message is only queued on the main looper, so handleMessage runs after isLogin
            // has been set to false on the next line.
            showDataBaseLoginOrNot();
            isLogin = false;
        }
    }

    /**
     * 根据不同的显示情况方法显示行为(登入成功或失败)
     */
    private void showDataBaseLoginOrNot() {
        // Both login outcomes go through what 0; handleMessage then chooses between the profile
        // and the logged-out state by isLogin.
        handlerView.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 draws profile state. A logged-in screen with no user object yet changes nothing.
        if (msg.what == 0) {//显示登录状态
            if (isLogin) {
                if (user != null) {
                    //vip
                    String agentImgUrl = user.getAgentImgUrl();
                    // An empty agent image URL hides the VIP badge; otherwise the image is loaded
                    // with a rounded transform sized to the view's current width, and an
                    // IllegalArgumentException from the load is printed and ignored.
                    if (!TextUtils.isEmpty(agentImgUrl)) {
                        mUpVIPIv.setVisibility(View.VISIBLE);
                        try {
                            ImageLoader.getInstance(getApplicationContext()).transformImg(user.getAgentImgUrl(), new ZoomSimpleTarget(mUpVIPIv, mUpVIPIv.getWidth()), new GlideRoundTransform(this, 3));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mUpVIPIv.setVisibility(View.GONE);
                    }
                    // 获取人头像
                    if (user.getImgUrl() != null && !user.getImgUrl().equals("")) {
                        // The avatar path from the user is relative, so the fixed image host is
                        // prefixed before loading, and the bitmap is shown as a circular drawable.
                        ImageLoader.getInstance(getApplicationContext()).targetImg("https://img.example" + user.getImgUrl(), new BitmapImageViewTarget(iv_personIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_personIcon.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    }
                    if (user.getName() != null && user.getName().length() > 18) {
                        personName.setText(user.getName().substring(0, 18) + "...");
                    } else {
                        personName.setText(user.getName());
                    }
                    // 获取登入者身分
                    if (user.getUsertypename() != null) {
                        // Only three user-type strings are handled: two show a role badge, and
                        // only the second also shows the agent-service row. Any other value leaves
                        // the badge and row as they were.
                        switch (user.getUsertypename()) {
                            case "店长":
                                personId.setVisibility(View.VISIBLE);
                                personId.setImageResource(R.drawable.p_dianzhang);
                                rl_dailishangfuwu.setVisibility(View.GONE);
                                break;
                            case "代理商":
                                personId.setVisibility(View.VISIBLE);
                                personId.setImageResource(R.drawable.p_dailishang);
                                rl_dailishangfuwu.setVisibility(View.VISIBLE);
                                break;
                            case "会员":
                                personId.setVisibility(View.GONE);
                                rl_dailishangfuwu.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // 福币
                    if (user.getAccountBalance() == null) {
                        // Null counts show as "0" with their unit suffix, while null earnings and
                        // points show "-".
                        tv_money.setText("0");
                    } else {
                        tv_money.setText(user.getAccountBalance());
                    }
                    if (user.getTeamNum() == null) {
                        tv_team.setText("0人");
                    } else {
                        tv_team.setText(user.getTeamNum() + "人");
                    }
                    if (user.getMyCouponNum() == null) {
                        tv_coupon.setText("0张可用");
                    } else {
                        tv_coupon.setText(user.getMyCouponNum() + "张可用");
                    }
                    if (user.getCollectGoodsNum() == null) {
                        mCollectionNumTv.setText("0件商品");
                    } else {
                        mCollectionNumTv.setText(user.getCollectGoodsNum() + "件商品");
                    }
                    // 待收益 / 累计收益
                    if (user.getUserRebateWait() == null) {
                        mDaishouyiTv.setText("-");
                    } else {
                        mDaishouyiTv.setText(user.getUserRebateWait());
                    }
                    if (user.getUserRebateTotal() == null) {
                        mLeijishouyiTv.setText("-");
                    } else {
                        mLeijishouyiTv.setText(user.getUserRebateTotal());
                    }
                    if (user.getRemainingIntegral() == null) {
                        mJifenTv.setText("-");
                        mHuiYuanJifen.setText("");
                    } else {
                        // The same formatted points value fills both the points cell and the
                        // points-center row.
                        mJifenTv.setText(StringTool.formatNumber(user.getRemainingIntegral()));
                        mHuiYuanJifen.setText(StringTool.formatNumber(user.getRemainingIntegral()));
                    }
                    // Same badge rule as initDate: hidden for null or "0", otherwise shown with
                    // the count.
                    if (user.getOrderPayNum() != null && !user.getOrderPayNum().equals("0")) {
                        tv_ll_payment.setText(user.getOrderPayNum());
                        tv_ll_payment.setVisibility(View.VISIBLE);
                    } else {
                        tv_ll_payment.setVisibility(View.GONE);
                    }
                    if (user.getOrderReceiveNum() != null && !user.getOrderReceiveNum().equals("0")) {
                        tv_receipt.setText(user.getOrderReceiveNum());
                        tv_receipt.setVisibility(View.VISIBLE);
                    } else {
                        tv_receipt.setVisibility(View.GONE);
                    }
                    if (user.getOrderSendNum() != null && !user.getOrderSendNum().equals("0")) {
                        tv_evaluate.setText(user.getOrderSendNum());
                        tv_evaluate.setVisibility(View.VISIBLE);
                    } else {
                        tv_evaluate.setVisibility(View.GONE);
                    }
                    if (user.getOrderDrawbackNum() != null && !user.getOrderDrawbackNum().equals("0")) {
                        tv_after_sale.setText(user.getOrderDrawbackNum());
                        tv_after_sale.setVisibility(View.VISIBLE);
                    } else {
                        tv_after_sale.setVisibility(View.GONE);
                    }
                    // 以下写入缓存
                    SharedPreferences.Editor editor = getSharedPreferences("personalInfo", MODE_PRIVATE).edit();
                    // The keys match those initDate reads on the next resume; "send" holds the
                    // count shown in the evaluate badge, and apply writes the values without
                    // blocking the main thread.
                    editor.putString("money", user.getAccountBalance());
                    editor.putString("team", user.getTeamNum());
                    editor.putString("coupon", user.getMyCouponNum());
                    editor.putString("payment", user.getOrderPayNum());
                    editor.putString("receipt", user.getOrderReceiveNum());
                    editor.putString("send", user.getOrderSendNum());
                    editor.putString("after", user.getOrderDrawbackNum());
                    // The cached icon is stored with the image host already prefixed, which is why
                    // initDate loads it without adding one.
                    editor.putString("personIcon", "https://img.example" + user.getImgUrl());
                    editor.putString("personId", user.getUsertypename());
                    editor.putString("personName", user.getName());
                    editor.apply();
                }
            } else { // 若账户状态不存在
                // Logged-out state: "登录" replaces the name, and the setup prompts, VIP badge and
                // agent row are hidden.
                personName.setText("登录");
                ly_set.setVisibility(View.GONE);
                rl_setName.setVisibility(View.GONE);
                rl_setPatNumber.setVisibility(View.GONE);
                iv_personIcon.setImageResource(R.drawable.personal_center_head);
                mUpVIPIv.setVisibility(View.GONE);
                rl_dailishangfuwu.setVisibility(View.GONE);
            }
        } else if (msg.what == 1) {//显示安全信息状态
            // what 1 draws setup prompts from the static snapshot. A state of "0" or "4" shows the
            // real-name row; for example "4" shows it and "1" hides it.
            String state = message.getState();
            if ((state.equals("0")) || (state.equals("4"))) {
                rl_setName.setVisibility(View.VISIBLE);
            } else {
                rl_setName.setVisibility(View.GONE);
            }
            String hasPayNumber = message.getHasPayNumber();
            // hasPayNumber "0" shows the pay-password row; any other value hides it.
            if (hasPayNumber.equals("0")) {
                rl_setPatNumber.setVisibility(View.VISIBLE);
            } else {
                this.rl_setPatNumber.setVisibility(View.GONE);
            }
            // The nickname row shows when the trimmed displayed name equals the account string.
            if (personName.getText().toString().trim().equals(DaFuApp.account)) {
                rl_nick.setVisibility(View.VISIBLE);
            } else {
                rl_nick.setVisibility(View.GONE);
            }

            // The container is visible when at least one of the three prompts above applies, using
            // the same tests, and hidden when none does.
            if ((state.equals("0")) || (state.equals("4")) || (hasPayNumber.equals("0")) || (personName.getText().toString().trim().equals(DaFuApp.account))) {
                ly_set.setVisibility(View.VISIBLE);
            } else {
                this.ly_set.setVisibility(View.GONE);
            }

        }
        // Returning true marks every message as handled, including codes other than 0 and 1, which
        // do nothing here.
        return true;
    }

    /**
     * 跳转到LoginActivity登录
     */
    private void GoToLogin() {
        // Opens login with isComeFromCenter set so the login screen can tell the request came from
        // here.
        Intent intent = new Intent(PersonalCenterAcitivity.this, LoginActivity.class)
                .putExtra("isComeFromCenter", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 从网络中获取安全信息
     */
    private class GetSecurityMessages extends AsyncTask<Void, Void, List<GetSecurityMessage>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the account and identifier to the security web method and parses the reply as an
         * array; any exception is printed and yields null.
         */
        @Override
        protected List<GetSecurityMessage> doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identidiers", DaFuApp.identifier);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.FuBao/", "https://api.example:448/FuBaoWebService.asmx", params, "GetSecurityMessage2018");
                JsonParseControl control = new JsonParseControl(json);
                control.makeArrayString();
                return control.oldParseArray(GetSecurityMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<GetSecurityMessage> getSecurityMessages) {
            super.onPostExecute(getSecurityMessages);
            // Copies the first returned entry into a new static snapshot, then triggers what 1 to
            // redraw the prompts; an empty or failed result only shows a toast.
            if (getSecurityMessages != null && getSecurityMessages.size() > 0) {
                message = new GetSecurityMessage();
                message.setSecurityLevel(getSecurityMessages.get(0).getSecurityLevel());
                message.setCardNumber(getSecurityMessages.get(0).getCardNumber());
                message.setFailReason(getSecurityMessages.get(0).getFailReason());
                message.setHasPayNumber(getSecurityMessages.get(0).getHasPayNumber());
                message.setName(getSecurityMessages.get(0).getName());
                message.setPhoneNumber(getSecurityMessages.get(0).getPhoneNumber());
                message.setSecurityLevel(getSecurityMessages.get(0).getSecurityLevel());
                message.setState(getSecurityMessages.get(0).getState());
                // securityLevel is cleared first so a reply without a level leaves it empty rather
                // than keeping a previous value.
                securityLevel = "";
                if (getSecurityMessages.get(0).getSecurityLevel() != null && getSecurityMessages.get(0).getSecurityLevel() != "") {
                    securityLevel = getSecurityMessages.get(0).getSecurityLevel();
                }
                handlerView.sendEmptyMessage(1);
            } else {
                SingleToast.makeText(PersonalCenterAcitivity.this, "获取安全信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ShareTask extends AsyncTask<String, Void, Object> {

        /**
         * When offline, the toast is shown and the task cancelled before the background work. A
         * cancelled AsyncTask gets onCancelled instead of onPostExecute, so the share fields stay
         * unchanged.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) == 0) {
                SingleToast.makeText(PersonalCenterAcitivity.this, "网络连接不正常，请检查网络连接", Toast.LENGTH_SHORT).show();
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(String... strings) {
            // Covers the case where onPreExecute cancelled the task before the background work
            // began.
            if (isCancelled())
                return null;
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identifiers", DaFuApp.identifier);
            try {
                // Requests share data for the account and parses one Share object; an exception
                // yields null, which onPostExecute ignores.
                String json = WebService.getWebServiceToString("http://Taifook.Mall/", "https://api.example:448/MallWebService.asmx", params, "Share2018");
                JsonParseControl control = new JsonParseControl(json);
                return control.parseObject(Share.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // Copies the share texts into the fields used by the popup and dialog, then runs the
            // first-share check.
            if (object != null) {
                Share share = (Share) object;
                text = share.getText();
                title = share.getTitle();
                url = share.getLoadUrl();
                msg = share.getSms();

                isFirst();

            }
        }
    }


    /**
     * Loads the user list for the account, shows the progress dialog only when showProgress is
     * set, and keeps the first entry as user. It chains ShareTask when the user has a name and qr
     * is still null, and redraws through what 0 whether or not the load succeeded.
     */
    private class GetUserTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                showProgress("", true);
            }
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identifiers", DaFuApp.identifier);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Mall/", "https://api.example:448/MallWebService.asmx", params, "GetUser2018");
                JsonParseControl control = new JsonParseControl(json);
                control.makeArrayString();
                // A parse or network exception returns null, so onPostExecute takes the failure
                // branch.
                return control.parseArray(User.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            // The progress dialog is dismissed before the result is checked, so it closes on both
            // success and failure.
            dismissProgress();
            if (objects != null) {
                // 用来保存用户信息
                user = (User) objects.get(0);
                try {
                    // The avatar path is also published to DaFuApp.avatar; any exception while
                    // doing so is ignored.
                    DaFuApp.avatar = user.getImgUrl();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(user.getName())) {
                    if (qr == null) {
                        // 获取分享数据
                        new ShareTask().execute();
                    }
                }

            } else {
                // The failure toast is skipped when offline, and three order badges are hidden so
                // stale counts do not stay on screen.
                if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) != 0) {
                    SingleToast.makeText(PersonalCenterAcitivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                tv_ll_payment.setVisibility(View.GONE);
                tv_receipt.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
            }
            showDataBaseLoginOrNot();
        }

    }

    /**
     * 首次进入时初始化分享对话框
     */
    private void isFirst() {
        // Shows the share dialog logic only once per install: an empty "shared" value means it has
        // not run yet, and "yes" is stored afterwards so later calls skip it.
        SharedPreferences sharedPreferences = getSharedPreferences("shared", MODE_PRIVATE);
        String shared = sharedPreferences.getString("shared", "");
        if (shared.equals("")) {
            initShareDialog();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("shared", "yes");
            editor.apply();
        }
    }

    /**
     * On the first call it creates the dialog and fills it from the current share fields with
     * currentType "3", without calling show. Only a call that finds the dialog already built shows
     * it.
     */
    private void initShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new GoodsDetailShareDialog(PersonalCenterAcitivity.this);
            Share share = new Share();
            share.setImgUrl(qrpath);
            share.setText(text);
            share.setTitle(title);
            share.setShareUrl(url);
            share.setLoadUrl(url);
            mShareDialog.setShareParam(share, true);
            mShareDialog.currentType = "3";
        }else {
            mShareDialog.show();
        }
    }

    /**
     * Loads the combined profile and security reply, then fills mUserMess, the share texts, the
     * security snapshot and the user shown by handleMessage. A progress dialog is shown when
     * showProgress is set. On failure it clears mUserMess and hides order badges.
     */
    private class GetUserMessTask extends AsyncTask<String, Void, UserMess> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                showProgress("", true);
            }
        }

        @Override
        protected UserMess doInBackground(String... strings) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identifiers", DaFuApp.identifier);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Mall/", "https://api.example:448/MallWebService.asmx", params, "GetUserMess");
                // The method name is passed to JsonParseControl along with the reply, and isResult
                // decides between parsing and the error toast.
                JsonParseControl control = new JsonParseControl(json,"GetUserMess");
                if (control.isResult()) {
                    // The same reply is parsed twice: once into the user field that handleMessage
                    // renders, and once into the UserMess returned to onPostExecute.
                    user = control.parseObject_(User.class);
                    return control.parseObject_(UserMess.class);
                } else {
                    SingleToast.makeText(PersonalCenterAcitivity.this, control.getErrorCode() + "   " + control.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserMess userMess) {
            super.onPostExecute(userMess);
            dismissProgress();
            // A null result covers both a server error and an exception. The toast is skipped when
            // offline, and mUserMess is cleared so the user-info and gift taps do nothing.
            if (userMess == null) {
                if (NetUtil.getNetworkState(PersonalCenterAcitivity.this) != 0) {
                    SingleToast.makeText(PersonalCenterAcitivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                tv_ll_payment.setVisibility(View.GONE);
                tv_receipt.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                PersonalCenterAcitivity.this.mUserMess = null;
            } else {
                PersonalCenterAcitivity.this.mUserMess = userMess;
                text = userMess.getText();
                title = userMess.getTitle();
                url = userMess.getLoadUrl();
                msg = userMess.getSms();

                // Runs after the share fields above are set, so a first-time dialog is built with
                // this reply's texts.
                isFirst();
                message = new GetSecurityMessage();
                message.setSecurityLevel(userMess.getSecurityLevel());
                message.setCardNumber(userMess.getCardNumber());
                message.setFailReason(userMess.getFailReason());
                message.setHasPayNumber(userMess.getHasPayNumber());
                message.setName(userMess.getName());
                message.setPhoneNumber(userMess.getPhoneNumber());
                message.setSecurityLevel(userMess.getSecurityLevel());
                // Appending "" turns the state value into the string that handleMessage compares
                // with "0" and "4".
                message.setState(userMess.getState() + "");
                securityLevel = "";
                if (userMess.getSecurityLevel() != null && userMess.getSecurityLevel() != "") {
                    securityLevel = userMess.getSecurityLevel();
                }
                //显示用户状态
                handlerView.sendEmptyMessage(1);
                // 将usermess转换user数据
                user.setName(userMess.getNickName());
                // Nickname and head image from UserMess replace the name and image in the parsed
                // user, so what 0 draws these values and writes them to the cache.
                user.setImgUrl(userMess.getHeadImage());
                try {
                    DaFuApp.avatar = user.getImgUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Like GetUserTask, share data is requested again only when a name is present and
                // qr is still null.
                if (!TextUtils.isEmpty(user.getName())) {
                    if (qr == null) {
                        // 获取分享数据
                        new ShareTask().execute();
                    }
                }
                // This what 0 is queued after the what 1 sent above. The prompt check therefore
                // compares the account with the name shown before this reply, and then what 0
                // draws the new name.
                showDataBaseLoginOrNot();
            }

        }
    }
}
