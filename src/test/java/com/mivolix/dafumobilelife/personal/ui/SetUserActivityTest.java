/*
 * Covers two flows for a signed-in user. SetUserActivity opens with the wx_nick_name and wx_url
 * extras, and its enter button is enabled only while the nickname is non-empty. Tapping it sends
 * updateUserInfo with the nickname and the session's user name, then starts MallMainActivity.
 * Account cancellation first sends an SMS code with smsType 10, and the hint shows the bound phone
 * masked. The typed code is then checked with checkSmsCode, and applyCancellation is sent before
 * CancellationConfirmActivity starts. Confirming on that screen signs out and starts the mall.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity;
import com.mivolix.dafumobilelife.util.session.UserSession2;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** After signing up: the nickname saved, then the mall; and cancelling the account behind the phone's code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetUserActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void theNicknameIsSavedThenTheMallOpens() {
        Screens.signIn();
        SetUserActivity setUser = Screens.open(SetUserActivity.class, Map.of("wx_nick_name", "微信用户", "wx_url", ""));
        EditText nickname = setUser.findViewById(R.id.nickname_set_user_activity_ed);
        // An empty nickname disables the button, and typing one enables it again.
        nickname.setText("");
        assertFalse(setUser.findViewById(R.id.into_hulian_set_user_activity_btn).isEnabled());
        nickname.setText("小李");
        assertTrue(setUser.findViewById(R.id.into_hulian_set_user_activity_btn).isEnabled());
        Screens.click(setUser, R.id.into_hulian_set_user_activity_btn);

        Map<String, String> sent = server.requests("WebService", "updateUserInfo").get(0);
        assertEquals("小李", sent.get("nickname"));
        // userName is the signed-in account's number, which is never typed on this screen.
        assertEquals("13800000000", sent.get("userName"));
        assertEquals(MallMainActivity.class.getName(), Screens.started(setUser));
    }

    @Test
    public void cancellingTheAccountTakesTheBoundPhonesCodeThenSignsOut() {
        Screens.signIn();
        CancellationVerificationActivity verify = Screens.open(CancellationVerificationActivity.class, null);
        // The hint shows the bound phone with its middle digits masked.
        assertEquals("请输入手机号13*******00收到的短信验证码", Screens.text(verify, R.id.cancel_ver_hint));
        assertEquals("10", server.requests("WebService", "sendSmsCode").get(0).get("smsType"));

        ((EditText) verify.findViewById(R.id.cancel_ver_ed)).setText("2468");
        Screens.click(verify, R.id.cancel_ver_btn);
        assertEquals("2468", server.requests("WebService", "checkSmsCode").get(0).get("code"));
        // One applyCancellation request follows the code check, before the confirm screen starts.
        assertEquals(1, server.requests("WebService", "applyCancellation").size());
        assertEquals(CancellationConfirmActivity.class.getName(), Screens.started(verify));

        // The confirm screen is opened on its own rather than built from the started intent.
        CancellationConfirmActivity done = Screens.open(CancellationConfirmActivity.class, null);
        Screens.click(done, R.id.cancel_confirm_btn);
        assertFalse(UserSession2.Companion.isLoggedIn());
        assertEquals(MallMainActivity.class.getName(), Screens.started(done));
    }
}
