// Stand-in for com.alibaba.mobileim.conversation.YWMessageChannel of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: makes the messages that a conversation then sends.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YWMessageChannel {
    public static YWMessage createTextMessage(String content) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(content);
        body.setSummary(content);
        return new Message(Message.SUB_TYPE_TEXT, body);
    }

    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new Message(Message.SUB_TYPE_CUSTOM, body);
    }

    public static YWMessage createTribeCustomMessage(YWCustomMessageBody body) {
        return new Message(Message.SUB_TYPE_TRIBE_CUSTOM, body);
    }

    public static YWMessage createImageMessag(String original, String compressed, int width, int height,
                                              int fileSize, String mimeType) {
        YWImageMessageBody body = new YWImageMessageBody(original, compressed, width, height);
        body.setFileSize(fileSize);
        body.setHasDownload(YWMessageType.DownloadState.success);
        Message message = new Message(Message.SUB_TYPE_IMAGE, body);
        message.setMimeType(mimeType);
        return message;
    }

    public static YWMessage createAudioMessage(String path, int playTime, int fileSize, String format) {
        YWAudioMessageBody body = new YWAudioMessageBody(path, playTime);
        body.setFileSize(fileSize);
        body.setHasDownload(YWMessageType.DownloadState.success);
        Message message = new Message(Message.SUB_TYPE_AUDIO, body);
        message.setMimeType(format);
        return message;
    }

    /** A GIF smiley sent by its url. */
    public static YWMessage createTBGifMessage(String url) {
        YWImageMessageBody body = new YWImageMessageBody(url, url, 0, 0);
        Message message = new Message(Message.SUB_TYPE_GIF, body);
        message.setMimeType("gif");
        return message;
    }

    /** A text that @s the whole tribe (flag 2) or, with members, those members (flag 1). */
    public static YWMessage createTribeAtMessage(String content, List<String> members, int atFlag) {
        Message message = (Message) createTextMessage(content);
        message.setAtFlag(atFlag);
        if (members != null) {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (String member : members) {
                HashMap<String, String> entry = new HashMap<String, String>();
                entry.put("uid", member);
                list.add(entry);
            }
            message.setAtMemberList(list);
        }
        return message;
    }

    public static YWMessage createTribeAtMessageForWangXin(String content, List<String> members, int atFlag) {
        return createTribeAtMessage(content, members, atFlag);
    }

    /** Members given as maps of "uid" and "displayName". */
    public static YWMessage createTribeAtMessageWithNick(String content, List<HashMap<String, String>> members,
                                                         int atFlag) {
        Message message = (Message) createTextMessage(content);
        message.setAtFlag(atFlag);
        message.setAtMemberList(new ArrayList<HashMap<String, String>>(members));
        return message;
    }
}
