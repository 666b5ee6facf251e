package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SettlementOrderJsonModule as the screens read it; the JSON keys are the field names. */
public class SettlementOrderJsonModule implements Serializable {

    /** One entry of SettlementOrderJsonModule. */
    public static class SettlementGoodsJsonModule implements Serializable {
    }
}
