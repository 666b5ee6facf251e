/*
 * Holds an industry's id, name and number as Strings; number stays text, so using it as a number
 * needs Integer.parseInt, which throws NumberFormatException on null or non-digit text.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

/**
 * 企业行业: a row of GetIndustrys.
 */
public class EnterpriseBigType {
	private String id;
	private String name;
	private String number;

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
}
