/*
 * Carries one goods evaluation as plain strings: author, grade, text, one image URL and a time.
 * Nothing is parsed here, so grade and time keep the service's format.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods evaluation.
 */
public class Evaluate {

	private String author;
	/**
	 * A String, not a number; callers convert it before comparing grades.
	 */
	private String commentGrade;
	private String content;
	private String imgUrl;
	private String time;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCommentGrade() {
		return commentGrade;
	}

	public void setCommentGrade(String commentGrade) {
		this.commentGrade = commentGrade;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
