/*
 * Holds one bill line in plain fields with a getter and setter each. Every field starts null. Most
 * fields are kept as the text they arrive in, the amount among them; only imgtype is a number.
 */
package com.mivolix.dafumobilefile.person.wallet.entity;

/**
 * One line of the wallet bill. paymenttypeenum is 支出 or 收入; imgtype picks the icon; source is a number that RecordStateUtil names.
 */
public class BillInfo {
	private String billTitle;
	private String billDateTime;
	private String billAcount;
	private String paymenttypeenum;
	/**
	 * An Integer rather than an int, so a missing value stays null, and unboxing it without a
	 * check throws.
	 */
	private Integer imgtype;
	private String operationcode;
	/**
	 * Text, so it has to be parsed to an int before RecordStateUtil.getBillSource can name it;
	 * codes other than 1 to 4 name as empty.
	 */
	private String source;
	private String yearMonth;

	public String getBillTitle() {
		return billTitle;
	}

	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}

	public String getBillDateTime() {
		return billDateTime;
	}

	public void setBillDateTime(String billDateTime) {
		this.billDateTime = billDateTime;
	}

	public String getBillAcount() {
		return billAcount;
	}

	public void setBillAcount(String billAcount) {
		this.billAcount = billAcount;
	}

	public String getPaymenttypeenum() {
		return paymenttypeenum;
	}

	public void setPaymenttypeenum(String paymenttypeenum) {
		this.paymenttypeenum = paymenttypeenum;
	}

	public Integer getImgtype() {
		return imgtype;
	}

	public void setImgtype(Integer imgtype) {
		this.imgtype = imgtype;
	}

	public String getOperationcode() {
		return operationcode;
	}

	public void setOperationcode(String operationcode) {
		this.operationcode = operationcode;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}
}
