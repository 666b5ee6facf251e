/*
 * Holds one district's name and zipcode, the leaves of the area tree. Either one stays null when
 * the tag lacks that attribute.
 */
package com.mivolix.dafumobilefile.selectarea.model;

import java.io.Serializable;

public class DistrictModel implements Serializable {
	private String name;
	private String zipcode;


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
