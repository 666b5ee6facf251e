package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app as Android would, with Robolectric as its host. The
 * manifest's Application starts, then the launcher (or the activity named by -Dstart, with the
 * string extras of -Dstart.extras=key=value;key=value); the main looper runs, and each activity
 * that a screen starts is followed in turn. Each screen reached is printed: its class and visible
 * texts. The stand-in server answers from -Dstart.data (default: the folder newer-version).
 * Not part of the test suite: surefire runs it only when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final int MAX_SCREENS = 10;
    private static final int SECONDS_PER_SCREEN = 10;

    @Test
    public void run() throws Exception {
        StandInServer.start(new File(System.getProperty("start.data", "src/test/resources/server/newer-version")));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            intent = null;
            for (int second = 0; second < SECONDS_PER_SCREEN && intent == null; second++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            print(activity);
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   starts " + intent + " (outside the app)");
                intent = null;
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
