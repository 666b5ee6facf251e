/*
 * Checks that the comments screen asks for a goods' comments from page 1 and shows each comment's
 * text, author and pictures, hiding the picture row when a comment has none. The test waits for
 * the adapter to hold more than two items and then builds rows directly through the adapter,
 * skipping the header views.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.mall.goods.GoodsEvaluateActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 所有评价: a goods' comments, each with its author, text, date and pictures. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEvaluateActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void listsTheGoodsCommentsWithTheirPictures() {
		// The goods id is passed as "id" and sent unchanged to GetGoodsComment.
		GoodsEvaluateActivity activity = Robolectric.buildActivity(GoodsEvaluateActivity.class,
				new Intent().putExtra("id", "501")).setup().get();
		ListView list = activity.findViewById(R.id.mall_goods_evaluate_lv);
		// More than two adapter items are needed so that the first two comments exist after any
		// header views.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

		// The list's adapter counts the header views too, so each comment's position is shifted by
		// getHeaderViewsCount.
		ListAdapter adapter = list.getAdapter();
		// getView with a null convertView builds a fresh row, independent of what the list has
		// laid out.
		View first = adapter.getView(list.getHeaderViewsCount(), null, list);
		assertEquals("茶香浓郁", ((TextView) first.findViewById(R.id.mall_goods_evaluate_content)).getText().toString());
		assertEquals("李雷", ((TextView) first.findViewById(R.id.mall_goods_evaluate_name_tv)).getText().toString());
		// The first comment has two pictures, so two image views are added to its row.
		assertEquals(2, ((LinearLayout) first.findViewById(R.id.mall_goods_evaluate_imgs)).getChildCount());
		View second = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
		// A comment without pictures hides the whole picture row instead of leaving it empty.
		assertEquals(View.GONE, second.findViewById(R.id.mall_goods_evaluate_imgs).getVisibility());
		assertEquals("501", server.requests("MallWebService", "GetGoodsComment").get(0).get("id"));
		// The first load asks for page 1.
		assertEquals("1", server.requests("MallWebService", "GetGoodsComment").get(0).get("PageIndex"));
	}
}
