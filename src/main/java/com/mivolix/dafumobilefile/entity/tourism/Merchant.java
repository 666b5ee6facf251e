/*
 * Plain bean of one seller's data: thirteen strings, three floats and a boolean, each behind a
 * getter and setter, with no parsing or checks; any field not set stays null, 0 or false.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 旅游商家: a row of the seller lists (GetSellerList, GetNearbySellerList, GetSellerCollectionList) and one seller's details (GetSeller).
 */
public class Merchant {
	private String id;
	private String name;
	private String imgUrl;
	/**
	 * introduction and introduce are separate fields with their own accessors; a setter on one
	 * leaves the other as it was.
	 */
	private String introduction;
	private String introduce;
	private String number;
	/**
	 * star, grade and evalute are primitive floats, so a missing value reads 0 and cannot be told
	 * apart from a real zero; evaluteGrade, by contrast, is text.
	 */
	private float star;
	private float grade;
	private float evalute;
	private String evaluteGrade;
	private String city;
	private String address;
	/**
	 * phone and mobile are two distinct fields; neither getter falls back to the other when its
	 * own is null.
	 */
	private String phone;
	private String mobile;
	private String email;
	private String net;
	/**
	 * Primitive boolean, false on each new instance, so nothing starts selected until
	 * setSelect(true).
	 */
	private boolean select;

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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public float getEvalute() {
		return evalute;
	}

	public void setEvalute(float evalute) {
		this.evalute = evalute;
	}

	public String getEvaluteGrade() {
		return evaluteGrade;
	}

	public void setEvaluteGrade(String evaluteGrade) {
		this.evaluteGrade = evaluteGrade;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
