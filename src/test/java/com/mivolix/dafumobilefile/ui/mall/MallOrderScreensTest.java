package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** The screens an order of the older mall opens: its logistics, and the filter of an activity's goods. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderScreensTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("p2");

	@Test
	public void logisticsListTheOrdersGoodsAndAskForItsParcel() {
		logIn();
		MallLogusticsInformationActivity activity = Robolectric.buildActivity(MallLogusticsInformationActivity.class,
				new Intent().putExtra("orderId", "77")).setup().get();
		ListView goods = activity.findViewById(R.id.goods_list);
		waitFor(() -> goods.getAdapter() != null);

		assertEquals(2, goods.getAdapter().getCount());
		View row = goods.getAdapter().getView(1, null, goods);
		assertEquals("紫砂茶杯", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("x 1", ((TextView) row.findViewById(R.id.number)).getText().toString());
		assertEquals("77", server.requests("MallWebService", "GetOrderGoodsByOrderId").get(0).get("orderid"));
		waitFor(() -> server.requests("MallWebService", "GetOrderLogistics").size() == 1);
		assertEquals("77", server.requests("MallWebService", "GetOrderLogistics").get(0).get("orderid"));
	}

	@Test
	public void activityFilterListsAllAndTheTypesAndReturnsTheOneTapped() {
		Activity activity = Robolectric.buildActivity(MallSpeciaperTypeActivity.class,
				new Intent().putExtra("id", "12").putExtra("subid", "5")).setup().get();
		ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);

		assertEquals(3, list.getAdapter().getCount());
		View all = list.getAdapter().getView(0, null, list);
		assertEquals("全部", ((TextView) all.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, all.findViewById(R.id.img).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img).getVisibility());
		assertEquals("5", server.requests("MallWebService", "GetActivityGoodsTypeList").get(0).get("SubjectID"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("11", shadowOf(activity).getResultIntent().getStringExtra("type"));
	}
}
