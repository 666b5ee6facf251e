/*
 * Wraps one hot search word's name; it has no other field.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A hot search keyword.
 */
public class KeyWord {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
