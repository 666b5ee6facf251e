/*
 * Checks the three changes that VerificationPhoneActivity guards behind an SMS code, chosen by the
 * get_msg_coed extra. The verify helper signs in, opens the screen for one kind, and requests a
 * code whose smsType must equal that kind. It then submits code 1234 through postRequest and
 * checks that the verify container is gone, so each test goes on with the form shown next. Kind 2
 * sets the login password, which the screen rejects until both fields match. Kind 3 sends a code
 * to a new phone and checks it. Kind 4 takes the pay password typed twice on a keypad.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** Changes behind the phone's code: the login password, a new phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationPhoneActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    /**
     * The helper is the shared first half of every test, and it asserts the code request and the
     * hidden container before returning the screen.
     */
    private VerificationPhoneActivity verify(String kind) {
        Screens.signIn();
        VerificationPhoneActivity screen = Screens.open(VerificationPhoneActivity.class,
                Map.of("get_msg_coed", kind, "personal_phone", "13800000000"));
        Screens.click(screen, R.id.ver_phone_tv);
        assertEquals(kind, server.requests("WebService", "requestSmsCode").get(0).get("smsType"));
        ((EditText) screen.findViewById(R.id.ver_phone_ed)).setText("1234");
        Screens.click(screen, R.id.ver_phone_btn);
        assertEquals("1234", server.requests("WebService2020", "postRequest").get(0).get("code"));
        // GONE rather than INVISIBLE means the verify part takes no space while the next form
        // shows.
        assertEquals(View.GONE, screen.findViewById(R.id.ver_phone_container).getVisibility());
        return screen;
    }

    @Test
    public void theCodeLeadsToTheLoginPasswordWhichMustMatchTwice() {
        VerificationPhoneActivity screen = verify("2");

        ((EditText) screen.findViewById(R.id.fragment_login_pwd_ed_1)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.fragment_login_pwd_ed_2)).setText("abc1234");
        Screens.click(screen, R.id.fragment_login_pwd_btn);
        // abc12345 and abc1234 differ in their last character, so the error text shows and no
        // request is sent.
        assertEquals("两次密码输入不一致!", Screens.text(screen, R.id.fragment_login_pwd_error));
        assertTrue(server.requests("WebService2020", "setLoginPassword").isEmpty());

        ((EditText) screen.findViewById(R.id.fragment_login_pwd_ed_2)).setText("abc12345");
        // With both fields now equal, the same tap sends setLoginPassword.
        Screens.click(screen, R.id.fragment_login_pwd_btn);
        assertEquals("abc12345", server.requests("WebService2020", "setLoginPassword").get(0).get("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCodeLeadsToANewPhoneWhichGetsItsOwnCode() {
        VerificationPhoneActivity screen = verify("3");

        ((EditText) screen.findViewById(R.id.fragment_change_phone_ed)).setText("13900000000");
        Screens.click(screen, R.id.fragment_change_phone_btn);
        // The same field first holds the new phone and then its code, and this first tap sends a
        // code to 13900000000.
        assertEquals("13900000000", server.requests("WebService", "sendSmsCode").get(0).get("phoneNum"));
        assertEquals("验证码已发送至13900000000", Screens.text(screen, R.id.fragment_change_phone_info));

        ((EditText) screen.findViewById(R.id.fragment_change_phone_ed)).setText("5678");
        Screens.click(screen, R.id.fragment_change_phone_btn);
        Map<String, String> check = server.requests("WebService", "checkSmsCode").get(0);
        // The check pairs the phone from the first step with the code typed in the second.
        assertEquals("13900000000", check.get("phone"));
        assertEquals("5678", check.get("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCodeLeadsToThePayPasswordTypedTwiceOnTheKeypad() {
        VerificationPhoneActivity screen = verify("4");
        android.view.ViewGroup keypad = screen.findViewById(R.id.fragment_pay_pwd_ll);

        // The same six digits are typed in two rounds, and Screens.idle runs pending work after
        // each round.
        for (int round = 0; round < 2; round++) {
            for (String digit : new String[]{"1", "3", "5", "7", "9", "0"}) {
                press(keypad, digit);
            }
            Screens.idle();
        }

        // One request carries all six digits in the order pressed, 135790.
        assertEquals("135790", server.requests("WebService2020", "setPayPassword").get(0).get("password"));
        // Result code 9995 is set on the screen, which has finished by the next check.
        assertEquals(9995, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** Taps the keypad's key that shows the digit. */
    private static void press(android.view.ViewGroup keypad, String digit) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects the views whose text contains the
        // digit, ignoring case. The first match is clicked, and an empty result would throw
        // IndexOutOfBoundsException.
        java.util.ArrayList<View> keys = new java.util.ArrayList<>();
        keypad.findViewsWithText(keys, digit, View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
    }
}
