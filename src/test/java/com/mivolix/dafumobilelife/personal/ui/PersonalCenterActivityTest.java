/*
 * Checks the personal centre screen with and without a session. Signed in, it shows the name and
 * amounts, with getUserMess sent with identifiers tk1, and it opens AllOrderActivity for orders.
 * Signing out then clears UserSession2 and puts the sign-in label in the name field. Signed out,
 * the bill entry starts LoginActivity, and the bottom bar's cart entry starts GoodsCarActivity and
 * finishes the centre.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.mall.ui.AllOrderActivity;
import com.mivolix.dafumobilelife.mall.ui.GoodsCarActivity;
import com.mivolix.dafumobilelife.util.session.UserSession2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** The personal centre: the user's assets from the server, the user's screens, signing out, the bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalCenterActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheAssetsAndOpensTheOrdersThenSignsOut() {
        Screens.signIn();
        PersonalCenterActivity center = Screens.open(PersonalCenterActivity.class, null);

        assertEquals("小王", Screens.text(center, R.id.personal_center_name));
        // Each amount sits under its label on a second line.
        assertEquals("余额\n12.50", Screens.text(center, R.id.personal_center_yue));
        assertEquals("总收益\n300.00", Screens.text(center, R.id.personal_center_zsy));
        // The identifiers field of the getUserMess request must be tk1.
        assertEquals("tk1", server.requests("WebService", "getUserMess").get(0).get("identifiers"));

        Screens.click(center, R.id.personal_center_order);
        assertEquals(AllOrderActivity.class.getName(), Screens.started(center));

        Screens.click(center, R.id.personal_center_logout);
        assertFalse(UserSession2.Companion.isLoggedIn());
        // Signing out resets the name field on the same screen without reopening it.
        assertEquals("登录/注册", Screens.text(center, R.id.personal_center_name));
    }

    @Test
    public void signedOutEntriesOpenTheSignInAndTheBarOpensItsTabs() {
        // There is no Screens.signIn call here, so the screen opens signed out.
        PersonalCenterActivity center = Screens.open(PersonalCenterActivity.class, null);

        Screens.click(center, R.id.personal_center_bill);
        assertEquals(LoginActivity.class.getName(), Screens.started(center));

        Screens.click(center, R.id.mall_bottom_car);
        assertEquals(GoodsCarActivity.class.getName(), Screens.started(center));
        // Switching tabs through the bar also finishes this screen.
        assertEquals(true, center.isFinishing());
    }
}
