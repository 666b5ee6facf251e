/*
 * Checks sign-in by SMS code on LoginActivity against the server rule. In the first test, a typed
 * phone number and a code request must send sendSmsCode with that number and disable the code
 * button. The typed code then signs in through WebService2020 loginByCode, after which the session
 * holds token tk9. With goLogin 1, PersonalCenterActivity then starts and the login screen
 * finishes. The second test opens with goLogin 0 and taps sign-in with nothing typed. A toast asks
 * for the phone number, no loginByCode request is sent, and the session stays signed out.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.util.session.UserSession2;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** Signing in by a text message code: the code is sent, the account comes back signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void codeSignInStoresTheAccountAndGoesBackToWhereItWasAskedFor() {
        LoginActivity login = Screens.open(LoginActivity.class, Map.of("goLogin", 1));
        ((EditText) login.findViewById(R.id.phone_login_activity_ed)).setText("13800000000");

        Screens.click(login, R.id.get_ver_code_tv);
        assertEquals("13800000000", server.requests("WebService", "sendSmsCode").get(0).get("phoneNum"));
        // The code button is disabled right after the request.
        assertFalse(login.findViewById(R.id.get_ver_code_tv).isEnabled());

        ((EditText) login.findViewById(R.id.ver_login_activity_ed)).setText("1234");
        Screens.click(login, R.id.login_login_activity_rl);

        assertEquals("1234", server.requests("WebService2020", "loginByCode").get(0).get("code"));
        // The login state and token are read back from UserSession2 once the loginByCode answer
        // has been handled.
        assertTrue(UserSession2.Companion.isLoggedIn());
        assertEquals("tk9", UserSession2.Companion.getToken());
        assertEquals(PersonalCenterActivity.class.getName(), Screens.started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAskBeforeAnythingIsSent() {
        LoginActivity login = Screens.open(LoginActivity.class, Map.of("goLogin", 0));

        Screens.click(login, R.id.login_login_activity_rl);

        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // requests gives an empty list when nothing was sent for a method, which is what isEmpty
        // checks here.
        assertTrue(server.requests("WebService2020", "loginByCode").isEmpty());
        assertFalse(UserSession2.Companion.isLoggedIn());
    }
}
