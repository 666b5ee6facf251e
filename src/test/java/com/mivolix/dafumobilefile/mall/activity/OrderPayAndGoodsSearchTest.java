/*
 * Drives two mall screens under Robolectric and checks the intents and results they produce. The
 * order-pay screen is paid from the balance through the password screen. The goods search starts
 * the result screen with its keyword and keeps that keyword in a history list.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Paying an order with the balance, and searching goods. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayAndGoodsSearchTest {

	@Test
	public void anOrderPaidWithTheBalanceReturnsPaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMallOrderPayActivity.class)
				.putExtra("paymentCode", "P20240301").putExtra("needPay", 12.5f);
		NewMallOrderPayActivity activity = Robolectric.buildActivity(NewMallOrderPayActivity.class, intent).setup().get();
		activity.findViewById(R.id.order_pay_balance).performClick();
		// Clicking the balance option must start the password screen for a result, with the
		// payment code from the intent passed on under "payid".
		ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.mivolix.dafumobilefile.mall.activity.MallInputPassWordActivity",
				password.intent.getComponent().getClassName());
		assertEquals("P20240301", password.intent.getStringExtra("payid"));
		// Feeding RESULT_OK back as the password screen's result must make the pay screen set
		// RESULT_OK for its own caller.
		shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aSearchIsKeptInTheHistoryAndOpensTheResults() {
		GoodsSearchActivity activity = Robolectric.setupActivity(GoodsSearchActivity.class);
		((EditText) activity.findViewById(R.id.goods_search_keyword)).setText("茶叶");
		activity.findViewById(R.id.goods_search_go).performClick();
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals("茶叶", results.getStringExtra("searchWord"));
		((EditText) activity.findViewById(R.id.goods_search_keyword)).setText("");
		// After the keyword is cleared, the history list must hold exactly one entry, the search
		// just made.
		assertEquals(1, ((ListView) activity.findViewById(R.id.goods_search_history)).getAdapter().getCount());
	}
}
