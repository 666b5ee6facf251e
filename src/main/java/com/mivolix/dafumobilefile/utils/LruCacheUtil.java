/*
 * Builds a bitmap memory cache capped at an eighth of the heap limit, and reads from and writes to
 * it. Entries are sized in bytes, so the cap and the sizes share units.
 */
package com.mivolix.dafumobilefile.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class LruCacheUtil {

    /**
     * 创建图片内存缓存
     */
    public static LruCache<String, Bitmap> createLruCache(){
        //获取应用程序的最大内存
        long maxMemory = Runtime.getRuntime().maxMemory();
        Log.d("TAG", "Max memory is " + (maxMemory / (1024 * 1024)) + "MB");
        //设置最大使用内存为最大值的1/8
        int memory = (int) (maxMemory / 8);
        //初始化Cache
        return new LruCache<String, Bitmap>(memory) {
            @Override
            @SuppressLint("NewApi")
            protected int sizeOf(String key, Bitmap value) {
                // Returns bytes so it matches the byte cap. For example, a 256 MB heap limit gives
                // a 32 MB cache, which holds about eight 1000x1000 ARGB_8888 bitmaps of 4,000,000
                // bytes each.
                return value.getByteCount();
            }
        };
    }

    /**
     * 读取Lru缓存
     */
    public static Bitmap getBitmapFromMemoryCache(LruCache<String, Bitmap> lru,String key) {
        return lru.get(key);
    }
    /**
     * 存储lru缓存
     * - 将文件存储至缓存。
     */
    public static void addBitmapToMemoryCache(LruCache<String, Bitmap> lru,String key, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key and drops any later one for the same key; the
        // lookup also marks the entry as recently used.
        if (getBitmapFromMemoryCache(lru,key) == null) {
            lru.put(key, bitmap);
        }
    }

}
