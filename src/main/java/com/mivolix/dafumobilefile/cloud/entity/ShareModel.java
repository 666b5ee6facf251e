/*
 * Bundles five String values for sharing: an image URL, sms text, text, a title and a link. Each
 * has a pass-through accessor, unset values are null, and since the class is Serializable the
 * whole bundle can go through Java serialization.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class ShareModel implements Serializable {
	private String imageUrl;
	private String sms;
	private String text;
	private String title;
	private String url;


	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
