/*
 * Holds one news row as five Strings with accessors that keep values unchanged and return null for
 * anything never set.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

/**
 * 企业新闻: a row of the news lists (GetEnterNews, GetEnterNewsByEnterID, GetEnterNewsByKeyWord).
 */
public class News {
	private String id;
	private String name;
	private String title;
	private String info;
	/**
	 * time is stored as given, not parsed into a date, so sorting by it compares text unless the
	 * caller converts it.
	 */
	private String time;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
