package com.mivolix.dafumobilefile.safecenter.entity;

/**
 * A bank (GetBankList) or a card of the user (GetBankByUser: number and logo too).
 */
public class Bank {
	private int id;
	private String name;
	private String number;
	private String logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
