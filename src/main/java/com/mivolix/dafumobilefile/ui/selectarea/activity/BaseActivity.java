/*
 * Turns the XML asset into flat data for area pickers. XmlParserHandler builds a province tree,
 * which this class copies into name arrays and maps keyed by name. It then makes the first
 * province, its first city and that city's first district current. The fields are protected so
 * subclasses can feed them to their wheels. Any failure is only printed.
 */
package com.mivolix.dafumobilefile.ui.selectarea.activity;

import com.mivolix.dafumobilefile.ui.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.ui.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.ui.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.ui.selectarea.service.XmlParserHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Base of the screens with an area picker: initProvinceDatas reads assets/province_data.xml into
 * the province names, the cities of each province, the districts of each city and the code of
 * each district, and makes the first of each the current one.
 */
public class BaseActivity extends com.mivolix.dafumobilefile.common.BaseActivity {

	/**
	 * Starts empty, not null, so a picker built before or without a parse sees no items.
	 */
	protected String[] mProvinceDatas = new String[0];
	/**
	 * Keys are names, so a later entry with the same name replaces an earlier one; this holds for
	 * all three maps.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * Maps a district name to the zipcode attribute read for it.
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	/**
	 * The district and zip start empty while the province and city start null, so a file with no
	 * districts leaves these two non-null.
	 */
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	protected void initProvinceDatas() {
		// try-with-resources closes the asset stream even when parsing throws.
		try (InputStream in = getAssets().open("province_data.xml")) {
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			List<ProvinceModel> provinces = handler.getDataList();
			// Indexes follow the document's order, so index 0 is the first province in the file.
			mProvinceDatas = new String[provinces.size()];
			for (int p = 0; p < provinces.size(); p++) {
				ProvinceModel province = provinces.get(p);
				mProvinceDatas[p] = province.getName();
				List<CityModel> cities = province.getCityList();
				String[] cityNames = new String[cities.size()];
				for (int c = 0; c < cities.size(); c++) {
					cityNames[c] = cities.get(c).getName();
					List<DistrictModel> districts = cities.get(c).getDistrictList();
					String[] districtNames = new String[districts.size()];
					for (int d = 0; d < districts.size(); d++) {
						districtNames[d] = districts.get(d).getName();
						mZipcodeDatasMap.put(districtNames[d], districts.get(d).getZipcode());
					}
					mDistrictDatasMap.put(cityNames[c], districtNames);
				}
				mCitisDatasMap.put(province.getName(), cityNames);
			}
			// For example, a first province with cities [A, B], where A has districts [x], makes
			// that province, A, x and x's zipcode current; a first province with no cities leaves
			// the city null.
			if (provinces.size() > 0) {
				mCurrentProviceName = mProvinceDatas[0];
				String[] cities = mCitisDatasMap.get(mCurrentProviceName);
				if (cities.length > 0) {
					mCurrentCityName = cities[0];
					String[] districts = mDistrictDatasMap.get(mCurrentCityName);
					if (districts.length > 0) {
						mCurrentDistrictName = districts[0];
						mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
					}
				}
			}
		} catch (Exception e) {
			// A failure to open or parse only prints the trace, and whatever was filled so far
			// stays in the fields.
			e.printStackTrace();
		}
	}
}
