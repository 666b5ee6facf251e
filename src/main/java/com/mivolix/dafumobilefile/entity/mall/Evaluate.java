/*
 * Holds one review as five Strings with accessors that store and return values unchanged.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * 评价: a row of GetGoodComments and GetSellerComments.
 */
public class Evaluate {
	private String userName;
	private String time;
	private String content;
	/**
	 * The grade is kept as text and is spelled evaluteGrade in the field and accessor names; a
	 * caller that needs a number must parse it.
	 */
	private String evaluteGrade;
	/**
	 * imgUrls is one String, not a list; splitting it into separate image paths is left to the
	 * caller.
	 */
	private String imgUrls;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEvaluteGrade() {
		return evaluteGrade;
	}

	public void setEvaluteGrade(String evaluteGrade) {
		this.evaluteGrade = evaluteGrade;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}
}
