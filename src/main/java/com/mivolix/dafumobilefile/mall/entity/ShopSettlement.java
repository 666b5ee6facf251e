/*
 * Mutable, Serializable holder for one shop's share of an order being confirmed: the shop, its
 * cart goods, counts, coupon figures, freight and the buyer's message. Each accessor only reads or
 * assigns one field, with no checks, and nothing here is computed. Whoever fills it must keep the
 * counts and totals in step with the goods list.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商家结算(确认订单)
 *
 */
public class ShopSettlement implements Serializable{

	/**
	 * Fixes the serialization stream version; changing it makes instances serialized under the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = -6722332635628807829L;

	private int shopId; //商家ID
	private String shopName; //商家名称
	private int shopCouponNum; //商家可用优惠券数量
	private int useCouponNum; //使用了多少张优惠券
	private String couponTip; //使用优惠券的提示信息
	/**
	 * setGoods keeps the caller's list reference rather than a copy, so later changes to that list
	 * show through getGoods.
	 */
	private List<CartGoods> goods; //商家商品
	private int goodsNum; //商品件数
	/**
	 * Nothing here sums the goods prices into this value; it stays 0.0f until setGoodsTotalAmount
	 * is called.
	 */
	private float goodsTotalAmount; //商品总价（不包括运费）
	private String shopLeaveMsg; //商家留言
	private int arrayNum;
	/**
	 * Like every number here, freight and the two coupon amounts start at zero, and no setter
	 * rejects a negative value.
	 */
	private float orderFreight; //运费
	private float freightCouponAmount; //运费优惠券
	private float otherCouponAmount;


	private String selectidlist;

	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getShopCouponNum() {
		return shopCouponNum;
	}
	public void setShopCouponNum(int shopCouponNum) {
		this.shopCouponNum = shopCouponNum;
	}
	public int getUseCouponNum() {
		return useCouponNum;
	}
	public void setUseCouponNum(int useCouponNum) {
		this.useCouponNum = useCouponNum;
	}
	public String getCouponTip() {
		return couponTip;
	}
	public void setCouponTip(String couponTip) {
		this.couponTip = couponTip;
	}
	public List<CartGoods> getGoods() {
		return goods;
	}
	public void setGoods(List<CartGoods> goods) {
		this.goods = goods;
	}
	public int getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
	public float getGoodsTotalAmount() {
		return goodsTotalAmount;
	}
	public void setGoodsTotalAmount(float goodsTotalAmount) {
		this.goodsTotalAmount = goodsTotalAmount;
	}
	public String getShopLeaveMsg() {
		return shopLeaveMsg;
	}
	public void setShopLeaveMsg(String shopLeaveMsg) {
		this.shopLeaveMsg = shopLeaveMsg;
	}
	public float getOrderFreight() {
		return orderFreight;
	}
	public void setOrderFreight(float orderFreight) {
		this.orderFreight = orderFreight;
	}
	public int getArrayNum() {
		return arrayNum;
	}
	public void setArrayNum(int arrayNum) {
		this.arrayNum = arrayNum;
	}
	public String getSelectidlist() {
		return selectidlist;
	}
	public void setSelectidlist(String selectidlist) {
		this.selectidlist = selectidlist;
	}
	public float getFreightCouponAmount() {
		return freightCouponAmount;
	}
	public void setFreightCouponAmount(float freightCouponAmount) {
		this.freightCouponAmount = freightCouponAmount;
	}
	public float getOtherCouponAmount() {
		return otherCouponAmount;
	}
	public void setOtherCouponAmount(float otherCouponAmount) {
		this.otherCouponAmount = otherCouponAmount;
	}
}
