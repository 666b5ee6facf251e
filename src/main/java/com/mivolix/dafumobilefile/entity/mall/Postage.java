/*
 * Pairs an id with a postage amount, both kept as unparsed strings.
 */
package com.mivolix.dafumobilefile.entity.mall;

public class Postage {
	private String id;
	private String postage;  //邮费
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
