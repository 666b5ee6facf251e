/*
 * Plain bean pairing an id with a shop id; both start null and change only through their setters.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * The order a comment is for.
 */
public class MallOrderComment {

	private String id;
	private String shopId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
