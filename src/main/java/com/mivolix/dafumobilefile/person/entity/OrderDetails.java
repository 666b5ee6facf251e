/*
 * Holds one order's details as ten String properties with a getter and setter each and no other
 * logic. Amounts such as freight, coponsprice and manjianprice, and all the times, stay text, so a
 * screen formats or parses them itself. Nothing is defaulted, so a property never set reads null.
 */
package com.mivolix.dafumobilefile.person.entity;

/**
 * Receiver, amounts and times of one mall order (GetOrderDetail2018).
 */
public class OrderDetails {
	/**
	 * The accessors keep the lower-case r, as in getrName; under the JavaBeans naming rule a
	 * getRName would name a property RName, not rName.
	 */
	private String rName;
	private String rPhone;
	private String rAddress;
	private String freight;
	private String coponsprice;
	private String manjianprice;
	private String creatTime;
	private String doneTime;
	private String sendTime;
	private String autoreceipt;

	public String getrName() {
		return rName;
	}

	public void setrName(String rName) {
		this.rName = rName;
	}

	public String getrPhone() {
		return rPhone;
	}

	public void setrPhone(String rPhone) {
		this.rPhone = rPhone;
	}

	public String getrAddress() {
		return rAddress;
	}

	public void setrAddress(String rAddress) {
		this.rAddress = rAddress;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCoponsprice() {
		return coponsprice;
	}

	public void setCoponsprice(String coponsprice) {
		this.coponsprice = coponsprice;
	}

	public String getManjianprice() {
		return manjianprice;
	}

	public void setManjianprice(String manjianprice) {
		this.manjianprice = manjianprice;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(String doneTime) {
		this.doneTime = doneTime;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getAutoreceipt() {
		return autoreceipt;
	}

	public void setAutoreceipt(String autoreceipt) {
		this.autoreceipt = autoreceipt;
	}
}
