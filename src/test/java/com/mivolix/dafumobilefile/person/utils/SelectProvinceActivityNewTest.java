/*
 * Turns the province and city wheels and checks the names and region codes that the confirm button
 * returns as the result. onScrollingFinished is called by hand after each setCurrentItem, so the
 * screen reacts as it would after a user's scroll.
 */
package com.mivolix.dafumobilefile.person.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivolix.dafumobilefile.selectarea.widget.WheelView;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an address area: the names and region codes of the chosen province, city, district. */
@RunWith(RobolectricTestRunner.class)
public class SelectProvinceActivityNewTest {

	@Test
	public void confirmReturnsTheChosenAreasWithTheirCodes() {
		SelectProvinceActivityNew activity = Robolectric.setupActivity(SelectProvinceActivityNew.class);
		WheelView provinces = (WheelView) activity.findViewById(R.id.id_province);
		WheelView cities = (WheelView) activity.findViewById(R.id.id_city);
		provinces.setCurrentItem(2);
		activity.onScrollingFinished(provinces);
		cities.setCurrentItem(1);
		activity.onScrollingFinished(cities);
		// The district wheel was never moved, so 福田区 comes back with area code 440304. City code
		// 440300 belongs to the city chosen at index 1.
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("广东省", result.getStringExtra("prov"));
		assertEquals("深圳市", result.getStringExtra("city"));
		assertEquals("福田区", result.getStringExtra("area"));
		assertEquals("440304", result.getStringExtra("areaCode"));
		assertEquals("440300", result.getStringExtra("cityCode"));
	}
}
