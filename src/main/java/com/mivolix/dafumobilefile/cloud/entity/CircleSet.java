/*
 * Carries one space's details as seven String fields, each with a plain getter and setter and no
 * checks or defaults, so a field never set stays null. It declares no serialVersionUID, so the JVM
 * derives one from the class shape, and adding or renaming a field makes copies serialized earlier
 * unreadable.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A space as GetMoreCircle lists it (more spaces) and GetUserCircle describes it (space settings).
 */
public class CircleSet implements Serializable {
	private String circleId;
	private String imgUrl;
	private String name;
	private String type;
	private String subtype;
	private String place;
	private String particular;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getParticular() {
		return particular;
	}

	public void setParticular(String particular) {
		this.particular = particular;
	}
}
