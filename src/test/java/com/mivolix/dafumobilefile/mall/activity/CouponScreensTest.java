/*
 * Covers four coupon screens, with the user signed in and the centre's reloadCoupon flag cleared
 * before each test. The centre test loads two coupons and checks the GetAllPounon2018 query and
 * each row. It then shows that tapping the coupon already marked used sends nothing, while tapping
 * the open one sends DrawingPounon2018 and flips its row. The other tests check a coupon value
 * with a decimal part, that a claimed coupon's goods open by id, and that the activation code is
 * required, trimmed and sent before the result screen opens.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.Coupon;
import com.mivolix.dafumobilefile.person.Screens;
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

/** The coupon screens opened from the coupon list: the claiming centre, and activation by code. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
		// reloadCoupon is static, so it outlives each test; clearing it keeps one test's state out
		// of the next.
		CouponRedemptionCentreActivity.reloadCoupon = false;
	}

	@Test
	public void centreListsCouponsAndClaimsAnAvailableOne() {
		CouponRedemptionCentreActivity screen = Screens.open(CouponRedemptionCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponRedemptionCentreActivity.class));
		ListView list = screen.findViewById(R.id.couponGv);
		// Waits for exactly two rows, because the getView calls below read positions 0 and 1.
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		Map<String, String> asked = server.requests("MallWebService", "GetAllPounon2018").get(0);
		assertEquals("0", asked.get("sort"));
		// The first query sends sort "0" and an empty typeId, not a missing one.
		assertEquals("", asked.get("typeId"));
		View open = list.getAdapter().getView(0, null, list);
		assertEquals("满100可使用", ((TextView) open.findViewById(R.id.rule)).getText().toString());
		assertEquals("果园小店", ((TextView) open.findViewById(R.id.shop)).getText().toString());
		View soldOut = list.getAdapter().getView(1, null, list);
		assertEquals("无限制", ((TextView) soldOut.findViewById(R.id.rule)).getText().toString());
		// Row 1 shows the used mark before any tap, and the taps below rely on that row being
		// unclaimable.
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.couponUsed).getVisibility());

		// Tapping the used coupon must send no DrawingPounon2018 request at all.
		list.performItemClick(soldOut, 1, 1);
		assertTrue(server.requests("MallWebService", "DrawingPounon2018").isEmpty());
		list.performItemClick(open, 0, 0);
		Coupon claimed = (Coupon) list.getAdapter().getItem(0);
		// The claim sets the flag on the Coupon object the adapter holds, so that flag is polled
		// rather than the view.
		Screens.until(claimed::isHasGet);
		assertEquals("c1", server.requests("MallWebService", "DrawingPounon2018").get(0).get("id"));
		// A freshly built view for item 0 now shows the used mark, which proves the adapter reads
		// the changed flag.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.couponUsed).getVisibility());
	}

	@Test
	public void couponListShowsAValueWithADecimalPart() {
		CouponActivity screen = Screens.open(CouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
		ListView list = screen.findViewById(R.id.list_view_coupon_ac);
		Screens.until(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		// The value 7.5 must appear as 7.5, neither rounded to a whole number nor padded to 7.50.
		assertEquals("7.5", ((TextView) row.findViewById(R.id.price_tv_coupon_item)).getText().toString());
	}

	@Test
	public void claimedCouponsGoodsOpenWhenTapped() {
		CouponRddemptionSuccessActivity screen = Screens.open(CouponRddemptionSuccessActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponRddemptionSuccessActivity.class).putExtra("id", "c1"));
		GridView grid = screen.findViewById(R.id.goodsGv);
		Screens.until(() -> grid.getAdapter() != null);
		// performItemClick with a null view still passes position 0 to the grid's listener, which
		// opens the goods with id g5.
		grid.performItemClick(null, 0, 0);
		assertEquals("g5", shadowOf(screen).getNextStartedActivity().getStringExtra("goodsId"));
	}

	@Test
	public void codeIsSentAndSuccessOpensTheResult() {
		ExchangeCouponActivity screen = Screens.open(ExchangeCouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExchangeCouponActivity.class));
		screen.findViewById(R.id.exchange_btn).performClick();
		// An empty code stops at this toast and starts no screen.
		assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		((EditText) screen.findViewById(R.id.exchange_code_edt)).setText(" ABC123 ");
		// The code was typed with spaces around it, and the request's pwd is expected trimmed to
		// ABC123, with userName u7.
		screen.findViewById(R.id.exchange_btn).performClick();
		Screens.until(screen::isFinishing);
		assertEquals("ABC123", server.requests("MallWebService", "ActivateCoupon").get(0).get("pwd"));
		assertEquals("u7", server.requests("MallWebService", "ActivateCoupon").get(0).get("userName"));
		assertEquals(ActivationSuccessActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
