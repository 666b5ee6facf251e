package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The coupons a goods can take. */
public class GoodsCouponsModule implements Serializable {
    public List<HlllGetCouponListInfoModel> list;

    /** A coupon; didGet once the user has it. */
    public static class HlllGetCouponListInfoModel implements Serializable {
        public String price = "";
        public String priceLimitText = "";
        public String timeLimitText = "";
        public String shopName = "";
        public String goodsLimitText = "";
        public boolean didGet;
    }
}
