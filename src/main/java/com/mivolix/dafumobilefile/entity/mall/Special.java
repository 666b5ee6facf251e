/*
 * Plain bean of an id, a name and a logo URL, each a string passed through its getter and setter
 * without checks.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * A brand special.
 */
public class Special {

	private String id;
	private String name;
	private String logoUrl;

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

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
