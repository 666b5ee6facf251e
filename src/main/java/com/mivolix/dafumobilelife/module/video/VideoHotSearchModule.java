package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A hot search word of the videos. */
public class VideoHotSearchModule implements Serializable {
    public String hotKeywords = "";
}
