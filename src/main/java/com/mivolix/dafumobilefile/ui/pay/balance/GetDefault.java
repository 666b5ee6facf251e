package com.mivolix.dafumobilefile.ui.pay.balance;

import com.mivolix.dafumobilefile.ui.pay.bankcard.GetBankBy;

/**
 * The default bank card of the user, with the balance that may be withdrawn to it (GetDefaultBank).
 */
public class GetDefault extends GetBankBy {
	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
