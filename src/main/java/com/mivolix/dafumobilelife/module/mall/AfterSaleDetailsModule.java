/*
 * Holds one after-sale request for its details page: type, state and goods count are ints that
 * default to 0, and the rest is text starting empty.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** An after-sale request as its details page shows it. */
public class AfterSaleDetailsModule implements Serializable {
    public String afterSaleNo = "";
    public int aftersaleType;
    public int aftersaleState;
    public String applicationTme = "";
    public String goodsName = "";
    public String goodsSku = "";
    public String goodsPrice = "";
    public String goodsimgUrl = "";
    public int goodsNumber;
    public String paymentMode = "";
    public String refundAmount = "";
    public String waybillNumber = "";
    public String companyName = "";
    public String logisimgUrl = "";
    public String logisRarmk = "";
    /**
     * Both flags start false, so the cancel and modify choices stay off unless the response sets
     * them.
     */
    public boolean isShowCancelApplication;
    public boolean isShowModifyRefund;
}
