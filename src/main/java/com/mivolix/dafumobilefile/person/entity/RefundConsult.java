package com.mivolix.dafumobilefile.person.entity;

/**
 * One message of an after-sales conversation: 1 the buyer, 2 the shop, 3 the system. Image holds one path or several separated by commas.
 */
public class RefundConsult {
	private String recordType;
	private String content;
	private String time;
	private String image;

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
