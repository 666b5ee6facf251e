package standin;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.rules.ExternalResource;

import android.os.AsyncTask;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the stand-in server at a data folder, src/test/resources/server/<folder>/, before each
 * test ({@code @Rule public StandInServerRule server = new StandInServerRule("older-mall");}), and
 * tells what the app sent it.
 */
public class StandInServerRule extends ExternalResource {

    private final File folder;

    public StandInServerRule(String folderName) {
        folder = new File("src/test/resources/server", folderName);
    }

    @Override
    protected void before() throws IOException {
        StandInServer.start(folder);
    }

    /**
     * Lets the background work that the test started end and hands its answers to the test's
     * screens: a request or an answer that came later would land in the next test (counted among its
     * requests, or shown when that test sets up its application).
     */
    @Override
    protected void after() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        // AsyncTask's serial executor hands its next task to the pool only as one ends, so the pool
        // must be seen idle on two polls in a row.
        boolean idleBefore = false;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = background.getActiveCount() == 0 && background.getQueue().isEmpty();
            if (idle && idleBefore) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            idleBefore = idle;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The parameters of each request for a service's method since the test began, oldest first. */
    public List<Map<String, String>> requests(String service, String method) {
        return StandInServer.requests(service, method);
    }

    /** Whether each request for a service's method since the test began came over TLS. */
    public List<Boolean> overTls(String service, String method) {
        return StandInServer.overTls(service, method);
    }
}
