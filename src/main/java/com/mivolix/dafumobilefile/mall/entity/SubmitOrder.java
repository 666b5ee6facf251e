/*
 * Request bean for placing an order: the buyer-level fields plus one SubmitOrderSub per shop in
 * settlementgoodslist. Accessors only assign and return fields, the array is kept by reference,
 * and every field starts null.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * 提交订单
 *
 */
public class SubmitOrder {
	protected  String idcard;
	protected String addressid; //已选择的配送地址
	/**
	 * Private, unlike the protected fields, so subclasses reach it only through its accessors.
	 */
	private SubmitOrderSub[] settlementgoodslist; //各商家的结算信息
	protected  String goodsno;
	protected  String fudou;//福豆

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getAddressid() {
		return addressid;
	}
	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}
	public SubmitOrderSub[] getSettlementgoodslist() {
		return settlementgoodslist;
	}
	public void setSettlementgoodslist(SubmitOrderSub[] settlementgoodslist) {
		this.settlementgoodslist = settlementgoodslist;
	}
	public String getGoodsno() {
		return goodsno;
	}
	public void setGoodsno(String goodsno) {
		this.goodsno = goodsno;
	}
	public String getFudou() {
		return fudou;
	}
	public void setFudou(String fudou) {
		this.fudou = fudou;
	}
}
