/*
 * Holds one join application as four Strings with pass-through accessors. It does not implement
 * Serializable, unlike most entities beside it, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package com.mivolix.dafumobilefile.cloud.entity;

/**
 * 加入空间的申请: its id, and the applicant's name, head image path and introduction.
 */
public class UserApply {

	private String id;
	private String name;
	private String imgUrl;
	private String introduce;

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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
