/*
 * Provides one process-wide image loader that keeps a single Glide RequestManager tied to the
 * application context and sends every load through it. Callers set it up once with
 * getInstance(Context). After that, the no-argument getInstance() returns the same object, and it
 * throws NullPointerException if that first call never happened. Loads either go straight into an
 * ImageView with placeholder and error drawables, or are requested as bitmaps and handed to a
 * target. One such target is ZoomSimpleTarget, which resizes either the bitmap or the view itself.
 */
package com.mivolix.dafumobilefile.utils.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mivolix.dafumobilelife.R;

public class ImageLoader{

    /**
     * Shared instance. It is null until the first getInstance(Context) call and is never replaced
     * afterwards.
     */
    private static ImageLoader mImageLoader;
    private RequestManager mRequestManager;

    /**
     * The application context is used so that the RequestManager follows the application's
     * lifetime rather than that of the Activity or Fragment that first asked for the loader.
     */
    private ImageLoader(Context context) {
        mRequestManager = Glide.with(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the
     * existing instance.
     */
    public synchronized static ImageLoader getInstance( Context context) {
        if(mImageLoader == null){
            synchronized (ImageLoader.class) {
                if( mImageLoader == null){
                    mImageLoader = new ImageLoader(context);
                }
            }
        }
        return mImageLoader;
    }
    public static ImageLoader getInstance() {
        if(mImageLoader == null) {
            throw new NullPointerException("ImageLoader未初始化！");
        }
        return mImageLoader;
    }

    //普通显示图片
    public void loadImg(String  url, ImageView imageView) {
        // Uses the same default drawable while loading and when the load fails.
        mRequestManager.load(url)
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(imageView);
    }
    //加载图片，加载过程中和加载错误的图片
    public void loadImg(String  url, ImageView imageView,int loadingImg,int errorImg) {
        mRequestManager.load(url)
                .placeholder(loadingImg)
                .error(errorImg)
                .into(imageView);
    }

    /* 缩放图片，根据指定的 width,指定控件高度 */
    public void zoomImg(String url ,ImageView oImageView,int width) {
        //width->手机屏幕的宽
        ZoomSimpleTarget zoomSimpleTarget = new ZoomSimpleTarget(oImageView, width);
        // The image is requested as a Bitmap so that ZoomSimpleTarget can read its size. With
        // height -1 the target resizes the view to keep the image ratio: a width of 1080 and an
        // 800x600 image give a view 810 pixels high.
        mRequestManager.load(url)
                .asBitmap()
                .into(zoomSimpleTarget);
    }

    /*  缩放图片，根据指定的 width,height,设置图片大小 (-1,>0)*/
    public void zoomImg(String url ,ImageView oImageView,int width,int height) {
        //width->手机屏幕的宽
        ZoomSimpleTarget zoomSimpleTarget = new ZoomSimpleTarget(oImageView ,width,height);
        // ZoomSimpleTarget shows the image only when both width and height are positive. A height
        // of -1 behaves like the two-argument overload, and any other non-positive value leaves
        // the view unchanged.
        mRequestManager.load(url)
                .asBitmap()
                .into(zoomSimpleTarget);
    }

    public void targetImg(String url ,com.bumptech.glide.request.target.g<Bitmap> target) {
        mRequestManager.load(url)
                .asBitmap()
                .into(target);
    }

    public void targetImg(String url ,BitmapImageViewTarget target) {
        mRequestManager.load(url)
                .asBitmap()
                .into(target);
    }

    /**
     * The transformation is applied to the decoded image before it reaches the view. The default
     * drawable still covers loading and failure.
     */
    public void transformImg(String url  , ImageView imageView,BitmapTransformation transformation) {
        mRequestManager.load(url)
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .transform(transformation)
                .into(imageView);
    }

    /**
     * Same as the ImageView overload, but the transformed bitmap goes to the given target, which
     * decides how to show it.
     */
    public void transformImg(String url  , com.bumptech.glide.request.target.g<Bitmap> target,BitmapTransformation transformation) {
        mRequestManager.load(url)
                .asBitmap()
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .transform(transformation)
                .into(target);
    }
}
