// Stand-in for com.alibaba.mobileim.lib.model.message.Message of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the stand-in's one kind of message.
package com.alibaba.mobileim.lib.model.message;

import android.graphics.BitmapFactory;

import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Message implements YWMessage {
    public static final int SUB_TYPE_TEXT = 0;
    public static final int SUB_TYPE_IMAGE = 1;
    public static final int SUB_TYPE_AUDIO = 2;
    public static final int SUB_TYPE_GIF = 4;
    public static final int SUB_TYPE_TRIBE_CUSTOM = 17;
    public static final int SUB_TYPE_CUSTOM = 66;
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final long msgId = nextId.incrementAndGet();
    private final int subType;
    private final YWMessageBody body;
    private String authorId;
    private String authorUserId;
    private String authorAppkey;
    private YWMessageType.SendState hasSend = YWMessageType.SendState.init;
    public static final int READ_STATUS_UNREAD = 0;
    public static final int READ_STATUS_READ = 1;
    private int msgReadStatus = READ_STATUS_UNREAD;
    private long time;
    private String messageTimeVisable;
    private int atFlag;
    private List<HashMap<String, String>> atMemberList;
    private String mimeType;
    private String imageLocalPath;
    private int thumbWidth;
    private int thumbHeight;

    public Message(int subType, YWMessageBody body) {
        this.subType = subType;
        this.body = body;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    /**
     * A custom message's content as the kit hands it to the app: the body's own content under
     * "customize", its summary under "header" (the app's custom views and notifications read it so).
     */
    @Override
    public String getContent() {
        if (!(body instanceof YWCustomMessageBody)) {
            return body.getContent();
        }
        try {
            return new JSONObject().put("customize", body.getContent())
                    .put("header", new JSONObject().put("summary", body.getSummary())).toString();
        } catch (JSONException e) {
            return body.getContent();
        }
    }

    @Override
    public YWMessageBody getMessageBody() {
        return body;
    }

    @Override
    public String getAuthorId() {
        return authorId;
    }

    @Override
    public String getAuthorUserId() {
        return authorUserId;
    }

    @Override
    public String getAuthorAppkey() {
        return authorAppkey;
    }

    public void setAuthor(String longUserId, String userId, String appKey) {
        authorId = longUserId;
        authorUserId = userId;
        authorAppkey = appKey;
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        return hasSend;
    }

    public void setHasSend(YWMessageType.SendState state) {
        hasSend = state;
    }

    @Override
    public long getTimeInMillisecond() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The time shown above the message, or null where it follows the one before closely. */
    public String getMessageTimeVisable() {
        return messageTimeVisable;
    }

    public void setMessageTimeVisable(String time) {
        messageTimeVisable = time;
    }

    @Override
    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    public List<HashMap<String, String>> getAtMemberList() {
        return atMemberList;
    }

    public void setAtMemberList(List<HashMap<String, String>> members) {
        atMemberList = members;
    }

    /** Only the account's own messages exist here, so no @ waits to be read. */
    @Override
    public boolean isAtMsgHasRead() {
        return true;
    }

    @Override
    public int getMsgReadStatus() {
        return msgReadStatus;
    }

    public void setMsgReadStatus(int state) {
        msgReadStatus = state;
    }

    @Override
    public int getReadCount() {
        return msgReadStatus == READ_STATUS_READ ? 1 : 0;
    }

    @Override
    public int getUnreadCount() {
        return msgReadStatus == READ_STATUS_READ ? 0 : 1;
    }

    public void setDownloadProgress(int progress) {
        if (body instanceof com.alibaba.mobileim.conversation.YWFileMessageBody) {
            ((com.alibaba.mobileim.conversation.YWFileMessageBody) body).setDownloadProgress(progress);
        }
    }

    public void setHasDownload(YWMessageType.DownloadState state) {
        if (body instanceof com.alibaba.mobileim.conversation.YWFileMessageBody) {
            ((com.alibaba.mobileim.conversation.YWFileMessageBody) body).setHasDownload(state);
        }
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String path) {
        imageLocalPath = path;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    /** Reads the size of the local image at path, when there is one. */
    public void generateImageThumbSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            thumbWidth = options.outWidth;
            thumbHeight = options.outHeight;
        }
    }
}
