/*
 * Plain bean of five strings with matching accessors; no method compares or derives any value.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * A panic-buy activity; isMain "0" marks the featured one.
 */
public class PanicBuy {

	private String id;
	private String name;
	private String info;
	private String imgUrl;
	/**
	 * A string flag, so a check must compare text, for example "0".equals(getIsMain()), which is
	 * also false while the field is still null.
	 */
	private String isMain;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}
}
