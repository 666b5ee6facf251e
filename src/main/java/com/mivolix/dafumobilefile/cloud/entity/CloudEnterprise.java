/*
 * Holds one enterprise card as eight String fields with plain accessors and no logic, so unset
 * fields stay null. Every field is a String, so Java serialization covers them all. With no
 * declared serialVersionUID, though, changing the field set breaks reading cards serialized before
 * the change.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * An enterprise card of a space (GetCircleCardsList, GetCircleCardById).
 */
public class CloudEnterprise implements Serializable {
	private String id;
	private String name;
	private String contact;
	private String phone;
	private String email;
	private String introduce;
	private String imgUrl;
	private String cardwebsite;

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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCardwebsite() {
		return cardwebsite;
	}

	public void setCardwebsite(String cardwebsite) {
		this.cardwebsite = cardwebsite;
	}
}
