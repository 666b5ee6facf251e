/*
 * Serializable bean for one sku: six strings and one boolean flag, with a fixed serialization id;
 * no method parses or checks any value.
 */
package com.mivolix.dafumobilefile.entity.mall;

import java.io.Serializable;

/**
 * A goods sku (model) with its price and stock.
 */
public class Sku implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skuid;
	private String goodsid;
	/**
	 * price and stock are text, so a stock comparison or total needs parsing, and a null or empty
	 * value must be handled by the caller.
	 */
	private String price;
	private String stock;
	private String picturePath;
	/**
	 * A single string, not a list type; any splitting into ids is left to the caller.
	 */
	private String salePropertyIDList;
	/**
	 * A primitive, so it reads false until set and can never be null, unlike the string fields.
	 */
	private boolean hasIdentifier;

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getSalePropertyIDList() {
		return salePropertyIDList;
	}

	public void setSalePropertyIDList(String salePropertyIDList) {
		this.salePropertyIDList = salePropertyIDList;
	}

	public boolean isHasIdentifier() {
		return hasIdentifier;
	}

	public void setHasIdentifier(boolean hasIdentifier) {
		this.hasIdentifier = hasIdentifier;
	}
}
