/*
 * Opens a screen of the older tree and waits for the data it loads from the server before checking
 * what it shows and what it sent. The screen's request uses the account and identifier held in
 * DaFuApp's static fields, so the test sets them before building the screen. waitFor drives the
 * main looper in 20 ms steps for up to 15 seconds, because the answer arrives from another thread.
 */
package standin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.mivolix.dafumobilefile.person.myteam.activity.MyTeamMemberMsgActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens of both trees fed by the stand-in server, and what they send it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensAgainstServerTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("server");

    @Test
    public void soapScreenShowsTheServersDataAndSendsItsParameters() {
        // Static fields, set before setup so that the screen's request carries u3 and id-3.
        DaFuApp.account = "u3";
        DaFuApp.identifier = "id-3";
        Intent intent = new Intent().putExtra("id", "m9");
        MyTeamMemberMsgActivity screen =
                Robolectric.buildActivity(MyTeamMemberMsgActivity.class, intent).setup().get();

        TextView name = screen.findViewById(R.id.tv_myteam_member_msg_name);
        // The name turning non-empty marks that the answer has arrived and been shown; reading it
        // earlier would see an empty view.
        waitFor(() -> name.getText().length() > 0);

        assertEquals("Wang Fang", name.getText().toString());
        assertEquals("Hangzhou",
                ((TextView) screen.findViewById(R.id.tv_myteam_member_msg_city)).getText().toString());
        // The recorded request carries the account and identifier set above and the member id m9
        // from the intent's extras.
        Map<String, String> sent = server.requests("FuBaoWebService", "GetMyTeamMemberDetail").get(0);
        assertEquals("u3", sent.get("userName"));
        assertEquals("id-3", sent.get("identidiers"));
        assertEquals("m9", sent.get("id"));
    }

    /** Runs the main looper until the condition holds: the screens' requests run on other threads. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is computed once. Each pass tests the condition first, so a condition that
        // already holds returns without idling.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what the background work posted to the main thread, such as filling in
            // the text.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
