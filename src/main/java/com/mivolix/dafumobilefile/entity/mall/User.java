/*
 * Serializable bean with two strings, an image URL and a name; with no declared serialVersionUID,
 * the id is computed from the class shape.
 */
package com.mivolix.dafumobilefile.entity.mall;

import java.io.Serializable;

public class User implements Serializable {

	private String imgUrl;
	private String name;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
