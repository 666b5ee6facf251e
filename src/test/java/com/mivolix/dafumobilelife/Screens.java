package com.mivolix.dafumobilelife;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.f598.www.lib.prefs.PreferenceUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The newer tree's screens under test: their requests run on the test's thread (the io scheduler
 * is the trampoline) and their answers arrive when the main looper idles; screens open as their
 * callers open them, with the "bundle" extra BaseActivity.startActivity gives.
 */
public class Screens extends ExternalResource {

    @Override
    protected void before() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // PreferenceUtils keeps the preferences of the first application it saw; each test has its own.
        PreferenceUtils.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        RxJavaPlugins.reset();
    }

    /** An intent as BaseActivity.startActivity(class, map) builds it (String, Integer, Boolean values). */
    public static Intent intent(Class<? extends Activity> type, Map<String, ?> extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, ?> e : extras.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) bundle.putString(e.getKey(), (String) v);
                else if (v instanceof Boolean) bundle.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Integer) bundle.putInt(e.getKey(), (Integer) v);
            }
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    /** Opens the screen, lets its first requests answer, and gives it. */
    public static <T extends Activity> T open(Class<T> type, Map<String, ?> extras) {
        T activity = Robolectric.buildActivity(type, intent(type, extras)).setup().get();
        idle();
        return activity;
    }

    /** A signed-in user, as a sign-in stores it. */
    public static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("account", "13800000000").putString("identifier", "tk1")
                .putString("userName", "小王").putBoolean("isLogin", true).commit();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The row of the list at position, laid out. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Confirms the dialog the screen asked with. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Idles the main looper until the activity starts a screen (work on other threads answers meanwhile). */
    public static Intent awaitStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** The screen the activity started last, as a class name (null when none). */
    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
