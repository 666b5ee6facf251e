/*
 * Holds one rebate record's id, pay, scale, rebate and time as plain strings, with a getter and
 * setter for each; nothing here parses, converts or checks them.
 */
package com.mivolix.dafumobilefile.ui.mall;

/**
 * A rebate record's details.
 */
public class GetUserRebateBy {

	private String id;
	private String pay;
	private String scale;
	private String rebate;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
