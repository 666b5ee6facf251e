package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** CouponRedemptionModule as the screens read it; the JSON keys are the field names. */
public class CouponRedemptionModule implements Serializable {
    public String store = "";
    public boolean hasGet;
    public String id = "";
    public String coupontype = "";
    public String span = "";
    public String price = "";
    public String couponplatform = "";
    public String rule = "";
    public String term = "";
}
