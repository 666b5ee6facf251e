/*
 * A serializable holder for one city: its name, zipcode attribute and district list, which
 * XmlParserHandler fills and BaseActivity reads.
 */
package com.mivolix.dafumobilefile.ui.selectarea.model;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
	/**
	 * Null until set; the handler gives each city an empty list before adding districts.
	 */
	private List<DistrictModel> districtList;
	private String name;
	private String zipcode;


	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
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
