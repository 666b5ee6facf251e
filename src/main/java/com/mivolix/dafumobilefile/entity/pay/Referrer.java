/*
 * Plain bean of five strings with getters and setters; time is stored raw, so turning it into a
 * date is left to the caller.
 */
package com.mivolix.dafumobilefile.entity.pay;

/**
 * A member the user recommended (GetRecommendation, GetRecommendationByUser); time is the service's
 * "/Date(milliseconds)/".
 */
public class Referrer {
	private String id;
	private String name;
	/**
	 * Parsing must take the digits between the parentheses as milliseconds; the getter returns the
	 * whole wrapped string.
	 */
	private String time;
	private String phone;
	private String email;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
}
