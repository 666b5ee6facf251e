/*
 * Holds one slide as seven String properties with a getter and setter each and no other logic. The
 * login value is text rather than a boolean, so a caller compares it itself, and the share image
 * and share text are kept apart from the slide's own image and link. Nothing is checked or
 * defaulted.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A slide of a carousel.
 */
public class Switcher {

	private String id;
	private String name;
	private String imgUrl;
	private String link;
	private String login;
	private String shareimgUrl;
	private String shareinfo;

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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getShareimgUrl() {
		return shareimgUrl;
	}

	public void setShareimgUrl(String shareimgUrl) {
		this.shareimgUrl = shareimgUrl;
	}

	public String getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(String shareinfo) {
		this.shareinfo = shareinfo;
	}
}
