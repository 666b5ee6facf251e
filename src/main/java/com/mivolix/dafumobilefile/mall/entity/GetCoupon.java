/*
 * Data holder pairing a shop id with an array of coupon details, the selected id list, and that
 * shop's freight and goods total.
 */
package com.mivolix.dafumobilefile.mall.entity;

public class GetCoupon {

	private String shopid;
	private GetCouponDetail[] detaillist;
	/**
	 * Starts as the empty string rather than null, so string calls on it work before anything is
	 * selected.
	 */
	private String selectidlist="";
	/**
	 * Both amounts are floats and read 0 until set.
	 */
	private float orderFreight;
	private float goodsTotalAmount;
	
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public GetCouponDetail[] getDetaillist() {
		return detaillist;
	}
	public void setDetaillist(GetCouponDetail[] detaillist) {
		this.detaillist = detaillist;
	}
	public String getSelectidlist() {
		return selectidlist;
	}
	public void setSelectidlist(String selectidlist) {
		this.selectidlist = selectidlist;
	}
	public float getOrderFreight() {
		return orderFreight;
	}
	public void setOrderFreight(float orderFreight) {
		this.orderFreight = orderFreight;
	}
	public float getGoodsTotalAmount() {
		return goodsTotalAmount;
	}
	public void setGoodsTotalAmount(float goodsTotalAmount) {
		this.goodsTotalAmount = goodsTotalAmount;
	}
		
	
}
