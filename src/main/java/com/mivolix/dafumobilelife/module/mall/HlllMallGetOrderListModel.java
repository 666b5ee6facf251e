package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllMallGetOrderListModel as the screens read it; the JSON keys are the field names. */
public class HlllMallGetOrderListModel implements Serializable {

    /** One entry of HlllMallGetOrderListModel. */
    public static class HlllGetOrderListInfoModel implements Serializable {
        public String afterSaleId = "";
        public String afterSaleNo = "";
        public String orderDetailId = "";
        public String orderCode = "";
        public String orderId = "";
        public String isShowCancelApplication = "";
        public String isShowAddLogistics = "";
        public String goodsPrice = "";
        public String goodsSku = "";
        public String goodsName = "";
        public String goodsNumber = "";
        public String id = "";
        public String orderType_2 = "";
        public String orderType = "";
        public int state;
    }
}
