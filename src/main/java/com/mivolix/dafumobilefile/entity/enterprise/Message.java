/*
 * Holds one enterprise message as seven Strings with pass-through accessors; it is not
 * Serializable, so it cannot be written with Java serialization.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

/**
 * 企业留言: a row of GetMessage.
 */
public class Message {
	private String id;
	private String name;
	private String contact;
	private String content;
	private String time;
	/**
	 * state and isSelect are both text codes, not booleans, so callers compare them with
	 * String.equals; a null value means the setter was never called.
	 */
	private String state;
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
