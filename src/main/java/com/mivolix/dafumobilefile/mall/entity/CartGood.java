/*
 * Extends MallGood's id, name, image and price with what a cart or order line needs: cart, goods
 * and shop ids, quantity, sku, stock, order detail id, a message and after-sale flags. number and
 * stock are strings, so callers parse them. The three booleans start false, as Java boolean fields
 * do, and currentOrder links the line to its MallOrder.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods line of a cart or an order, as the mall services list it.
 */
public class CartGood extends MallGood {

	private String cartId;
	/**
	 * Kept apart from the inherited id; the two are set independently and need not match.
	 */
	private String gooid;
	private String shopId;
	private String number;
	private String sku;
	private String stock;
	private String orderdetailid;
	private String message;
	/**
	 * A flag kept as text, like isShowAfterSales; callers compare its string value.
	 */
	private String isRefund;
	private String isShowAfterSales;
	/**
	 * False until set, like select and editState.
	 */
	private boolean iscancommen;
	private boolean select;
	private boolean editState;
	/**
	 * The setter stores the reference it is given, so changes made through it show on that same
	 * MallOrder.
	 */
	private MallOrder currentOrder;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGooid() {
		return gooid;
	}

	public void setGooid(String gooid) {
		this.gooid = gooid;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsRefund() {
		return isRefund;
	}

	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}

	public String getIsShowAfterSales() {
		return isShowAfterSales;
	}

	public void setIsShowAfterSales(String isShowAfterSales) {
		this.isShowAfterSales = isShowAfterSales;
	}

	public boolean isIscancommen() {
		return iscancommen;
	}

	public void setIscancommen(boolean iscancommen) {
		this.iscancommen = iscancommen;
	}

	public boolean isSelect() {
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

	public MallOrder getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(MallOrder currentOrder) {
		this.currentOrder = currentOrder;
	}
}
