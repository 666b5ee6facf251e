package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** ReceivingAddressModule as the screens read it; the JSON keys are the field names. */
public class ReceivingAddressModule implements Serializable {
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
}
