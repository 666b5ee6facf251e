/*
 * Base goods item with id, name, image URL and price, all strings; CartGood, CollectionGood and
 * GoodsListInfo extend it with their own fields.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods item of a goods list.
 */
public class MallGood {

	private String id;
	private String name;
	private String imgUrl;
	/**
	 * Text; callers parse it before any sum.
	 */
	private String price;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
