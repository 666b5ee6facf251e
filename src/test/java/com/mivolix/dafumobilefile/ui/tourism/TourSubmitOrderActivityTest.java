/*
 * Checks order submission in TourSubmitOrderActivity for the good "g1" at price "80", logged in as
 * the user set by login(). The count buttons change the number and the total, and both phone
 * fields must be valid and equal before OrderGoods is sent. An accepted order finishes the
 * activity and starts TourPayActivity with the order number and total. A refused order shows a
 * toast and leaves the activity open.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.pay.TourPayActivity;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** 提交订单: how many and the phone the voucher goes to; the order, then its payment. */
@RunWith(RobolectricTestRunner.class)
public class TourSubmitOrderActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * login() runs first so the order carries an account; price travels as the string "80", which
	 * the screen multiplies by the count.
	 */
	private static TourSubmitOrderActivity open() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourSubmitOrderActivity.class).putExtra("id", "g1")
				.putExtra("typeId", "1").putExtra("price", "80").putExtra("name", "漓江竹筏");
		return Robolectric.buildActivity(TourSubmitOrderActivity.class, intent).setup().get();
	}

	/**
	 * Fills both phone fields before submitting, because submission compares them.
	 */
	private static void phones(TourSubmitOrderActivity a, String phone, String again) {
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.phone_again)).setText(again);
		a.findViewById(R.id.submit).performClick();
	}

	@Test
	public void ordersTheCountForThePhoneAndGoesOnToPay() {
		TourSubmitOrderActivity a = open();
		a.findViewById(R.id.add).performClick();
		assertEquals("2", ((TextView) a.findViewById(R.id.number)).getText().toString());
		// Total = 80 × 2, shown as the double 160.0 followed by the unit.
		assertEquals("160.0元", ((TextView) a.findViewById(R.id.totalprice)).getText().toString());

		phones(a, "13812345678", "13812345678");
		// Accepting the order finishes the screen, so isFinishing marks that the asynchronous
		// OrderGoods call has answered.
		waitFor(a::isFinishing);
		Map<String, String> sent = server.requests("TourWebService", "OrderGoods").get(0);
		assertEquals("g1", sent.get("id"));
		assertEquals("2", sent.get("number"));
		assertEquals("13812345678", sent.get("phone"));
		Intent pay = started(a);
		assertEquals(TourPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("T201605070001", pay.getStringExtra("orderNumber"));
		// The payment screen gets the order number from the server's reply and the total as the
		// string "160.0".
		assertEquals("160.0", pay.getStringExtra("totalPrice"));
	}

	@Test
	public void phonesMustBeRightAndTheSameAndARefusalIsTold() throws Exception {
		TourSubmitOrderActivity a = open();
		a.findViewById(R.id.redu).performClick();
		// Starting from 1, the minus button leaves the count at 1, so it does not go below one.
		assertEquals("1", ((TextView) a.findViewById(R.id.number)).getText().toString());
		phones(a, "12345", "12345");
		// "12345" is rejected by setting an error on the first phone field rather than by a toast.
		assertNotNull(((EditText) a.findViewById(R.id.phone)).getError());
		phones(a, "13812345678", "13812345679");
		assertEquals("两次输入的手机号不一致", ShadowToast.getTextOfLatestToast());
		// Neither the invalid phone nor the mismatch may reach the server.
		assertTrue(server.requests("TourWebService", "OrderGoods").isEmpty());

		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		phones(a, "13812345678", "13812345678");
		waitFor(() -> "下单失败,请检查是否重新登陆过".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused order the screen stays open so the user can try again.
		assertFalse(a.isFinishing());
	}
}
