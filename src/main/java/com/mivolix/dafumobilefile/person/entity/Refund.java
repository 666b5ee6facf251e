/*
 * Holds one after-sale refund record: goods name, image, price and quantity, refund amount and
 * state, order and shop references, after-sale number and type, a time, a SKU, and four flags for
 * which actions to show. It implements Serializable so an instance can travel whole, for example
 * in an Intent extra, and it performs no conversion or checking of any value.
 */
package com.mivolix.dafumobilefile.person.entity;

import java.io.Serializable;

/**
 * 退款信息
 */
public class Refund implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping fields makes earlier serialized forms fail to read back.
     */
    private String goodsName;
    private String goodsLogo;
    /**
     * Prices, quantity and refund amount are strings, so any sum or comparison needs parsing
     * first, and a null or empty value must be handled by the caller.
     */
    private String goodsPrice;
    private String number;
    private String refundPrice;
    private String refundState;
    private String refundId;
    /**
     * Held as a String here, while OrderDetailsLogisticsItem keeps its order IDs as int, so
     * matching the two needs a conversion.
     */
    private String OrderID;
    private String shopId;
    private String shopName;
    private String AfterSaleNo;
    private String OrderDetailID;
    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * getTime and setTime.
     */
    public String time;
    private String AfterSaleType;
    private String OrderCorde;
    /**
     * These four show-flags are strings rather than booleans, so callers compare text instead of
     * testing true or false.
     */
    private String IsShowAddLogistics;//是否显示 填写物流
    private String IsShowModifyRefund;//是否显示 修改退款申请
    private String IsShowCancelApplication;//是否显示 取消申请
    private String IsShowOfficialIntervention;//是否显示 官方介入
    private String sku;
    
    public String getSku() {
		return sku;
	}
    
    public void setSku(String sku) {
		this.sku = sku;
	}

    public String getIsShowOfficialIntervention() {
        return IsShowOfficialIntervention;
    }

    public void setIsShowOfficialIntervention(String isShowOfficialIntervention) {
        IsShowOfficialIntervention = isShowOfficialIntervention;
    }

    public String getIsShowCancelApplication() {
        return IsShowCancelApplication;
    }

    public void setIsShowCancelApplication(String isShowCancelApplication) {
        IsShowCancelApplication = isShowCancelApplication;
    }

    public String getIsShowModifyRefund() {
        return IsShowModifyRefund;
    }

    public void setIsShowModifyRefund(String isShowModifyRefund) {
        IsShowModifyRefund = isShowModifyRefund;
    }

    public String getIsShowAddLogistics() {
        return IsShowAddLogistics;
    }

    public void setIsShowAddLogistics(String isShowAddLogistics) {
        IsShowAddLogistics = isShowAddLogistics;
    }

    public String getAfterSaleType() {
        return AfterSaleType;
    }

    public void setAfterSaleType(String afterSaleType) {
        AfterSaleType = afterSaleType;
    }

    public String getOrderCorde() {
        return OrderCorde;
    }

    public void setOrderCorde(String orderCorde) {
        OrderCorde = orderCorde;
    }

    public String getOrderID() {
        return OrderID;
    }

    /**
     * The parameter differs from the field only in case, so direct assignment works; giving it the
     * field's exact name would make it assign to itself.
     */
    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getShopId() {

        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getAfterSaleNo() {
        return AfterSaleNo;
    }

    public void setAfterSaleNo(String afterSaleNo) {
        AfterSaleNo = afterSaleNo;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
