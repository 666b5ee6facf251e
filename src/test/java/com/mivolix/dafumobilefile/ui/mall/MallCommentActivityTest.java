/*
 * Checks that an order's comments are sent in one request only once every goods row has words. The
 * request carries, for each goods, its id, rating and message in a JSON "pjson" parameter, and
 * after sending the screen closes with RESULT_OK. The second test binds the rows again before
 * sending and checks that the rating and text typed earlier stay with their goods and that no
 * extra comment is added.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 评价商品: one comment per goods of the order, sent only when every goods has its words. */
@RunWith(RobolectricTestRunner.class)
public class MallCommentActivityTest {

	/**
	 * Answers the order's goods and records the Comment request so its JSON can be read.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void sendsTheOrdersCommentsOnceEachGoodsHasItsWords() {
		logIn();
		// The order id and shop id from the intent become "id" and "shopId" in the sent JSON.
		MallCommentActivity activity = Robolectric.buildActivity(MallCommentActivity.class,
				new Intent().putExtra("orderId", "77").putExtra("shopId", "3")).setup().get();
		ListView goods = activity.findViewById(R.id.good_list);
		// Two rows, one for each goods of the order.
		waitFor(() -> goods.getAdapter() != null && goods.getChildCount() == 2);

		((EditText) goods.getChildAt(0).findViewById(R.id.message)).setText("茶香\"浓郁\"");
		// Tapping bad_praise_layout rates the first goods "2".
		goods.getChildAt(0).findViewById(R.id.bad_praise_layout).performClick();
		// The second goods has no words yet, so this tap must not send anything.
		activity.findViewById(R.id.comments_but).performClick();
		// Running everything queued on the main looper ensures that any send the tap started would
		// already be recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(server.requests("MallWebService", "Comment").isEmpty());

		((EditText) goods.getChildAt(1).findViewById(R.id.message)).setText("杯子好看");
		activity.findViewById(R.id.comments_but).performClick();
		// The screen finishes only after a successful send.
		waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The comments arrive as one JSON string in the "pjson" parameter.
		JSONObject sent = JSON.parseObject(server.requests("MallWebService", "Comment").get(0).get("pjson"));
		assertEquals("77", sent.getString("id"));
		assertEquals("3", sent.getString("shopId"));
		JSONObject first = sent.getJSONArray("good").getJSONObject(0);
		assertEquals("501", first.getString("goodId"));
		assertEquals("2", first.getString("evaluation"));
		// Embedded quotes come back unchanged, so the message was escaped inside the JSON.
		assertEquals("茶香\"浓郁\"", first.getString("message"));
		// The second goods got no rating tap and is sent as "0".
		assertEquals("0", sent.getJSONArray("good").getJSONObject(1).getString("evaluation"));
	}

	/** Rows bound again, as when the list lays them out anew, keep one comment per goods with the words and rating given. */
	@Test
	public void rowsBoundAgainKeepOneCommentPerGoods() {
		// Same order and login as the first test.
		logIn();
		MallCommentActivity activity = Robolectric.buildActivity(MallCommentActivity.class,
				new Intent().putExtra("orderId", "77").putExtra("shopId", "3")).setup().get();
		ListView goods = activity.findViewById(R.id.good_list);
		waitFor(() -> goods.getAdapter() != null && goods.getChildCount() == 2);

		((EditText) goods.getChildAt(0).findViewById(R.id.message)).setText("茶香");
		goods.getChildAt(0).findViewById(R.id.bad_praise_layout).performClick();
		((BaseAdapter) goods.getAdapter()).notifyDataSetChanged();
		// Waiting until layout is no longer requested ensures that both rows have been bound again
		// before the test types into the second one.
		waitFor(() -> !goods.isLayoutRequested() && goods.getChildCount() == 2);
		((EditText) goods.getChildAt(1).findViewById(R.id.message)).setText("杯子好看");
		activity.findViewById(R.id.comments_but).performClick();
		waitFor(activity::isFinishing);

		JSONArray sent = JSON.parseObject(server.requests("MallWebService", "Comment").get(0).get("pjson")).getJSONArray("good");
		// Two entries show that binding the rows again added no extra comment.
		assertEquals(2, sent.size());
		// The first goods keeps the rating and text it had before the rows were bound again.
		assertEquals("2", sent.getJSONObject(0).getString("evaluation"));
		assertEquals("茶香", sent.getJSONObject(0).getString("message"));
		assertEquals("杯子好看", sent.getJSONObject(1).getString("message"));
	}
}
