package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllGetOrderDetailModel as the screens read it; the JSON keys are the field names. */
public class HlllGetOrderDetailModel implements Serializable {
    public String createdTime = "";
    public String freight = "";
    public String totalAmount = "";
    public List<Object> goodsList;
    public String freightRemark = "";
    public String receiverPhoneNumber = "";
    public String receiverName = "";
    public String waybillNumber = "";

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFreight() {
        return freight;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<Object> getGoodsList() {
        return goodsList;
    }

    public String getFreightRemark() {
        return freightRemark;
    }

    public String getReceiverPhoneNumber() {
        return receiverPhoneNumber;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

}
