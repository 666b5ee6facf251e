/*
 * Carries a department member's seven display properties as Strings with pass-through accessors;
 * any field never set returns null.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A department member's details (GetDepartMember).
 */
public class MemberDetail implements Serializable {
	private String name;
	private String imgUrl;
	/**
	 * Unlike the archive entity, origin is one combined placeOrigin value here, not separate
	 * origin and place fields.
	 */
	private String placeOrigin;
	/**
	 * Department and post are plain Strings; nothing here links them to other entities.
	 */
	private String department;
	private String post;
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

	public String getPlaceOrigin() {
		return placeOrigin;
	}

	public void setPlaceOrigin(String placeOrigin) {
		this.placeOrigin = placeOrigin;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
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
