/*
 * Holds one customer contact as strings, such as name, company, position, phone and mail, plus a
 * display letter for grouping and an errorInfo slot. toString prints every field except errorInfo.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * that value changes whenever fields are added or removed.
 */
public class Customers implements Serializable {

	// 代表字母，区分联系人的首字母
	private String letter;

	private String errorInfo;
	private String cId;
	private String cHeadUrl;
	private String cName;
	private String cCompany;
	private String cPosition;
	private String cPhone;
	private String cMail;
	private String cIntroduse;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	/**
	 * The accessors keep a lowercase letter after get or set, so JavaBeans-style introspection
	 * sees properties named cId, cName and so on, matching the fields, rather than CId.
	 */
	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getcHeadUrl() {
		return cHeadUrl;
	}

	public void setcHeadUrl(String cHeadUrl) {
		this.cHeadUrl = cHeadUrl;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcCompany() {
		return cCompany;
	}

	public void setcCompany(String cCompany) {
		this.cCompany = cCompany;
	}

	public String getcPosition() {
		return cPosition;
	}

	public void setcPosition(String cPosition) {
		this.cPosition = cPosition;
	}

	public String getcPhone() {
		return cPhone;
	}

	public void setcPhone(String cPhone) {
		this.cPhone = cPhone;
	}

	public String getcMail() {
		return cMail;
	}

	public void setcMail(String cMail) {
		this.cMail = cMail;
	}

	public String getcIntroduse() {
		return cIntroduse;
	}

	public void setcIntroduse(String cIntroduse) {
		this.cIntroduse = cIntroduse;
	}

	@Override
	public String toString() {
		return "Customers [letter=" + letter + ", cId=" + cId + ", cHeadUrl="
				+ cHeadUrl + ", cName=" + cName + ", cCompany=" + cCompany
				+ ", cPosition=" + cPosition + ", cPhone=" + cPhone + ", cMail="
				+ cMail + ", cIntroduse=" + cIntroduse + "]";
	}

}
