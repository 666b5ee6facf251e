package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoRankModule as the screens read it; the JSON keys are the field names. */
public class VideoRankModule implements Serializable {
    public String userNickName = "";
    public String ranking = "";
    public String sumVoteNumTxt = "";
    public String avatar = "";
    public int isAuthor;
    public int isVideoAuth;
}
