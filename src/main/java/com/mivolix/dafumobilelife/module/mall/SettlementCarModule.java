package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A group of the settlement's goods (one kind of goods: goodsType 0 takes coupons). */
public class SettlementCarModule implements Serializable {
    public int goodsType;
    public String goodstypeName = "";
    public float typesumPrice;
    public String couponNum = "";
    public String msg = "";
    public List<SettlementCarItemModule> goodslist;
}
