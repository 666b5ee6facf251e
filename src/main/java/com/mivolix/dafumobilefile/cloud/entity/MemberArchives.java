/*
 * Holds one member's archive as eighteen String properties, each with a plain getter and setter
 * that store and return the reference unchanged, with no parsing or checks. Every field is null
 * until its setter runs, so callers must handle null for any item the answer lacked. Dates, the
 * card number and the sex flag stay text here, and converting them is left to whoever reads them.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A member's archive in a space (GetCircleUsers); sex is "true" for a man.
 */
public class MemberArchives implements Serializable {
	private String id;
	private String name;
	private String imgUrl;
	private String phone;
	private String email;
	/**
	 * Kept as text rather than a boolean, so a test has to compare strings:
	 * Boolean.parseBoolean(sex) yields false for null and ignores case, whereas "true".equals(sex)
	 * matches only the exact lowercase text.
	 */
	private String sex;
	private String origin;
	private String nation;
	private String place;
	/**
	 * Birthday is not parsed; its format is whatever the setter was given.
	 */
	private String birthday;
	private String politicalAffiliation;
	private String health;
	private String professional;
	private String education;
	private String cardNumber;
	/**
	 * Education and job experience are each one String, so a history of several entries is not
	 * split into a list here.
	 */
	private String educationExperience;
	private String jobExperience;
	private String other;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPoliticalAffiliation() {
		return politicalAffiliation;
	}

	public void setPoliticalAffiliation(String politicalAffiliation) {
		this.politicalAffiliation = politicalAffiliation;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getEducationExperience() {
		return educationExperience;
	}

	public void setEducationExperience(String educationExperience) {
		this.educationExperience = educationExperience;
	}

	public String getJobExperience() {
		return jobExperience;
	}

	public void setJobExperience(String jobExperience) {
		this.jobExperience = jobExperience;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
