/*
 * Holds one visit record as six Strings with accessors that store and return values unchanged, and
 * being Serializable the whole record can be written with Java serialization.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A customer visit record of a space (GetCircleMeetsList, GetCircleMeetsById).
 */
public class Record implements Serializable {
	private String id;
	private String name;
	/**
	 * time and visitTime are two separate unparsed Strings; setting one never touches the other,
	 * and no order between them is checked.
	 */
	private String time;
	private String visitTime;
	private String address;
	private String content;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
