/*
 * Covers the WeChat sign-in path in three parts: the callback screen receiving a successful auth
 * reply, the same screen receiving a cancel, and the binding screen for an account not yet tied to
 * a phone. The server rule serves the newer-mall-personal data set and records each request. A
 * test can therefore check both what a screen showed or started and what it sent.
 */
package com.mivolix.dafumobilelife.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity;
import com.mivolix.dafumobilelife.personal.ui.BindWXActivity;
import com.mivolix.dafumobilelife.personal.ui.SetUserActivity;
import com.mivolix.dafumobilelife.util.session.UserSession2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** Signing in through WeChat: a bound WeChat account signs in; a new one is bound to a phone first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /**
     * The folder name selects the data set served to every test here, including the answers for
     * access_token, checkBindWX and bindWX.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    /** WeChat's sign-in reply as it starts the callback screen: the answer in the SDK's own form. */
    private static Intent authorized() {
        // The reply is built as the SDK's own object and written into extras with toBundle, so the
        // screen receives it through the Intent that starts it, the way WeChat delivers it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // C1 is the code the screen must exchange; the first test checks that it reached oauth2
        // access_token.
        resp.code = "C1";
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        return new Intent().putExtras(reply);
    }

    @Test
    public void aBoundAccountIsSignedInAndTheMallOpens() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authorized()).setup().get();
        // Waits for the screen's next start rather than reading it at once, because the code
        // exchange and the bind check must complete before the mall is opened.
        Intent next = Screens.awaitStart(entry);

        // The chain runs as follows: code C1 goes to access_token; unionid u1 from the served
        // answers goes to checkBindWX; that answer signs the user in with token tkwx and opens the
        // mall.
        assertEquals("C1", server.requests("sns/oauth2", "access_token").get(0).get("code"));
        assertEquals(MallMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", server.requests("WebService2020", "checkBindWX").get(0).get("unionid"));
        assertTrue(UserSession2.Companion.isLoggedIn());
        assertEquals("tkwx", UserSession2.Companion.getToken());
    }

    @Test
    public void aCancelledSignInClosesTheCallbackScreen() {
        // Built without an intent. onResp is then called directly with the user-cancel code, and
        // the screen is expected to finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aNewAccountIsBoundToAPhoneAndAsksForTheProfile() throws Exception {
        // The extras carry an empty headimgurl; the nickname shown comes straight from them.
        BindWXActivity bind = Screens.open(BindWXActivity.class,
                Map.of("nickname", "微信用户", "headimgurl", "", "openid", "o1", "unionid", "u1"));
        assertEquals("微信用户", Screens.text(bind, R.id.bind_wx_nickname));
        ((EditText) bind.findViewById(R.id.bind_wx_phone_ed)).setText("13700000000");
        ((EditText) bind.findViewById(R.id.bind_wx_code_ed)).setText("4321");

        // bindWX is expected to carry openid o1 and the typed code 4321. Its answer's token tkb is
        // stored, and SetUserActivity follows to ask for the profile.
        Screens.click(bind, R.id.bind_wx_btn);

        Map<String, String> sent = server.requests("WebService2020", "bindWX").get(0);
        assertEquals("o1", sent.get("openid"));
        assertEquals("4321", sent.get("code"));
        assertEquals("tkb", UserSession2.Companion.getToken());
        assertEquals(SetUserActivity.class.getName(), Screens.started(bind));
    }
}
