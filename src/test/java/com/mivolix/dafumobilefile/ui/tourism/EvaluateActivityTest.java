/*
 * Tests for the screen that rates a consumed order. open() passes the order's extras and waits for
 * the second rating row to become visible, which shows that the order's comment kinds have
 * arrived. The first test sends a comment and checks the result and the toast. The second switches
 * the server's data so that the comment is refused, and checks that the screen stays open.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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

/** 评论: the user rates a consumed order by the good's comment kinds and writes a comment. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	private EvaluateActivity open() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("id", "o1")
				.putExtra("name", "漓江竹筏票").putExtra("img", "/img/o1.jpg").putExtra("totalPrice", "160").putExtra("number", "2");
		final EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		// layout2 is shown only after GetGoodsCommentTypes answers. Waiting on it keeps the
		// ratings from being set on rows that are not yet filled.
		waitFor(() -> a.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void ratesEachKindAndSendsTheComment() {
		EvaluateActivity a = open();
		// The comment kinds are asked for by the order id "o1", not by a good id.
		assertEquals("o1", server.requests("TourWebService", "GetGoodsCommentTypes").get(0).get("id"));
		assertEquals("环境", ((TextView) a.findViewById(R.id.text2)).getText().toString());
		// The data holds two kinds, so the third rating row stays GONE.
		assertEquals(View.GONE, a.findViewById(R.id.layout3).getVisibility());
		((RatingBar) a.findViewById(R.id.rate2)).setRating(4);
		((EditText) a.findViewById(R.id.compile)).setText("风景很好");

		a.findViewById(R.id.confirm).performClick();
		waitFor(a::isFinishing);
		Map<String, String> sent = server.requests("TourWebService", "CommentOrder").get(0);
		assertEquals("o1", sent.get("orderID"));
		// Each kind is sent as id@name@rating, comma-joined in screen order. The first bar was
		// never touched and still sends 5.0, while the second sends the 4.0 set above.
		assertEquals("t1@服务@5.0,t2@环境@4.0", sent.get("rat"));
		assertEquals("风景很好", sent.get("comment"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedCommentKeepsTheScreenOpen() throws Exception {
		EvaluateActivity a = open();
		// The server restarts on the "refused" folder after the kinds have loaded, so only the
		// confirm request gets the refusing answer.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		a.findViewById(R.id.confirm).performClick();
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
