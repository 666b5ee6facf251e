/*
 * Base activity that sets up the shared image loader and its display options, asks for dark status
 * bar icons on Android 6.0 and up, and manages one progress dialog with a spinning animation.
 * showProgress cancels any earlier dialog before storing a new one in progressDialog and its
 * animation in anim. dismissProgress stops both, and onStop calls it. A static listener list is
 * shared by every instance of this class and its subclasses. onResume and onPause forward to each
 * registered handler in insertion order.
 */
package com.mivolix.dafumobilefile.common;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 所有Activity基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared singleton. onCreate initializes it with default settings built from this activity's
     * context.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate: default_pic is shown while loading, for an empty URI and on failure.
     * Images are cached in memory and on disc. RGB_565 uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888.
     */
    protected DisplayImageOptions options;
    /**
     * Only the latest dialog and its animation are held; each showProgress call replaces both.
     */
    protected CustomProgressDialog progressDialog;
    protected AnimationDrawable anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_pic) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 and draws dark icons for a light
        // status bar. Setting it this way replaces the other system UI flags on the decor view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The text comes from the string resource resId, and bool goes straight to
     * setCanceledOnTouchOutside, so true lets a tap outside close the dialog. Any exception, such
     * as a loading view whose background is not an AnimationDrawable, is caught and the steps
     * after it are skipped.
     */
    protected void showProgress(int resId, boolean bool) {
        try {
            // Cancel the earlier dialog first so two spinners do not stack and the old one is not
            // left on screen unreferenced.
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            progressDialog = new CustomProgressDialog(BaseActivity.this, this.getResources().getString(resId));

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // A dim amount of 0 leaves the content behind the dialog at full brightness.
            params.dimAmount = 0f;
            progressDialog.getWindow().setAttributes(params);

            ImageView view = (ImageView) progressDialog.findViewById(R.id.loadingImageView);

            anim = (AnimationDrawable) view.getBackground();
            progressDialog.setCanceledOnTouchOutside(bool);
            progressDialog.show();
            // The spinner frames are started once the dialog is shown.
            anim.start();
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as the resource overload, but bool is read the other way: true turns off closing
     * on an outside tap, and false leaves the dialog's default.
     */
    protected void showProgress(String info, boolean bool) {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            progressDialog = new CustomProgressDialog(BaseActivity.this, info);

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.dimAmount = 0f;
            progressDialog.getWindow().setAttributes(params);

            ImageView view = (ImageView) progressDialog.findViewById(R.id.loadingImageView);
            anim = (AnimationDrawable) view.getBackground();
            if (bool) {
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
            anim.start();
        } catch (Exception e) {
        }
    }

    /**
     * Both null checks let this run when nothing was ever shown, and isShowing skips dismissing a
     * dialog that is already hidden.
     */
    protected void dismissProgress() {
        try {
            if (anim != null) {
                anim.stop();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Static, so handlers added here are called from the onResume and onPause of every
     * BaseActivity subclass, not just the one that added them.
     */
    public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

    public interface BackPressHandler {
        public void activityOnResume();

        public void activityOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListeners.size() > 0) {
            for (BackPressHandler handler : mListeners) {
                handler.activityOnResume();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListeners.size() > 0) {
            for (BackPressHandler handler : mListeners) {
                handler.activityOnPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any progress dialog once the activity is no longer visible.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public BaseActivity() {
    }

}
