/*
 * Glide target that shows a loaded bitmap in the given ImageView in one of two modes chosen by the
 * constructor. With only a width, targetHeight holds -1, and onResourceReady resizes the view to
 * that width and a height in the image's aspect ratio, then sets the bitmap unscaled. With both
 * sizes, the view's layout is left alone and scaleBitmap stretches the bitmap to exactly those
 * sizes before it is set.
 */
package com.app.www.lib.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Desc：调整ImageView显示位图时的尺寸
 */
public class ResizeBitmapTarget extends SimpleTarget<Bitmap>{

    private ImageView imageView;
    private int targetWidth;
    private int targetHeight;

    public ResizeBitmapTarget(ImageView imageView, int targetWidth, int targetHeight){
        this.imageView = imageView;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Marks the width-only mode with a height of -1, which onResourceReady tests for.
     */
    public ResizeBitmapTarget(ImageView imageView, int targetWidth){
        this.imageView = imageView;
        this.targetWidth = targetWidth;
        this.targetHeight = -1;
    }

    /**
     * Builds a new bitmap at exactly the requested size, so a source with another aspect ratio is
     * distorted: 400x200 to 200x200 gives sx 0.5 and sy 1.0. The final true turns on filtering for
     * smoother scaling.
     */
    private Bitmap scaleBitmap (Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float sx = (float) newWidth/width; // 计算缩放比例
        float sy = (float) newHeight/height;

        Matrix matrix = new Matrix(); // 取得想要缩放的matrix参数
        matrix.postScale(sx, sy);

        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    /**位图加载完成*/
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        int width = resource.getWidth();
        int height = resource.getHeight();

        if(targetHeight==-1){/**没有设置目标高度,需要根据图片宽高调整*/
            // Multiplies before dividing to keep integer precision: a 540x960 image with
            // targetWidth 1080 gives 1080*960/540 = 1920.
            int imgHeight = targetWidth * height/width;/**按照目标宽度图片等比例绘制后的高度*/

            ViewGroup.LayoutParams para = imageView.getLayoutParams();

            para.height = imgHeight;
            para.width = targetWidth;

            // 再显示
            if (imageView == null)
                return;
            String message = "img->根据屏幕宽缩图片后，以图片高度设置控件高度,para.height->"
                + imgHeight + ",para.width->" + targetWidth;

            imageView.setLayoutParams(para);
            imageView.setImageBitmap(resource);
        }else{/**目标高度*/
            String message = "img->缩放图片，控件不变,mHeight->" + targetHeight + ",mWidth->" + targetWidth;

            // With a non-positive target size, scaling is skipped and no bitmap is set on the
            // view.
            if(targetHeight>0&&targetWidth>0){/**设置了有效的目标大小*/

                resource = scaleBitmap(resource,targetWidth,targetHeight);

                imageView.setImageBitmap(resource);
            }
        }
    }
}
