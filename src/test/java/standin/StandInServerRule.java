package standin;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.junit.rules.ExternalResource;

/**
 * Points the stand-in server at a part's data folder, src/test/resources/server/<part>/, before
 * each test ({@code @Rule public StandInServerRule server = new StandInServerRule("p2");}), and
 * tells what the app sent it.
 */
public class StandInServerRule extends ExternalResource {

    private final File folder;

    public StandInServerRule(String part) {
        folder = new File("src/test/resources/server", part);
    }

    @Override
    protected void before() throws IOException {
        StandInServer.start(folder);
    }

    /** The parameters of each request for a service's method since the test began, oldest first. */
    public List<Map<String, String>> requests(String service, String method) {
        return StandInServer.requests(service, method);
    }
}
