/*
 * Holds one message of the list as eight Strings with pass-through accessors. Nothing is parsed,
 * so the state codes and both time values stay text, and a missing item is null.
 */
package com.mivolix.dafumobilefile.entity.cloud;

import java.io.Serializable;

/**
 * A message of the cloud office's message list (GetMessage); isRead "0" is unread, type "2" a
 * notice that opens in full.
 */
public class GeneralMessage implements Serializable {
	private String id;
	private String type;
	private String name;
	private String introduce;
	private String headUrl;
	/**
	 * Test these codes with "0".equals(isRead) and "2".equals(type): the fields are Strings, so an
	 * integer comparison never matches, and putting the literal first avoids a null dereference
	 * when a value is absent.
	 */
	private String isRead;
	/**
	 * creatingDate and time are independent Strings; neither is derived from the other here.
	 */
	private String creatingDate;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getCreatingDate() {
		return creatingDate;
	}

	public void setCreatingDate(String creatingDate) {
		this.creatingDate = creatingDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
