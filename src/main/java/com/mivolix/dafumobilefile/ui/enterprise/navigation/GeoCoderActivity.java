/*
 * Joins the city and address extras into one address, shows it under the name, and on the map
 * button hands it as a search query to whatever app handles geo: URIs. The back button only
 * finishes.
 */
package com.mivolix.dafumobilefile.ui.enterprise.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

/**
 * Where a shop or an enterprise is: its "name", and the address ("cityName" and "address"), which
 * a tap opens in the device's map app.
 */
public class GeoCoderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_geo_coder);
		String city = getIntent().getStringExtra("cityName");
		// Missing or empty parts become "", never "null"; there is no separator, so city "A" and
		// address "B" give "AB".
		final String address = (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(getIntent().getStringExtra("address"))
				? "" : getIntent().getStringExtra("address"));
		((TextView) findViewById(R.id.geo_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.geo_address)).setText(address);
		findViewById(R.id.geo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.geo_open_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// geo:0,0?q= asks the map app to search for the text instead of showing
					// coordinates; Uri.encode escapes spaces and non-ASCII characters.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
				} catch (ActivityNotFoundException e) {
					// With no app to handle the Intent, a toast appears instead of an uncaught
					// exception.
					SingleToast.makeText(GeoCoderActivity.this, "没有可用的地图", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
