/*
 * Exercises the login screen's password and verification-code paths against the "old" answers, and
 * some tests point StandInServer at another answer folder partway through. The password test
 * checks that an empty password is refused without a Login2018 call. It then checks that a good
 * login fills DaFuApp's account, identifier and userName and leads to the mall home web view. The
 * other tests check that a frozen account followed by a failed retry is reported as a timeout, and
 * that a failed code request leaves the code button usable.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** 登录 with account and password, opened as the home screen opens it when a signed-in screen is asked for. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("old");

	@Test
	public void logsInWithThePasswordThenReturnsHomeSignedIn() {
		// DaFuApp.account is static and can keep a value from an earlier test; clearing it makes
		// the later wait for "u1" prove that this login set it.
		DaFuApp.account = null;
		// These flags reproduce the intent the home screen sends when it opens login for a
		// signed-in screen.
		Intent fromHome = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, fromHome).setup().get();
		// Chooses the password form before its fields are filled.
		activity.findViewById(R.id.pwd_login_activity_ll).performClick();
		((EditText) activity.findViewById(R.id.username_login_activity_ed)).setText("13800000001");

		activity.findViewById(R.id.login_login_activity_rl).performClick();
		// The toast is shown through the main looper, so the looper is idled before the latest
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// No Login2018 call at all shows the empty password was caught before anything reached the
		// server.
		assertTrue(server.requests("EnterpriseWebService", "Login2018").isEmpty());

		((EditText) activity.findViewById(R.id.pwd_login_activity_ed)).setText("secret");
		activity.findViewById(R.id.login_login_activity_rl).performClick();
		waitFor(() -> "u1".equals(DaFuApp.account));

		Map<String, String> sent = server.requests("EnterpriseWebService", "Login2018").get(0);
		assertEquals("13800000001", sent.get("userName"));
		assertEquals("secret", sent.get("password"));
		assertEquals("id-1", DaFuApp.identifier);
		assertEquals("13800000001", DaFuApp.userName);
		// Logging in can start more than one screen; the loop skips intents until it finds the
		// mall web view, and if none is found the loop ends on null and the test fails.
		Intent next;
		do {
			next = shadowOf(activity).getNextStartedActivity();
		} while (next != null && !MallMainWebViewActivityWebView.class.getName().equals(next.getComponent().getClassName()));
		assertEquals(MallMainWebViewActivityWebView.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aFailedLoginAfterAFrozenAccountIsToldAsATimeout() throws IOException {
		// Starting the server from the frozen folder changes its answers from this point on.
		StandInServer.start(new File("src/test/resources/server/old/frozen"));
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.pwd_login_activity_ll).performClick();
		((EditText) activity.findViewById(R.id.username_login_activity_ed)).setText("13800000001");
		((EditText) activity.findViewById(R.id.pwd_login_activity_ed)).setText("secret");
		activity.findViewById(R.id.login_login_activity_rl).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginActivity.FreezeDialog);
		// The freeze dialog is cancelled so the login button can be tapped again.
		ShadowDialog.getLatestDialog().cancel();

		// With answers from the none folder the retry fails, and the toast must call that failure
		// a network timeout.
		StandInServer.start(new File("src/test/resources/server/old/none"));
		activity.findViewById(R.id.login_login_activity_rl).performClick();
		waitFor(() -> "网络超时，登录失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedCodeRequestLetsTheCodeBeAskedForAgain() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone_login_activity_ed)).setText("13800000001");
		activity.findViewById(R.id.get_ver_code_tv).performClick();
		// The progress dialog closing marks the code request as finished; the button state is
		// checked only after that.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("13800000001", server.requests("MallWebService", "GetCode").get(0).get("phoneNum"));
		// The code button must be enabled again so the code can be asked for once more.
		assertTrue(activity.findViewById(R.id.get_ver_code_tv).isEnabled());
	}
}
