package com.mivolix.dafumobilefile.utils.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.g;
import com.bumptech.glide.load.resource.bitmap.c;
import com.bumptech.glide.request.target.b;
import com.mivolix.dafumobilelife.R;

/**
 * Process-wide holder of one RequestManager; every load in this class goes through it.
 */
public class ImageLoader{

    private static ImageLoader mImageLoader;
    private RequestManager mRequestManager;

    /**
     * Private, so the only way to build an instance is getInstance(Context).
     */
    private ImageLoader(Context context) {
        mRequestManager = g.b(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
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
    /**
     * Throws NullPointerException until getInstance(Context) has run at least once.
     */
    public static ImageLoader getInstance() {
        if(mImageLoader == null) {
            throw new NullPointerException("ImageLoader未初始化！");
        }
        return mImageLoader;
    }

    //普通显示图片
    public void loadImg(String  url, ImageView imageView) {
        // Uses R.drawable.default_pic for both drawable arguments; the four-argument overload
        // takes both from the caller.
        mRequestManager.a(url)
                .b(R.drawable.default_pic)
                .e(R.drawable.default_pic)
                .a(imageView);
    }
    //加载图片，加载过程中和加载错误的图片
    public void loadImg(String  url, ImageView imageView,int loadingImg,int errorImg) {
        mRequestManager.a(url)
                .b(loadingImg)
                .e(errorImg)
                .a(imageView);
    }

    /* 缩放图片，根据指定的 width,指定控件高度 */
    public void zoomImg(String url ,ImageView oImageView,int width) {
        //width->手机屏幕的宽
        ZoomSimpleTarget zoomSimpleTarget = new ZoomSimpleTarget(oImageView, width);
        // width is in pixels; ZoomSimpleTarget derives the view height from the image's aspect
        // ratio.
        mRequestManager.a(url)
                .h()
                .a(zoomSimpleTarget);
    }

    /*  缩放图片，根据指定的 width,height,设置图片大小 (-1,>0)*/
    public void zoomImg(String url ,ImageView oImageView,int width,int height) {
        //width->手机屏幕的宽
        ZoomSimpleTarget zoomSimpleTarget = new ZoomSimpleTarget(oImageView ,width,height);
        // A height of -1 selects width-fit mode; when both values are above zero, the bitmap is
        // scaled to exactly that size.
        mRequestManager.a(url)
                .h()
                .a(zoomSimpleTarget);
    }

    /**
     * The caller's target gets the bitmap and decides how to show it.
     */
    public void targetImg(String url ,com.bumptech.glide.request.target.g<Bitmap> target) {
        mRequestManager.a(url)
                .h()
                .a(target);
    }

    public void targetImg(String url ,b target) {
        mRequestManager.a(url)
                .h()
                .a(target);
    }

    public void transformImg(String url  , ImageView imageView,c transformation) {
        mRequestManager.a(url)
                .b(R.drawable.default_pic)
                .e(R.drawable.default_pic)
                .a(new c[]{transformation})
                .a(imageView);
    }

    public void transformImg(String url  , com.bumptech.glide.request.target.g<Bitmap> target,c transformation) {
        mRequestManager.a(url)
                .h()
                .a(R.drawable.default_pic)
                .b(R.drawable.default_pic)
                .a(new c[]{transformation})
                .a(target);
    }
}
