/*
 * Shows a bottom sheet of share targets for one item and sends the share through ShareSDK.
 * setShareParam stores the title, text and links and, when an image URL is given, starts a
 * background thread that downloads the image, shrinks it and writes it to a file in internal
 * storage. A click on a target runs initShare, which waits for that thread, starts a fresh
 * download, builds the result listener and the shared sp parameters, and then passes sp to the
 * chosen platform. Other buttons copy a link, open a picture screen or close the dialog, and
 * dismissing deletes every image file written.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.annotation.TargetApi;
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.mobileim.YWChannel;
import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.activity.SharePicActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Handles its own dismiss and the clicks on every option view, so both paths run through the
 * methods below.
 */
public class ShareDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private View dialogLayout;
    private LinearLayout wxLl, pyqLl, qqLl, copyLl, savePicLl;
    private Button dismissBtn;
    private Context mContext;
    private String imagUrlParam, loadUrlParam;
    private String shareId;
    private String titleParam, textParam, shareUrlParam;
    private TextView mMakeMoneyRedTv, mMakeMoneyTv;
    private Bitmap picBitmap;
    /**
     * Written by the loader thread and read on the UI thread in initShare. volatile makes the
     * latest path visible there.
     */
    private volatile String imageurl;
    /**
     * Assigned before the write begins, so it can point at a file that is still being written.
     */
    private File fileShare;
    /**
     * Holds every file that loadBitmap creates, including ones later replaced, so onDismiss can
     * delete them all. The loader thread adds to it while onDismiss iterates under the list's own
     * lock.
     */
    private final List<File> shareFiles = Collections.synchronizedList(new ArrayList<File>());
    /**
     * The most recently started loader; waitForLoad joins only this one.
     */
    private Thread mLoadThread;

    /**
     * Places the window the same way as MallBaseDialog does: anchored to the bottom, raised 10dp,
     * and 14dp narrower than the stored screen width. A ShareSDK initialisation failure is only
     * logged, and construction continues.
     */
    public ShareDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        mContext = context;
        initView();
        setContentView(dialogLayout);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.y = DpToPx.dp2px(10, mContext);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        lp.width = DaFuApp.screenWidth - DpToPx.dp2px(14, mContext);
        w.setAttributes(lp);
        try {
            ShareSDK.initSDK(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        // On dismiss, the temporary share images written by loadBitmap are deleted.
        setOnDismissListener(this);
    }

    /**
     * Inflates with a null parent, so the root's own layout params are not applied. Every option
     * view routes its clicks to onClick.
     */
    private void initView(){
        dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        dismissBtn = (Button) dialogLayout.findViewById(R.id.dialog_dismiss);
        wxLl = (LinearLayout) dialogLayout.findViewById(R.id.dialog_wx);
        pyqLl = (LinearLayout) dialogLayout.findViewById(R.id.dialog_pyq);
        qqLl = (LinearLayout) dialogLayout.findViewById(R.id.dialog_qq);
        copyLl = (LinearLayout) dialogLayout.findViewById(R.id.dialog_copy);
        savePicLl = (LinearLayout) dialogLayout.findViewById(R.id.dialog_save_pic);
        mMakeMoneyRedTv = (TextView) dialogLayout.findViewById(R.id.dialog_make_money_red_tv);
        mMakeMoneyTv = (TextView) dialogLayout.findViewById(R.id.dialog_make_money_tv);
        wxLl.setOnClickListener(this);
        pyqLl.setOnClickListener(this);
        qqLl.setOnClickListener(this);
        copyLl.setOnClickListener(this);
        savePicLl.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
    }

    /**
     * Takes a View visibility constant; View.GONE, for example, hides the save-picture option.
     */
    public void setSavePicLlVisibility(int visiblity){
        savePicLl.setVisibility(visiblity);
    }

    /**
     * Null or empty income hides both labels. Otherwise both labels show the value formatted by
     * StringTool.formatNumber.
     */
    public void setMakeMoneyText(String directPlatformIncomes){
        if(TextUtils.isEmpty(directPlatformIncomes)){
            mMakeMoneyRedTv.setVisibility(View.GONE);
            mMakeMoneyTv.setVisibility(View.GONE);
        }else {
            mMakeMoneyRedTv.setVisibility(View.VISIBLE);
            mMakeMoneyTv.setVisibility(View.VISIBLE);
            mMakeMoneyRedTv.setText("分享预估¥" + StringTool.formatNumber(directPlatformIncomes));
            mMakeMoneyTv.setText("您的团队成员购买了此商品，你就能赚" + StringTool.formatNumber(directPlatformIncomes));
        }
    }

    /**
     * imagUrlParam:图片url
     * titleParam:分享标题
     * textParam:分享内容
     * loadUrlParam:加载跳转url
     * url:分享跳转链接
     * shareId:分享id
     */
    public void setShareParam(String imagUrlParam, String titleParam, String textParam, String loadUrlParam, String url, String shareId) {
        this.imagUrlParam = imagUrlParam;
        this.titleParam = titleParam;
        this.textParam = textParam;
        this.loadUrlParam = loadUrlParam;
        this.shareUrlParam = url;
        this.shareId = shareId;
        // A null or empty image URL starts no download, so imageurl keeps its earlier value (null
        // on a fresh dialog).
        if (imagUrlParam != null && !imagUrlParam.equals("")) {
            loadBitmap();
        }
    }

    /**
     * The download runs on a new thread, and this method returns before it finishes. picBitmap,
     * fileShare and imageurl are assigned from that thread; imageurl only once the file is
     * written, so a reader sees either the last finished file or none yet.
     */
    public void loadBitmap() {
        // Each call creates a new thread and overwrites mLoadThread, so waitForLoad joins only the
        // newest one.
        mLoadThread = new Thread() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                byte[] mContent = null;
                try {
                    mContent = getBitmapByUrl(imagUrlParam);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (mContent != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, so a 1000×800 image
                    // becomes 500×400 in memory.
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    picBitmap = BitmapFactory.decodeByteArray(mContent, 0, mContent.length, options);
                }
                // The name carries the current time in milliseconds, so loads started in different
                // milliseconds write different files.
                File file = new File(
                        mContext.getFilesDir(),
                        "share" + new Date().getTime() + ".png");
                // Registered before the write, so onDismiss deletes the file even when writing
                // fails.
                shareFiles.add(file);
                fileShare = file;
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(fileShare);
                    // Written as JPEG at quality 60. If this download failed, picBitmap still
                    // holds the previous load's bitmap, and that bitmap is written again. If there
                    // is no earlier bitmap, picBitmap is null, compress throws, and the catch
                    // writes the app logo instead.
                    picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Closes the first stream before the same file is reopened, which
                        // truncates any partial JPEG.
                        if (fOut != null) {
                            fOut.close();
                        }
                        fOut = new FileOutputStream(fileShare);
                        // Falls back to the app logo, so a failed download still leaves a picture
                        // in the file.
                        picBitmap = BitmapFactory.decodeResource(YWChannel.getResources(), R.drawable.logo);
                        picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                imageurl = file.getAbsoluteFile().toString();
            }
        };
        mLoadThread.start();
    }

    /**
     * Blocks the calling thread, here the UI thread after a click, until the newest loader ends.
     * An interrupt is only logged, and the wait ends early.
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
     * Returns the whole response body, or null for any status other than 200 or any read error. A
     * malformed URL throws before the try, and the IOException handler in loadBitmap catches it.
     * Once the try is entered, finally disconnects the connection.
     */
    private byte[] getBitmapByUrl(String urlString) throws IOException {
        byte[] buffer = null;
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
            } else {
                return null;
            }
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayBuffer baf = new ByteArrayBuffer(8000);
            int current = 0;
            // Reads one byte at a time through the buffered stream. ByteArrayBuffer grows past its
            // starting 8000 bytes as needed.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            buffer = baf.toByteArray();
            bis.close();
        } catch (Exception e) {
            Log.d("PicFetchr", "get route photo error", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return buffer;
    }

    /**
     * 分享方法
     */
    private void share(int type) {
        // initShare runs first for every type, so sp and platformActionListener are built before
        // either is used.
        initShare();
        // Type 1 goes through qq(), and types 2, 4 and 5 send nothing. Any other type is looked up
        // by name through getPlatform; for example, 3 becomes WechatMoments.
        if (type == 1) {
            qq();
        } else if (type != 4 && type != 5 && type != 2) {
            Platform pla = ShareSDK.getPlatform(mContext, getPlatform(type));
            // initShare has just set the listener, so it is non-null here.
            if (platformActionListener != null)
                pla.setPlatformActionListener(platformActionListener);
            pla.share(sp);
        }
    }

    /**
     * Runs on each share click, before the platform call. sp must carry the image path from a
     * finished download, which is why the wait comes first.
     */
    private void initShare() {
        //设置分图片路径
        // Waits only for the download already running (from setShareParam or the last share), so
        // this share uses a finished file; the one started below serves the next share.
        waitForLoad();
        // Each share therefore writes one more file, and every one of them stays until onDismiss
        // deletes it.
        if (imagUrlParam != null && !imagUrlParam.equals("")) {
            loadBitmap();
        }
        /***********************微信等回调消息************************************/
        final Handler.Callback cb = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        SingleToast.makeText(mContext, "取消分享",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        SingleToast.makeText(mContext, msg.obj == null ? "分享失败!" : msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        SingleToast.makeText(mContext, "分享成功",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        };
        // A new listener replaces the previous one on each share. Its callbacks post to cb through
        // UIHandler rather than showing toasts directly.
        setPlatformActionListener(new PlatformActionListener() {
            /** 取消分享 */
            public void onCancel(Platform arg0, int arg1) {
                Message msg = new Message();
                msg.what = 0;
                UIHandler.sendMessage(msg, cb);
            }

            /** 分享成功 */
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg2 = action;
                msg.obj = plat;
                UIHandler.sendMessage(msg, cb);
            }

            /** 分享失败 */
            public void onError(Platform platform, int action,
                                Throwable t) {
                Message msg = new Message();
                msg.what = 1;
                // A message that mentions email gets the mailbox hint, and any other non-null
                // message leaves obj null, which cb shows as a generic failure. With no message at
                // all, the platform's sort id (2 to 5) picks the text, and any other id also
                // leaves obj null.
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
                    }
                }
                UIHandler.sendMessage(msg, cb);
            }
        });
        // imageurl holds the path set by the download just joined, or an older path if that thread
        // did not get as far as setting it.
        try {
            ShareModel sm = new ShareModel();
            sm.setImageUrl(imageurl);
            sm.setTitle(titleParam); //分享标题
            sm.setText(textParam); //分享内容
            sm.setUrl(shareUrlParam); //分享跳转链接
            sm.setSms("");
            initShareParams(sm);
        } catch (Exception e) {
            // If building fails, sp keeps the previous share's parameters, or stays null on the
            // first share.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt by initShareParams on each share, then read right away by share() and qq().
     */
    private Platform.ShareParams sp;

    private void initShareParams(ShareModel sh) {
        if (sh != null) {
            sp = new Platform.ShareParams();
            // The second call overwrites the first, so sp carries share type 4.
            sp.setShareType(1);
            sp.setShareType(4);
            sp.setTitle(sh.getTitle());
            sp.setText(sh.getText());
            sp.setUrl(sh.getUrl());
            sp.setNotebook(sh.getSms());
            sp.setImagePath(sh.getImageUrl()); //分享本地特定的图片,图片路径（本地图片转为字符串）
        }
    }

    /**
     * Copies sp into a separate QQ parameter set. The link goes to both titleUrl and siteUrl, the
     * title doubles as the site name, and the share type is 1 rather than sp's 4.
     */
    private void qq() {
        Platform.ShareParams sp1 = new Platform.ShareParams();
        sp1.setTitle(sp.getTitle());
        sp1.setTitleUrl(sp.getUrl()); // 标题的超链接
        sp1.setText(sp.getText());
        sp1.setImagePath(sp.getImagePath());
        sp1.setComment("我对此分享内容的评论");
        sp1.setShareType(1);
        sp1.setSite(sp.getTitle());
        sp1.setSiteUrl(sp.getUrl());
        Platform qzone = ShareSDK.getPlatform(mContext, "QQ");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_dismiss:
                dismiss();
                break;
            case R.id.dialog_wx:
                share(0);
                break;
            case R.id.dialog_pyq:
                share(3);
                break;
            case R.id.dialog_qq:
                share(1);
                break;
            case R.id.dialog_save_pic:
                Intent intent = new Intent(mContext, SharePicActivity.class);
                intent.putExtra("shareImgUrl", imagUrlParam);
                intent.putExtra("shareTitle", titleParam);
                intent.putExtra("shareDesc", textParam);
                intent.putExtra("shareUrl", shareUrlParam);
                intent.putExtra("shareId", shareId);
                // The money extras come from the static goods field and are added only when it is
                // set; otherwise the activity receives none.
                if(MallGoodsDetailActivity.goods != null){
                    intent.putExtra("shareMoney", MallGoodsDetailActivity.goods.getForecastDirectRebate());
                    intent.putExtra("money", MallGoodsDetailActivity.goods.getNewPrice());
                }
                mContext.startActivity(intent);
                break;
            case R.id.dialog_copy:
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Appends the account directly to the load URL with no separator; a null
                // loadUrlParam becomes the text "null" followed by the account.
                ClipData textCd = ClipData.newPlainText("text", loadUrlParam + DaFuApp.account);
                cmb.setPrimaryClip(textCd);
                SingleToast.makeText(mContext, "链接信息已复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Every share image written by loadBitmap is deleted.
            synchronized (shareFiles) {
                // Iterating under the list's lock keeps the loader thread's add from interleaving.
                // clear() then drops every path, whether it was deleted or already missing.
                for (File f : shareFiles) {
                    if (f.exists()) {
                        f.delete();
                    }
                }
                shareFiles.clear();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps a share type to a ShareSDK platform name. Types outside 0 to 5 give an empty name.
     */
    private String getPlatform(int plat) {
        String platform = "";
        switch (plat) {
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
     * Set only by initShare, so it is null until the first share.
     */
    private PlatformActionListener platformActionListener;

    private void setPlatformActionListener(PlatformActionListener pa) {
        platformActionListener = pa;
    }

}
