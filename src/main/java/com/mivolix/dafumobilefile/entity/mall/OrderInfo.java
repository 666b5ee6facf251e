/*
 * Plain bean of four strings set one by one through setters; nothing here parses, formats or
 * checks them.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * An order waiting for payment (GetOrderInfo): its number, price, postage and time.
 */
public class OrderInfo {
	private String transaction;
	/**
	 * Price and postage stay text, so any sum of the two needs parsing by the caller, which must
	 * allow for null.
	 */
	private String price;
	private String postage;
	private String time;

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
