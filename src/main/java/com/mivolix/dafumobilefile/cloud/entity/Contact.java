/*
 * Pairs a circleID and a name with an array of user objects from the entity.cloud package. All
 * three have plain accessors, and the array stays null until setUser is called.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import com.mivolix.dafumobilefile.entity.cloud.user;

import java.io.Serializable;

public class Contact implements Serializable {
	private String circleID;
	private String name;
	private user[] user;


	public String getCircleID() {
		return circleID;
	}

	public void setCircleID(String circleID) {
		this.circleID = circleID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public user[] getUser() {
		return user;
	}

	public void setUser(user[] user) {
		this.user = user;
	}
}
