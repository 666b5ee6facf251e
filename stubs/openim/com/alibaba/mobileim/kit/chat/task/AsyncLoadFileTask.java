// Stand-in for com.alibaba.mobileim.kit.chat.task.AsyncLoadFileTask of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: fetches a message's file (a recording) into the kit's file
// cache, named by the MD5 of its url. The stand-in talks to no server: a file on this device is
// copied, anything else fails.
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncLoadFileTask extends AsyncTask<String, Void, Boolean> {
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final BaseAdapter adapter;
    private final Message message;
    private String url;

    public AsyncLoadFileTask(UserContext userContext, BaseAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static boolean isPathInLoading(String url) {
        return loading.contains(url);
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        url = urls[0];
        loading.add(url);
        return copyToCache(url);
    }

    /** Copies the local file at path into the cache; false when there is no such file. */
    static boolean copyToCache(String path) {
        File source = new File(path);
        if (!source.isFile()) {
            return false;
        }
        File target = new File(StorageConstant.getFilePath(), WXUtil.getMD5FileName(path));
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        loading.remove(url);
        message.setHasDownload(done ? YWMessageType.DownloadState.success : YWMessageType.DownloadState.fail);
        adapter.notifyDataSetChanged();
    }
}
