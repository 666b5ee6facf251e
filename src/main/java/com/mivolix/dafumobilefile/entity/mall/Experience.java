/*
 * Holds one store's listing as nine Strings with pass-through accessors that neither copy nor
 * check values. A field never set returns null, and the class is not Serializable.
 */
package com.mivolix.dafumobilefile.entity.mall;

/**
 * An experience store.
 */
public class Experience {

	private String id;
	private String name;
	private String city;
	private String address;
	private String phone;
	/**
	 * time is an unparsed String, kept exactly as the setter received it.
	 */
	private String time;
	/**
	 * imgUrl and storeImagePhoto are separate image fields; nothing here chooses between them or
	 * fills one from the other.
	 */
	private String imgUrl;
	/**
	 * introduceUrl is held apart from the image fields and is never checked to be a well-formed
	 * link.
	 */
	private String introduceUrl;
	private String storeImagePhoto;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIntroduceUrl() {
		return introduceUrl;
	}

	public void setIntroduceUrl(String introduceUrl) {
		this.introduceUrl = introduceUrl;
	}

	public String getStoreImagePhoto() {
		return storeImagePhoto;
	}

	public void setStoreImagePhoto(String storeImagePhoto) {
		this.storeImagePhoto = storeImagePhoto;
	}
}
