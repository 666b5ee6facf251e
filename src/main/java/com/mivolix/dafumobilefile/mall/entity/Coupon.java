/*
 * Holds one coupon's fields as the mall services send them. It is Serializable, so a coupon can be
 * put in an Intent or Bundle. Only couponValue and minAmount are numbers, both float; the other
 * values stay strings.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

/**
 * A coupon: in the coupon centre, on a goods detail, or one an order may use (couponValue off when the order reaches minAmount).
 */
public class Coupon implements Serializable {

	/**
	 * Declared at 1 so a serialized coupon stays readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String coupontype;
	private String couponplatform;
	/**
	 * A float holds a value like 0.1 only approximately, so sums and comparisons with minAmount
	 * can differ in the last digit.
	 */
	private float couponValue;
	private float minAmount;
	private String rule;
	private String span;
	private String term;
	/**
	 * Text, unlike couponValue; callers parse it.
	 */
	private String price;
	private String store;
	/**
	 * hasGet and select start false until set.
	 */
	private boolean hasGet;
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(String coupontype) {
		this.coupontype = coupontype;
	}

	public String getCouponplatform() {
		return couponplatform;
	}

	public void setCouponplatform(String couponplatform) {
		this.couponplatform = couponplatform;
	}

	public float getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(float couponValue) {
		this.couponValue = couponValue;
	}

	public float getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(float minAmount) {
		this.minAmount = minAmount;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getSpan() {
		return span;
	}

	public void setSpan(String span) {
		this.span = span;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public boolean isHasGet() {
		return hasGet;
	}

	public void setHasGet(boolean hasGet) {
		this.hasGet = hasGet;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
