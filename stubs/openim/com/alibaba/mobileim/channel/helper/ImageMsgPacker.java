// Stand-in for com.alibaba.mobileim.channel.helper.ImageMsgPacker of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the sizes at which image and GIF messages are shown.
package com.alibaba.mobileim.channel.helper;

import android.content.Context;
import android.graphics.Rect;

public class ImageMsgPacker {
    private static final int DEFAULT_GIF_DP = 80;
    private static final int MIN_WIDTH_DP = 40;
    private static final int MAX_SIDE_DP = 120;
    private final float density;

    public ImageMsgPacker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** In dp, as the callers convert it. */
    public int getDefaultGifWidth() {
        return DEFAULT_GIF_DP;
    }

    public int getDefaultGifHeight() {
        return DEFAULT_GIF_DP;
    }

    public int getMinWidth() {
        return (int) (MIN_WIDTH_DP * density);
    }

    public int getMaxNeedServerToGiveThumnailHeight() {
        return (int) (MAX_SIDE_DP * density);
    }

    /** The preview size of an image: scaled down so its longer side fits, keeping its shape. */
    public Rect getPreImageSize(Rect original) {
        int max = getMaxNeedServerToGiveThumnailHeight();
        int w = original.width(), h = original.height();
        if (w <= 0 || h <= 0) {
            return new Rect(0, 0, max, max);
        }
        float scale = Math.min(1f, (float) max / Math.max(w, h));
        return new Rect(0, 0, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
    }
}
