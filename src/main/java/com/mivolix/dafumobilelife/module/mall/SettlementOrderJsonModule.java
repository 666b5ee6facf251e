package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A new order as it is sent (JSON): the address and a group of goods a shop. */
public class SettlementOrderJsonModule implements Serializable {
    public String addressid = "";
    public List<SettlementGoodsJsonModule> settlementgoodslist;

    /** A group of the order's goods: its shop, cart ids (comma-ended), kind, coupon and message. */
    public static class SettlementGoodsJsonModule implements Serializable {
        public String shopid = "";
        public String cartgoodid = "";
        public String goodstype = "";
        public String couponids = "";
        public String message = "";
    }
}
