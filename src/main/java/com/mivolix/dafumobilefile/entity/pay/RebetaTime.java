package com.mivolix.dafumobilefile.entity.pay;

/**
 * A month that has wallet records (GetRebateMonth, GetCashMonth): the list groups the records by it.
 */
public class RebetaTime {
	private String id;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
