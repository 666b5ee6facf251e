/*
 * Holds one top-level category: an id, a name and an isSelect flag kept as a String rather than a
 * boolean, so callers compare its text.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

public class MallBigType implements Serializable {
	private String id;
	private String isSelect;
	private String name;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
}
