package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/**
 * A row of the video messages (likes, comments, private letters): who (userId, titleName, avatar),
 * what (content, createTime), on which video (vid, coverUrl), and objectId, the comment or letter
 * thread it answers; messageType 0 like, 2 letter, 3 comment.
 */
public class VideoMessageModule implements IVideoMessage, Serializable {
    public String userId = "";
    public String titleName = "";
    public String avatar = "";
    public String content = "";
    public String createTime = "";
    public String objectId = "";
    public String vid = "";
    public String coverUrl = "";
    public int messageType;

    public int getMessageType() {
        return messageType;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getVid() {
        return vid;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getUserId() {
        return userId;
    }
}
