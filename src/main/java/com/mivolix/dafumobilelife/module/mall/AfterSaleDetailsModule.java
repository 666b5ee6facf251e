package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** AfterSaleDetailsModule as the screens read it; the JSON keys are the field names. */
public class AfterSaleDetailsModule implements Serializable {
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
    public String companyName = "";
}
