package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoFansModule as the screens read it; the JSON keys are the field names. */
public class VideoFansModule implements Serializable {
    public String isFollow = "";
    public String userId = "";
    public String messageType = "";
    public String objectId = "";
    public String vid = "";
    public String titleName = "";
    public boolean interesting;

    public String getUserId() {
        return userId;
    }

    public String getMessageType() {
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

}
