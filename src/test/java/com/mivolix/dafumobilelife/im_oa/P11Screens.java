package com.mivolix.dafumobilelife.im_oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivolix.dafumobilelife.Screens;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The office, IM, video and live screens under test: Screens' rules, a signed-in user, and the
 * stand-in server answering from src/test/resources/server/p11.
 */
public class P11Screens extends Screens {
    @Override
    protected void before() {
        super.before();
        try {
            StandInServer.start(new File("src/test/resources/server/p11"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        signIn();
    }

    /** The parameters of each request for a service's method since the test began, oldest first. */
    public List<Map<String, String>> requests(String service, String method) {
        return StandInServer.requests(service, method);
    }

    /** The parameters of the last request for the method. */
    public Map<String, String> sent(String service, String method) {
        List<Map<String, String>> all = requests(service, method);
        return all.get(all.size() - 1);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Hands the activity a result in the "bundle" extra, as the screen it started would (Double values too). */
    public static void result(Activity activity, int code, Map<String, ?> extras) {
        Intent data = intent(activity.getClass(), extras);
        for (Map.Entry<String, ?> e : extras.entrySet()) {
            if (e.getValue() instanceof Double) data.getBundleExtra("bundle").putDouble(e.getKey(), (Double) e.getValue());
        }
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), code, data);
        idle();
    }

    /** The screen the activity started last, with its extras. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
