package com.mivolix.dafumobilefile.tourism;

/**
 * An after-sales request: a reason offered by GetRefundAll2018 (id, name), or the request filed for an order item as GetRefundOrderById returns it. isGoodsSend is "true" when the goods were sent back; pic1 holds the picture paths, separated by commas.
 */
public class Refund {
	private String id;
	private String name;
	private String money;
	private String orderId;
	private String orderDetail;
	private String info;
	private String reason;
	private String isGoodsSend;
	private String pic1;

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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(String orderDetail) {
		this.orderDetail = orderDetail;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getIsGoodsSend() {
		return isGoodsSend;
	}

	public void setIsGoodsSend(String isGoodsSend) {
		this.isGoodsSend = isGoodsSend;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}
}
