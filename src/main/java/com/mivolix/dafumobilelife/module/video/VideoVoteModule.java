package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoVoteModule as the screens read it; the JSON keys are the field names. */
public class VideoVoteModule implements Serializable {
    public String userNickName = "";

    public String getUserNickName() {
        return userNickName;
    }

}
