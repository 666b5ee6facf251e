/*
 * Builds the list of every city in the bundled province XML, read with a SAX handler, shows it in
 * a list under a label with the caller's current city, and returns the tapped city name in the
 * result under "city". The back button closes the screen with no result set.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.selectarea.service.XmlParserHandler;
import com.mivolix.dafumobilelife.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Picks a city (of assets/province_data.xml) for the tour, enterprise and store lists. The
 * current city ("city", when given) is shown on top; a tap returns the chosen "city".
 */
public class TourSelectAreaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_select_area);
		final List<String> cities = new ArrayList<String>();
		// The stream is closed when the block ends, whether parsing succeeds or fails.
		try (InputStream in = getAssets().open("province_data.xml")) {
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			// Cities are added province by province, in the order the handler returns them.
			for (ProvinceModel province : handler.getDataList()) {
				for (CityModel city : province.getCityList()) {
					cities.add(city.getName());
				}
			}
		} catch (Exception e) {
			// After a parse error the list keeps the cities read so far, which may be none, and
			// the screen still opens.
			e.printStackTrace();
		}
		String current = getIntent().getStringExtra("city");
		((TextView) findViewById(R.id.select_area_current)).setText(
				TextUtils.isEmpty(current) ? "当前城市：未定位" : "当前城市：" + current);
		findViewById(R.id.select_area_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.select_area_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows, so row 3 returns
				// cities.get(3).
				setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
				finish();
			}
		});
	}
}
