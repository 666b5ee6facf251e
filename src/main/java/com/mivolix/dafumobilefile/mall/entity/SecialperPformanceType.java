package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods type of a special performance (activity).
 */
public class SecialperPformanceType {

	private String id;
	private String name;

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
}
