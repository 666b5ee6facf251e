/*
 * Holds the data of one order's details page: money amounts as floats, other values as text, and
 * the goods lines in a list that stays null until filled. Each field has a plain getter that
 * returns it unchanged.
 */
package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** An order as its details page shows it. */
public class HlllGetOrderDetailModel implements Serializable {
    public String createdTime = "";
    /**
     * Amounts are floats, so a value such as 0.1 is not held exactly and sums of them can carry
     * small rounding errors.
     */
    public float totalAmount;
    public float freight;
    /**
     * Text shown beside the numeric freight, kept apart from the amount itself.
     */
    public String freightRemark = "";
    public float couponAmount;
    public float manJianAmount;
    public List<HlllGetOrderDetailGoodsModel> goodsList;
    public String receiverName = "";
    public String receiverPhoneNumber = "";
    public String receiverAddress = "";
    public String waybillNumber = "";

    public String getCreatedTime() {
        return createdTime;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getFreight() {
        return freight;
    }

    public String getFreightRemark() {
        return freightRemark;
    }

    public float getCouponAmount() {
        return couponAmount;
    }

    public float getManJianAmount() {
        return manJianAmount;
    }

    /**
     * Returns the same list object, so changes made through it reach this model.
     */
    public List<HlllGetOrderDetailGoodsModel> getGoodsList() {
        return goodsList;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhoneNumber() {
        return receiverPhoneNumber;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }
}
