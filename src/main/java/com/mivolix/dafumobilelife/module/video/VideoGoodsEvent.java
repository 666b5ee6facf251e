package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** Posted when a goods is picked for a video: its kind and the goods. */
public class VideoGoodsEvent implements Serializable {
    public String goodsTypeId = "";
    public VideoGoodsModule goodsModule;
}
