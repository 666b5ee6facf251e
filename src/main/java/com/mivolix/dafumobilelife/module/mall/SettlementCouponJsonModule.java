package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The goods a coupon query is for, as it is sent (JSON). */
public class SettlementCouponJsonModule implements Serializable {
    public String shopid = "";
    public List<SettlementCouponJsonGoodsModule> detaillist;

    /** A goods of the query. */
    public static class SettlementCouponJsonGoodsModule implements Serializable {
        public String goodTypeId = "";
        public String number = "";
        public String goodsId = "";
        public String price = "";
    }
}
