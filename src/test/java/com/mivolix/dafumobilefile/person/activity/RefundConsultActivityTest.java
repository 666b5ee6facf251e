package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The talk between buyer and shop about a refund, opened from the refund screen. */
@RunWith(RobolectricTestRunner.class)
public class RefundConsultActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("cyct");

	@Before
	public void signIn() {
		OldErrorMsgOperate.reLogin(RuntimeEnvironment.getApplication());
		Screens.signIn();
	}

	@Test
	public void showsTheTalkAndSendsAMessage() {
		RefundConsultActivity screen = Screens.open(RefundConsultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundConsultActivity.class)
						.putExtra("AfterSaleNo", "AS77").putExtra("refundId", "rf3"));
		ListView talk = screen.findViewById(R.id.talkList);
		Screens.until(() -> talk.getAdapter() != null);
		assertEquals("AS77", server.requests("MallWebService", "GetConsult2018").get(0).get("AfterSalesNo"));
		View shop = talk.getAdapter().getView(0, null, talk);
		assertEquals("示例商店", ((TextView) shop.findViewById(R.id.tvName)).getText().toString());
		assertEquals("请寄回商品", ((TextView) shop.findViewById(R.id.tvContent)).getText().toString());
		assertEquals("系统", ((TextView) talk.getAdapter().getView(1, null, talk).findViewById(R.id.tvName)).getText().toString());

		screen.findViewById(R.id.talk).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.etContent)).setText("请尽快退款");
		pop.getContentView().findViewById(R.id.btnSend).performClick();
		Screens.until(() -> server.requests("MallWebService", "GetConsult2018").size() == 2);
		assertEquals("请尽快退款", server.requests("MallWebService", "SendConsult2018").get(0).get("content"));
		assertEquals("AS77", server.requests("MallWebService", "SendConsult2018").get(0).get("AfterSalesNo"));
	}
}
