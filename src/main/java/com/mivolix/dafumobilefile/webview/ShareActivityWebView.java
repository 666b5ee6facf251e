/*
 * Shows a share sheet of platform icons and sends content passed in through intent extras to one
 * platform via ShareSDK. On creation it reads the extras and, when an image URL is given,
 * downloads the image on a background thread. It downscales the image and saves it as a JPEG in
 * the app's files directory, or saves the bundled logo if that fails. A progress dialog stays up
 * until the download finishes or a five-second timeout message arrives. Each icon tap calls share
 * with a platform number, which rebuilds the listener and the ShareParams and passes a
 * per-platform copy to the matching Platform; results come back as toasts.
 */
package com.mivolix.dafumobilefile.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 老式分享界面
 */
@Deprecated
public class ShareActivityWebView extends WebViewBaseActivity implements Callback {
    /**
     * Replaced on every share() call through initShare and attached to each Platform before it
     * shares, so outcomes always reach the callback of the latest tap.
     */
    private PlatformActionListener platformActionListener;

    private ImageView weixin;//微信好友
    private ImageView weixinfriend;//朋友圈
    private ImageView sinaweibo;//新浪微博
    private TextView cancle;//取消

    private ImageView qq;//QQ好友
    private ImageView qqSpace;//QQ空间
    private ImageView shortMsg;//短信

    /**
     * Bound to the main looper with this activity as its Callback; its only use is the delayed
     * timeout message that dismisses the progress dialog.
     */
    private Handler handler;
    private final String TAG = "--ShareActivityWebView-->>";

    private String text = "";
    /**
     * Written by the download thread as the local JPEG path and read on the UI thread in
     * initShare, hence volatile; it keeps its initial value when no image URL extra was passed.
     */
    private volatile String imageurl = "";
    private String title = "";
    private String url = "";
    private String msg = "";
    private String shareUrl = "";

    /**
     * Master parameters rebuilt by initShareParams on every tap; qq, qzone, weibo and shortMessage
     * copy fields out of it into fresh ShareParams.
     */
    private ShareParams shareParams;//分享的参数对象
    private String titleParam;//标题
    private String textParam;//内容
    private String imagUrlParam;//图片网络地址
    private String loadUrlParam;//链接
    private String shareParam;//分享链接


    /**
     * Only the download thread assigns this; it ends up holding either the downsampled download or
     * the logo resource.
     */
    private Bitmap picBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //去掉activity标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // requestWindowFeature has to run before setContentView, or the framework throws when the
        // feature is requested.
        setContentView(R.layout.layout_share_activity);
        // The second argument 0 means the outgoing activity gets no exit animation.
        overridePendingTransition(R.anim.share_activity_open, 0);

        // 初始化分享模块
        try {
            // Failures are only printed, so the sheet still opens, but later ShareSDK.getPlatform
            // calls depend on this init.
            ShareSDK.initSDK(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = new Handler(getMainLooper(), this);
        showProgress("准备分享", false);
        // Timeout: if the download hasn't dismissed the dialog within 5000 ms, handleMessage does
        // it; with no image URL this is the only dismissal.
        handler.sendEmptyMessageDelayed(0, 5000);
        // Extras must be read before any tap, because initShare copies them into the share model.
        initViables();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadBitmap() {

        // Network and file I/O run off the main thread; dismissProgress in the finally ends the
        // wait either way.
        new Thread() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                byte[] bArray = null;
                try {
                    // IOException from opening the connection is caught here; getBitmapByUrl
                    // already returns null for non-200 responses and read errors.
                    bArray = getBitmapByUrl(imagUrlParam);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (bArray != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each dimension, so an 800x600 image decodes as
                    // 400x300 and uses a quarter of the memory.
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    picBitmap = BitmapFactory.decodeByteArray(bArray, 0, bArray.length, options);
                }

                // Any earlier share.jpg is deleted so each share writes a fresh file at the same
                // path.
                File f = new File(getFilesDir(), "share.jpg");
                if (f.exists()) {
                    f.delete();
                }

                // The path is published before the JPEG is written, and initShare later passes it
                // to ShareSDK as the image file path.
                imageurl = f.getAbsoluteFile().toString();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(f);
                    // Compresses at JPEG quality 60. If the download failed, picBitmap is still
                    // null here, so this throws and the catch below writes the logo instead.
                    picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    //如果图片网络地址有问题在用默认的图本地文件分享
                    try {
                        out = new FileOutputStream(f);
                        // Fallback reopens the same file and writes the bundled logo, so the image
                        // path still names a real image.
                        picBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);//获取本地分享图片
                        picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.flush();
                        out.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    dismissProgress();
                }
            }
        }.start();
    }


    /**
     * DOC 初始化分享参数
     */
    private void initShare() {
        //分享回调handle
        Callback cb = new Callback() {
            // Runs on the UI thread via UIHandler: what 1 is an error, what 0 a cancel, and any
            // other value, here 3 from onComplete, counts as success.
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // When onError left obj null, the toast falls back to a generic failure text.
                    case 1: {
                        // 失败
                        String expName = msg.obj == null ? "分享失败!" : msg.obj.toString();
                        SingleToast.makeText(ShareActivityWebView.this, expName, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 0: {
                        // 取消
                        SingleToast.makeText(ShareActivityWebView.this, "取消分享", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default: {
                        // 成功
                        SingleToast.makeText(ShareActivityWebView.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                }
                // The returned value only reports whether the message was consumed; each branch
                // has already shown its toast.
                return false;
            }
        };
        // The listener callbacks may arrive off the UI thread, so each one builds a Message and
        // reposts it to cb rather than touching views.
        setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message msg = new Message();
                msg.what = 1;

                // 修改微博信息错误提醒
                if (arg2.getMessage() != null) {
                    // Only error messages containing "email" get the mailbox-verification text;
                    // any other non-null message keeps obj null and shows the generic failure.
                    if (arg2.getMessage().contains("email")) {
                        msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
                    }
                } else {
                    // With no error message, the text depends on the platform's sort id: ids 2 to
                    // 5 each get a client-missing hint, and other ids keep obj null.
                    switch (arg0.getSortId()) {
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

                UIHandler.sendMessage(msg, cb);
            }

            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

                Message msg = new Message();
                // Any value other than 0 or 1 lands in cb's default branch, so 3 shows the success
                // toast.
                msg.what = 3;
                msg.arg2 = arg1;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, cb);
            }

            public void onCancel(Platform arg0, int arg1) {

                Message msg = new Message();
                msg.what = 0;
                UIHandler.sendMessage(msg, cb);
            }
        });

        // Copies the intent extras into a ShareModel; note the model's URL is the shareUrl extra,
        // not loadUrl, and the image is the local file path.
        try {
            // 根据传递过来的页面值，实例化一个分享对象
            title = titleParam;
            text = textParam;
            url = loadUrlParam;
            shareUrl = shareParam;
            ShareModel shareModel = new ShareModel();
            shareModel.setImageUrl(imageurl);
            shareModel.setTitle(title);
            shareModel.setText(text);
            shareModel.setUrl(shareUrl);
            // This msg is the activity field, not a Message, and it ends up as the SMS body
            // through setNotebook.
            shareModel.setSms(msg);
            initShareParams(shareModel);
        } catch (Exception e) {
        }
    }


    public void initShareParams(ShareModel sp) {
        if (sp != null) {
            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(1);
            shareParams.setShareType(4);
            shareParams.setTitle(sp.getTitle());
            shareParams.setText(sp.getText());
            shareParams.setUrl(sp.getUrl());
            // The notebook slot carries the SMS text, which shortMessage reads back out.
            shareParams.setNotebook(sp.getSms());
            shareParams.setImagePath(sp.getImageUrl());
            this.shareParams = shareParams;
        }
    }

    /**
     * DOC 分享
     *
     * @param type 平台编号
     */
    private void share(int type) {
        // Rebuilding first means each platform method sees the current image path, including one
        // written after the sheet opened.
        initShare();
        if (type == 1) {
            qq();
        } else if (type == 4) {
            qzone();
        } else if (type == 5) {
            shortMessage();
        } else if (type == 2) {
            weibo();
        } else {
            // Reached for type 0 (Wechat) and type 3 (WechatMoments), which share the master
            // ShareParams unchanged.
            Platform wx = ShareSDK.getPlatform(this, getPlatform(type));
            if (platformActionListener != null) {
                wx.setPlatformActionListener(platformActionListener);
            }

            //执行分享
            wx.share(shareParams);
        }
    }

    /**
     * QQ空间分享
     */
    private void qzone() {
        // QZone gets its own ShareParams carrying title, text, image path and link; the share link
        // serves as both titleUrl and siteUrl.
        ShareParams sp = new ShareParams();
        sp.setTitle(shareParams.getTitle());
        // titleUrl QQ和QQ空间跳转
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        // 要分享图片的文件路径
        sp.setImagePath(shareParams.getImagePath());
        // 我对此分享内容的评论
        sp.setComment("我对此分享内容的评论");
        // The site name reuses the share title.
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK.getPlatform(this, "QZone");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     * QQ分享
     */
    private void qq() {
        ShareParams sp = new ShareParams();
        sp.setTitle(shareParams.getTitle());
        // titleUrl QQ和QQ空间跳转
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        // 要分享图片的文件路径
        sp.setImagePath(shareParams.getImagePath());

        sp.setComment("我对此分享内容的评论");
        // Sets the QQ copy's share type to 1; the master ShareParams is not changed.
        sp.setShareType(1);
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK.getPlatform(this, "QQ");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);

        // Logs the master values the QQ copy was built from, at error level so they show up under
        // the "share" tag.
        Log.e("share", "老式分享参数:setTitle->" + shareParams.getTitle());
        Log.e("share", "老式分享参数:setTitleUrl->" + shareParams.getUrl());
        Log.e("share", "老式分享参数:setText->" + shareParams.getText());
        Log.e("share", "老式分享参数:setImagePath->" + shareParams.getImagePath());
        Log.e("share", "老式分享参数:setSite->" + shareParams.getTitle());
        Log.e("share", "老式分享参数:setSiteUrl->" + shareParams.getUrl());
    }

    /**
     * 微博分享
     */
    private void weibo() {
        ShareParams shareParams = new ShareParams();
        shareParams.setImagePath(this.shareParams.getImagePath());
        shareParams.setText(this.shareParams.getText() + this.shareParams.getUrl());

        Platform sina = ShareSDK.getPlatform(this, "SinaWeibo");

        sina.setPlatformActionListener(platformActionListener);
        // authorize() is requested just before share() on the same platform object.
        sina.authorize();
        sina.share(shareParams);
    }

    /**
     * 短信分享
     */
    private void shortMessage() {
        ShareParams sp = new ShareParams();
        sp.setAddress("");
        // The body is the SMS text stored in the master params' notebook field.
        sp.setText(shareParams.getNotebook());

        Platform qzone = ShareSDK.getPlatform(this, "ShortMessage");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }


    /**
     * Fetches the whole response body as bytes, or returns null on a non-200 status or any read
     * error; URL parsing and openConnection can still throw IOException to the caller.
     */
    public byte[] getBitmapByUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);

            ByteArrayBuffer baf = new ByteArrayBuffer(8000);
            int count = -1;
            // Reads one byte at a time from the buffered stream; the 8000-byte buffer grows as
            // needed.
            while ((count = bis.read()) != -1) {
                baf.append((byte) count);
            }
            byte[] bArray = baf.toByteArray();
            bis.close();
            return bArray;
        } catch (Exception e) {
            Log.d("PicFetchr", "get route photo error", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Also dismisses the progress dialog, so the dialog goes away when the fetch ends even
            // before decoding is finished.
            dismissProgress();
        }
    }

    @Override
    public void initView() {
        //微信
        weixin = (ImageView) findViewById(R.id.iv_weixin);
        weixin.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Platform numbers match getPlatform: 0 Wechat, 3 WechatMoments, 2 SinaWeibo, 1
                // QQ, 4 QZone, 5 ShortMessage.
                share(0);
            }
        });
        //微信朋友圈
        weixinfriend = (ImageView) findViewById(R.id.iv_weixinfriend);
        weixinfriend.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(3);
            }
        });
        //新浪微博
        sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
        sinaweibo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(2);
            }
        });
        //QQ好友
        qq = (ImageView) findViewById(R.id.iv_qq);
        qq.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
            }
        });
        //QQ空间
        qqSpace = (ImageView) findViewById(R.id.iv_qqSpace);
        qqSpace.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(4);
            }
        });
        //短信发送
        shortMsg = (ImageView) findViewById(R.id.iv_shortMsg);
        shortMsg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(5);
            }
        });
        //取消分享
        cancle = (TextView) findViewById(R.id.tv_cancle);
        // Cancelling just closes the sheet without calling any platform.
        cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void initViables() {
        // All five values come from string extras and are null when the caller left them out.
        imagUrlParam = getIntent().getStringExtra("imagUrl");
        titleParam = getIntent().getStringExtra("title");
        textParam = getIntent().getStringExtra("text");
        loadUrlParam = getIntent().getStringExtra("loadUrl");
        shareParam = getIntent().getStringExtra("shareUrl");

        // The download and file write start only for a non-null, non-empty image URL; otherwise
        // the image path keeps its initial value.
        if (imagUrlParam != null && !imagUrlParam.equals("")) {

            loadBitmap();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        super.onDestroy();
        // 销毁ProgressDialog
        dismissProgress();
    }

    /**
     * Only the timeout message sent from onCreate arrives here; dismissing an already closed
     * dialog is covered by the same call.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dismissProgress();
        return true;
    }

    /**
     * 根据选择的平台编号获取平台标志
     *
     * @param platformInt 平台编号
     * @return 平台名称，未知编号时为空串
     */
    private String getPlatform(int platformInt) {
        // Unknown numbers fall through the switch and return the initial empty name.
        String platform = "";
        switch (platformInt) {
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

    /**
     * Left empty; this sheet loads all its data from the intent extras in initViables.
     */
    @Override
    public void loadDate() {

    }
}
