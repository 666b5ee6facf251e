/*
 * Serves one goods of a list through the IMallGoods getters, each returning its field unchanged.
 * Price, old price and discount stay text, so any arithmetic on them needs parsing first.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A goods of a list (subject, category, search). */
public class HlllGetSubjectGoodsListInfoModel implements IMallGoods, Serializable {
    /**
     * No getter is given here for the id, so it is read as the public field.
     */
    public String mallGoodsId = "";
    public String mallGoodsName = "";
    public String mallGoodsImgUrl = "";
    public String mallGoodsPrice = "";
    public String mallGoodsOldPrice = "";
    public String mallGoodsOff = "";
    public String mallGoodsActivity = "";

@Override
public String getMallGoodsName() {
    return mallGoodsName;
}

@Override
public String getMallGoodsImgUrl() {
    return mallGoodsImgUrl;
}

@Override
public String getMallGoodsPrice() {
    return mallGoodsPrice;
}

@Override
public String getMallGoodsOldPrice() {
    return mallGoodsOldPrice;
}

@Override
public String getMallGoodsOff() {
    return mallGoodsOff;
}

@Override
public String getMallGoodsActivity() {
    return mallGoodsActivity;
}
}
