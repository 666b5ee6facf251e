/*
 * Holds one contact with plain accessors; select defaults to false. MyContactAdapter relies on
 * letter: it shows a header only when a row's letter differs from the previous row's. It also
 * matches a section by the upper-cased first character, so a null or empty letter never matches a
 * section.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class Friend implements Serializable {
	private String errorInfo;
	private String letter;
	private boolean select;
	private String userHeadUrl;
	private String userId;
	private String userNickName;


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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
}
