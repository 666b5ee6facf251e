package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** GoodsCouponsModule as the screens read it; the JSON keys are the field names. */
public class GoodsCouponsModule implements Serializable {

    /** One entry of GoodsCouponsModule. */
    public static class HlllGetCouponListInfoModel implements Serializable {
        public String timeLimitText = "";
        public String shopName = "";
        public String goodsLimitText = "";
        public boolean didGet;
        public String priceLimitText = "";
        public String price = "";
    }
}
