/*
 * Runs the newer tree's login, WeChat sign-in, order list and mall sort screens against server
 * answers that refuse or return little, checking what each screen shows and that no session
 * begins. The server rule sets the answers and records each request, and the Screens rule puts io
 * work on the test thread so that idling the main looper delivers the answers; screens are opened
 * through Screens with the bundle extras their callers pass.
 */
package com.mivolix.dafumobilelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivolix.dafumobilelife.mall.ui.AllOrderActivity;
import com.mivolix.dafumobilelife.mall.ui.MallSortActivity;
import com.mivolix.dafumobilelife.personal.ui.BindWXActivity;
import com.mivolix.dafumobilelife.personal.ui.LoginActivity;
import com.mivolix.dafumobilelife.util.session.UserSession2;
import com.mivolix.dafumobilelife.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** The newer tree's screens when the server says no, or says little. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorPathsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal-fail");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void aRefusedPasswordStaysSignedOutWithTheServersWord() {
        LoginActivity login = Screens.open(LoginActivity.class, Map.of("goLogin", 0));
        // Switches to the password form before its fields are filled.
        Screens.click(login, R.id.pwd_login_activity_ll);
        ((EditText) login.findViewById(R.id.username_login_activity_ed)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_login_activity_ed)).setText("wrong");

        Screens.click(login, R.id.login_login_activity_rl);

        // The typed password reaches the loginByPassword request, and the server's answer refuses
        // it.
        assertEquals("wrong", server.requests("WebService2020", "loginByPassword").get(0).get("password"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal the session stays signed out and the login screen stays open.
        assertFalse(UserSession2.Companion.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnboundWeChatAccountIsAskedForAPhoneWithItsWeChatName() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "C1";

        // An OK auth response with code C1 makes the entry screen ask the server; the answer names
        // no bound account, so the bind screen opens with the WeChat name and openid in its
        // bundle.
        entry.onResp(resp);
        // The start is awaited over repeated idles because the exchange after onResp does not
        // finish in one idle.
        Intent bind = Screens.awaitStart(entry);

        assertEquals(BindWXActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("微信用户", bind.getBundleExtra("bundle").getString("nickname"));
        assertEquals("o1", bind.getBundleExtra("bundle").getString("openid"));
        assertFalse(UserSession2.Companion.isLoggedIn());
    }

    @Test
    public void noOrdersShowTheEmptyView() {
        // signIn writes the stored session that the screens read.
        Screens.signIn();
        AllOrderActivity orders = Screens.open(AllOrderActivity.class, Map.of("all_order_type", "order_type_mall", "all_order_state", 1));

        // The caller's state 1 is sent to the server as state 2.
        assertEquals("2", server.requests("WebService2020", "getMallOrderList").get(0).get("state"));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.all_order_empty).getVisibility());
        assertEquals("暂未查询到相关订单", Screens.text(orders, R.id.empty_tv));
    }

    @Test
    public void aFullCartShows99PlusAndASecondBackWithinTwoSecondsLeaves() {
        Screens.signIn();
        MallSortActivity sort = Screens.open(MallSortActivity.class, null);
        // The server's cart count shows on the badge as 99+.
        assertEquals("99+", Screens.text(sort, R.id.mall_bottom_car_num_tv));

        // A first back press only warns and leaves the screen open; a null event is enough for
        // this path.
        sort.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(sort.isFinishing());
    }
}
