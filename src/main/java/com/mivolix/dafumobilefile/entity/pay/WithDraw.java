/*
 * Plain bean of four strings with getter and setter pairs; money and time are kept as text without
 * parsing.
 */
package com.mivolix.dafumobilefile.entity.pay;

/**
 * A withdrawal (GetCashById). state: 1 waiting for review, 2 done, 3 failed, 4 in progress.
 */
public class WithDraw {
	private String money;
	private String time;
	/**
	 * state is text, so code mapping it to a label compares strings such as "1"; a null state
	 * matches none.
	 */
	private String state;
	private String remarks;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
