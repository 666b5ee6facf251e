package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SettlementCarModule as the screens read it; the JSON keys are the field names. */
public class SettlementCarModule implements Serializable {
    public String phone = "";
    public String name = "";
    public String address = "";
    public String city = "";
    public String id = "";
    public int goodsType;
    public List<Object> goodslist;
    public String msg = "";
    public boolean isdefault;
    public String goodtypeId = "";
    public String goodsSelNum = "";
    public String goodsId = "";
    public String goodsPrice = "";
    public String shopId = "";
    public String cartId = "";
    public String goodstypeName = "";
    public String typesumPrice = "";
    public String couponNum = "";
}
