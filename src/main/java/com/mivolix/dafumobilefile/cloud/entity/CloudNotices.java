/*
 * Holds one notice as eight String fields with plain accessors, so unset fields stay null. Unlike
 * CloudWorkReport, whose accepter is a nested object carrying an array of names, accepter here is
 * a single String. Any split into separate names is left to whoever reads it.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A notice of a space (GetNotices); accepter names its readers, one text.
 */
public class CloudNotices implements Serializable {
	private String id;
	private String name;
	private String imgUrl;
	private String title;
	private String time;
	private String accessory;
	private String particular;
	private String accepter;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccessory() {
		return accessory;
	}

	public void setAccessory(String accessory) {
		this.accessory = accessory;
	}

	public String getParticular() {
		return particular;
	}

	public void setParticular(String particular) {
		this.particular = particular;
	}

	public String getAccepter() {
		return accepter;
	}

	public void setAccepter(String accepter) {
		this.accepter = accepter;
	}
}
