/*
 * Holds the stock of one sku as a Serializable bean, so it can go through Java serialization, as
 * into an Intent extra. price stays a String and stock is an Integer that reads null until set,
 * while the korean flag defaults to false.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

public class StockInfo implements Serializable {
	private boolean korean;
	private String price;
	private String property;
	private String skuId;
	private Integer stock;


	public boolean isKorean() {
		return korean;
	}

	public void setKorean(boolean korean) {
		this.korean = korean;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}
}
