package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoFindTypeModule as the screens read it; the JSON keys are the field names. */
public class VideoFindTypeModule implements Serializable {
    public String shortName = "";
    public List<Object> cityList;
}
