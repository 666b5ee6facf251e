/*
 * Carries a buyer's order-center summary, all as strings: the values for orders awaiting payment,
 * shipment, receipt and review, a total without postage, favorite shops, and wishlisted goods.
 * Values are stored exactly as set, with no parsing, so any numeric use must convert them and deal
 * with null.
 */
package com.mivolix.dafumobilefile.entity.mall;

public class GetBuyerOrderList {
	private String obligation; //待付款
	private String shipments;   //待发货
	private String receipt;   //待收货
	private String evaluate ;  //待评价
	private String bag ;   //不含邮费的合计
	private String favoriteshops;   //收藏的店铺
	private String addtowishlist; //加入收藏的商品数量
	public String getObligation() {
		return obligation;
	}
	public void setObligation(String obligation) {
		this.obligation = obligation;
	}
	public String getShipments() {
		return shipments;
	}
	public void setShipments(String shipments) {
		this.shipments = shipments;
	}
	public String getReceipt() {
		return receipt;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
	public String getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
	public String getBag() {
		return bag;
	}
	public void setBag(String bag) {
		this.bag = bag;
	}
	public String getFavoriteshops() {
		return favoriteshops;
	}
	public void setFavoriteshops(String favoriteshops) {
		this.favoriteshops = favoriteshops;
	}
	public String getAddtowishlist() {
		return addtowishlist;
	}
	public void setAddtowishlist(String addtowishlist) {
		this.addtowishlist = addtowishlist;
	}

}
