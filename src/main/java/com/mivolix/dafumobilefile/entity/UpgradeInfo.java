/*
 * Holds the server's upgrade data: the latest version number and code, plus strings for the update
 * field, the download URL and a message. It has only plain getters and setters, with no parsing or
 * validation, so fields stay null until they are set.
 */
package com.mivolix.dafumobilefile.entity;

public class UpgradeInfo {
	private String appNum;  //最新版本号
	private String appCode;  //最新版本代号
	private String appUpdate;
	private String appUrl;
	private String appMessage;
	
	public String getAppNum() {
		return appNum;
	}
	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getAppUpdate() {
		return appUpdate;
	}
	public void setAppUpdate(String appUpdate) {
		this.appUpdate = appUpdate;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public String getAppMessage() {
		return appMessage;
	}
	public void setAppMessage(String appMessage) {
		this.appMessage = appMessage;
	}
}
