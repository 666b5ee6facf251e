/*
 * Pairs a type String with a List of Enterprise cards; the class is not Serializable, and the list
 * stays null until setGroupList is called.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.util.List;

/**
 * 同一类型的企业名片
 */
public class EnterpriseGroup {

	private String type;
	private List<Enterprise> groupList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Enterprise> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<Enterprise> groupList) {
		this.groupList = groupList;
	}
}
