/*
 * Serializable bean of three strings, code, name and number, each behind a getter and setter;
 * nothing here parses number, so it stays text.
 */
package com.mivolix.dafumobilefile.entity.tourism;

import java.io.Serializable;

public class Area implements Serializable {
	private String code;
	private String name;
	private String number;


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
