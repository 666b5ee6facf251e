package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SettlementCouponJsonModule as the screens read it; the JSON keys are the field names. */
public class SettlementCouponJsonModule implements Serializable {

    /** One entry of SettlementCouponJsonModule. */
    public static class SettlementCouponJsonGoodsModule implements Serializable {
    }
}
