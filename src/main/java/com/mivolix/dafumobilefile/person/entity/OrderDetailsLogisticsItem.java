/*
 * Describes one shipment attached to an order line: order and line IDs, self-run flag, buyer and
 * seller names, carrier name, code and link, waybill number, seller address and creation time. It
 * is a plain holder with no checks or conversions.
 */
package com.mivolix.dafumobilefile.person.entity;

public class OrderDetailsLogisticsItem {

	/**
	 * The int IDs default to 0 when never set, so an unset ID cannot be told apart from a real 0.
	 */
	private int ID;//物流ID
	private int OrderID;//订单ID
	private String OrderCode;//订单编号
	/**
	 * False unless set; the getter is named isIsSelf, which is the name callers use.
	 */
	private boolean IsSelf;//是否是自营订单
	private String SellerUserName;//商家名称
	private String BuyerUserName;//买家名称
	private String CompanyName;//物流公司
	private String CompanyCode;//物流公司编码
	private String CompanyLink;
	private String WaybillNumber;//物流单号
	private String SellerAddress;//售货地址
	/**
	 * Kept as text, and no parsing or time-zone handling happens here.
	 */
	private String CreatedTime;//创建时间
	private int OrderDetailID;//订单明细ID
	private String ObjectName;//对象名称

	public int getID() {
		return ID;
	}

	/**
	 * The parameter has the same name as the field, so this. is required here; without it the
	 * parameter would be assigned to itself.
	 */
	public void setID(int ID) {
		this.ID = ID;
	}

	public int getOrderID() {
		return OrderID;
	}

	/**
	 * The parameter differs from the field only in case, which is why no this. is needed; renaming
	 * it to OrderID would make this line assign the parameter to itself.
	 */
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public boolean isIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(boolean isSelf) {
		IsSelf = isSelf;
	}

	public String getSellerUserName() {
		return SellerUserName;
	}

	public void setSellerUserName(String sellerUserName) {
		SellerUserName = sellerUserName;
	}

	public String getBuyerUserName() {
		return BuyerUserName;
	}

	public void setBuyerUserName(String buyerUserName) {
		BuyerUserName = buyerUserName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getCompanyCode() {
		return CompanyCode;
	}

	public void setCompanyCode(String companyCode) {
		CompanyCode = companyCode;
	}

	public String getCompanyLink() {
		return CompanyLink;
	}

	public void setCompanyLink(String companyLink) {
		CompanyLink = companyLink;
	}

	public String getWaybillNumber() {
		return WaybillNumber;
	}

	public void setWaybillNumber(String waybillNumber) {
		WaybillNumber = waybillNumber;
	}

	public String getSellerAddress() {
		return SellerAddress;
	}

	public void setSellerAddress(String sellerAddress) {
		SellerAddress = sellerAddress;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public int getOrderDetailID() {
		return OrderDetailID;
	}

	public void setOrderDetailID(int orderDetailID) {
		OrderDetailID = orderDetailID;
	}

	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}
}
