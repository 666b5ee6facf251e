/*
 * Tests for the full comment list. open() passes good "g1", type "0", the overall grade 4.5, and
 * "classes", which picks goods comments (GOOD_EVALUTE) or merchant comments (MERCHANT_EVALUTE).
 * Goods mode asks GetGoodComments with id and type, and each comment's pictures open
 * ImageDetailsActivity. Merchant mode asks GetSellerComments with no type.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.mivolix.dafumobilefile.entity.mall.Evaluate;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 评价: all the comments on a good (from its detail page) or on a merchant. */
@RunWith(RobolectricTestRunner.class)
public class TourCommentListActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Every test uses the same id and grade. Only the comment kind changes.
	 */
	private TourCommentListActivity open(int classes) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourCommentListActivity.class).putExtra("id", "g1")
				.putExtra("type", "0").putExtra("classes", classes).putExtra("count", 4.5f);
		return Robolectric.buildActivity(TourCommentListActivity.class, intent).setup().get();
	}

	@Test
	public void goodsCommentsShowTheirStarsAndOpenTheirPictures() {
		TourCommentListActivity a = open(TourCommentListActivity.GOOD_EVALUTE);
		final ListView list = a.findViewById(R.id.comment_list);
		waitFor(() -> rows(list).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetGoodComments").get(0);
		assertEquals("g1", asked.get("id"));
		assertEquals("0", asked.get("type"));
		assertEquals("竹筏很稳", ((Evaluate) rows(list).get(0)).getContent());
		// The view built for the list's last position is INVISIBLE.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility());

		// Adapter position 2 builds the view of the first comment, since other views come before
		// the rows.
		View first = list.getAdapter().getView(2, null, list);
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.good_star)).getRating(), 0.01);
		ViewGroup pictures = first.findViewById(R.id.image_layout);
		// This comment carries two pictures. Tapping the second sends position 1 and both full
		// URLs, comma-joined in order, the same format ImageDetailsActivity splits.
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		Intent picture = started(a);
		assertEquals(ImageDetailsActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(1, picture.getIntExtra("position", -1));
		assertEquals("http://www.shop.example/img/c1.jpg,http://www.shop.example/img/c2.jpg", picture.getStringExtra("path"));
	}

	@Test
	public void merchantCommentsComeFromTheSellersList() {
		TourCommentListActivity a = open(TourCommentListActivity.MERCHANT_EVALUTE);
		final ListView list = a.findViewById(R.id.comment_list);
		waitFor(() -> rows(list).size() == 1);
		// In merchant mode the "type" extra is not sent as a request parameter.
		assertNull(server.requests("TourWebService", "GetSellerComments").get(0).get("type"));
	}
}
