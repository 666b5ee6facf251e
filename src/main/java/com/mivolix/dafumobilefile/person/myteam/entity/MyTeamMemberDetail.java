/*
 * Holds one member's profile as eight String properties with plain getters and setters and no
 * other logic. Every value stays text, sex and qq included, so a screen maps or formats it itself.
 * Nothing is checked or defaulted, and a property never set reads null.
 */
package com.mivolix.dafumobilefile.person.myteam.entity;

/**
 * Profile of one team member (GetMyTeamMemberDetail).
 */
public class MyTeamMemberDetail {
	private String id;
	private String name;
	private String icon;
	private String city;
	private String address;
	/**
	 * Text, not a date, so its format is whatever the setter was given.
	 */
	private String birthday;
	private String sex;
	private String qq;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
