/*
 * Holds a space's introduction as five Strings with plain accessors that keep values unchanged and
 * return null for anything never set.
 */
package com.mivolix.dafumobilefile.entity.cloud;

import java.io.Serializable;

/**
 * A space's introduction (GetCircleById); joined is "0" before the user joins, "1" after.
 */
public class CircleDetail implements Serializable {
	private String name;
	private String introduce;
	private String typeName;
	private String logoUrl;
	/**
	 * joined is text, not a number or flag: compare with "1".equals(joined), because
	 * joined.equals("1") throws when the value is null.
	 */
	private String joined;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}
}
