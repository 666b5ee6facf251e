/*
 * Tests the receiving-address list in its two modes. Opened plainly, it lists the two addresses
 * from GetDefaultAddr2018, marks the default, sets another address as default and reloads, and
 * opens the edit screen with the row's details. Opened with the "select" extra, tapping a row
 * returns that address to the caller and finishes. The open helper waits for both rows to load
 * before any test looks at them.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServerRule;

/** The receiving addresses: listed from the Mine screen, picked from the settlement screen. */
@RunWith(RobolectricTestRunner.class)
public class RecieverAddressListTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	/**
	 * The addresses load asynchronously, so the helper waits until the adapter holds both rows.
	 */
	private static RecieverAddressActivity open(Intent intent) {
		RecieverAddressActivity screen = Screens.open(RecieverAddressActivity.class, intent);
		ListView list = screen.findViewById(R.id.listView);
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return screen;
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view; the click listeners that the
	 * adapter sets on it are still live.
	 */
	private static View row(RecieverAddressActivity screen, int position) {
		ListView list = screen.findViewById(R.id.listView);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listShowsTheAddressesAndSetsAnotherAsDefault() {
		RecieverAddressActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), RecieverAddressActivity.class));
		assertEquals("u7", server.requests("MallWebService", "GetDefaultAddr2018").get(0).get("userName"));
		assertEquals("收货地址管理", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		View first = row(screen, 0);
		assertEquals("李雷", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		// Only the first three and last four digits of the phone number are shown.
		assertEquals("138****5678", ((TextView) first.findViewById(R.id.tv_phone)).getText().toString());
		// The address parts are joined by two spaces each.
		assertEquals("广东省  深圳市  南山区  科技路1号", ((TextView) first.findViewById(R.id.tv_location)).getText().toString());
		assertEquals("默认地址", ((TextView) first.findViewById(R.id.tv_default)).getText().toString());
		View second = row(screen, 1);
		// The second address's text, including its wider gaps and trailing postcode, is matched
		// exactly as the adapter lays it out.
		assertEquals("北京市  长安街2号      100000", ((TextView) second.findViewById(R.id.tv_location)).getText().toString());
		assertEquals("设为默认", ((TextView) second.findViewById(R.id.tv_default)).getText().toString());

		second.findViewById(R.id.ll_default).performClick();
		ListView list = screen.findViewById(R.id.listView);
		// After SetDefaultAddrById2018 the list fetches the addresses again, so a second
		// GetDefaultAddr2018 with two rows marks the end of the update.
		Screens.until(() -> server.requests("MallWebService", "GetDefaultAddr2018").size() == 2 && list.getAdapter().getCount() == 2);
		assertEquals("a2", server.requests("MallWebService", "SetDefaultAddrById2018").get(0).get("id"));

		row(screen, 0).findViewById(R.id.ll_edit).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecieverAddressAddActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("true", edit.getStringExtra("isModify"));
		assertEquals("a1", edit.getStringExtra("addressId"));
		// The location is passed in the same two-space form that the row shows.
		assertEquals("广东省  深圳市  南山区", edit.getStringExtra("location"));
		assertEquals("440305", edit.getStringExtra("code"));
	}

	@Test
	public void pickedAddressGoesBackToTheCaller() {
		// The "select" extra changes the title and turns a row tap into a returned result.
		RecieverAddressActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), RecieverAddressActivity.class)
				.putExtra("select", "select"));
		assertEquals("选择收货地址", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		ListView list = screen.findViewById(R.id.listView);
		list.performItemClick(row(screen, 1), 1, 1);

		ShadowActivity shadow = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent data = shadow.getResultIntent();
		assertEquals("a2", data.getStringExtra("id"));
		// The returned address runs province, city and street together, then a comma and the
		// postcode, so this row reads "北京市北京市长安街2号,100000".
		assertEquals("北京市北京市长安街2号,100000", data.getStringExtra("address"));
		assertEquals("0755123456", data.getStringExtra("phone"));
		assertEquals("110101", data.getStringExtra("idcard"));
		assertEquals(true, screen.isFinishing());
	}
}
