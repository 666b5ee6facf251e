/*
 * Exercises the safety centre screen and the screens it leads to, each against the server rule's
 * "mall-person" set after signing in. The main screen's test waits for the security answer, checks
 * the state shown, then clicks the real-name and pay-password rows and reads the intents they
 * start for a result. The other tests open the pay-number, password-change, real-name and ID-photo
 * screens directly, with the extras those rows and screens pass on. LoginActivity.RESETPWD is
 * static and is cleared around every test so that no test sees another's value.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.safecenter.activity.MsgCheckActivity;
import com.mivolix.dafumobilefile.safecenter.activity.RealNameCheckOneActivity;
import com.mivolix.dafumobilefile.safecenter.activity.RegisterSetPwdSuccessActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** The safety centre, opened from the Mine screen, and the password screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
		// Cleared here so that a true left behind by another test cannot make the renewal
		// assertion pass.
		LoginActivity.RESETPWD = false;
	}

	@After
	public void noRenewalLeftForOtherTests() {
		// Cleared afterwards as well, so the true that the login-password test leaves does not
		// reach other tests sharing the static.
		LoginActivity.RESETPWD = false;
	}

	@Test
	public void showsTheSecurityStateAndOpensTheRealNameAndPayPasswordRows() {
		SecurityMainActivity screen = Screens.open(SecurityMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SecurityMainActivity.class));
		TextView name = screen.findViewById(R.id.tv_security_name);
		// Waiting on the real-name state text stands for the whole security answer having been
		// shown, so the fields below are read only after it.
		Screens.until(() -> "认证失败".equals(name.getText().toString()));
		assertEquals("u7", server.requests("WebService", "GetSecurityMessage2018").get(0).get("userName"));
		assertEquals("中", ((TextView) screen.findViewById(R.id.tv_security_level)).getText().toString());
		// The phone is shown with only its first three and last four digits: 13812345678 becomes
		// 138****5678. The pay row's intent below carries the full number.
		assertEquals("138****5678", ((TextView) screen.findViewById(R.id.tv_security_phone)).getText().toString());
		assertEquals("未设定", ((TextView) screen.findViewById(R.id.tv_security_pay_number)).getText().toString());

		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.rl_security_Rname).performClick();
		// getNextStartedActivityForResult returns started intents in order, so each row's intent
		// is read straight after its click.
		ShadowActivity.IntentForResult real = shadow.getNextStartedActivityForResult();
		assertEquals(NameRecognizeActivity.class.getName(), real.intent.getComponent().getClassName());
		// State "4", the fail reason and the ID card number from the security answer are all
		// handed to NameRecognizeActivity.
		assertEquals("4", real.intent.getStringExtra("state"));
		assertEquals("照片不清", real.intent.getStringExtra("failReason"));
		assertEquals("440305199001011234", real.intent.getStringExtra("cardNumber"));

		screen.findViewById(R.id.rl_security_Rpay).performClick();
		ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
		assertEquals(PayNumberActivity.class.getName(), pay.intent.getComponent().getClassName());
		// The pay row asks for request code 2, and its payNumber "0" goes with the unset trade
		// password shown above.
		assertEquals(2, pay.requestCode);
		assertEquals("0", pay.intent.getStringExtra("payNumber"));
		assertEquals("13812345678", pay.intent.getStringExtra("phone"));
	}

	@Test
	public void payNumberScreenLeadsToTheTextCheckForANewPassword() {
		PayNumberActivity screen = Screens.open(PayNumberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayNumberActivity.class).putExtra("payNumber", "0")
						.putExtra("phone", "13812345678"));
		// With payNumber "0" the button shows the paynumber_button_set label.
		assertEquals(screen.getString(R.string.paynumber_button_set),
				((TextView) screen.findViewById(R.id.bt_security_paynumber)).getText().toString());
		screen.findViewById(R.id.bt_security_paynumber).performClick();
		Intent check = shadowOf(screen).getNextStartedActivity();
		assertEquals(MsgCheckActivity.class.getName(), check.getComponent().getClassName());
		// The click starts the SMS check with opeType 4 and tag "newPay" and passes the phone on.
		// "newPay" is also the tag the trade-password tests below hand to ChangePassWord.
		assertEquals(4, check.getIntExtra("opeType", 0));
		assertEquals("newPay", check.getStringExtra("tag"));
		assertEquals("13812345678", check.getStringExtra("phoneNum"));
	}

	/**
	 * Opens ChangePassWord with the given tag, fills in the new password and its confirmation,
	 * then presses the change button. It does not wait, so callers either read an immediate toast
	 * or wait for the server themselves.
	 */
	private static ChangePassWord changePassword(String tag, String word, String again) {
		ChangePassWord screen = Screens.open(ChangePassWord.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangePassWord.class).putExtra("tag", tag));
		((EditText) screen.findViewById(R.id.et_security_login_new)).setText(word);
		((EditText) screen.findViewById(R.id.et_security_login_new_confirm)).setText(again);
		screen.findViewById(R.id.bt_security_login_change).performClick();
		return screen;
	}

	@Test
	public void newTradePasswordIsSentOnceBothEntriesAgree() {
		// Entries that do not match are caught before any request: the toast is already there and
		// UpdateTradePwd2018 has no record.
		changePassword("newPay", "123456", "123457");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("SafeCenterWebService", "UpdateTradePwd2018").isEmpty());

		ChangePassWord screen = changePassword("newPay", "123456", "123456");
		Screens.until(() -> "交易密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", server.requests("SafeCenterWebService", "UpdateTradePwd2018").get(0).get("tradePwd"));
		// One second of main-looper time lets the delayed move to PersonalCenterAcitivity run
		// after the success toast.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(PersonalCenterAcitivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void newLoginPasswordIsSentAndTheLoginIsToBeRenewed() {
		ChangePassWord screen = changePassword("login", "abcdef12", "abcdef12");
		// The "login" tag goes to UpdatePwd2018 instead of the trade-password call. The screen
		// finishing is the sign that the answer was handled.
		Screens.until(screen::isFinishing);
		assertEquals("abcdef12", server.requests("SafeCenterWebService", "UpdatePwd2018").get(0).get("pwd"));
		Intent done = shadowOf(screen).getNextStartedActivity();
		assertEquals(RegisterSetPwdSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("2", done.getStringExtra("opeType"));
		// RESETPWD is left true by the login-password change, and the teardown clears it.
		assertTrue(LoginActivity.RESETPWD);
	}

	@Test
	public void realNameScreenShowsTheCheckedNameFromTheServerAndOffersTheCheck() {
		NameRecognizeActivity screen = Screens.open(NameRecognizeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NameRecognizeActivity.class).putExtra("state", "4")
						.putExtra("failReason", "照片不清").putExtra("comefrom", "wallet"));
		TextView card = screen.findViewById(R.id.tv_security_register_card);
		// The card number keeps only its first three and last four digits, so 440305199001011234
		// shows as 440***********1234. This screen makes its own FuBaoWebService request for the
		// data.
		Screens.until(() -> "440***********1234".equals(card.getText().toString()));
		assertEquals("u7", server.requests("FuBaoWebService", "GetSecurityMessage2018").get(0).get("userName"));
		assertEquals("李雷", ((TextView) screen.findViewById(R.id.tv_security_register_name)).getText().toString());
		screen.findViewById(R.id.bt_security_recognize).performClick();
		Intent check = shadowOf(screen).getNextStartedActivity();
		assertEquals(RealNameCheckOneActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("wallet", check.getStringExtra("comefrom"));
	}

	/** 实名认证: an ID photo taken with the camera comes back to the screen and fills the slot it was taken for. */
	@Test
	public void anIdPhotoTakenWithTheCameraFillsItsSlot() throws IOException {
		RealNameCheckOneActivity screen = Screens.open(RealNameCheckOneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RealNameCheckOneActivity.class).putExtra("comefrom", "wallet"));
		screen.findViewById(R.id.select_imgsrc_one_img).performClick();
		// The image slot opens a popup window, and its take-photo entry starts the camera for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.take_photo_txt).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// The returned photo is expected at this fixed file, so a small 8×8 JPEG is written there
		// before the result is delivered. mkdirs makes sure the folder exists first.
		EvaluateActivity.FILE_PIC_SCREENSHOT.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera intent comes back with RESULT_OK and no data intent.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Object photo = screen.findViewById(R.id.select_imgsrc_one_img).getTag();
		// The slot's tag holds the path of its image, and that path must name an existing file.
		assertTrue(photo != null && new File(photo.toString()).isFile());
	}
}
