package com.mivolix.dafumobilefile.mall.entity;

/**
 * One goods of an order. The order list sets currentOrder to the order it belongs to; isRefund is the after-sales code of the item.
 */
public class CartGood {
	private String gooid;
	private String orderdetailid;
	private String name;
	private String sku;
	private String price;
	private String number;
	private String imgUrl;
	private String isRefund;
	private String isShowAfterSales;
	private boolean iscancommen;
	private MallOrder currentOrder;

	public String getGooid() {
		return gooid;
	}

	public void setGooid(String gooid) {
		this.gooid = gooid;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsRefund() {
		return isRefund;
	}

	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}

	public String getIsShowAfterSales() {
		return isShowAfterSales;
	}

	public void setIsShowAfterSales(String isShowAfterSales) {
		this.isShowAfterSales = isShowAfterSales;
	}

	public boolean isIscancommen() {
		return iscancommen;
	}

	public void setIscancommen(boolean iscancommen) {
		this.iscancommen = iscancommen;
	}

	public MallOrder getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(MallOrder currentOrder) {
		this.currentOrder = currentOrder;
	}
}
