package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A goods that can go with a video; select marks the picked one. */
public class VideoGoodsModule implements Serializable {
    public String goodsName = "";
    public String goodsPhoto = "";
    public String priceTxt = "";
    public String goodsDiscountTxt = "";
    public String returnCommissionTxt = "";
    public String typeIdList = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
