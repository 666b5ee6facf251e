/*
 * Data holder for one of the user's coupons. It holds the number, state, shop, type, value, span,
 * platform, start and end dates, and the goods type, goods and subject the coupon is limited to,
 * each with an id and a name. minamount is an int and reads 0 until set; every other field is a
 * String and reads null until set. Getters and setters only return and store their fields.
 */
package com.mivolix.dafumobilefile.mall.entity;

public class MyCoupon {

	private String couponNo;
	private String couponState;
	private String shopName;
	private String coupontype;
	private String couponvalue;
	private String span;
	/**
	 * The only numeric field, so an unset minimum reads as 0, not null.
	 */
	private int minamount;
	private String couponplatform;
	/**
	 * Dates are kept as plain strings, and no date parsing happens here.
	 */
	private String coupondatestart;
	private String coupondateend;
	private String goodstypeid;//0:不限 其他：指定商品名称
	private String goodstypename;
	private String goodsid;//0:不限 其他：指定产品名称
	private String goodsname;
	private String subjectsid;//0:不限 其他：指定专题名称
	private String subjecstname;
	
	
	
	
	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public String getCouponState() {
		return couponState;
	}

	public void setCouponState(String couponState) {
		this.couponState = couponState;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(String coupontype) {
		this.coupontype = coupontype;
	}

	public String getCouponvalue() {
		return couponvalue;
	}

	public void setCouponvalue(String couponvalue) {
		this.couponvalue = couponvalue;
	}

	public int getMinamount() {
		return minamount;
	}

	public void setMinamount(int minamount) {
		this.minamount = minamount;
	}

	public String getCouponplatform() {
		return couponplatform;
	}

	public void setCouponplatform(String couponplatform) {
		this.couponplatform = couponplatform;
	}

	public String getCoupondatestart() {
		return coupondatestart;
	}

	public void setCoupondatestart(String coupondatestart) {
		this.coupondatestart = coupondatestart;
	}

	public String getCoupondateend() {
		return coupondateend;
	}

	public void setCoupondateend(String coupondateend) {
		this.coupondateend = coupondateend;
	}

	public String getSpan() {
		return span;
	}

	public void setSpan(String span) {
		this.span = span;
	}

	public String getGoodstypeid() {
		return goodstypeid;
	}

	public void setGoodstypeid(String goodstypeid) {
		this.goodstypeid = goodstypeid;
	}

	public String getGoodstypename() {
		return goodstypename;
	}

	public void setGoodstypename(String goodstypename) {
		this.goodstypename = goodstypename;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getSubjectsid() {
		return subjectsid;
	}

	public void setSubjectsid(String subjectsid) {
		this.subjectsid = subjectsid;
	}

	public String getSubjecstname() {
		return subjecstname;
	}

	public void setSubjecstname(String subjecstname) {
		this.subjecstname = subjecstname;
	}
}
