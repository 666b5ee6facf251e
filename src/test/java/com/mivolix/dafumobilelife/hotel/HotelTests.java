package com.mivolix.dafumobilelife.hotel;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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

    /** Taps a row of a list whose rows are clicked through a touch listener (RecyclerItemClickListener). */
    static void tap(RecyclerView list, int row) {
        layout(list);
        View child = list.getChildAt(row);
        float x = child.getLeft() + 10;
        float y = child.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The newer tree's signed-in user, as its sign-in stores it. */
    static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("account", "13800000000").putString("identifier", "tk1")
                .putString("userName", "小王").putBoolean("isLogin", true).commit();
    }
}
