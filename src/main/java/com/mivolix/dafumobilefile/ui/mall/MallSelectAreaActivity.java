/*
 * Has no screen of its own beyond the area popup that AddressSelecter builds; any dismissal of
 * that popup finishes the activity. Each selection reaches getAddress, which sets the result from
 * the three names and their codes. The codes come from re-reading province_data.xml in the assets
 * and matching names province, then city, then district.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.popuwindows.AddressSelecter;
import com.mivolix.dafumobilefile.ui.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.ui.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.ui.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.ui.selectarea.service.XmlParserHandler;
import com.mivolix.dafumobilelife.R;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Picks the province, city and district of a receiving address with the app's area wheels. The
 * result holds "area", the names joined by "-", and "code", their codes joined the same way.
 */
public class MallSelectAreaActivity extends BaseActivity implements AddressSelecter.OnSelectAddressListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_select_area);
		final View root = findViewById(R.id.select_area_root);
		AddressSelecter selecter = new AddressSelecter(this);
		selecter.addOnSelectAddressListener(this);
		final PopupWindow pop = selecter.getPop();
		// Dismissal ends the activity, so the result set last by getAddress is what the caller
		// receives.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				finish();
			}
		});
		// Posted because a PopupWindow cannot be shown before the root view is attached to a
		// window, which has not happened yet in onCreate.
		root.post(new Runnable() {
			@Override
			public void run() {
				pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	public void getAddress(String prov, String city, String area) {
		// Only sets the result; a later selection overwrites it. Example: "P", "C", "D" give area
		// "P-C-D".
		setResult(RESULT_OK, new Intent().putExtra("area", prov + "-" + city + "-" + area)
				.putExtra("code", findCode(prov, city, area)));
	}

	/** The codes of the named province, city and district, as the area data file gives them. */
	private String findCode(String prov, String city, String area) {
		try {
			InputStream input = getAssets().open("province_data.xml");
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			input.close();
			// Names must match exactly; the first match at each level is used, and a miss lower
			// down keeps searching the remaining entries.
			for (ProvinceModel p : handler.getDataList()) {
				if (p.getName().equals(prov)) {
					for (CityModel c : p.getCityList()) {
						if (c.getName().equals(city)) {
							List<DistrictModel> districts = c.getDistrictList();
							for (DistrictModel d : districts) {
								if (d.getName().equals(area)) {
									// Codes "11", "1101" and "110101" would give "11-1101-110101".
									return p.getZipcode() + "-" + c.getZipcode() + "-" + d.getZipcode();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when any name has no match or reading the file fails, so "code" is then "".
		return "";
	}
}
