// Stand-in for com.alibaba.mobileim.fundamental.widget.WXNetworkImageView of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: an image view that shows a picture by its url. The
// stand-in talks to no server: a picture on this device shows (through the loader's cache when one
// is given), any other url shows the error picture, and none the default one.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.LeftRightImageLoader;

public class WXNetworkImageView extends ImageView {
    private int defaultImageResId;
    private int errorImageResId;

    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorImageResId = resId;
    }

    public void setImageUrl(String url) {
        show(url, TextUtils.isEmpty(url) ? null : BitmapFactory.decodeFile(url));
    }

    public void setImageUrl(String url, boolean isRight, LeftRightImageLoader loader) {
        show(url, TextUtils.isEmpty(url) ? null : loader.get(url));
    }

    private void show(String url, Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            int resId = TextUtils.isEmpty(url) ? defaultImageResId : errorImageResId;
            if (resId != 0) {
                setImageResource(resId);
            }
        }
    }
}
