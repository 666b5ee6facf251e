// Stand-in for com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTask of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: fetches the file of a file message (image, recording,
// video). The stand-in talks to no server: a file on this device is there at once, anything else
// fails.
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.utility.UserContext;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncLoadMessageTask extends AsyncTask<YWMessage, Void, Boolean> {
    private static final Set<YWMessage> loading = Collections.synchronizedSet(new HashSet<YWMessage>());
    private final BaseAdapter adapter;
    private YWMessage message;

    public AsyncLoadMessageTask(UserContext userContext, BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public static boolean isMessageInLoading(YWMessage message) {
        return loading.contains(message);
    }

    @Override
    protected Boolean doInBackground(YWMessage... messages) {
        message = messages[0];
        loading.add(message);
        String path = message.getMessageBody().getContent();
        return path != null && new File(path).isFile();
    }

    @Override
    protected void onPostExecute(Boolean present) {
        loading.remove(message);
        if (message.getMessageBody() instanceof YWFileMessageBody) {
            ((YWFileMessageBody) message.getMessageBody()).setHasDownload(
                    present ? YWMessageType.DownloadState.success : YWMessageType.DownloadState.fail);
        }
        adapter.notifyDataSetChanged();
    }
}
