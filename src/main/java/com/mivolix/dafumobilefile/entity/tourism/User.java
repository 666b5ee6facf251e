/*
 * Serializable bean of fifteen strings, each behind a getter and setter, with no declared
 * serialVersionUID, so the serialization id follows the class shape and changes with it.
 */
package com.mivolix.dafumobilefile.entity.tourism;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * add, address and address2 are three separate fields; no getter combines them or falls back
	 * from one to another.
	 */
	private String add;
	private String address;
	private String address2;
	/**
	 * balance is text, so any sum or comparison needs parsing, with null and malformed values
	 * handled by the caller.
	 */
	private String balance;
	/**
	 * birth and birthday are two fields kept apart, both raw strings; nothing here parses or
	 * formats a date.
	 */
	private String birth;
	private String birthday;
	private String email;
	/**
	 * gender and sex are likewise separate; neither getter consults the other, so a screen gets
	 * only the one its data filled.
	 */
	private String gender;
	private String id;
	private String imgUrl;
	private String miniName;
	private String minute;
	private String name;
	private String qq;
	private String sex;


	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMiniName() {
		return miniName;
	}

	public void setMiniName(String miniName) {
		this.miniName = miniName;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
