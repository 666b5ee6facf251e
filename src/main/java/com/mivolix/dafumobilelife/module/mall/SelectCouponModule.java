package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A coupon the settlement can use; select marks the picked one. */
public class SelectCouponModule implements Serializable {
    public String id = "";
    public String couponValue = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
