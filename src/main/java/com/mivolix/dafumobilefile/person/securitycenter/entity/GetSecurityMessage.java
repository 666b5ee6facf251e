/*
 * Holds the account's security status as a Serializable bean of seven String properties with plain
 * getters and setters, so it can go through Java serialization, as into an Intent extra.
 * hasPayNumber, securityLevel and state stay text, so a caller compares or parses them itself.
 * name, cardNumber, phoneNumber and failReason are kept as given, with no masking, checks or
 * defaults.
 */
package com.mivolix.dafumobilefile.person.securitycenter.entity;

import java.io.Serializable;

public class GetSecurityMessage implements Serializable {
	private String cardNumber;
	private String failReason;
	private String hasPayNumber;
	private String name;
	private String phoneNumber;
	private String securityLevel;
	private String state;


	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public String getHasPayNumber() {
		return hasPayNumber;
	}

	public void setHasPayNumber(String hasPayNumber) {
		this.hasPayNumber = hasPayNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
