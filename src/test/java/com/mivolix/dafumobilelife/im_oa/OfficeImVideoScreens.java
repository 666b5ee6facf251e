package com.mivolix.dafumobilelife.im_oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivolix.dafumobilelife.Screens;

import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

/**
 * The office, IM, video and live screens under test: Screens' rules, a signed-in user, and the
 * stand-in server answering from src/test/resources/server/newer-office-im-video.
 */
public class OfficeImVideoScreens extends Screens {
    private static int tests;

    @Override
    protected void before() {
        super.before();
        // Each test's clock starts hours after the last one's, as real taps come apart: the stand-in
        // FastClickUtil keeps its last tap from test to test.
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
        try {
            StandInServer.start(new File("src/test/resources/server/newer-office-im-video"));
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

    /** A map of the given key, value pairs. */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** The extras of a screen of the enterprise 88 ("大福科技"), with the given key, value pairs. */
    public static Map<String, Object> space(Object... pairs) {
        Map<String, Object> extras = map("space_id", "88", "space_name", "大福科技");
        extras.putAll(map(pairs));
        return extras;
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
