/*
 * Holds the wallet summary in plain fields. The amounts are kept as text, and every field starts
 * null.
 */
package com.mivolix.dafumobilefile.person.wallet.entity;

/**
 * Balance and profits of the wallet (GetWalletInfo). hasbankcard counts the bank cards bound.
 */
public class WalletInfo {
	private String totalAmount;
	private String todayProfit;
	private String totalProfit;
	/**
	 * A count kept as an Integer, so a missing value is null rather than 0 and has to be checked
	 * before it is compared.
	 */
	private Integer hasbankcard;
	private String bindingPhone;

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTodayProfit() {
		return todayProfit;
	}

	public void setTodayProfit(String todayProfit) {
		this.todayProfit = todayProfit;
	}

	public String getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

	public Integer getHasbankcard() {
		return hasbankcard;
	}

	public void setHasbankcard(Integer hasbankcard) {
		this.hasbankcard = hasbankcard;
	}

	public String getBindingPhone() {
		return bindingPhone;
	}

	public void setBindingPhone(String bindingPhone) {
		this.bindingPhone = bindingPhone;
	}
}
