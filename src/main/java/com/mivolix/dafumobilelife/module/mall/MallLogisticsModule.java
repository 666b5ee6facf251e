package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The delivery of an order: its company and the tracking steps. */
public class MallLogisticsModule implements Serializable {
    public String companyName = "";
    public String waybillNumber = "";
    public List<KdList> kd100List;

    public String getCompanyName() {
        return companyName;
    }

    /** A tracking step: when, and what happened. */
    public static class KdList implements Serializable {
        public String time = "";
        public String context = "";
    }
}
