// Stand-in for com.alibaba.mobileim.ui.multi.common.ImageLoaderHelper of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: shows a gallery picture, turned upright, through a cache.
package com.alibaba.mobileim.ui.multi.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

public class ImageLoaderHelper {
    /** Told when the picture starts and ends loading. */
    public interface LoadListener {
        void onStart();

        void onEnd();
    }

    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getHelper() {
        return instance;
    }

    public void loadBitmap(String path, ImageView view, LruCache<String, Bitmap> cache, int orientation,
                           LoadListener listener) {
        listener.onStart();
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null && orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
        listener.onEnd();
    }
}
