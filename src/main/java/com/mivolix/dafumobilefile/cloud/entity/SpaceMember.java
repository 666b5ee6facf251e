/*
 * Describes one member of a space with eleven String properties and one boolean, all reached
 * through plain accessors that store and return values unchanged. Unset Strings read as null,
 * while isFriend reads as false until set, so a missing friendship flag and an explicit false look
 * the same.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class SpaceMember implements Serializable {
	private String authority;
	private String department;
	private String email;
	/**
	 * Nothing here ties errorInfo to the other fields; a caller that reads it must decide for
	 * itself whether the rest is filled.
	 */
	private String errorInfo;
	/**
	 * The accessors are named getIsFriend and setIsFriend, so code that expects the usual boolean
	 * getter name will find no isFriend() method.
	 */
	private boolean isFriend;
	private String letter;
	private String memberId;
	private String phone;
	private String post;
	private String userHeadUrl;
	private String userId;
	private String userNickName;


	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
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
