/*
 * Plain bean of an id and a reason text, both strings that start null and pass through their
 * accessors unchanged.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 退款原因: a row of GetRefundReasons.
 */
public class RefundReasons {
	private String id;
	private String reasonContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReasonContent() {
		return reasonContent;
	}

	public void setReasonContent(String reasonContent) {
		this.reasonContent = reasonContent;
	}
}
