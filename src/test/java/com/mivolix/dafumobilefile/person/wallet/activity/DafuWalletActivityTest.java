/*
 * Tests the wallet screen and the withdrawal screen against the server rule's "mall-person" set,
 * with a signed-in user. The first test waits until the static isRealNameCheck flag turns true and
 * the balance shows, then checks the server calls and the intents the rows start. The second test
 * sets the static account and phone fields by hand, opens the withdrawal screen, and compares an
 * accepted SMS code with a wrong one.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.person.view.CustomPasswordEditTextDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** The platform wallet, opened from the Mine screen: its figures, then withdrawal and the bank cards. */
@RunWith(RobolectricTestRunner.class)
public class DafuWalletActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
		// isRealNameCheck is static, so it is reset before each test, and the wait below depends
		// on the screen itself turning it true.
		DafuWalletActivity.isRealNameCheck = false;
	}

	@Test
	public void checkedUserWithCardAndBalanceMayWithdraw() {
		DafuWalletActivity screen = Screens.open(DafuWalletActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DafuWalletActivity.class));
		TextView balance = screen.findViewById(R.id.balance_txt);
		Screens.until(() -> DafuWalletActivity.isRealNameCheck && "150.5".equals(balance.getText().toString()));
		assertEquals("2", ((TextView) screen.findViewById(R.id.todayProfit_txt)).getText().toString());
		assertEquals("30", ((TextView) screen.findViewById(R.id.totalProfit_txt)).getText().toString());
		assertEquals("u7", server.requests("FuBaoWebService", "GetWalletInfo").get(0).get("userName"));
		assertEquals("id-7", server.requests("FuBaoWebService", "GetSecurityMessage").get(0).get("identidiers"));
		// phoneNum is a static that the screen fills from the server. The withdrawal test sets the
		// same field by hand before opening its screen.
		assertEquals("13800000001", DafuWalletActivity.phoneNum);

		screen.findViewById(R.id.getMoney_layout).performClick();
		assertEquals(ProfitGetMoneyActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.bankCard_layout).performClick();
		Intent cards = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyBankCardActivity.class.getName(), cards.getComponent().getClassName());
		// The bank-card row passes state "3" on to MyBankCardActivity.
		assertEquals("3", cards.getStringExtra("state"));
	}

	@Test
	public void aWrongCodeAfterAnAcceptedOneOpensNoWithdrawal() throws IOException {
		DaFuApp.account = "13800000001";
		DafuWalletActivity.phoneNum = "13800000001";
		ProfitGetMoneyActivity screen = Screens.open(ProfitGetMoneyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfitGetMoneyActivity.class));
		TextView bank = screen.findViewById(R.id.bankName_txt);
		// The bank name shows once the user's card has loaded, and only then is the form filled
		// in.
		Screens.until(() -> "招商银行".equals(bank.getText().toString()));
		((EditText) screen.findViewById(R.id.money_edt)).setText("200");
		EditText code = screen.findViewById(R.id.msg_edt);
		code.setText("1234");
		screen.findViewById(R.id.nextStep).performClick();
		// An accepted code opens the CustomPasswordEditTextDialog. Dismissing it lets the second
		// attempt start with no dialog open.
		Screens.until(() -> ShadowDialog.getLatestDialog() instanceof CustomPasswordEditTextDialog);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.dismiss();

		// Answers from the refused directory make the second code check fail.
		StandInServer.start(new File("src/test/resources/server/mall-person/refused"));
		code.setText("9999");
		screen.findViewById(R.id.nextStep).performClick();
		Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("9999", server.requests("EnterpriseWebService", "CheckSMSCode2018").get(0).get("code"));
		// The latest dialog is still the dismissed one, so the wrong code stopped the withdrawal
		// before any new password dialog. The get(0) above reads 9999 because the records start
		// over with the restarted server.
		assertSame(confirm, ShadowDialog.getLatestDialog());
	}
}
