package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A coupon the user can get: store "0" is for every shop; rule is the least spend ("0" none). */
public class CouponRedemptionModule implements Serializable {
    public String id = "";
    public String coupontype = "";
    public String couponplatform = "";
    public String span = "";
    public String price = "";
    public String rule = "";
    public String term = "";
    public String store = "";
    public boolean hasGet;
}
