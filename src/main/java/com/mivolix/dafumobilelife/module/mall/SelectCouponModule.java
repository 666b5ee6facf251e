package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SelectCouponModule as the screens read it; the JSON keys are the field names. */
public class SelectCouponModule implements Serializable {
    public boolean isSelect;
    public String id = "";
    public String couponValue = "";
}
