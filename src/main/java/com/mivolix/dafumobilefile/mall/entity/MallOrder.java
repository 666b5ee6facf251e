/*
 * Data holder for one order in an order list. It holds the name, state, date, quantity and total
 * as strings, the order code and id, the shop, store name and cover image, a refund flag, seller
 * remarks, the goods list, and five string flags that choose which order actions appear. Nothing
 * is computed here: every getter returns its field as set. Fields read null until set, and
 * hasRefund reads false.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.util.List;

public class MallOrder {

	
	private String name;//订单名称如：水果
	private String state;//订单交易状态
	private String orderdate;//下单日期
	private String number;//产品数量
	private String price;//产品总价
	private String commentState;//评价状态
	/**
	 * The field name starts with a capital letter, and setOrderCode assigns it without this
	 * because the parameter name differs only in case.
	 */
	private String OrderCode;//订单编号
	private String shopid;
	private String orderId;//订单ID
	/**
	 * Defaults to false.
	 */
	private boolean hasRefund;
	private String storeName;
	private String orderImg;
	
	/**
	 * Each flag is kept as text, "0" or "1", and none is parsed into a boolean here.
	 */
	private String isShowCancelOrder;//是否显示取消订单功能(0:不显示,1:显示)
	private String isShowPayOrder;//是否显示支付订单功能(0:不显示,1:显示)
	private String isShowSureOrder;//是否显示确认收货功能(0:不显示,1:显示)
	private String isShowDelOrder;//是否显示删除订单功能(0:不显示,1:显示)
	private String isShowComment;//是否显示删除我要评价功能(0:不显示,1:显示)
	
	/**
	 * Held by reference: setGoodsList stores the caller's list and getGoodsList returns that same
	 * object, so a change made through either one shows in both.
	 */
	private List<CartGood> goodsList;
	private String sellerremarks;

	
	public String getSellerremarks() {
		return sellerremarks;
	}

	public void setSellerremarks(String sellerremarks) {
		this.sellerremarks = sellerremarks;
	}
	
	
	
	public List<CartGood> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CartGood> goodsList) {
		this.goodsList = goodsList;
	}

	public String getIsShowCancelOrder() {
		return isShowCancelOrder;
	}

	public void setIsShowCancelOrder(String isShowCancelOrder) {
		this.isShowCancelOrder = isShowCancelOrder;
	}

	public String getIsShowPayOrder() {
		return isShowPayOrder;
	}

	public void setIsShowPayOrder(String isShowPayOrder) {
		this.isShowPayOrder = isShowPayOrder;
	}

	public String getIsShowSureOrder() {
		return isShowSureOrder;
	}

	public void setIsShowSureOrder(String isShowSureOrder) {
		this.isShowSureOrder = isShowSureOrder;
	}

	public String getIsShowDelOrder() {
		return isShowDelOrder;
	}

	public void setIsShowDelOrder(String isShowDelOrder) {
		this.isShowDelOrder = isShowDelOrder;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public void setIsShowComment(String isShowComment) {
		this.isShowComment = isShowComment;
	}

	public String getOrderImg() {
		return orderImg;
	}

	public void setOrderImg(String orderImg) {
		this.orderImg = orderImg;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCommentState() {
		return commentState;
	}

	public void setCommentState(String commentState) {
		this.commentState = commentState;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public boolean isHasRefund() {
		return hasRefund;
	}

	public void setHasRefund(boolean hasRefund) {
		this.hasRefund = hasRefund;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}
}
