package com.mivolix.dafumobilefile.mall.entity;

import com.mivolix.dafumobilefile.entity.mall.Shop;

/**
 * A shop: of the cart, with its goods count, or among the collected shops.
 */
public class CartShop extends Shop {

	private String goodNumber;
	private boolean select;
	private boolean editState;

	public String getGoodNumber() {
		return goodNumber;
	}

	public void setGoodNumber(String goodNumber) {
		this.goodNumber = goodNumber;
	}

	public boolean getIsSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isEditState() {
		return editState;
	}

	public void setEditState(boolean editState) {
		this.editState = editState;
	}
}
