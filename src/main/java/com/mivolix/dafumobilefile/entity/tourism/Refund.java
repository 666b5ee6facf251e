/*
 * Plain bean of one refund: eleven strings and three ints, each behind a getter and setter, none
 * converting or checking a value.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 旅游退款: a row of GetRefundsList, and one refund's details.
 */
public class Refund {
	private String id;
	private String name;
	private String imgUrl;
	private String count;
	/**
	 * refundAmount and money are separate strings; the class does not compare them or derive one
	 * from the other or from count.
	 */
	private String refundAmount;
	private String orderNumbe;
	private String money;
	/**
	 * refundReason and reasonContents are two fields set on their own; neither getter falls back
	 * to the other.
	 */
	private String refundReason;
	private String reasonContents;
	/**
	 * time stays raw text; any date parsing or formatting is done by the caller.
	 */
	private String time;
	private String type;
	/**
	 * state, condition and refundMode are primitive ints, so any left unset read 0, which callers
	 * cannot tell from a real 0.
	 */
	private int state;
	private int condition;
	private int refundMode;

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getOrderNumbe() {
		return orderNumbe;
	}

	public void setOrderNumbe(String orderNumbe) {
		this.orderNumbe = orderNumbe;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}

	public String getReasonContents() {
		return reasonContents;
	}

	public void setReasonContents(String reasonContents) {
		this.reasonContents = reasonContents;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getRefundMode() {
		return refundMode;
	}

	public void setRefundMode(int refundMode) {
		this.refundMode = refundMode;
	}
}
