/*
 * Plain bean of one order's details: thirteen strings and two ints, each behind a getter and
 * setter, with no parsing or checks.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 旅游订单详情: the answer of GetOrderDetail.
 */
public class OrderDetail {
	private String id;
	private String name;
	private String imgUrl;
	private String minute;
	private String orderNumber;
	private String tima;
	private String mobile;
	/**
	 * count and quantity are separate strings; neither is derived from the other or from cost.
	 */
	private String count;
	private String buy;
	private String validity;
	/**
	 * The account number is held as a string, which keeps any leading zeros that a numeric type
	 * would drop.
	 */
	private String bankAccountNumber;
	/**
	 * cost is text, so totals or comparisons need parsing by the caller, which must handle null.
	 */
	private String cost;
	private String quantity;
	/**
	 * Primitive int, so an answer with no status reads 0, the same as a status of 0; callers
	 * cannot tell the two apart.
	 */
	private int orderStatus;
	/**
	 * hasComment is an int, not a boolean; a check compares numbers, and an unset value reads 0.
	 */
	private int hasComment;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getTima() {
		return tima;
	}

	public void setTima(String tima) {
		this.tima = tima;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getHasComment() {
		return hasComment;
	}

	public void setHasComment(int hasComment) {
		this.hasComment = hasComment;
	}
}
