/*
 * Shows a bottom-anchored sheet of share targets for either a web link or a bitmap, using the
 * Umeng share SDK. Callers supply content with setUrlShare or setBitmapShare, and call
 * setShareContext so the SDK has an Activity and a result listener. Share taps go through onClick
 * to shareTo, which uses the link form whenever url is non-empty and the image form otherwise. The
 * copy entry puts url on the clipboard, and the save-picture entry passes the stored content to
 * SharePicActivity as intent extras. Mini-program mode and the goods and special-type ids affect
 * only the WeChat chat entry in link mode.
 */
package com.mivolix.dafumobilelife.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ui.toast.ActivityLifecycleTracker;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.util.session.UserSession2;
import com.f598.www.lib.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 文件描述：分享选择
 */
@NBSInstrumented
public class ShareDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private String url;
    private String title;
    private String desc;
    private Bitmap bitmap;
    private String imageUrl;

    private LinearLayout wxLayout;
    private LinearLayout pyqLayout;
    private LinearLayout qqLayout;
    private LinearLayout copyLayout;
    private LinearLayout savePicLayout;
    private Button dismissBtn;

    private Context context;
    private View rootView;

    /**
     * shareListener and activity stay null until setShareContext runs. Every ShareAction below is
     * built from activity and reports to shareListener.
     */
    private UMShareListener shareListener;
    private Activity activity;
    private TextView redMoneyText;
    private TextView moneyText;
    /**
     * Only forwarded to SharePicActivity as the shareMoney extra; this dialog does not display it.
     */
    private String money;
    private String specialType;
    private String goodsId;
    /**
     * When true, the WeChat entry in link mode sends a mini-program card (flag 1) instead of a
     * plain web card (flag 5).
     */
    private boolean isMiniProgram = false;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initViews();
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom gravity, y is the offset up from the bottom edge, here 10 dp.
        lp.gravity = Gravity.BOTTOM;
        int padding = DensityUtils.dp2px(10,context);
        lp.y = padding;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        int screeWidth = UserSession2.instance.getScreenWidth();
        // The width is the screen width held by UserSession2 minus 14 dp. On a 1080-pixel screen
        // at density 3, that is 1080 - 42 = 1038.
        lp.width = screeWidth - DensityUtils.dp2px(14, context);
        window.setAttributes(lp);
        // The dialog registers itself, so its onDismiss runs on every dismissal.
        setOnDismissListener(this);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dismissBtn = (Button) rootView.findViewById(R.id.dialog_dismiss);
        wxLayout = (LinearLayout) rootView.findViewById(R.id.dialog_wx);
        pyqLayout = (LinearLayout) rootView.findViewById(R.id.dialog_pyq);
        qqLayout = (LinearLayout) rootView.findViewById(R.id.dialog_qq);
        copyLayout = (LinearLayout) rootView.findViewById(R.id.dialog_copy);
        savePicLayout = (LinearLayout) rootView.findViewById(R.id.dialog_save_pic);
        redMoneyText = (TextView) rootView.findViewById(R.id.dialog_make_money_red_tv);
        moneyText = (TextView) rootView.findViewById(R.id.dialog_make_money_tv);
        wxLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        savePicLayout.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
    }

    /**
     * This method only ever hides the copy entry. A later call with a non-empty url on the same
     * instance does not bring the entry back.
     */
    private void hideCopyIfNoUrl() {
        if (TextUtils.isEmpty(url)) {
            copyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏保存图片布局
     */
    public void hideSaveLayout() {
        savePicLayout.setVisibility(View.GONE);
    }

    /**
     * 设置分享所需的Activity，没调用将无法分享
     *
     * @param activity      Activity
     * @param shareListener listener
     */
    public void setShareContext(Activity activity, UMShareListener shareListener) {
        this.activity = activity;
        this.shareListener = shareListener;
    }

    /**
     * 保存赚取金额，并隐藏金额标签
     *
     * @param money 金额
     */
    public void setMoney(String money) {
        this.money = money;
        redMoneyText.setVisibility(View.GONE);
        moneyText.setVisibility(View.GONE);
    }

    /**
     * 是否直接分享小程序，默认为否
     * @param miniProgram
     */
    public void setMiniProgram(boolean miniProgram) {
        isMiniProgram = miniProgram;
    }

    /**
     * goodsId and specialType feed the mini-program page path built in shareTo. specialType is
     * compared with "-1" there, so it must be set before a mini-program share.
     */
    public void setIds(String goodsId, String specialType) {
        this.goodsId = goodsId;
        this.specialType = specialType;
    }

    /**
     * 设置保存图片布局的可见性
     *
     * @param visibility View的可见性
     */
    public void setSaveVisibility(int visibility) {
        savePicLayout.setVisibility(visibility);
    }

    /**
     * 生成图片的形式分享
     *
     * @param title
     * @param desc
     * @param url
     * @param bitmap
     */
    public void setBitmapShare(String title, String desc, String url, Bitmap bitmap) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.bitmap = bitmap;
        // url is stored here too. Because shareTo uses the link form for any non-empty url, the
        // bitmap is shared only when url is null or empty.
        hideCopyIfNoUrl();
    }

    /**
     * 链接形式的分享
     *
     * @param title    标题
     * @param desc     详情
     * @param url      地址
     * @param imageUrl 缩略图地址
     */
    public void setUrlShare(String title, String desc, String url, String imageUrl) {
        // bitmap is left unchanged. When url is non-empty, this content is shared as a link with
        // imageUrl as the thumbnail.
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
        this.url = url;
        hideCopyIfNoUrl();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        // Only the cancel branch dismisses the dialog, so it stays open after a share, copy or
        // save tap.
        switch (view.getId()) {
            case R.id.dialog_wx: // 微信分享
                if (isMiniProgram) {
                    // Flag 1 is the mini-program card and flag 5 the plain web card; both go to
                    // the WeChat chat platform.
                    shareTo(1);
                } else {
                    shareTo(5);
                }
                break;
            case R.id.dialog_pyq: // 微信朋友圈分享
                shareTo(2);
                break;
            case R.id.dialog_qq: // QQ分享
                shareTo(3);
                break;
            case R.id.dialog_copy: //复制链接
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies url exactly as stored. This entry is hidden when url is empty, via
                // hideCopyIfNoUrl.
                cmb.setPrimaryClip(ClipData.newPlainText("text", url));
                ActivityLifecycleTracker.show("链接信息已复制到剪贴板");
                break;
            case R.id.dialog_dismiss://取消
                dismiss();
                break;
            case R.id.dialog_save_pic://保存图片
                // The extra keys match the names SharePicActivity reads in loadIntentData. The
                // money value travels under the shareMoney key.
                Intent intent = new Intent(context, SharePicActivity.class);
                intent.putExtra("shareImgUrl", imageUrl);
                intent.putExtra("shareTitle", title);
                intent.putExtra("shareDesc", desc);
                intent.putExtra("shareUrl", url);
                intent.putExtra("shareMoney", money);
                context.startActivity(intent);

                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * 平台分享
     *
     * @param flag 1微信小程序 2微信朋友圈 3QQ 4微博 5微信聊天
     */
    private void shareTo(int flag) {
        // Link mode. The web card, and the mini-program card for flag 1, both take title, desc and
        // the imageUrl thumbnail.
        if (!TextUtils.isEmpty(url)) { // 是链接的形式
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            umWeb.setThumb(new UMImage(context, imageUrl));
            umWeb.setDescription(desc);
            switch (flag) {
                case 1: // 微信小程序聊天
                    UMMin umMin = new UMMin(url);
                    umMin.setThumb(new UMImage(context, imageUrl));
                    umMin.setTitle(title);
                    umMin.setDescription(desc);
                    // A specialType of "-1" gives the commodity detail path with goodsId as
                    // commodityId. Any other value gives the special page: goodsId "42" with
                    // specialType "3" yields pages/mall/special?specialId=42&specialType=3.
                    if (specialType.equals("-1")) {
                        umMin.setPath("pages/mall/commodity-detail?commodityId=" + goodsId);
                    } else {
                        umMin.setPath("pages/mall/special?specialId=" + goodsId+"&specialType="+specialType);
                    }
                    umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                    new ShareAction(activity)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 2: // 微信朋友圈
                    new ShareAction(activity)
                            .withMedia(umWeb)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 3: // QQ分享
                    new ShareAction(activity)
                            .withMedia(umWeb)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 4: // 新浪微博
                    new ShareAction(activity)
                            .withMedia(umWeb)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 5: // 微信聊天
                    new ShareAction(activity)
                            .withMedia(umWeb)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();

                    break;
            }
        } else { // 图片形式分享
            // Image mode. The stored bitmap is wrapped once and sent to the chosen platform. Flags
            // 1 and 5 both go to WeChat chat here, and no mini-program card is built.
            UMImage umImage = new UMImage(context, bitmap);
            switch (flag) {
                case 1: // 微信聊天
                case 5: // 微信聊天
                    new ShareAction(activity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 2: // 微信朋友圈
                    new ShareAction(activity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 3: // QQ分享
                    new ShareAction(activity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                    break;
                case 4: // 新浪微博
                    new ShareAction(activity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .share();
                    break;
            }
        }
    }
}
