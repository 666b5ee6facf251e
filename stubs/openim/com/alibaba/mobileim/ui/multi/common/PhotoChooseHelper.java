// Stand-in for com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: reads the device's gallery (newest first) and keeps a memory
// cache of its thumbnails.
package com.alibaba.mobileim.ui.multi.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoChooseHelper {
    private static final int MAX_THUMBNAILS = 64;
    private static final PhotoChooseHelper instance = new PhotoChooseHelper();
    private final List<ImageItem> items = new ArrayList<ImageItem>();
    private final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(MAX_THUMBNAILS);
    private Context context;

    public static PhotoChooseHelper getHelper() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public LruCache<String, Bitmap> getImageCache() {
        return imageCache;
    }

    /** Reads the gallery again when refresh is set or nothing has been read yet. */
    public synchronized void getImagesBucketList(boolean refresh) {
        if (context == null || (!refresh && !items.isEmpty())) {
            return;
        }
        items.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                items.add(new ImageItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        } catch (RuntimeException e) {
            items.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized List<ImageItem> getImageItemList() {
        return new ArrayList<ImageItem>(items);
    }
}
