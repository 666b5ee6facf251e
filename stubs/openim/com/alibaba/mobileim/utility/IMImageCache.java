// Stand-in for com.alibaba.mobileim.utility.IMImageCache of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the chat pictures' memory cache, one per folder, keyed by the MD5 of a
// picture's url or path.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class IMImageCache {
    private static final int MAX_BITMAPS = 64;
    private static final Map<String, IMImageCache> caches = new HashMap<String, IMImageCache>();
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(MAX_BITMAPS);

    public static synchronized IMImageCache findOrCreateCache(Context context, String folder) {
        IMImageCache cache = caches.get(folder);
        if (cache == null) {
            cache = new IMImageCache();
            caches.put(folder, cache);
        }
        return cache;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memory.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }
}
