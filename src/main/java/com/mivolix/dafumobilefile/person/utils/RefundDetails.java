package com.mivolix.dafumobilefile.person.utils;

/**
 * The refund request the buyer filed: reason, description and the time applied.
 */
public class RefundDetails {
	private String reason;
	private String describe;
	private String applyTime;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
}
