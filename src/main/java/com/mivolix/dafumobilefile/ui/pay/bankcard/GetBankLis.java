package com.mivolix.dafumobilefile.ui.pay.bankcard;

/**
 * A bank that a card may be added for (GetBankList).
 */
public class GetBankLis {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
