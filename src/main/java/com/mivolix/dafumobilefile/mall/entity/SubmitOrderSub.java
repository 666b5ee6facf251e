/*
 * One shop's entry in a SubmitOrder, holding the shop id, cart goods id, buyer message and coupon
 * ids, all kept as strings.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * 提交单个商家订单的信息
 *
 */
public class SubmitOrderSub {
	private String shopid; //商家id
	private String cartgoodid; //购物车商品id
	private String message; //商家留言
	/**
	 * Held as one String; nothing here splits or checks the ids it contains.
	 */
	private String couponids; //优惠券id

	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getCartgoodid() {
		return cartgoodid;
	}
	public void setCartgoodid(String cartgoodid) {
		this.cartgoodid = cartgoodid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCouponids() {
		return couponids;
	}
	public void setCouponids(String couponids) {
		this.couponids = couponids;
	}
}
