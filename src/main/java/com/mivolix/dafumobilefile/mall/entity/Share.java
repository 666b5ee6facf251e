/*
 * Holds the data for sharing one page: title, text, SMS text, image URL, a URL to open and a URL
 * to share, all strings. It is Serializable, so it can go into an Intent or Bundle; with no
 * declared serialVersionUID, Java derives one from the class.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

public class Share implements Serializable {
	private String imgUrl;
	private String loadUrl;
	private String shareUrl;
	private String sms;
	private String text;
	private String title;


	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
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
}
