/*
 * Plain bean of ten strings with getter and setter pairs, none of which parse, format or check a
 * value; any field that is not set stays null.
 */
package com.mivolix.dafumobilefile.entity.pay;

/**
 * A rebate or cash record (GetRebateByMonth, GetCashByMonth, SearchRebate, GetRebateById): the list
 * shows name, time, state and money, the details the order money, proportion and rebate.
 */
public class RebetaInfo {
	private String id;
	private String name;
	private String time;
	/**
	 * state is a string, so checks compare text rather than numbers.
	 */
	private String state;
	/**
	 * money is separate from orderMoney and rebateMoney; the class does not derive any of them
	 * from another.
	 */
	private String money;
	private String type;
	private String orderMoney;
	/**
	 * Proportion is text in whatever form it arrives; nothing here multiplies it by orderMoney, so
	 * rebateMoney is only what was set.
	 */
	private String proportion;
	private String rebateMoney;
	private String remark;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public String getRebateMoney() {
		return rebateMoney;
	}

	public void setRebateMoney(String rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
