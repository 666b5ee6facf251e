package com.mivolix.dafumobilefile.person.entity;

/**
 * A logistics company offered when the buyer enters a waybill (GetLogisticsList2018).
 */
public class LogisticsCompany {
	private String name;
	private String companycode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}
}
