package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoGoodsEvent as the screens read it; the JSON keys are the field names. */
public class VideoGoodsEvent implements Serializable {
    public String goodsTypeId = "";
    public String goodsModule = "";
}
