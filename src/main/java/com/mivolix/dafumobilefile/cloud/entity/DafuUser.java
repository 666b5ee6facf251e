/*
 * Holds one user profile as fourteen String fields and three booleans, all with plain accessors.
 * The booleans friend, myFriend and self default to false when never set, while unset strings stay
 * null. MyNewFriendAdapter reads userHeadUrl, userNickname and userId, and shows userId when the
 * nickname is empty.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class DafuUser implements Serializable {
	private String address;
	private String appId;
	private String birthday;
	private String city;
	private String errorInfo;
	/**
	 * friend and myFriend are independent flags; nothing here keeps them in step, so each is read
	 * and written on its own.
	 */
	private boolean friend;
	/**
	 * headimage and userHeadUrl are separate fields. MyNewFriendAdapter passes only userHeadUrl to
	 * showHead, which prefixes the image host, or shows the default avatar when the value is
	 * empty.
	 */
	private String headimage;
	private String id;
	private boolean myFriend;
	private String phone;
	private String qq;
	private boolean self;
	private String sex;
	private String title;
	private String userHeadUrl;
	private String userId;
	/**
	 * Spelled with a lower-case n, unlike Friend's userNickName, so the getter here is
	 * getUserNickname and the two types cannot be read through the same method name.
	 */
	private String userNickname;


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isMyFriend() {
		return myFriend;
	}

	public void setMyFriend(boolean myFriend) {
		this.myFriend = myFriend;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
}
