/*
 * Holds one report as seven String fields plus an Accepter whose users array lists the names it
 * was sent to. Nothing is defaulted, so readers must check both getAccepter() and getUsers() for
 * null before iterating. Accepter is static, so it holds no hidden reference to an outer report
 * and serializes on its own.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A work report of a space (GetJournals); accepter holds the names it was sent to.
 */
public class CloudWorkReport implements Serializable {
	private String id;
	private String name;
	private String imgUrl;
	private String title;
	private String time;
	private String accessory;
	private String particular;
	private Accepter accepter;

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

	public Accepter getAccepter() {
		return accepter;
	}

	public void setAccepter(Accepter accepter) {
		this.accepter = accepter;
	}

	/** The readers of a report: their names. */
	public static class Accepter implements Serializable {
		/**
		 * The getter hands out this same array, so a caller that writes into it changes the stored
		 * report.
		 */
		private String[] users;

		public String[] getUsers() {
			return users;
		}

		public void setUsers(String[] users) {
			this.users = users;
		}
	}
}
