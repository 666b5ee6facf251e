package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoGoodsTypeModule as the screens read it; the JSON keys are the field names. */
public class VideoGoodsTypeModule implements Serializable {
    public String typeIdList = "";
    public boolean select;
}
