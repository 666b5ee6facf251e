/*
 * Keeps a contact's name, image URL, phone and email as Strings and sex as a primitive boolean,
 * with plain accessors.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A contact's details (GetContactsById); sex is true for a man.
 */
public class UserDetail implements Serializable {
	private String name;
	private String imgUrl;
	/**
	 * A primitive boolean defaults to false, so a detail whose sex was never set reads as not a
	 * man; the getter uses the boolean form isSex.
	 */
	private boolean sex;
	private String phone;
	private String email;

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

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
