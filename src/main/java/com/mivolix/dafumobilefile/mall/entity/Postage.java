/*
 * Holds one postage entry as an id and a postage value, both strings.
 */
package com.mivolix.dafumobilefile.mall.entity;

public class Postage {

	private String id;
	private String postage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

}
