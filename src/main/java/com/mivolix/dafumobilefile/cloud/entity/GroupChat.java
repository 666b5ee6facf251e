/*
 * Holds one group chat with plain accessors; every field except select is a String. MyGroupAdapter
 * shows a badge only when systemGroup equals "true" and groupType equals "1" or "2". Values such
 * as "TRUE" or "1 " therefore show no badge.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class GroupChat implements Serializable {
	private String groupName;
	private String groupType;
	private String isCreater;
	private String logo;
	private String meberCount;
	/**
	 * The one real boolean, false until set, while isCreater and systemGroup are kept as text and
	 * compared as strings.
	 */
	private boolean select;
	private String systemGroup;
	private String umengGroupID;


	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getIsCreater() {
		return isCreater;
	}

	public void setIsCreater(String isCreater) {
		this.isCreater = isCreater;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMeberCount() {
		return meberCount;
	}

	public void setMeberCount(String meberCount) {
		this.meberCount = meberCount;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getSystemGroup() {
		return systemGroup;
	}

	public void setSystemGroup(String systemGroup) {
		this.systemGroup = systemGroup;
	}

	public String getUmengGroupID() {
		return umengGroupID;
	}

	public void setUmengGroupID(String umengGroupID) {
		this.umengGroupID = umengGroupID;
	}
}
