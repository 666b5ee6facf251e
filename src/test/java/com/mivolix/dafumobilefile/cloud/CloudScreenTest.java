package com.mivolix.dafumobilefile.cloud;

import com.mivolix.dafumobilefile.ui.DaFuApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;
import standin.StandInServerRule;

/**
 * The cloud screens' tests: a logged-in account (u1) and the stand-in server answering from
 * src/test/resources/server/p4/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudScreenTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("p4");

    @Before
    public void login() {
        DaFuApp.account = "u1";
        DaFuApp.identifier = "id1";
    }

    /** Has the server answer from the subfolder of p4/ that holds another case's data. */
    protected void answerFrom(String folder) throws IOException {
        StandInServer.start(new File("src/test/resources/server/p4", folder));
    }
}
