/*
 * Serializable bean of thirteen address and contact strings, each behind a getter and setter, with
 * a fixed serialization id; no method joins, checks or defaults any field.
 */
package com.mivolix.dafumobilefile.entity.mall;

import java.io.Serializable;

/**
 * A receiving address; isdefault "true" marks the default one.
 */
public class ReceivingInformation implements Serializable {

	/**
	 * A fixed id stops Java serialization from computing one from the class shape, so compatible
	 * field changes still read older serialized copies; an incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * province, city, area and address are four separate fields; a full address line has to be
	 * joined by the caller.
	 */
	private String province;
	private String city;
	private String area;
	private String address;
	private String email;
	private String phone;
	/**
	 * moblie and mobile are two distinct fields with their own accessors; setting one leaves the
	 * other untouched, so readers must use the one the data was stored in.
	 */
	private String moblie;
	private String mobile;
	private String idcard;
	private String areaCode;
	/**
	 * Held as text, so a default check compares strings; the initial null matches nothing.
	 */
	private String isdefault;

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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
