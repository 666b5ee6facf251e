package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoUserModule as the screens read it; the JSON keys are the field names. */
public class VideoUserModule implements Serializable {
    public String userName = "";
    public int auth;
    public String userTags = "";
    public String nickname = "";
    public String avatar = "";
    public String fans = "";
    public String likes = "";
    public String follows = "";
    public String intro = "";
    public String gender = "";
    public String provinceAndCity = "";
    public String self = "";
    public String followed = "";
    public String videoCount = "";
    public String privacyVideoCount = "";
    public String likesOthersCount = "";
    public String collectionVideoCount = "";
    public String completion = "";
    public String phone = "";
}
