package com.mivolix.dafumobilefile.mall.entity;

import java.util.List;

/**
 * The coupons an order may use.
 */
public class UseCoupon {

	private List<Coupon> coupons;

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}
}
