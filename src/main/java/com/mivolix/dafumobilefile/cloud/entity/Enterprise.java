/*
 * Holds one enterprise card as ten String fields with plain accessors. Most fields start with a
 * lower-case e followed by a capital, so the accessors read geteId, seteName and so on, not
 * getEId. It travels as a Serializable extra, which works because every field is a String.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * 企业名片; passed to the edit screen as the Serializable extra "enterprise".
 */
public class Enterprise implements Serializable {

	private String errorInfo;
	private String eId;
	private String eHeadUrl;
	private String eName;
	private String eContact;
	private String ePhone;
	private String eMail;
	private String eWebsite;
	/**
	 * A plain String. EnterpriseType pairs an eTypeId with eTypes, and nothing in this class says
	 * which of the two eType holds, so code that groups cards must settle that match itself.
	 */
	private String eType;
	private String eIntroduse;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String geteId() {
		return eId;
	}

	public void seteId(String eId) {
		this.eId = eId;
	}

	public String geteHeadUrl() {
		return eHeadUrl;
	}

	public void seteHeadUrl(String eHeadUrl) {
		this.eHeadUrl = eHeadUrl;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public String geteContact() {
		return eContact;
	}

	public void seteContact(String eContact) {
		this.eContact = eContact;
	}

	public String getePhone() {
		return ePhone;
	}

	public void setePhone(String ePhone) {
		this.ePhone = ePhone;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public String geteWebsite() {
		return eWebsite;
	}

	public void seteWebsite(String eWebsite) {
		this.eWebsite = eWebsite;
	}

	public String geteType() {
		return eType;
	}

	public void seteType(String eType) {
		this.eType = eType;
	}

	public String geteIntroduse() {
		return eIntroduse;
	}

	public void seteIntroduse(String eIntroduse) {
		this.eIntroduse = eIntroduse;
	}
}
