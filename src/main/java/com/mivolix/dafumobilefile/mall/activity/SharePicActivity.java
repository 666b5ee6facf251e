/*
 * Shows a share card (goods image, title, price, an optional estimated earning and a QR code of
 * the share URL plus the account) in a padded, full-size window, captures the card layout into a
 * PNG on external storage, and passes that file's path to ShareSDK as an image share. initIntent
 * must run before initView, because the texts, the image URL and the QR content come from the
 * intent fields. When the rounded goods image arrives, savePic captures the card into qrFile and
 * sets qrpath. initShare and qq call savePic again only if qrpath is still empty. The field type
 * marks an explicit save: it decides whether a toast appears and whether onDestroy keeps the file.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.g;
import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.ui.CreateQRCode;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 分享图片Dialog
 *
 */
public class SharePicActivity extends Activity implements View.OnClickListener{

    /**
     * Replaced by initShare before each share; every callback posts a Message to UIHandler, and
     * the shared Handler.Callback turns it into a toast.
     */
    private PlatformActionListener platformActionListener;
    private Platform.ShareParams shareParams;
    private String titleParam;
    private String imagUrlParam;
    private String textParam;
    private String loadUrlParam;
    private String shareId;
    private String shareUrlParam;
    private String shareMoney;
    private String money;
    private String imageurl;
    /**
     * Set only after a PNG was written successfully; while it is empty, the next share captures
     * the card again first.
     */
    private String qrpath = ""; // 生成的分享图片的路径
    private File qrFile = null;
    private Bitmap picBitmap;

    private ImageView mCloseIv;
    private ImageView mSharePicIv;
    private File fileShare;
    private TextView mShareMoneyTv;
    private TextView mMoneyTv;
    private TextView mShareTitleTv;
    private LinearLayout wxLl;
    private LinearLayout pyqLl;
    private LinearLayout qqLl;
    private LinearLayout savePicLl;

    /**
     * Stays -1 until the save button is tapped, then becomes 1; only then does savePic show a
     * toast and onDestroy leave the file on disk.
     */
    private int type = -1;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Pads the decor view by 10dp, converted to pixels, so the card keeps a margin inside the
        // full-size window.
        int margin = DpToPx.dp2px(10, this);
        window.getDecorView().setPadding(margin, margin, margin, margin);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setContentView(R.layout.activity_share_pic);
        // Must come before initView, which reads every field filled here.
        initIntent();
        initView();
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * 初始化传入参数
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            imagUrlParam = intent.getStringExtra("shareImgUrl");
            titleParam = intent.getStringExtra("shareTitle");
            textParam = intent.getStringExtra("shareDesc");
            loadUrlParam = intent.getStringExtra("shareUrl");
            // The account is appended to the share URL, and this combined string is what the QR
            // code encodes.
            shareUrlParam = loadUrlParam + DaFuApp.account;
            shareId = intent.getStringExtra("shareId");
            shareMoney = intent.getStringExtra("shareMoney");
            money = intent.getStringExtra("money");
        } else {
            SingleToast.showToast(this, "分享图片初始化失败，请重试");
            finish();
        }
    }

    private void initView(){
        mCloseIv = (ImageView) findViewById(R.id.share_ac_close_iv);
        wxLl = (LinearLayout) findViewById(R.id.dialog_wx);
        pyqLl = (LinearLayout) findViewById(R.id.dialog_pyq);
        qqLl = (LinearLayout) findViewById(R.id.dialog_qq);
        savePicLl = (LinearLayout) findViewById(R.id.dialog_save_pic);
        mShareMoneyTv= (TextView) findViewById(R.id.share_ac_share_money_tv);
        mSharePicIv = (ImageView) findViewById(R.id.share_ac_pic_iv);
        mShareTitleTv = (TextView) findViewById(R.id.share_ac_goods_title_tv);
        mMoneyTv = (TextView) findViewById(R.id.share_ac_price_tv);

        wxLl.setOnClickListener(this);
        pyqLl.setOnClickListener(this);
        qqLl.setOnClickListener(this);
        savePicLl.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);

        // An empty or missing shareMoney hides the earning line entirely instead of showing an
        // empty amount.
        if(TextUtils.isEmpty(shareMoney)){
            mShareMoneyTv.setVisibility(View.GONE);
        }else {
            mShareMoneyTv.setVisibility(View.VISIBLE);
            mShareMoneyTv.setText("分享预估赚¥"+ shareMoney);
        }
        mMoneyTv.setText("¥"+ money);
        mShareTitleTv.setText(titleParam);
        // Loads imagUrlParam through the rounded-corner transformation below; the target then
        // shows the bitmap and captures the card, so the saved image already contains the loaded
        // picture.
        ImageLoader.getInstance(this).transformImg(imagUrlParam, new g<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                mSharePicIv.setImageBitmap(bitmap);
                // type is still -1 here, so no toast appears and onDestroy deletes this automatic
                // capture unless the user saves explicitly.
                savePic();
            }
        }, new BitmapTransformation(this) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                //圆角半径
                int radiusDp = 4;
                if (toTransform == null) {
                    return null;
                }

                Bitmap source = toTransform;
                // Reuses a pooled bitmap of the source size when one is available, otherwise
                // allocates a new ARGB_8888 bitmap.
                Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                }

                float density = Resources.getSystem().getDisplayMetrics().density;
                // Radius in pixels is 4dp times the system density, e.g. a density of 3 gives
                // 12px.
                float radius = radiusDp * density;
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                paint.setAntiAlias(true);
                RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
                // drawRoundRect rounds all four corners; the two drawRect calls then repaint
                // radius-sized squares at the bottom-left and bottom-right from the same shader.
                // Only the top corners stay rounded. Example with a radius of 12 on a 300x200
                // image: the squares are (0,188)-(12,200) and (288,188)-(300,200).
                canvas.drawRoundRect(rectF, radius, radius, paint);
                canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                return bitmap;
            }

            @Override
            public String getId() {
                // Glide uses this id as part of the cache key; Math.round(4) is 4, so the key is
                // the URL followed by "4".
                return imagUrlParam + Math.round(4);
            }
        });
        ImageView twIv = (ImageView) findViewById(R.id.share_ac_twcode_iv);
        // The QR code is 80dp square and encodes shareUrlParam; if createQRImage returns null, the
        // QR view keeps whatever the layout gives it.
        CreateQRCode qrCode = new CreateQRCode(shareUrlParam);
        qrCode.setQRSize(DpToPx.dp2px(80,SharePicActivity.this),DpToPx.dp2px(80,SharePicActivity.this));
        Bitmap bitmap = qrCode.createQRImage();
        if(bitmap != null){
            twIv.setImageBitmap(bitmap);
        }
    }
    @Override
    protected void onDestroy() {
        try {
            // A file written only for sharing (type not 1) is removed when the screen closes.
            if (type != 1 && qrFile.exists()) {
                qrFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_ac_close_iv:
                finish();
                break;
            case R.id.dialog_save_pic:
                // type is set before savePic so that this capture shows a result toast and
                // survives onDestroy.
                type = 1;
                savePic();
                break;
            case R.id.dialog_wx:
                // The ids go through getPlatform: 0 maps to "Wechat" and 3 to "WechatMoments"; 1
                // takes the separate qq() path.
                share(0);
                break;
            case R.id.dialog_pyq:
                share(3);
                break;
            case R.id.dialog_qq:
                share(1);
                break;
        }
    }
    // 保存生成图片
    private void savePic() {
        // The close icon is hidden during the capture so it does not appear in the saved picture;
        // it is shown again after the write attempt.
        mCloseIv.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.share_ac_pic_ll);
        Bitmap bitmap = getViewBitmap(layout);
        // The target directory sits on external storage and is created on first use.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/互联力量");
        if (!file.exists()) {
            file.mkdirs();
        }
        if (bitmap != null) {
            // The file name is the title with \ / : * ? " < > | replaced by underscores, or
            // "share" when there is no title. For example, "A/B" becomes "A_B.png". The same title
            // overwrites the same file.
            qrFile = new File(file, (titleParam == null ? "share" : titleParam.replaceAll("[\\\\/:*?\"<>|]", "_")) + ".png");
            Log.i("file  1", qrFile.getAbsolutePath());
            // Cleared before writing, so a failed compress or an IOException leaves qrpath empty.
            qrpath = "";
            FileOutputStream fos;
            try {
                if (!qrFile.exists()) {
                    qrFile.createNewFile();
                }
                fos = new FileOutputStream(qrFile);
                // PNG is lossless, so the quality value of 90 has no effect.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // Only a successful write triggers the media scan and publishes the path in
                // qrpath.
                if (saved) {
                    // 通知媒体库扫描该图片
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(qrFile)));
                    qrpath = qrFile.getAbsoluteFile().toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mCloseIv.setVisibility(View.VISIBLE);
        // Only an explicit save reports its result; automatic captures stay silent.
        if(type == 1){
            SingleToast.showToast(this, TextUtils.isEmpty(qrpath) ? "生成图片失败!" : "生成图片成功!");
        }
    }

    // 截图
    private Bitmap getViewBitmap(View v) {
        // Clears focus and the pressed state so neither is drawn into the capture.
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        // Turns drawing caching on temporarily, with a transparent background, so the cache holds
        // the view's own pixels; the previous settings are restored on every return path.
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A non-zero previous background colour means an old cache may have been built with it, so
        // that cache is discarded before rebuilding.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // Without a cache bitmap, the method restores the view settings and returns null; savePic
        // then writes nothing and qrpath stays empty.
        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The cache bitmap is copied because destroyDrawingCache right after releases it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * 分享开始
     * @param platform 分享平台
     */
    private void share(int platform) {

        // Rebuilds the listener and shareParams on every tap, capturing the card first if no file
        // exists yet.
        initShare();
        if (platform == 1) {
            qq();
        } else if (platform != 4 && platform != 5 && platform != 2) { // QQ空间、短信、微博不分享
            Platform plat = ShareSDK.getPlatform(this, getPlatform(platform));
            if(platformActionListener != null){
                plat.setPlatformActionListener(platformActionListener);
            }
            plat.share(shareParams);
        }
    }

    /**
     * 分享初始化
     */
    private void initShare(){
        // Runs on the UI thread through UIHandler. what 1 means an error (msg.obj holds the text,
        // or a generic failure text when it is null), 0 means cancel, and any other value means
        // success; onComplete sends 3.
        final Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch(msg.what){
                    case 1:
                        SingleToast.makeText(SharePicActivity.this, msg.obj == null ? "分享失败!" : msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        SingleToast.makeText(SharePicActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        SingleToast.makeText(SharePicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        };
        setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                Message msg = new Message();
                msg.what = 1;
                // An error message that contains "email" gets the email-verification hint; any
                // other non-null message leaves obj null, which shows the generic failure toast.
                // Only a null message picks a client-missing hint by sortId, and an unlisted
                // sortId also leaves obj null.
                if (throwable.getMessage() != null) {
                    if(throwable.getMessage().contains("email")){
                        msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
                    }
                } else {
                    int sortId = platform.getSortId();
                    switch(sortId){
                        case 2:
                            msg.obj = "QQ空间分享失败，请检查是否安装了QQ客户端!";
                            break;
                        case 3:
                            msg.obj = "QQ分享失败，请检查是否安装了QQ客户端!";
                            break;
                        case 4:
                            msg.obj = "微信平台分享失败，请检查是否安装了微信客户端!";
                            break;
                        case 5:
                            msg.obj = "微信朋友圈分享失败，请检查是否安装了微信客户端!";
                            break;
                    }
                }
                UIHandler.sendMessage(msg, callback);
            }
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg2 = i;
                msg.obj = platform;
                UIHandler.sendMessage(msg, callback);
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Message msg = new Message();
                msg.what = 0;
                UIHandler.sendMessage(msg, callback);
            }
        });
        // Captures the card now if the image-ready callback has not produced a file yet.
        if (TextUtils.isEmpty(qrpath)) {
            savePic();
        }
        try {
            // Title, text and URL are stored in the model, but initShareParams reads only the
            // image path, so every share through share() is image-only.
            ShareModel shareModel = new ShareModel();
            shareModel.setImageUrl(qrpath);
            shareModel.setTitle(titleParam);
            shareModel.setText(textParam);
            shareModel.setUrl(shareUrlParam);
            shareModel.setSms("");
            initShareParams(shareModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShareParams(ShareModel sp) {
        if (sp != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            // Image-only share: the platform receives just the local PNG path, not the title, text
            // or link.
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setImagePath(sp.getImageUrl());
            this.shareParams = shareParams;
        }
    }

    private void qq() {

        // Builds its own params with a fixed comment instead of using shareParams, but relies on
        // the listener that initShare set just before.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (TextUtils.isEmpty(qrpath)) {
            savePic();
        }
        sp.setImagePath(qrpath);
        sp.setComment("我对此分享内容的评论");
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform plat = ShareSDK.getPlatform(SharePicActivity.this, "QQ");
        plat.setPlatformActionListener(platformActionListener);
        plat.share(sp);
    }
    private void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }
    /**
     * 平台数字ID和ShareSDK记录的平台字符串映射
     * @param platformId 平台数字ID
     * @return 字符串
     */
    private String getPlatform(int platformId) {
        // Any id outside 0 to 5 maps to an empty string.
        String platform = "";
        switch(platformId) {
            case 0:
                platform = "Wechat";
                break;
            case 1:
                platform = "QQ";
                break;
            case 2:
                platform = "SinaWeibo";
                break;
            case 3:
                platform = "WechatMoments";
                break;
            case 4:
                platform = "QZone";
                break;
            case 5:
                platform = "ShortMessage";
                break;
        }
        return platform;
    }
}
