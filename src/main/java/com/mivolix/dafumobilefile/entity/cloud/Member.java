/*
 * Holds a member's id, name, image URL, department and post as Strings and the role level as an
 * int, with plain accessors.
 */
package com.mivolix.dafumobilefile.entity.cloud;

import java.io.Serializable;

/**
 * A member of a space or department (GetMemberList, GetDepartMembers); jurisdiction 1 is the
 * creator, 2 a manager, 3 a member.
 */
public class Member implements Serializable {
	private String id;
	private String name;
	private String imgUrl;
	private String department;
	private String post;
	/**
	 * An int defaults to 0, so a member whose level was never set reads as 0, which is none of the
	 * three levels listed above; a check such as jurisdiction == 1 || jurisdiction == 2 treats
	 * that member as neither creator nor manager.
	 */
	private int jurisdiction;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public int getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(int jurisdiction) {
		this.jurisdiction = jurisdiction;
	}
}
