/*
 * Plain bean of one order row: eight strings and two ints, each behind a getter and setter, none
 * checked or converted.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 旅游订单: a row of GetOrderList.
 */
public class TourOrder {
	private String id;
	private String name;
	private String imgUrl;
	private String price;
	/**
	 * number and orderNumber are separate fields; neither is derived from the other.
	 */
	private String number;
	private String orderNumber;
	private String phone;
	/**
	 * The voucher validity stays raw text; any date handling is left to the caller.
	 */
	private String voucherValidity;
	/**
	 * state and hasComment are primitive ints, so an unset value reads 0 and cannot be told from a
	 * real 0; hasComment is compared as a number, not a boolean.
	 */
	private int state;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVoucherValidity() {
		return voucherValidity;
	}

	public void setVoucherValidity(String voucherValidity) {
		this.voucherValidity = voucherValidity;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHasComment() {
		return hasComment;
	}

	public void setHasComment(int hasComment) {
		this.hasComment = hasComment;
	}
}
