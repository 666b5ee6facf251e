/*
 * Holds one sale activity as eight String properties, each with a plain getter and setter and no
 * other logic. Every value stays text, the discount, the time values and the isSelect flag
 * included, so a screen that needs a number, a date or a boolean parses it itself. Setters store
 * whatever they get, null included, and a property never set reads null.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A special performance (sale activity); remainDateTime is the countdown the list shows.
 */
public class SpecialPerformance {

	private String id;
	private String name;
	private String imgUrl;
	private String discount;
	private String time;
	private String serviceDate;
	private String remainDateTime;
	private String isSelect;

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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getRemainDateTime() {
		return remainDateTime;
	}

	public void setRemainDateTime(String remainDateTime) {
		this.remainDateTime = remainDateTime;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
