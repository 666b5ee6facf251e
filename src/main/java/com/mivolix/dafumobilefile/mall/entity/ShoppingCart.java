package com.mivolix.dafumobilefile.mall.entity;

/**
 * A shop of the cart with its goods.
 */
public class ShoppingCart {

	private int shopId;
	private CartGoods[] cartGoods;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public CartGoods[] getCartGoods() {
		return cartGoods;
	}

	public void setCartGoods(CartGoods[] cartGoods) {
		this.cartGoods = cartGoods;
	}
}
