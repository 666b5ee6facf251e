package com.mivolix.dafumobilelife.module.mall;

/** A goods row of the mall's lists (MallGoodsListAdapter). */
public interface IMallGoods {

    String getMallGoodsName();

    String getMallGoodsImgUrl();

    String getMallGoodsPrice();

    String getMallGoodsOldPrice();

    /** The discount, e.g. "0.85"; empty when there is none. */
    String getMallGoodsOff();

    /** The activity's label; empty when there is none. */
    String getMallGoodsActivity();
}
