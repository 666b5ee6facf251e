package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A goods of a home page subject. */
public class MainGoodsModule implements Serializable {
    public String goodsId = "";
    public String goodsName = "";
    public String goodsImgUrl = "";
    public String goodsPrice = "";
}
