/*
 * Shows a full-width bottom dialog that shares one goods item through ShareSDK platforms, forwards
 * it to IM friends or groups, or copies a link to the clipboard. Callers first supply content
 * through one of the setShareParam overloads, which fill the *Param fields; the URL overload also
 * starts a background image download at once. A platform tap calls share(position), which runs
 * initShare to wait for the loader thread, build shareParams and install a result listener, then
 * sends through qq, qzone, weibo or the generic path. The loader thread writes picBitmap,
 * fileShare and imageurl, and the UI thread reads them only after joining it; the downloaded file
 * is deleted in onDismiss.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.im.ForwardingGoodsMsgToFriendActivity;
import com.mivolix.dafumobilefile.im.MyChattingOperationCustom;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 商品分享
 */
public class GoodsDetailShareDialog extends Dialog implements DialogInterface.OnDismissListener {
    private LayoutInflater inflater;
    /**
     * Replaced on every initShare call and attached to each platform before it shares, so results
     * always reach the toast callback built by the latest share.
     */
    private PlatformActionListener platformActionListener;
    /**
     * Built by initShareParams; qq, qzone and weibo copy their fields from it, so it must be set
     * before any of them run, which share guarantees by calling initShare first.
     */
    private Platform.ShareParams shareParams;
    private LinearLayout ll_weixin;
    private LinearLayout ll_weixin_circle;
    private LinearLayout ll_qq;
    private LinearLayout ll_qq_space;
    private LinearLayout ll_weibo;
    private LinearLayout ll_clond;
    private LinearLayout ll_copy;
    private Context context;
    /**
     * Public and read by the IM forwarding path: the value "3" selects the branch that sends
     * shareUrlParam and may inline a local icon as Base64; it is also sent as the "key" extra.
     */
    public String currentType = "-1";
    /**
     * Temporary image in the app files directory, named "share" plus the current milliseconds;
     * each loader run points it at a new file, and onDismiss deletes the file it points at then.
     */
    private File fileShare;
    private Bitmap picBitmap;
    private View dialog_layout;
    /**
     * When true, initShare does not download, and imageurl is the image path given by the Share
     * overload.
     */
    private boolean mIsLocaImg = false;
    /**
     * Most recently started loader thread; waitForLoad joins it, and it stays null until
     * loadBitmap first runs.
     */
    private Thread mLoadThread;

    public boolean isCoppyId() {
        return mIsCoppyId;
    }

    public void setCoppyId(boolean coppyId) {
        mIsCoppyId = coppyId;
    }

    /**
     * Chooses what the copy button puts on the clipboard: shareUrlParam alone when true,
     * loadUrlParam with the account appended when false.
     */
    private boolean mIsCoppyId = false;

    /**
     * Working copies filled in initShare just before the ShareModel is built; msg is never
     * reassigned, so the SMS field is always the empty string.
     */
    private String text = "";
    /**
     * Local path of the image handed to platforms: the Share overload sets it to the given path,
     * and each loader run sets it to the path of the file it writes.
     */
    private String imageurl = "";
    private String title = "";
    private String url = "";
    private String msg = "";
    private String shareUrl = "";

    /**
     * Raw values from setShareParam, read by the forwarding intents, the copy button and
     * initShare.
     */
    private String imagUrlParam;
    private String titleParam;
    private String textParam;
    private String loadUrlParam;
    private String shareUrlParam;
    private String shareId;

    /**
     * initDialog must run before setContentView because it creates dialog_layout; a ShareSDK init
     * failure is only printed, so the dialog still opens.
     */
    public GoodsDetailShareDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initDialog();
        setContentView(dialog_layout);
        initWindowLayout();
        try {
            ShareSDK.initSDK(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置消失监听
        setOnDismissListener(this);

    }

    /**
     * Starts the download immediately when imagUrl is non-empty; mIsLocaImg is left as it was
     * (false by default), so initShare will download again when a platform is tapped. shareId is
     * stored for the forwarding intents.
     */
    public void setShareParam(String imagUrl, String title, String text, String loadUrl, String shareUrl, String shareId) {
        this.imagUrlParam = imagUrl;
        this.titleParam = title;
        this.textParam = text;
        this.loadUrlParam = loadUrl;
        this.shareUrlParam = shareUrl;
        this.shareId = shareId;
        // 这个是我分享过来的网络图片URL
        if (this.imagUrlParam != null && !this.imagUrlParam.equals("")) {
            loadBitmap();
        }

    }

    /**
     * Each link falls back to the other when empty: with loadUrl "" and shareUrl "S", both
     * loadUrlParam and shareUrlParam become "S". No download starts here, shareId is cleared, and
     * isLocaImg decides whether initShare downloads later.
     */
    public void setShareParam(Share sharem, boolean isLocaImg) {
        this.imagUrlParam = sharem.getImgUrl();
        this.titleParam = sharem.getTitle();
        this.textParam = sharem.getText();
        if(TextUtils.isEmpty(sharem.getLoadUrl()))
            this.loadUrlParam = sharem.getShareUrl();
        else
            this.loadUrlParam = sharem.getLoadUrl();

        if(TextUtils.isEmpty(sharem.getShareUrl()))
            this.shareUrlParam = sharem.getLoadUrl();
        else
            this.shareUrlParam = sharem.getShareUrl();
        this.shareId = "";
        this.mIsLocaImg = isLocaImg;
        // 这个是我分享过来的网络图片URL
        imageurl = imagUrlParam;
    }

    /**
     * 初始化界面
     */
    private void initDialog() {
        // 将布局文件转换为View对象
        dialog_layout = inflater.inflate(R.layout.goods_detail_share_dialog, null);
        ((TextView) dialog_layout.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Button positions passed to share are 0 WeChat, 3 WeChat Moments, 1 QQ, 4 QZone and 2
        // Weibo, matching the names in getPlatform.
        ll_weixin = (LinearLayout) dialog_layout.findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                share(0);
            }
        });

        ll_weixin_circle = (LinearLayout) dialog_layout.findViewById(R.id.ll_weixin_circle);
        ll_weixin_circle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                share(3);
            }
        });

        ll_qq = (LinearLayout) dialog_layout.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                share(1);
            }
        });

        ll_qq_space = (LinearLayout) dialog_layout.findViewById(R.id.ll_qq_space);
        ll_qq_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(4);
            }
        });

        ll_weibo = (LinearLayout) dialog_layout.findViewById(R.id.ll_weibo);
        ll_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(2);

            }
        });

        ll_clond = (LinearLayout) dialog_layout.findViewById(R.id.ll_clond);
        ll_clond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an IM chooser whose rows come from MyChattingOperationCustom.ITEMS; a row
                // is matched by its label text, so only the friend and group labels start
                // forwarding and any other row does nothing.
                AlertDialog dialog = new WxAlertDialog.Builder(context, 1001, null, (YWMessage) null).setTitle("转发到互联力量").setItems(MyChattingOperationCustom.ITEMS, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        // Friend forwarding sends type "1"; the group branch below is identical
                        // except for type "2".
                        if (TextUtils.equals(MyChattingOperationCustom.ITEMS[which], "选择好友")) {
                            Intent intent = new Intent(context, ForwardingGoodsMsgToFriendActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("title", titleParam);
                            intent.putExtra("msg", textParam);
                            intent.putExtra("desc", textParam);
                            // For currentType "3" the link is always shareUrlParam; an icon
                            // containing "http" is passed as a URL, otherwise it is read as a
                            // local file path and sent as a Base64 string built by FileUtil.
                            if (currentType.equals("3")) {
                                intent.putExtra("url", shareUrlParam);
                                intent.putExtra("shareType", "3");
                                if (imagUrlParam.contains("http")) intent.putExtra("iconUrl", imagUrlParam);
                                else {
                                    FileInputStream inputStream = null;
                                    try {
                                        // A missing file is only printed, and the stream is closed
                                        // only when it was opened.
                                        inputStream = new FileInputStream(imagUrlParam.trim());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    intent.putExtra("iconUrl", FileUtil.bitmapToBase64String(BitmapFactory.decodeStream(inputStream)));
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // For other types, url prefers loadUrlParam and shareURL prefers
                                // shareUrlParam: with load "L" and share "S" they are "L" and "S";
                                // with load empty both are "S".
                                intent.putExtra("shareType", "1");
                                intent.putExtra("iconUrl", imagUrlParam);
                                if (TextUtils.isEmpty(loadUrlParam)) {
                                    intent.putExtra("url", shareUrlParam);
                                } else {
                                    intent.putExtra("url", loadUrlParam);
                                }
                                if (TextUtils.isEmpty(shareUrlParam)) {
                                    intent.putExtra("shareURL", loadUrlParam);
                                } else {
                                    intent.putExtra("shareURL", shareUrlParam);
                                }
                            }
                            Log.i("share", "shareUrlParam->" + shareUrlParam + ",loadUrlParam" + loadUrlParam);
                            intent.putExtra("share", "true");
                            intent.putExtra("shareId", shareId);
                            intent.putExtra("key", currentType);
                            // setFlags replaces every flag on the intent with SINGLE_TOP alone.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else if (TextUtils.equals(MyChattingOperationCustom.ITEMS[which], "选择群聊")) {
                            Intent intent = new Intent(context, ForwardingGoodsMsgToFriendActivity.class);
                            intent.putExtra("type", "2");
                            intent.putExtra("title", titleParam);
                            intent.putExtra("msg", textParam);
                            intent.putExtra("desc", textParam);
                            if (currentType.equals("3")) {
                                intent.putExtra("url", shareUrlParam);
                                intent.putExtra("shareType", "3");
                                if (imagUrlParam.contains("http")) intent.putExtra("iconUrl", imagUrlParam);
                                else {
                                    FileInputStream inputStream = null;
                                    try {
                                        inputStream = new FileInputStream(imagUrlParam.trim());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    intent.putExtra("iconUrl", FileUtil.bitmapToBase64String(BitmapFactory.decodeStream(inputStream)));
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                intent.putExtra("shareType", "1");
                                intent.putExtra("iconUrl", imagUrlParam);
                                if (TextUtils.isEmpty(loadUrlParam)) {
                                    intent.putExtra("url", shareUrlParam);
                                } else {
                                    intent.putExtra("url", loadUrlParam);
                                }
                                if (TextUtils.isEmpty(shareUrlParam)) {
                                    intent.putExtra("shareURL", loadUrlParam);
                                } else {
                                    intent.putExtra("shareURL", shareUrlParam);
                                }
                            }
                            Log.i("share", "shareUrlParam->" + shareUrlParam + ",loadUrlParam" + loadUrlParam);
                            intent.putExtra("share", "true");
                            intent.putExtra("shareId", shareId);
                            intent.putExtra("key", currentType);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        // 复制
        ll_copy = (LinearLayout) dialog_layout.findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(new View.OnClickListener() {
            // ClipboardManager with ClipData needs API level 11, hence the annotation.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                Log.i("share", "mIsCoppyId->" + mIsCoppyId);
                ClipData clipData;
                if (mIsCoppyId) {
                    clipData = ClipData.newPlainText("text", shareUrlParam);
                } else {
                    // The account is appended with no separator: loadUrlParam "L" and account "A"
                    // give "LA" on the clipboard.
                    clipData = ClipData.newPlainText("text", loadUrlParam + DaFuApp.account);
                }
                clipboardManager.setPrimaryClip(clipData);
                SingleToast.makeText(context, "链接信息已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 窗口布局
     */
    private void initWindowLayout() {
        // 获取窗体
        Window window = getWindow();
        // Bottom gravity plus a width equal to the screen width in pixels makes the dialog a
        // full-width sheet along the bottom edge.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM; // 设置重力
        // 获取屏幕的宽和高
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        wl.width = metrics.widthPixels; // 设置宽度
        window.setAttributes(wl);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 从网络中异步加载图片
     */
    public void loadBitmap() {
        // Runs on a background thread because getBitmapByUrl does network I/O, which Android does
        // not allow on the main thread. The thread writes picBitmap, fileShare and imageurl, and
        // initShare waits for it to finish before reading them.
        mLoadThread = new Thread() {
            // Downloads the bytes, decodes them at inSampleSize 2 (an 800x600 image becomes
            // 400x300, a quarter of the pixels) and writes them as JPEG quality 60 into a new
            // file. imageurl is pointed at that file before writing, so a later share uses this
            // path even if writing fails.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                byte[] data = null;
                try {
                    data = getBitmapByUrl(imagUrlParam);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each dimension at decode time and keeps the memory
                    // use down.
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    picBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                // A new name each run, so repeated loads leave older files behind; onDismiss
                // removes only the one fileShare names at that point.
                fileShare = new File(context.getFilesDir(), "share" + new Date().getTime() + ".png");
                imageurl = fileShare.getAbsoluteFile().toString();

                try {
                    FileOutputStream out = new FileOutputStream(fileShare);
                    try {
                        picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载失败时用默认图标代替
                    try {
                        FileOutputStream out = new FileOutputStream(fileShare);
                        picBitmap = BitmapFactory.decodeResource(YWChannel.getResources(), R.drawable.logo);
                        picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.flush();
                        out.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        mLoadThread.start();
    }

    /**
     * Blocks the calling thread, the UI thread when reached from a button, until the loader
     * finishes; it returns at once when no load was started, and an interrupt is printed before
     * carrying on.
     */
    private void waitForLoad() {
        if (mLoadThread != null) {
            try {
                mLoadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole body one byte at a time into a ByteArrayBuffer that starts at 8000 bytes and
     * grows as needed. It returns null for any response other than 200 and for exceptions after
     * the connection is opened (logged), while an invalid URL or a failing openConnection throws
     * IOException to the caller. The connection is always disconnected in finally.
     */
    public byte[] getBitmapByUrl(String urlString) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayBuffer baf = new ByteArrayBuffer(8000);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                byte[] data = baf.toByteArray();
                bis.close();
                return data;
            }

        } catch (Exception e) {
            Log.d("PicFetchr", "get route photo error", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * initShare runs first so shareParams and the listener are set; positions 1, 4 and 2 use their
     * own builders, 5 does nothing, and every other position goes through the generic path by
     * platform name.
     */
    private void share(int position) {
        initShare();
        if (position == 1) {
            qq();
        } else if (position == 4) {
            qzone();
        } else if (position == 5) {
            // 短信分享不做处理
        } else if (position == 2) {
            weibo();
        } else {
            // An unmapped position gives an empty name here, passed straight to
            // ShareSDK.getPlatform.
            String platFormName = getPlatform(position);
            Platform plat = ShareSDK.getPlatform(context, platFormName);
            if (platformActionListener != null) {
                plat.setPlatformActionListener(platformActionListener);
            }
            plat.share(shareParams);
        }
    }

    /**
     * Joins any pending load, then for a remote image that is not marked local starts a fresh
     * download and joins it too, so the tap waits for the whole download before anything is
     * shared.
     */
    private void initShare() {
        // 这个是我分享过来的网络图片URL
        waitForLoad();
        if (imagUrlParam != null && !imagUrlParam.equals("")&&!mIsLocaImg) {
            loadBitmap();
        }
        waitForLoad();

        // Turns listener results into toasts by message code: 1 shows obj as text or "分享失败!" when
        // obj is null, 0 shows a cancel notice, 3 shows success, and other codes show nothing.
        final Handler.Callback cb = msg -> {
            int msgCode = msg.what;
            Log.i("分享回调参数what->", "=====>" + msg.what + "<=====");
            if (msgCode == 1) { // 失败信息
                SingleToast.makeText(context, msg.obj == null ? "分享失败!" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else if (msgCode == 0) {
                SingleToast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            } else if (msgCode == 3) {
                SingleToast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }
            return false;
        };
        // 配置回调接口
        setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Message msg = new Message();
                msg.what = 1;
                // A message containing "email" gives the Weibo email hint; any other non-null
                // message leaves obj null, so the callback shows the default failure text. A null
                // message chooses text by sort id 2 to 5, and other ids also fall back to the
                // default.
                if (t.getMessage() != null) {
                    if (t.getMessage().contains("email")) {
                        msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
                    }
                } else {
                    switch (platform.getSortId()) {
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
                        default:
                            break;
                    }
                }
                UIHandler.sendMessage(msg, cb);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Message msg = new Message();
                msg.what = 3;
                // action and platform are attached, but the callback reads only what.
                msg.arg2 = action;
                msg.obj = platform;
                UIHandler.sendMessage(msg, cb);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.what = 0;
                UIHandler.sendMessage(msg, cb);
            }
        });
        // Any exception while building is swallowed, which leaves shareParams as it was from an
        // earlier call, or null on the first one.
        try {
            title = titleParam;
            text = textParam;
            url = loadUrlParam;
            shareUrl = shareUrlParam;
            ShareModel shareModel = new ShareModel();
            // 分享图标：本地的地址
            shareModel.setImageUrl(imageurl);
            shareModel.setTitle(title);
            shareModel.setText(text);
            // The model link is shareUrlParam; the url field copied above is not put into the
            // model.
            shareModel.setUrl(shareUrl);
            shareModel.setSms(msg);
            initShareParams(shareModel);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化分享参数
     */
    public void initShareParams(ShareModel sp) {
        if (sp != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(1);
            shareParams.setShareType(4);// 用哪种分享
            shareParams.setTitle(sp.getTitle());
            shareParams.setText(sp.getText());
            shareParams.setUrl(sp.getUrl());
            shareParams.setNotebook(sp.getSms());
            shareParams.setImagePath(sp.getImageUrl());
            this.shareParams = shareParams;
        }
    }

    /**
     * QQ
     */
    private void qq() {
        // Copies the shared fields into fresh QQ parameters, using the same link both for the
        // title link and for the site address.
        Platform.ShareParams sp = new Platform.ShareParams();
        // title标题：
        sp.setTitle(shareParams.getTitle());
        // url标题链接地址
        sp.setTitleUrl(shareParams.getUrl());
        // text是分享文本
        sp.setText(shareParams.getText());
        // imagepath 是本地的图片地址
        sp.setImagePath(shareParams.getImagePath());
        // A fixed comment string is sent with every QQ share.
        sp.setComment("我对此分享内容的评论");

        sp.setShareType(1);
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

        Platform qzone = ShareSDK.getPlatform(context, "QQ");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     * 空间分享
     */
    private void qzone() {
        // Same field mapping as qq, without a share type, sent to the "QZone" platform.
        Platform.ShareParams sp = new Platform.ShareParams();
        // title标题：
        sp.setTitle(shareParams.getTitle());
        // url标题链接地址
        sp.setTitleUrl(shareParams.getUrl());
        // text是分享文本
        sp.setText(shareParams.getText());
        // imagepath 是本地的图片地址
        sp.setImagePath(shareParams.getImagePath());
        sp.setComment("我对此分享内容的评论");
        // 设置站点名称（QQ空间）
        sp.setSite(shareParams.getTitle());
        // 设置站点信息地址（QQ空间）
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     * 新浪微博
     */
    private void weibo() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(shareParams.getImagePath());
        sp.setText(shareParams.getText() + shareParams.getUrl());
        Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");
        weibo.setPlatformActionListener(platformActionListener);
        // authorize is called right before share on the same platform object.
        weibo.authorize();
        weibo.share(sp);
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        try {
            if (fileShare.exists()) {
                fileShare.delete();
            }
        } catch (Exception e) {}
    }

    /**
     * Maps a button position to a ShareSDK platform name; unknown positions return the empty
     * string.
     */
    private String getPlatform(int position) {
        String platfrom = "";
        switch (position) {
            case 0:
                platfrom = "Wechat";
                break;
            case 1:
                platfrom = "QQ";
                break;
            case 2:
                platfrom = "SinaWeibo";
                break;
            case 3:
                platfrom = "WechatMoments";
                break;
            case 4:
                platfrom = "QZone";
                break;
            case 5:
                platfrom = "ShortMessage";
                break;
        }
        return platfrom;
    }
}
