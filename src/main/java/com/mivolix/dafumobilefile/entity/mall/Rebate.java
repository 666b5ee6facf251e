/*
 * Plain bean of six strings with getter and setter pairs; every value, money included, is held as
 * text.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * A rebate record of a month.
 */
public class Rebate {

	private String id;
	private String type;
	private String month;
	private String time;
	/**
	 * pay and rebate are separate strings; nothing here computes one from the other, so any ratio
	 * or total must be parsed outside.
	 */
	private String pay;
	private String rebate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}
}
