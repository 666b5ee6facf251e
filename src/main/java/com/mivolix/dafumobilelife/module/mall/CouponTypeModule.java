package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A kind of coupon the coupon list can be narrowed to; the empty id stands for all kinds. */
public class CouponTypeModule implements Serializable {
    public String id = "";
    public String name = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
