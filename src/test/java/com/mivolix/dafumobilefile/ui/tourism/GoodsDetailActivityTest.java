/*
 * Tests for the goods detail page. open() shows good g1 with type "1" and waits on two separate
 * loads: the detail, which makes the scroll view visible, and the two comment previews. Logging in
 * is left to each test. The first test checks the fields, saves the good, and opens the full
 * comment list. The second checks that "buy now" reads the login state at tap time: a logged-out
 * tap opens the login screen, and after login the same activity opens the order form.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** 商品详情: a good, its comments and merchant; saving it; buying it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	private static GoodsDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "g1").putExtra("type", "1");
		final GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		// The detail and the comments come from different requests, GetGoodsDetail and
		// GetGoodComments. Both must be in before assertions run.
		waitFor(() -> a.findViewById(R.id.goodsSv).getVisibility() == View.VISIBLE
				&& ((ListView) a.findViewById(R.id.evalute)).getAdapter().getCount() == 2);
		return a;
	}

	private static String text(GoodsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGoodWithItsCommentsAndSavesIt() {
		TourismEnterpriseScreens.login();
		GoodsDetailActivity a = open();
		Map<String, String> asked = server.requests("TourWebService", "GetGoodsDetail").get(0);
		assertEquals("g1", asked.get("id"));
		assertEquals("1", asked.get("typeId"));
		assertEquals("漓江竹筏", text(a, R.id.goodsName));
		// The price is shown with a ￥ prefix, but it reaches the order form bare, as "80".
		assertEquals("￥80", text(a, R.id.newPrice));
		assertEquals("查看全部2条评论", text(a, R.id.seeAllEvalute));
		assertEquals("漓江渔家", text(a, R.id.storeName));
		// The page asks for only two comments. The full list is on TourCommentListActivity.
		assertEquals("2", server.requests("TourWebService", "GetGoodComments").get(0).get("PageSize"));

		// The favourite icon's tag reads "0" once its state is known. Tapping earlier could act on
		// an unset state.
		waitFor(() -> "0".equals(a.findViewById(R.id.right_img).getTag()));
		a.findViewById(R.id.right_img).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.requests("TourWebService", "CollectionGoodsById").get(0).get("bigtype"));

		a.findViewById(R.id.allEvalContain).performClick();
		Intent comments = started(a);
		assertEquals(TourCommentListActivity.class.getName(), comments.getComponent().getClassName());
		// The good's overall grade travels as a float extra. It is compared within 0.01.
		assertEquals(4.5f, comments.getFloatExtra("count", 0), 0.01);
	}

	@Test
	public void buyingOpensTheOrderFormOrTheLogin() {
		TourismEnterpriseScreens.logout();
		GoodsDetailActivity a = open();
		a.findViewById(R.id.buyItNow).performClick();
		// While logged out, "buy now" opens LoginActivity and not the order form.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

		// No new activity is built: the second tap on the same screen sees the new login.
		TourismEnterpriseScreens.login();
		a.findViewById(R.id.buyItNow).performClick();
		Intent order = started(a);
		assertEquals(TourSubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("g1", order.getStringExtra("id"));
		assertEquals("80", order.getStringExtra("price"));
		assertEquals("漓江竹筏", order.getStringExtra("name"));
	}
}
