/*
 * Describes one SKU of a goods item: its id, price, stock, picture path, a salePropertyIDList
 * string and a hasIdentifier flag. Price and stock are strings, so callers parse them. It is
 * Serializable without a declared serialVersionUID.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

public class Sku implements Serializable {
	/**
	 * The only boolean; false until set.
	 */
	private boolean hasIdentifier;
	private String picturePath;
	private String price;
	/**
	 * One string, not a list; splitting it is left to callers.
	 */
	private String salePropertyIDList;
	private String skuid;
	private String stock;


	public boolean isHasIdentifier() {
		return hasIdentifier;
	}

	public void setHasIdentifier(boolean hasIdentifier) {
		this.hasIdentifier = hasIdentifier;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSalePropertyIDList() {
		return salePropertyIDList;
	}

	public void setSalePropertyIDList(String salePropertyIDList) {
		this.salePropertyIDList = salePropertyIDList;
	}

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
