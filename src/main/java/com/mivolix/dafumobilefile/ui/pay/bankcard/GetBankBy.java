/*
 * Holds one bound bank card's fields as strings with getters and setters; GetDefault extends it
 * with a balance.
 */
package com.mivolix.dafumobilefile.ui.pay.bankcard;

/**
 * A bank card the user bound (GetBankByUser). isDefault is "1" for the default card.
 */
public class GetBankBy {
	private String id;
	private String name;
	private String number;
	private String logo;
	/**
	 * Kept as text, so callers compare strings such as "1" instead of testing a boolean.
	 */
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
