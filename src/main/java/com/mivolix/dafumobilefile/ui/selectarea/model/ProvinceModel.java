/*
 * A serializable holder for one province: its name, zipcode attribute and city list, which
 * XmlParserHandler fills and BaseActivity reads.
 */
package com.mivolix.dafumobilefile.ui.selectarea.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {
	/**
	 * Null until set; the handler gives each province an empty list before adding cities.
	 */
	private List<CityModel> cityList;
	private String name;
	private String zipcode;


	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
