/*
 * Presents a share poster made of the title, a loaded image and a QR code for the share URL plus a
 * session suffix. It turns that poster into a bitmap by capturing the picLayout view. onCreate
 * styles the window, reads the extras sent by ShareDialog and fills the views, in that order,
 * because initViews uses the values loadIntentData sets. Saving writes a fresh capture as a PNG
 * under external storage and asks the media scanner to index it. Sharing reuses picBitmap once any
 * capture exists and passes it to the Umeng SDK with this activity as the listener. saveFlag
 * records whether the user chose to save; it controls the save toast and whether onDestroy keeps
 * the file.
 */
package com.mivolix.dafumobilelife.utils.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ui.toast.ActivityLifecycleTracker;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.util.session.UserSession2;
import com.app.www.lib.image.ImageLoader;
import com.f598.www.lib.util.DensityUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件描述：分享选择
 */
@NBSInstrumented
public class SharePicActivity extends Activity implements View.OnClickListener, UMShareListener {

    private String fullUrl;
    private ImageView closeIcon;
    private String desc;
    private String url;
    private String title;
    private String shareMoney;
    private String imageUrl;
    private String money;
    /**
     * Stays null until saveShareImage has a captured bitmap. onDestroy deletes the file this points
     * to unless the user saved the picture.
     */
    private File savedFile = null;
    private String savedPath = "";
    private LinearLayout wxLayout;
    private LinearLayout pyqLayout;
    private LinearLayout qqLayout;
    private LinearLayout savePicLayout;
    private TextView moneyText;
    private ImageView picImage;
    private TextView titleText;
    private TextView priceText;
    private String picPath;
    /**
     * Stays -1 until the save entry is tapped, then stays 1 for the rest of the activity's life.
     */
    private int saveFlag = -1;
    private String shareId;
    private Bitmap bitmap;
    private LinearLayout picLayout;
    /**
     * Holds the latest capture. shareToPlatform captures only while this is null, so a share after
     * a save sends the image taken at save time.
     */
    private Bitmap picBitmap;
    private File picFile;
    public NBSTraceUnit _nbs_trace;

    /**
     * 对View进行截图
     *
     * @param view 要截图的View
     * @return 截图，获取失败时为null
     */
    private Bitmap captureView(View view) {
        //clear rect focus 清空 焦点
        view.clearFocus();
        //press 设置为 false
        view.setPressed(false);
        //是否可以缓存为位图
        boolean willCache = view.willNotCacheDrawing();
        // getDrawingCache yields nothing while the view is flagged as not caching its drawing, so
        // caching is enabled here. The flag saved just above is restored on both exit paths.
        view.setWillNotCacheDrawing(false);
        //获取颜色
        int color = view.getDrawingCacheBackgroundColor();
        // A background color of 0 leaves the cache transparent. If the view had a nonzero color,
        // its existing cache was drawn with that color, so it is destroyed and the rebuild uses 0.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        //构建积存位图
        view.buildDrawingCache();
        //获取缓存位图
        Bitmap cacheBitmap = view.getDrawingCache();
        // On failure, both saved settings are restored before returning null, so the view ends in
        // the state it started in.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The returned bitmap is made from the cache with createBitmap before destroyDrawingCache
        // releases the cache just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        //销毁积存位图
        view.destroyDrawingCache();
        //恢复 view 的画缓存 和 背景 色
        view.setWillNotCacheDrawing(willCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("shareImgUrl");
            title = intent.getStringExtra("shareTitle");
            desc = intent.getStringExtra("shareDesc");
            url = intent.getStringExtra("shareUrl");
            // The session suffix is appended here, so the QR code encodes fullUrl while the plain
            // url stays as received.
            fullUrl = url + UserSession2.instance.getShareUrlSuffix();
            shareId = intent.getStringExtra("shareId");
            shareMoney = intent.getStringExtra("shareMoney");
            money = intent.getStringExtra("money");
        } else {
            ActivityLifecycleTracker.show("分享图片初始化失败，请重试");
            // finish does not end onCreate, which still calls initViews after this returns.
            finish();
        }
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.share_ac_close_iv);
        wxLayout = (LinearLayout) findViewById(R.id.dialog_wx);
        pyqLayout = (LinearLayout) findViewById(R.id.dialog_pyq);
        qqLayout = (LinearLayout) findViewById(R.id.dialog_qq);
        savePicLayout = (LinearLayout) findViewById(R.id.dialog_save_pic);
        moneyText = (TextView) findViewById(R.id.share_ac_share_money_tv);
        picImage = (ImageView) findViewById(R.id.share_ac_pic_iv);
        titleText = (TextView) findViewById(R.id.share_ac_goods_title_tv);
        priceText = (TextView) findViewById(R.id.share_ac_price_tv);
        picLayout = (LinearLayout) findViewById(R.id.share_ac_pic_ll);
        wxLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        savePicLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        //去掉红包显示
        moneyText.setVisibility(View.GONE);
        // INVISIBLE keeps the price line's space in the layout, unlike the GONE used for the money
        // label.
        priceText.setVisibility(View.INVISIBLE);

        titleText.setText(title);
        new ImageLoader(this).loadInto(imageUrl, picImage);
        //初始化二维码
        ImageView imageView = (ImageView) findViewById(R.id.share_ac_twcode_iv);
        // The QR code is 80 dp square, for example 240 pixels at density 3. It gets no logo
        // because the last argument is null.
        Bitmap qrcodeBitmap = CodeUtils.createImage(fullUrl,
                DensityUtils.dp2px(80, this),
                DensityUtils.dp2px(80, this), null);
        if (null != qrcodeBitmap) {
            imageView.setImageBitmap(qrcodeBitmap);
        }

    }

    /**
     * 保存分享图片
     */
    private void saveShareImage() {
        closeIcon.setVisibility(View.GONE);
        picBitmap = captureView(picLayout);
        // Files go into a fixed folder under the external storage root, created with mkdirs when
        // missing. If the folder cannot be created, createNewFile or the output stream throws an
        // IOException, which is handled below.
        String SDPath = Environment.getExternalStorageDirectory() + "/互联力量";
        File file = new File(SDPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (picBitmap != null) {
            // The file name comes from the title, so a second save with the same title replaces
            // the earlier file. Path characters become "_", and a null title gives "share.png".
            savedFile = new File(file, (title == null ? "share" : title.replaceAll("[\\\\/:*?\"<>|]", "_")) + ".png");
            savedFile.getAbsolutePath();
            //图片路径
            savedPath = "";
            try {
                if (!savedFile.exists()) {
                    savedFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality value of 90 has no effect.
                boolean saved = picBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                if (saved) {
                    //通知系统相册扫描图片
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(savedFile));
                    sendBroadcast(intent);
                    savedPath = savedFile.getAbsoluteFile().toString();
                }
            } catch (IOException e) {
                // An IOException leaves savedPath empty, which the toast below reports as a
                // failure.
                e.printStackTrace();
            }
        }

        closeIcon.setVisibility(View.VISIBLE);
        // onClick sets saveFlag to 1 right before its call, so the result toast shows for every
        // save the user triggers.
        if (saveFlag == 1) {
            ActivityLifecycleTracker.show(TextUtils.isEmpty(savedPath) ? "生成图片失败!" : "生成图片成功!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int padding = DensityUtils.dp2px(10, this);
        // Window padding and size are set before setContentView. The result is a full-size window
        // inset by 10 dp on every side.
        window.getDecorView().setPadding(padding, padding, padding, padding);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        setContentView(R.layout.activity_share_pic);
        // loadIntentData must run before initViews, which reads title, imageUrl and fullUrl.
        loadIntentData();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish callbacks for platform apps that report
        // back through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.dialog_wx: // 微信分享
                shareToPlatform(1);
                break;
            case R.id.dialog_pyq: // 微信朋友圈分享
                shareToPlatform(2);
                break;
            case R.id.dialog_qq: // QQ分享
                shareToPlatform(3);
                break;
            case R.id.dialog_save_pic: // 保存图片
                // The flag is set before saving so that the result toast shows and onDestroy keeps
                // the file.
                saveFlag = 1;
                saveShareImage();
                break;
            case R.id.share_ac_close_iv: // 关闭当前页面
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // The file is deleted on exit only when the user never chose to save; once saveFlag is
            // 1, the file stays.
            if (saveFlag != 1 && savedFile.exists()) {
                savedFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 平台分享
     *
     * @param flag 1微信聊天 2微信朋友圈 3QQ 4微博
     */
    private void shareToPlatform(int flag) {
        // A capture happens here only while picBitmap is empty. The close icon is hidden just for
        // the duration of that capture.
        if (picBitmap == null) {
            closeIcon.setVisibility(View.GONE);
            picBitmap = captureView(picLayout);
            closeIcon.setVisibility(View.VISIBLE);
        }
        UMImage umImage = new UMImage(this, picBitmap);
        switch (flag) {
            case 1:
                new ShareAction(this)
                        .withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(this)
                        .share();
                break;
            case 2:
                new ShareAction(this)
                        .withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(this)
                        .share();
                break;
            case 3:
                new ShareAction(this)
                        .withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(this)
                        .share();
                break;
            case 4:
                new ShareAction(this)
                        .withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(this)
                        .share();
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // This is not the activity lifecycle onStart. This overload comes from UMShareListener and
        // fires when a share begins. These four callbacks serve every ShareAction this activity
        // starts.
        ActivityLifecycleTracker.show("正在分享...");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ActivityLifecycleTracker.show("分享完成");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        share_media.toString();
        // Failure details go only to the stack trace log; the user sees a generic failure toast.
        throwable.printStackTrace();
        ActivityLifecycleTracker.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ActivityLifecycleTracker.show("分享取消");
    }
}
