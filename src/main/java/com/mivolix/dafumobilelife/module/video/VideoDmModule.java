package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoDmModule as the screens read it; the JSON keys are the field names. */
public class VideoDmModule implements Serializable {
    public int itemType;
    public String nickname = "";
    public String createTime = "";
    public String content = "";
    public String avatar = "";
}
