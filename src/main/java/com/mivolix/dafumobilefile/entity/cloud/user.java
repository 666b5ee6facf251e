/*
 * Holds a user's head image URL, id, member id, name, profession and a further value called user,
 * all as Strings with pass-through accessors that return null until set. The class and one of its
 * fields share the name user, so an unqualified user used as a value inside the class means the
 * String field, not the type.
 */
package com.mivolix.dafumobilefile.entity.cloud;

import java.io.Serializable;

public class user implements Serializable {
	private String user;

	private String headImgUrl;
	private String id;
	private String memberId;
	private String name;
	private String profession;


	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
