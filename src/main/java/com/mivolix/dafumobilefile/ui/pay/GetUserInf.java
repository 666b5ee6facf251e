package com.mivolix.dafumobilefile.ui.pay;

/**
 * The wallet's owner (GetUserInfo of the FuBao service): picture, name, e-mail, balance and the
 * number of bank cards bound.
 */
public class GetUserInf {
	private String imgUrl;
	private String name;
	private String email;
	private String balance;
	private String bankCardNumber;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}
}
