/*
 * Builds the province, city and district tree during a SAX parse, acting only on start tags. Each
 * province or city becomes the current parent until the next one of its kind begins. End tags are
 * never looked at, so nesting is inferred from the order of the tags alone. getDataList returns
 * the list being filled, which is complete only once the parse has ended.
 */
package com.mivolix.dafumobilefile.selectarea.service;

import com.mivolix.dafumobilefile.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.selectarea.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the areas of assets/province_data.xml:
 * {@code <root><province name="" zipcode=""><city name="" zipcode=""><district name="" zipcode=""/></city></province></root>}.
 */
public class XmlParserHandler extends DefaultHandler {

	private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			province = new ProvinceModel();
			// Attributes.getValue returns null for a missing attribute, and that null is stored as
			// it is.
			province.setName(attributes.getValue("name"));
			province.setZipcode(attributes.getValue("zipcode"));
			province.setCityList(new ArrayList<CityModel>());
			provinceList.add(province);
		} else if ("city".equals(qName) && province != null) {
			city = new CityModel();
			city.setName(attributes.getValue("name"));
			city.setZipcode(attributes.getValue("zipcode"));
			city.setDistrictList(new ArrayList<DistrictModel>());
			province.getCityList().add(city);
		} else if ("district".equals(qName) && city != null) {
			DistrictModel district = new DistrictModel();
			district.setName(attributes.getValue("name"));
			district.setZipcode(attributes.getValue("zipcode"));
			city.getDistrictList().add(district);
		}
	}
}
