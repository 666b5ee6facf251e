package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A goods a live show sells. */
public class VideoGoods implements Serializable {
    public String goodsId = "";
    public String goodsName = "";
    public String goodsPhoto = "";
    public String priceTxt = "";
}
