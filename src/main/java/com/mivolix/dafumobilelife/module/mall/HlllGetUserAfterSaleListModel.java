package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetUserAfterSaleListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetUserAfterSaleListModel implements Serializable {

    /** One entry of HlllGetUserAfterSaleListModel. */
    public static class HlllGetUserAfterSaleListInfoModel implements Serializable {
        public String afterSaleId = "";
        public String afterSaleNo = "";
        public String orderDetailId = "";
        public String orderCode = "";
        public String orderId = "";
        public boolean isShowCancelApplication;
        public String isShowAddLogistics = "";
        public String goodsPrice = "";
        public String goodsSku = "";
        public String goodsName = "";
        public String goodsNumber = "";
        public String id = "";
        public String orderType_2 = "";
        public String orderType = "";
        public int state;
        public String afterSaleStatus = "";
        public String afterSaleStatusText = "";
        public String goodsImageUrl = "";
        public boolean isShowModifyRefund;
    }
}
