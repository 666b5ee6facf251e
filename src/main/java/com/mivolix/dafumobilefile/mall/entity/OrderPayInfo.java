/*
 * Holds the amounts for paying an order: goods total, freight total, discount total and fudou as
 * floats, plus the full-reduction amount, a pay sign, and the order and freight lists as
 * comma-joined strings. Setters and getters only store and return their fields, and toString
 * prints all eight fields.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * 订单支付信息
 * 订单总金额,运费总金额,优惠总金额,福豆
 * 另外的属性，生成订单成功获得
 * orderamount //订单编号(多个,时,格式为:88888,99999,)
 * feightamount//运费总数(多个,时,格式为:30,20,)
 */
public class OrderPayInfo {	
	private String paysign;
	/**
	 * Float fields read 0.0 until set, so an unset amount cannot be told apart from a real zero.
	 */
	private float orderTotalAmount;//订单商品总金额
	private float freightTotalAmount;//运费总计
	private float couponTotalAmount;//优惠总额（福豆+优惠券+易贷+满减）
	private float fudou;//本单使用福豆
	
	/**
	 * Kept as a String, unlike the other amounts.
	 */
	private String manjianprice;	//满减金额
	/**
	 * Both list fields start as "0", so each getter returns "0" until its setter runs. A value
	 * such as "30,20," holds two freight amounts.
	 */
	private String orderamount="0";//订单编号（多个用，隔开）
	private String feightamount="0";//运费（多个用，隔开）
	
	
	
	public String getManjianprice() {
		return manjianprice;
	}
	public void setManjianprice(String manjianprice) {
		this.manjianprice = manjianprice;
	}
	
	public String getOrderamount() {
		return orderamount;
	}
	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}
	public String getFeightamount() {
		return feightamount;
	}
	public void setFeightamount(String feightamount) {
		this.feightamount = feightamount;
	}
	public String getPaysign() {
		return paysign;
	}
	public void setPaysign(String paysign) {
		this.paysign = paysign;
	}
	public float getOrderTotalAmount() {
		return orderTotalAmount;
	}
	public void setOrderTotalAmount(float orderTotalAmount) {
		this.orderTotalAmount = orderTotalAmount;
	}
	public float getFreightTotalAmount() {
		return freightTotalAmount;
	}
	public void setFreightTotalAmount(float freightTotalAmount) {
		this.freightTotalAmount = freightTotalAmount;
	}
	public float getCouponTotalAmount() {
		return couponTotalAmount;
	}
	public void setCouponTotalAmount(float couponTotalAmount) {
		this.couponTotalAmount = couponTotalAmount;
	}
	public float getFudou() {
		return fudou;
	}
	public void setFudou(float fudou) {
		this.fudou = fudou;
	}
	@Override
	public String toString() {
		return "OrderPayInfo{" +
				"orderTotalAmount=" + orderTotalAmount +
				", freightTotalAmount=" + freightTotalAmount +
				", couponTotalAmount=" + couponTotalAmount +
				", fudou=" + fudou +
				", manjianprice='" + manjianprice + '\'' +
				", paysign='" + paysign + '\'' +
				", orderamount='" + orderamount + '\'' +
				", feightamount='" + feightamount + '\'' +
				'}';
	}
}
