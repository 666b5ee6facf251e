/*
 * Takes the bitmap Glide has decoded and either scales it to a fixed size or resizes the ImageView
 * to match the bitmap's aspect ratio. The choice rests on mHeight: -1 selects the view-resizing
 * path, and any other value selects the fixed-size path. ImageLoader.zoomImg creates a new
 * instance for each request and passes it as the load target.
 */
package com.mivolix.dafumobilefile.utils.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.g;

/**
 * 自己实现SimpleTarget
 * 对LoadTarget设置的图片资源进行宽高缩放调整
 */
public class ZoomSimpleTarget extends g<Bitmap>{

    private ImageView mImageView;

    /**
     * Target width in pixels. The single-width constructor fills it with the caller's screen
     * width.
     */
    private int mWidth;
    /**
     * -1 means the height is derived from the image. Any other value is treated as a fixed pixel
     * height.
     */
    private int mHeight;

    /**
     * 缩放图片，根据指定的mWidth,指定控件高度
     * @param imageView
     * @param screenWidth
     */
    public ZoomSimpleTarget(ImageView imageView, int screenWidth) {
        super();
        mImageView = imageView;
        mWidth = screenWidth;
        mHeight = -1;
    }

    /**
     * 缩放图片，根据指定的mWidth,设置图片大小 (-1,>0)
     * @param imageView
     * @param mWidth
     * @param mHeight
     */
    public ZoomSimpleTarget(ImageView imageView, int mWidth , int mHeight) {
        super();
        mImageView = imageView;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    /**
     * Runs with the loaded bitmap. The fixed-size branch draws only when both sizes are positive,
     * so zero or negative sizes other than -1 leave the view untouched.
     */
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

            //获取原图的宽，高
            int width = resource.getWidth();
            int height = resource.getHeight();
            // This check is against the field, which is set once in the constructor, not against
            // the local height computed below.
            if (mHeight != -1) {
                    Log.w("ImageLoader","img->"+"缩放图片，控件不变"+",mHeight->"+mHeight+",mWidth->"+mWidth);
                    // 按照固定宽高进行缩放
                    if(mHeight > 0 && mWidth>0) {
                        Bitmap bitmap = setImgSize(resource, mWidth, mHeight);
                        mImageView.setImageBitmap(bitmap);
                    }
            } else {
                    Log.w("ImageLoader","img->"+"根据屏幕宽缩图片后，以图片高度设置控件高度"+",mHeight->"+mHeight+",mWidth->"+mWidth);
                    if (mImageView == null)
                    {
                            Log.w("ImageLoader","img->"+"null");
                            return;
                    }
                    //控件高度 = 屏幕宽 * 高 / 宽
                    int mHeight = mWidth * height / width;
                    // The view is sized to mWidth by a height that keeps the bitmap's ratio. For
                    // mWidth 720 and a 1000x500 bitmap, 720*500/1000 gives 360 pixels. Multiplying
                    // before dividing keeps integer truncation from losing the ratio.
                    ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                    layoutParams.height = mHeight;
                    layoutParams.width = mWidth;
                    mImageView.setLayoutParams(layoutParams);
                    // The original, unscaled bitmap is set. The view's new layout size and its
                    // scale type decide how it is drawn.
                    mImageView.setImageBitmap(resource);
            }
    }

    /**
     * Builds a new bitmap with separate x and y scale factors, so the aspect ratio is not kept. A
     * 400x300 image sized to 200x200 is scaled by 0.5 and about 0.667. The true flag asks for
     * filtering while scaling.
     */
    private Bitmap setImgSize(Bitmap btMap, int newWidth , int newHeight){
            // 获得图片的宽高
            int width = btMap.getWidth();
            int height = btMap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(((float)newWidth) / width, ((float)newHeight) / height);
            Bitmap newbtMap = Bitmap.createBitmap(btMap, 0, 0, width, height, matrix, true);

            // 创建出一个新的Bitmap返回
            return newbtMap;
    }
}
