/*
 * Holds one member's entry in a group. It mixes group fields (groupId, groupName, logo, isCreater)
 * with user fields (userId, userNickName, myNickName, letter), all Strings with plain accessors.
 * isCreater is text, not a boolean, so readers compare it as a string. Unset fields stay null, and
 * nothing here checks any of them.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class GroupMember implements Serializable {
	private String groupId;
	private String groupName;
	private String isCreater;
	private String letter;
	private String logo;
	private String myNickName;
	private String userId;
	private String userNickName;


	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIsCreater() {
		return isCreater;
	}

	public void setIsCreater(String isCreater) {
		this.isCreater = isCreater;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMyNickName() {
		return myNickName;
	}

	public void setMyNickName(String myNickName) {
		this.myNickName = myNickName;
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
