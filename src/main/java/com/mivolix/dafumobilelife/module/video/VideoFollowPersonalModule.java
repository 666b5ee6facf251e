package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** A user the user follows (or may follow), with some of their videos. */
public class VideoFollowPersonalModule implements Serializable {
    public String userName = "";
    public String nickname = "";
    public String avatar = "";
    public int fans;
    public String worksNum = "";
    public String followed = "";
    public int isParticipant;
    public int auth;
    public List<VideoFollowVideoListModule> videoList;

    /** A video of theirs. */
    public static class VideoFollowVideoListModule implements Serializable {
        public String id = "";
        public String coverUrl = "";
    }
}
