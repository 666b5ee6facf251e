/*
 * Holds one product row as six Strings with pass-through accessors that return null for anything
 * never set.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

/**
 * 企业产品: a row of the product lists (GetProducts, GetProductByEnterID, ...).
 */
public class Product {
	private String id;
	private String name;
	private String imgUrl;
	private String info;
	private String phone;
	/**
	 * isSelect is text rather than a boolean, so a selection test compares strings; the class
	 * itself never sets or reads it.
	 */
	private String isSelect;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
