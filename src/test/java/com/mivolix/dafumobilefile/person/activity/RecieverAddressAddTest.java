/*
 * Tests the add and edit address screen. A new address takes its area from the province chooser's
 * result, shows the three names joined by spaces, and is posted with AddAddress2018 using the
 * chosen area code. An intent marked isModify sends its change with EditAddrById under the address
 * id. A missing name or an invalid phone number stops the save with a toast, and nothing is sent.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** A receiving address is added, or changed, from the address list. */
@RunWith(RobolectricTestRunner.class)
public class RecieverAddressAddTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	/**
	 * Fills the three free-text fields; the location field is set separately, either through the
	 * chooser or directly.
	 */
	private static void fill(Activity screen, String name, String phone, String detail) {
		((EditText) screen.findViewById(R.id.name)).setText(name);
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		((EditText) screen.findViewById(R.id.detail)).setText(detail);
	}

	@Test
	public void newAddressTakesTheChosenAreaAndIsSent() {
		RecieverAddressAddActivity screen = Screens.open(RecieverAddressAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecieverAddressAddActivity.class));
		// The location field opens the province chooser for a result instead of taking typed text.
		screen.findViewById(R.id.location).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectProvinceActivityNew.class.getName(), chooser.getComponent().getClassName());
		// The chooser hands back both names and codes for province, city and area, and the test
		// passes all six.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("prov", "广东省")
				.putExtra("city", "深圳市").putExtra("area", "南山区").putExtra("provCode", "44")
				.putExtra("cityCode", "4403").putExtra("areaCode", "440305"));
		// Only the three names are shown, joined by single spaces.
		assertEquals("广东省 深圳市 南山区", ((EditText) screen.findViewById(R.id.location)).getText().toString());

		fill(screen, "李雷", "13800000001", "科技路1号");
		screen.findViewById(R.id.rightTxt).performClick();
		Screens.until(screen::isFinishing);

		Map<String, String> sent = server.requests("MallWebService", "AddAddress2018").get(0);
		assertEquals("李雷", sent.get("name"));
		// The key "moble" is spelled exactly as the server parameter expects.
		assertEquals("13800000001", sent.get("moble"));
		// The area's code, 440305, is sent as areacode; the province and city codes are not sent
		// under that key.
		assertEquals("440305", sent.get("areacode"));
		assertEquals("广东省", sent.get("province"));
		assertEquals("科技路1号", sent.get("address"));
	}

	@Test
	public void changedAddressIsSentUnderItsId() {
		// isModify is the string "true", not a boolean, and code carries the area code of the
		// address being edited.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecieverAddressAddActivity.class)
				.putExtra("isModify", "true").putExtra("name", "李雷").putExtra("phone", "13800000001")
				.putExtra("location", "广东省 深圳市 南山区").putExtra("detail", "科技路1号").putExtra("addressId", "a3")
				.putExtra("code", "440305");
		RecieverAddressAddActivity screen = Screens.open(RecieverAddressAddActivity.class, intent);
		((EditText) screen.findViewById(R.id.detail)).setText("科技路2号");
		screen.findViewById(R.id.rightTxt).performClick();
		Screens.until(screen::isFinishing);

		// An edit goes to EditAddrById rather than AddAddress2018, keyed by the addressId extra,
		// "a3".
		Map<String, String> sent = server.requests("MallWebService", "EditAddrById").get(0);
		assertEquals("a3", sent.get("id"));
		assertEquals("科技路2号", sent.get("address"));
	}

	@Test
	public void missingOrWrongFieldsSendNothing() {
		RecieverAddressAddActivity screen = Screens.open(RecieverAddressAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecieverAddressAddActivity.class));
		// With every field empty, the name is the first check to fail.
		screen.findViewById(R.id.rightTxt).performClick();
		assertEquals("姓名不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.location)).setText("广东省 深圳市 南山区");
		// "12345" is too short for a phone number, so the phone check fails once the name and
		// location are filled.
		fill(screen, "李雷", "12345", "科技路1号");
		screen.findViewById(R.id.rightTxt).performClick();
		assertEquals("请输入正确的手机/电话号码", ShadowToast.getTextOfLatestToast());
		// Neither failed attempt may post the address or close the screen.
		assertTrue(server.requests("MallWebService", "AddAddress2018").isEmpty());
		assertFalse(screen.isFinishing());
	}
}
