/*
 * Carries one cloud space's details as plain strings, including join state and authority, plus an
 * errorInfo slot, and implements Serializable so instances can go through Java serialization.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * 创建的云空间
 */
public class CloudSpace implements Serializable {
	/**
	 * A fixed serial version keeps earlier serialized instances readable after a rebuild, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 4203061536790552227L;

	private String errorInfo;
	private String spaceName;
	private String spaceHeadUrl;
	private String spaceBigType;
	private String spaceSmallType;
	private String address;
	private String introduction;
	/**
	 * isJoin and authority are Strings rather than booleans or enums, so any value is stored as
	 * given and nothing here checks it.
	 */
	private String isJoin;
	private String authority;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSpaceHeadUrl() {
		return spaceHeadUrl;
	}

	public void setSpaceHeadUrl(String spaceHeadUrl) {
		this.spaceHeadUrl = spaceHeadUrl;
	}

	public String getSpaceBigType() {
		return spaceBigType;
	}

	public void setSpaceBigType(String spaceBigType) {
		this.spaceBigType = spaceBigType;
	}

	public String getSpaceSmallType() {
		return spaceSmallType;
	}

	public void setSpaceSmallType(String spaceSmallType) {
		this.spaceSmallType = spaceSmallType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

}
