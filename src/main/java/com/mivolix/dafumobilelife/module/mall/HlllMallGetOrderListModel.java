/*
 * Holds one page of mall orders as a list of serializable rows. Every string field of a row starts
 * as an empty string rather than null, while both list fields start null.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of the user's mall orders. */
public class HlllMallGetOrderListModel implements Serializable {
    public List<HlllGetOrderListInfoModel> list;

    /** An order: state 2 waits for payment. */
    public static class HlllGetOrderListInfoModel implements Serializable {
        public String id = "";
        public String afterSaleId = "";
        public String afterSaleNo = "";
        public String orderId = "";
        public String orderCode = "";
        public String orderDetailId = "";
        public String orderType = "";
        public String orderType_2 = "";
        public String orderTypeCode = "";
        public String orderTypeName = "";
        /**
         * Null until set, so check it before iterating.
         */
        public List<HlllGetOrderDetailGoodsModel> goodsList;
        /**
         * A plain int, so it reads 0 when never set.
         */
        public int state;
        public String goodsName = "";
        public String goodsSku = "";
        public String goodsPrice = "";
        public String goodsNumber = "";
        public boolean isShowCancelApplication;
        public boolean isShowAddLogistics;
    }
}
