// Stand-in for com.alibaba.mobileim.fundamental.graphic.GifFrame of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: one picture of a GIF and how long it shows.
package com.alibaba.mobileim.fundamental.graphic;

import android.graphics.Bitmap;

public class GifFrame {
    public final Bitmap image;
    public final int delayMillis;

    public GifFrame(Bitmap image, int delayMillis) {
        this.image = image;
        this.delayMillis = delayMillis;
    }
}
