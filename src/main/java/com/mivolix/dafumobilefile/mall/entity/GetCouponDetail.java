/*
 * Describes one goods line for the coupon query: goodsId and goodTypeId are ints, while number and
 * price stay strings.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods line sent when asking which coupons an order may use.
 */
public class GetCouponDetail {

	/**
	 * Both ints start at 0 when never set.
	 */
	private int goodsId;
	private int goodTypeId;
	private String number;
	private String price;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodTypeId() {
		return goodTypeId;
	}

	public void setGoodTypeId(int goodTypeId) {
		this.goodTypeId = goodTypeId;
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
}
