package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoGoodsModule as the screens read it; the JSON keys are the field names. */
public class VideoGoodsModule implements Serializable {
    public String typeIdList = "";
    public boolean select;
    public boolean isSelect;
    public String goodsPhoto = "";
    public String goodsName = "";
    public String goodsDiscountTxt = "";
    public String returnCommissionTxt = "";
    public String priceTxt = "";
}
