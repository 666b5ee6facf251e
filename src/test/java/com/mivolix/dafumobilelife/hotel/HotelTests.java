package com.mivolix.dafumobilelife.hotel;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the hotel tests share: letting the requests come back, laying a list out, signing in. */
final class HotelTests {

    private HotelTests() {
    }

    /** Runs the main looper until the stand-in server's answers have been handed on. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Measures and lays out a view, so a list makes its rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The newer tree's signed-in user, as its sign-in stores it. */
    static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("account", "13800000000").putString("identifier", "tk1")
                .putString("userName", "小王").putBoolean("isLogin", true).commit();
    }
}
