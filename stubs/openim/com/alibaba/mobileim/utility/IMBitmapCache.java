// Stand-in for com.alibaba.mobileim.utility.IMBitmapCache of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: a memory cache of bitmaps by key, one per kind.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class IMBitmapCache {
    private static final int MAX_BITMAPS = 64;
    private static final Map<Integer, IMBitmapCache> caches = new HashMap<Integer, IMBitmapCache>();
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(MAX_BITMAPS);

    public static synchronized IMBitmapCache getInstance(int kind) {
        IMBitmapCache cache = caches.get(kind);
        if (cache == null) {
            cache = new IMBitmapCache();
            caches.put(kind, cache);
        }
        return cache;
    }

    public Bitmap get(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    public void save(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }
}
