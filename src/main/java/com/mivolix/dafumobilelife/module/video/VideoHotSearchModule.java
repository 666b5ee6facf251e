package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoHotSearchModule as the screens read it; the JSON keys are the field names. */
public class VideoHotSearchModule implements Serializable {
    public String hotKeywords = "";
}
