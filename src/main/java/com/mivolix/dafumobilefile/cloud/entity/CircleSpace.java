/*
 * Holds one of the user's spaces as six String fields with plain accessors and no defaults.
 * jurisdiction and state stay String codes that nothing here maps, so
 * "1".equals(getJurisdiction()) is null-safe, while getJurisdiction().equals("1") throws when the
 * field was never set.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A space of the user's: one joined (GetMyCircle; jurisdiction 1 creator, 2 manager, else member)
 * or applied for (GetMyCircleApplicationsList; state 0 pending, 1 approved, 2 cancelled).
 */
public class CircleSpace implements Serializable {
	private String circleId;
	private String imgUrl;
	private String name;
	private String jurisdiction;
	private String originator;
	private String state;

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

	public String getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(String jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
