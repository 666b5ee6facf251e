/*
 * Holds one page of after-sale requests; the list stays null until filled, and each entry keeps
 * its ids, status, order and goods details as text.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of the user's after-sale requests. */
public class HlllGetUserAfterSaleListModel implements Serializable {
    public List<HlllGetUserAfterSaleListInfoModel> list;

    /** An after-sale request: afterSaleStatus "1" is being handled. */
    public static class HlllGetUserAfterSaleListInfoModel implements Serializable {
        public String id = "";
        public String afterSaleId = "";
        public String afterSaleNo = "";
        public String afterSaleStatus = "";
        public String afterSaleStatusText = "";
        public String orderId = "";
        public String orderCode = "";
        public String orderDetailId = "";
        public String orderType = "";
        public String orderType_2 = "";
        /**
         * The one int among these fields, kept beside the text status in afterSaleStatus and
         * afterSaleStatusText.
         */
        public int state;
        public String goodsName = "";
        public String goodsSku = "";
        public String goodsPrice = "";
        /**
         * The goods count is text here, while the details page keeps its count as an int.
         */
        public String goodsNumber = "";
        public String goodsImageUrl = "";
        /**
         * All three flags start false, so each choice stays off unless the response sets it.
         */
        public boolean isShowCancelApplication;
        public boolean isShowModifyRefund;
        public boolean isShowAddLogistics;
    }
}
