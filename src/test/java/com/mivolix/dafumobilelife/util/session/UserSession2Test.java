/*
 * Exercises UserSession2's companion and instance readers against the default shared preferences.
 * signIn writes the same keys the sign-in writes, and then each test checks the reads, logout, or
 * the expired-session jump.
 */
package com.mivolix.dafumobilelife.util.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The signed-in user of the newer tree, as the WeChat sign-in stores it and the requests read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSession2Test {

    private final Context app = RuntimeEnvironment.getApplication();

    /** What the WeChat sign-in writes (WXEntryActivity.saveUserPrefs). */
    private void signIn() {
        // commit writes synchronously, so the reads that follow at once already see every value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("account", "13800000000").putString("identifier", "tk1")
                .putString("userName", "小王").putBoolean("isLogin", true).commit();
    }

    @Test
    public void requestsReadTheStoredAccountAndIdentifier() {
        signIn();

        assertTrue(UserSession2.Companion.isLogin());
        // The user name read back is the stored account, not the userName value, and
        // getCurrentUser also returns the account.
        assertEquals("13800000000", UserSession2.Companion.getUserName());
        assertEquals("tk1", UserSession2.Companion.getToken());
        assertEquals("13800000000", UserSession2.instance.getCurrentUser());
    }

    @Test
    public void logoutForgetsTheUser() {
        signIn();

        // Logout takes the application context and needs no screen.
        UserSession2.Companion.logout(app);

        // After logout the token reads as an empty string while the current user reads null, so
        // callers must handle both forms of absence.
        assertFalse(UserSession2.Companion.isLoggedIn());
        assertEquals("", UserSession2.Companion.getToken());
        assertNull(UserSession2.instance.getCurrentUser());
    }

    @Test
    public void anExpiredSessionOpensSignIn() {
        signIn();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // jumpToLogin does two things: it starts LoginActivity, which is checked by its class name
        // string, and it clears the login so isLoggedIn turns false.
        UserSession2.Companion.jumpToLogin(screen);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.mivolix.dafumobilelife.personal.ui.LoginActivity", started.getComponent().getClassName());
        assertFalse(UserSession2.Companion.isLoggedIn());
    }
}
