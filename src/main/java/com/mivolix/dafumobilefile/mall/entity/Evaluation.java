/*
 * Plain data holder for one goods review plus data shared by the review list: the total review
 * count, the review tag and image addresses, and the reviewer's name, picture address, text and
 * time. Every field is a String, including the count and the time, so any parsing is left to
 * callers.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * 商品详情评论数据类
 */
public class Evaluation {

	//总评论数
	private String totalEvaltNum;
	//商品评论标签
	private String goodsColor;
	//评价图片地址
	private String evaltImgUrls;

	/**
	 * Reviewer fields stay null until set.
	 */
	private String userName;
	private String userUrl;
	private String evaluation;
	private String dateTime;
	
	public String getTotalEvaltNum() {
		return totalEvaltNum;
	}

	public void setTotalEvaltNum(String totalEvaltNum) {
		this.totalEvaltNum = totalEvaltNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getGoodsColor() {
		return goodsColor;
	}

	public void setGoodsColor(String goodsColor) {
		this.goodsColor = goodsColor;
	}

	public String getEvaltImgUrls() {
		return evaltImgUrls;
	}

	public void setEvaltImgUrls(String evaltImgUrls) {
		this.evaltImgUrls = evaltImgUrls;
	}
}
