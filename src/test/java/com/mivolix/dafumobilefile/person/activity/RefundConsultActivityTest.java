/*
 * Tests the refund talk screen, which loads its messages with GetConsult2018 using the AfterSaleNo
 * extra. On a small screen, fifteen messages must scroll inside the list while the 发表留言 button
 * stays fully on screen below it. A message sent from the popup must go out with SendConsult2018
 * and be followed by a reload. A picture that was picked and then cancelled must not be sent with
 * a later message.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** The talk between buyer and shop about a refund, opened from the refund screen. */
@RunWith(RobolectricTestRunner.class)
public class RefundConsultActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		// The old session helper runs first and signIn runs after it, so the test starts signed
		// in.
		OldErrorMsgOperate.reLogin(RuntimeEnvironment.getApplication());
		Screens.signIn();
	}

	/** Whether the view lies in the window at a real size. */
	private static boolean onScreen(View view) {
		// The view counts as on screen only when its visible rect is as tall as the view itself,
		// so it is not clipped, and that height is above zero.
		Rect where = new Rect();
		return view.isShown() && view.getGlobalVisibleRect(where) && where.height() == view.getHeight() && where.height() > 0;
	}

	/** With 15 messages, more than the window holds, the list scrolls them and 发表留言 stays on screen under it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void showsTheTalkAndSendsAMessage() {
		RefundConsultActivity screen = Robolectric.buildActivity(RefundConsultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundConsultActivity.class)
						.putExtra("AfterSaleNo", "AS77").putExtra("refundId", "rf3")).setup().visible().get();
		ListView talk = screen.findViewById(R.id.talkList);
		Screens.until(() -> talk.getAdapter() != null && talk.getChildCount() > 0);
		assertEquals(15, talk.getCount());
		// The last visible position is below 14, the index of the fifteenth message, so some
		// messages are scrolled out of view while the list itself is fully shown.
		assertTrue(talk.getLastVisiblePosition() < 14 && onScreen(talk));
		View send = screen.findViewById(R.id.talk);
		// The button's top at or below the list's bottom means the list does not cover it.
		assertTrue(onScreen(send) && send.getTop() >= talk.getBottom());
		assertEquals("发表留言", ((TextView) send).getText().toString());
		// The extra is called AfterSaleNo, but the request parameter is AfterSalesNo.
		assertEquals("AS77", server.requests("MallWebService", "GetConsult2018").get(0).get("AfterSalesNo"));
		View shop = talk.getAdapter().getView(0, null, talk);
		assertEquals("示例商店", ((TextView) shop.findViewById(R.id.tvName)).getText().toString());
		assertEquals("请寄回商品", ((TextView) shop.findViewById(R.id.tvContent)).getText().toString());
		assertEquals("系统", ((TextView) talk.getAdapter().getView(1, null, talk).findViewById(R.id.tvName)).getText().toString());

		screen.findViewById(R.id.talk).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((EditText) pop.getContentView().findViewById(R.id.etContent)).setText("请尽快退款");
		pop.getContentView().findViewById(R.id.btnSend).performClick();
		// Sending triggers a fresh GetConsult2018, so the second one shows the send has finished.
		Screens.until(() -> server.requests("MallWebService", "GetConsult2018").size() == 2);
		assertEquals("请尽快退款", server.requests("MallWebService", "SendConsult2018").get(0).get("content"));
		assertEquals("AS77", server.requests("MallWebService", "SendConsult2018").get(0).get("AfterSalesNo"));
	}

	/** A picture picked and then cancelled with the popup is not sent with the next message, whose slots show empty. */
	@Test
	public void aCancelledPictureIsNotSentLater() throws Exception {
		RefundConsultActivity screen = Robolectric.buildActivity(RefundConsultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundConsultActivity.class)
						.putExtra("AfterSaleNo", "AS77")).setup().visible().get();
		ListView talk = screen.findViewById(R.id.talkList);
		Screens.until(() -> talk.getAdapter() != null);

		screen.findViewById(R.id.talk).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first picture slot opens a second popup to choose where the picture comes from.
		pop.getContentView().findViewById(R.id.ivPic1).performClick();
		PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// This option starts an activity for a result, which the test answers with a temporary
		// file.
		pick.getContentView().findViewById(R.id.second_redio).performClick();
		File picture = File.createTempFile("pic", ".jpg");
		// Three bytes are enough to make the file non-empty.
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Cancelling the popup must drop the picture that was just picked.
		pop.getContentView().findViewById(R.id.btnCancel).performClick();

		// The test keeps using pop, so reopening is expected to show the same popup instance.
		screen.findViewById(R.id.talk).performClick();
		((EditText) pop.getContentView().findViewById(R.id.etContent)).setText("请尽快退款");
		pop.getContentView().findViewById(R.id.btnSend).performClick();
		Screens.until(() -> server.requests("MallWebService", "SendConsult2018").size() == 1);
		assertEquals("请尽快退款", server.requests("MallWebService", "SendConsult2018").get(0).get("content"));
		// An empty images1 means the cancelled picture did not go out with the message.
		assertEquals("", server.requests("MallWebService", "SendConsult2018").get(0).get("images1"));
	}
}
