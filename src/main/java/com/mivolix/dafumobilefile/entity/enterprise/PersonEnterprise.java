/*
 * Holds the user's own enterprise profile as fourteen Strings with accessors that store and return
 * each value unchanged. Nothing is parsed or checked, so every field the answer lacked stays null.
 * The class is not Serializable, so it cannot be written whole with Java serialization.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

/**
 * 我的企业: the answer of GetEnterpriseModelByUserName.
 */
public class PersonEnterprise {
	private String id;
	private String name;
	/**
	 * imgUrl and logoUrl are two independent image paths; setting one leaves the other untouched.
	 */
	private String imgUrl;
	private String logoUrl;
	private String address;
	private String business;
	/**
	 * Location is split over the province, city and district fields, each set on its own; nothing
	 * here keeps them consistent with one another.
	 */
	private String city;
	private String corporateCulture;
	private String district;
	/**
	 * The two industry values sit in numbered fields, industrys0 and industrys1, rather than a
	 * list, so a third value has no place without a new field.
	 */
	private String industrys0;
	private String industrys1;
	private String info;
	private String philosophy;
	private String province;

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

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCorporateCulture() {
		return corporateCulture;
	}

	public void setCorporateCulture(String corporateCulture) {
		this.corporateCulture = corporateCulture;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getIndustrys0() {
		return industrys0;
	}

	public void setIndustrys0(String industrys0) {
		this.industrys0 = industrys0;
	}

	public String getIndustrys1() {
		return industrys1;
	}

	public void setIndustrys1(String industrys1) {
		this.industrys1 = industrys1;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPhilosophy() {
		return philosophy;
	}

	public void setPhilosophy(String philosophy) {
		this.philosophy = philosophy;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
