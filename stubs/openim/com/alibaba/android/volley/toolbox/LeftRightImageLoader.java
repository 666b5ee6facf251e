// Stand-in for com.alibaba.android.volley.toolbox.LeftRightImageLoader of the Volley copy bundled with
// the OpenIM (Alibaba Baichuan IM) kit, which can't be had here: loads chat pictures into the
// picture cache (keyed by the MD5 of the url), rounding their corners where asked. The stand-in
// talks to no server: it loads pictures on this device.
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMImageUtils;

public class LeftRightImageLoader {
    private final IMImageCache cache;
    private boolean needRound;
    private float roundPixels;
    private int batchedResponseDelay;

    public LeftRightImageLoader(RequestQueue queue, IMImageCache cache) {
        this.cache = cache;
    }

    public void setBatchedResponseDelay(int millis) {
        batchedResponseDelay = millis;
    }

    public LeftRightImageLoader setNeedRound(boolean needRound) {
        this.needRound = needRound;
        return this;
    }

    public LeftRightImageLoader setRoundPixels(float roundPixels) {
        this.roundPixels = roundPixels;
        return this;
    }

    /** The picture at url, from the cache or this device, or null. */
    public Bitmap get(String url) {
        String key = WXUtil.getMD5Value(url);
        Bitmap bitmap = cache.getBitmapFromMemCache(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(url);
            if (bitmap != null && needRound && roundPixels > 0) {
                bitmap = IMImageUtils.getRoundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), roundPixels);
            }
            cache.putBitmap(key, bitmap);
        }
        return bitmap;
    }
}
