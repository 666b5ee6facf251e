// Stand-in for com.alibaba.mobileim.kit.chat.task.AsyncLoadFocusImageTask of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: loads a goods card's picture into the bitmap cache.
// The stand-in talks to no server: only a picture on this device loads.
package com.alibaba.mobileim.kit.chat.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.utility.IMBitmapCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncLoadFocusImageTask extends AsyncTask<String, Void, Bitmap> {
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final IMBitmapCache cache;
    private final BaseAdapter adapter;
    private String path;

    public AsyncLoadFocusImageTask(IMBitmapCache cache, BaseAdapter adapter, Runnable onLoaded) {
        this.cache = cache;
        this.adapter = adapter;
    }

    public static boolean isPathInLoading(String path) {
        return loading.contains(path);
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        path = paths[0];
        loading.add(path);
        return BitmapFactory.decodeFile(path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        loading.remove(path);
        if (bitmap != null) {
            cache.save(path, bitmap);
            adapter.notifyDataSetChanged();
        }
    }
}
