/*
 * Plain bean of an id, a name and an image URL string, each behind a getter and setter that pass
 * the value through unchanged.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * A shop's name and logo.
 */
public class Shop {

	private String id;
	private String name;
	private String imgUrl;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
