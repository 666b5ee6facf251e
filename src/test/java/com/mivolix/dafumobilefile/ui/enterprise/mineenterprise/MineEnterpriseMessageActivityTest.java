/*
 * Tests the message list of the user's enterprise. Each test first opens it for e1 after login and
 * waits for its two messages. Tapping a message marks it read at once in the row, sends
 * UpdateMessageState and starts the detail screen. right_txt toggles a batch mode, where taps
 * select rows. A second click in that mode deletes the chosen messages and reloads the list, or
 * toasts when none are chosen.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.texts;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.enterprise.Message;
import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** 留言: the messages left for the user's enterprise, reading one and deleting some. */
@RunWith(RobolectricTestRunner.class)
public class MineEnterpriseMessageActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Set anew by open before each test; the tests only read them.
	 */
	private MineEnterpriseMessageActivity a;
	private ListView list;

	@Before
	public void open() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEnterpriseMessageActivity.class).putExtra("id", "e1");
		a = Robolectric.buildActivity(MineEnterpriseMessageActivity.class, intent).setup().get();
		list = a.findViewById(R.id.new_xlist);
		// The data holds two messages, m1 and m2.
		waitFor(() -> rows(list).size() == 2);
	}

	@Test
	public void readingAMessageMarksItReadAndShowsIt() {
		Map<String, String> asked = server.requests("EnterpriseWebService", "GetMessage").get(0);
		assertEquals("e1", asked.get("EnterID"));
		assertEquals("u1", asked.get("userName"));

		// Position 1 is the first row (rows index 0), after the list's leading offset.
		list.performItemClick(null, 1, 0);
		// The row's state is already "1" when the click returns, before the server request is
		// seen.
		assertEquals("1", ((Message) rows(list).get(0)).getState());
		waitFor(() -> server.requests("EnterpriseWebService", "UpdateMessageState").size() == 1);
		assertEquals("m1", server.requests("EnterpriseWebService", "UpdateMessageState").get(0).get("messageId"));
		Intent detail = started(a);
		assertEquals(MineEnterpriseMessageDetailActivity.class.getName(), detail.getComponent().getClassName());

		// Built from the started intent, so the detail shows what the list passed on.
		MineEnterpriseMessageDetailActivity d = Robolectric.buildActivity(MineEnterpriseMessageDetailActivity.class, detail).setup().get();
		assertTrue(texts(d.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李先生", "2016-05-02", "13900000001", "请报价")));
	}

	@Test
	public void deletingTheChosenMessages() {
		TextView right = a.findViewById(R.id.right_txt);
		assertEquals("批量删除", right.getText().toString());
		right.performClick();
		// The first click switches to delete mode and relabels the button.
		assertEquals("删除", right.getText().toString());
		// In this mode, position 2, the second row (m2), is marked selected with "1" rather than
		// opened.
		list.performItemClick(null, 2, 0);
		assertEquals("1", ((Message) rows(list).get(1)).getIsSelect());

		right.performClick();
		waitFor(() -> server.requests("EnterpriseWebService", "DelMessage").size() == 1);
		assertEquals("m2", server.requests("EnterpriseWebService", "DelMessage").get(0).get("messageId"));
		// Selecting a row in delete mode neither marks it read nor sends anything.
		assertTrue(server.requests("EnterpriseWebService", "UpdateMessageState").isEmpty());
		// The delete is followed by a second GetMessage, the reload.
		waitFor(() -> server.requests("EnterpriseWebService", "GetMessage").size() == 2);
	}

	@Test
	public void deletingWithNothingChosenSaysSo() {
		TextView right = a.findViewById(R.id.right_txt);
		right.performClick();
		// Entering delete mode and pressing delete with nothing chosen gives the toast and no
		// request.
		right.performClick();
		assertEquals("没有选择留言", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("EnterpriseWebService", "DelMessage").isEmpty());
	}
}
