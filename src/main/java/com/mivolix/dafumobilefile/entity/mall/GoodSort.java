/*
 * Serializable bean with three string properties, each behind a plain getter and setter; no method
 * checks or converts a value.
 */
package com.mivolix.dafumobilefile.entity.mall;

import java.io.Serializable;

public class GoodSort implements Serializable {
	/**
	 * Held as text, not a boolean, and null until set.
	 */
	private String isSelect;
	private String name;
	private String sortType;


	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
