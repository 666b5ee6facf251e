/*
 * Holds one fan row as public fields whose strings start empty rather than null; it implements
 * IVideoMessage and Serializable, and each getter returns its field unchanged.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A fan of the user (or a user recommended to follow). */
public class VideoFansModule implements IVideoMessage, Serializable {
    public String userId = "";
    public String titleName = "";
    public String objectId = "";
    public String vid = "";
    public int messageType;
    /**
     * isFollow and interesting have no getters, so callers read these fields directly; both start
     * false.
     */
    public boolean isFollow;
    public boolean interesting;

    public String getUserId() {
        return userId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getVid() {
        return vid;
    }

    public int getMessageType() {
        return messageType;
    }
}
