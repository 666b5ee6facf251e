package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoFollowPersonalModule as the screens read it; the JSON keys are the field names. */
public class VideoFollowPersonalModule implements Serializable {
    public String userName = "";
    public String nickname = "";
    public String avatar = "";
    public String fans = "";
    public String worksNum = "";
    public String followed = "";
    public int isParticipant;
    public int auth;
    public List<VideoFollowVideoListModule> videoList;

    /** One entry of VideoFollowPersonalModule. */
    public static class VideoFollowVideoListModule implements Serializable {
        public String id = "";
    }
}
