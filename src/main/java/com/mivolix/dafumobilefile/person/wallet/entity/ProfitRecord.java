/*
 * Holds one profit record in plain fields with a getter and setter each. No field has a default,
 * so any value that is not set stays null.
 */
package com.mivolix.dafumobilefile.person.wallet.entity;

/**
 * One profit record of the wallet (MyProfitRecordsList2018), or its details (ProfitRecordDetails). total is the running total of the list.
 */
public class ProfitRecord {
	private String recordId;
	/**
	 * The only numeric money field here, a Float, while total is text; unboxing a null amount
	 * throws.
	 */
	private Float amount;
	private String dateTime;
	/**
	 * A code that RecordStateUtil.getProfitGradeName turns into a name; codes outside 1 to 3 name
	 * as empty, and a null must be checked before unboxing.
	 */
	private Integer profitGrade;
	private String total;
	private String yearMonth;
	private String tradeType;
	private String tradeOrder;
	private String tradeState;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public Float getAmount() {
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public Integer getProfitGrade() {
		return profitGrade;
	}

	public void setProfitGrade(Integer profitGrade) {
		this.profitGrade = profitGrade;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getTradeOrder() {
		return tradeOrder;
	}

	public void setTradeOrder(String tradeOrder) {
		this.tradeOrder = tradeOrder;
	}

	public String getTradeState() {
		return tradeState;
	}

	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}
}
