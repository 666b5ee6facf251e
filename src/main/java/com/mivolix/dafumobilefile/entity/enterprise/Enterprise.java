/*
 * Holds one enterprise's listing data as ten Strings with accessors that store and return them
 * unchanged, and nothing is parsed or checked, so any field the source lacked stays null. No
 * serialVersionUID is declared, so the runtime derives one from the class's structure, and adding
 * or renaming a field makes copies serialized before that change unreadable.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

import java.io.Serializable;

public class Enterprise implements Serializable {
	private String address;
	private String cityName;
	private String email;
	private String id;
	private String imgUrl;
	private String info;
	/**
	 * mobile and phone are separate fields; setting one leaves the other as it was.
	 */
	private String mobile;
	private String name;
	private String net;
	private String phone;


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
