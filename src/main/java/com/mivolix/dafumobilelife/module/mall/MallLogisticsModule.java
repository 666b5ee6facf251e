package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** MallLogisticsModule as the screens read it; the JSON keys are the field names. */
public class MallLogisticsModule implements Serializable {
    public List<KdList> kd100List;
    public String companyName = "";
    public String goodsName = "";
    public String goodsSku = "";
    public String goodsPrice = "";
    public String goodsimgUrl = "";
    public String goodsNumber = "";
    public String isShowCancelApplication = "";
    public String isShowModifyRefund = "";
    public String waybillNumber = "";
    public String logisimgUrl = "";
    public String logisRarmk = "";
    public String applicationTme = "";
    public String afterSaleNo = "";
    public String paymentMode = "";
    public String refundAmount = "";
    public int aftersaleType;
    public int aftersaleState;

    public String getCompanyName() {
        return companyName;
    }


    /** One entry of MallLogisticsModule. */
    public static class KdList implements Serializable {
        public String time = "";
        public String context = "";
    }
}
