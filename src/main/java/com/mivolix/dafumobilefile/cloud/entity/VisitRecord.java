/*
 * Holds one record keyed by cId, with name, time, place and content strings, plus an errorInfo
 * slot.
 */
package com.mivolix.dafumobilefile.cloud.entity;

/**
 * 回访记录
 */
public class VisitRecord {

	/**
	 * Unlike the entities beside it, this class does not implement Serializable.
	 */
	private String errorInfo;
	private String cId;
	private String vName;
	/**
	 * vTime is kept as a String, so no date format is parsed or checked here.
	 */
	private String vTime;
	private String vPlace;
	private String vContent;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getvName() {
		return vName;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public String getvTime() {
		return vTime;
	}

	public void setvTime(String vTime) {
		this.vTime = vTime;
	}

	public String getvPlace() {
		return vPlace;
	}

	public void setvPlace(String vPlace) {
		this.vPlace = vPlace;
	}

	public String getvContent() {
		return vContent;
	}

	public void setvContent(String vContent) {
		this.vContent = vContent;
	}

}
