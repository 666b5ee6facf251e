/*
 * Parses the area tree once in onCreate with a SAX handler, then drives three wheels from it: the
 * provinces, the cities of the current province and the districts of the current city. When the
 * province or city wheel stops scrolling, each wheel below it goes back to its first item and is
 * refilled, keeping the three indexes inside one branch of the tree. Confirm reads the current
 * items and finishes with the result.
 */
package com.mivolix.dafumobilefile.person.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivolix.dafumobilefile.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.selectarea.service.XmlParserHandler;
import com.mivolix.dafumobilefile.selectarea.widget.OnWheelScrollListener;
import com.mivolix.dafumobilefile.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilelife.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Picks a province, city and district (from assets/province_data.xml) on three wheels. Confirm
 * returns their names ("prov", "city", "area") and codes ("provCode", "cityCode", "areaCode").
 */
public class SelectProvinceActivityNew extends Activity implements OnWheelScrollListener {

	/**
	 * Starts empty, so a failed parse leaves an empty list rather than null; showCities and
	 * confirm test for that.
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView districtView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_pop);
		try (InputStream in = getAssets().open("province_data.xml")) {
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			provinces = handler.getDataList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		provinceView = (WheelView) findViewById(R.id.id_province);
		cityView = (WheelView) findViewById(R.id.id_city);
		districtView = (WheelView) findViewById(R.id.id_district);
		// Only these two wheels are listened to; the district wheel has nothing below it to
		// refill.
		provinceView.addScrollingListener(this);
		cityView.addScrollingListener(this);
		provinceView.setViewAdapter(new Names(provinces));
		showCities();
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private ProvinceModel province() {
		return provinces.get(provinceView.getCurrentItem());
	}

	private CityModel city() {
		return province().getCityList().get(cityView.getCurrentItem());
	}

	private void showCities() {
		if (provinces.isEmpty()) {
			return;
		}
		// Back to the first city, so showDistricts, which follows, reads the new province's first
		// city rather than an index left from the old one.
		cityView.setCurrentItem(0);
		cityView.setViewAdapter(new Names(province().getCityList()));
		showDistricts();
	}

	private void showDistricts() {
		districtView.setCurrentItem(0);
		// city() assumes the current province has at least one city, as get is called on its list.
		districtView.setViewAdapter(new Names(city().getDistrictList()));
	}

	private void confirm() {
		if (provinces.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			List<DistrictModel> districts = city().getDistrictList();
			// A city with no districts gives empty area and areaCode extras.
			DistrictModel district = districts.isEmpty() ? null : districts.get(districtView.getCurrentItem());
			setResult(RESULT_OK, new Intent()
					.putExtra("prov", province().getName()).putExtra("provCode", province().getZipcode())
					.putExtra("city", city().getName()).putExtra("cityCode", city().getZipcode())
					.putExtra("area", district == null ? "" : district.getName())
					.putExtra("areaCode", district == null ? "" : district.getZipcode()));
		}
		finish();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel == provinceView) {
			showCities();
		} else {
			showDistricts();
		}
	}

	/** The names of areas on a wheel. */
	private class Names extends AbstractWheelTextAdapter {

		private final List<?> areas;

		Names(List<?> areas) {
			super(SelectProvinceActivityNew.this, R.layout.wheel_view_layout, R.id.textView);
			this.areas = areas;
		}

		@Override
		public int getItemsCount() {
			return areas.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			Object area = areas.get(index);
			// One adapter serves all three levels and picks the getter by class; anything that is
			// neither a ProvinceModel nor a CityModel is cast to DistrictModel.
			return area instanceof ProvinceModel ? ((ProvinceModel) area).getName()
					: area instanceof CityModel ? ((CityModel) area).getName() : ((DistrictModel) area).getName();
		}
	}
}
