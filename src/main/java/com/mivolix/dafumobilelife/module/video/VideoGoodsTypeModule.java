package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A kind of goods that can go with a video; select marks the shown one. */
public class VideoGoodsTypeModule implements Serializable {
    public String typeIdList = "";
    public boolean select;
}
