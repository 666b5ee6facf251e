package com.mivolix.dafumobilefile.cloud.entity;

import com.mivolix.dafumobilefile.entity.cloud.user;

import java.io.Serializable;

public class GroupDetail implements Serializable {
	private String count;
	private String groupID;
	private String name;
	private user[] users;


	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public user[] getUsers() {
		return users;
	}

	public void setUsers(user[] users) {
		this.users = users;
	}
}
