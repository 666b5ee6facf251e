/*
 * Holds one delivery address: the receiver's name, mobile and phone, email, an idcard field,
 * province, city, area and area code, the street address, an id and an isdefault flag. Every field
 * is a String, including isdefault, so callers compare its text rather than read a boolean. It is
 * Serializable, so an address can be put in an Intent or Bundle.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class and any field change alters
 * it.
 */
public class ReceivingInformation implements Serializable {
	private String address;
	private String area;
	private String areaCode;
	private String city;
	private String email;
	private String id;
	private String idcard;
	/**
	 * Text, not a boolean; an unset value is null.
	 */
	private String isdefault;
	private String mobile;
	private String name;
	private String phone;
	private String province;


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
