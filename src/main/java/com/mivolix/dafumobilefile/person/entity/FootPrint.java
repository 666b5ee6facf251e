/*
 * Holds one viewed goods item as four String properties with plain getters and setters. The price
 * stays text, so a screen shows or parses it itself, and nothing is checked or defaulted: each
 * property reads null until its setter runs.
 */
package com.mivolix.dafumobilefile.person.entity;

/**
 * A goods page the user opened in the mall (GetMallFootPrintsList2018).
 */
public class FootPrint {
	private String goodsId;
	private String goodsName;
	private String goodsLogoUrl;
	private String goodsPrice;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsLogoUrl() {
		return goodsLogoUrl;
	}

	public void setGoodsLogoUrl(String goodsLogoUrl) {
		this.goodsLogoUrl = goodsLogoUrl;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
}
