package com.mivolix.dafumobilefile.cloud;

import com.mivolix.dafumobilefile.cloud.fragment.CloudContactFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;
import standin.StandInServerRule;

/**
 * The cloud screens' tests: a logged-in account (u1), no friends or companies cached yet, and the
 * stand-in server answering from
 * src/test/resources/server/cloud/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudScreenTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("cloud");

    @Before
    public void login() {
        DaFuApp.account = "u1";
        DaFuApp.identifier = "id1";
        // the app's caches of friends and companies start empty, as at a fresh start
        MallMainWebViewActivityWebView.friendList = null;
        CloudContactFragment.myCompanyList = null;
    }

    /** Has the server answer from the subfolder of cloud/ that holds another case's data. */
    protected void answerFrom(String folder) throws IOException {
        StandInServer.start(new File("src/test/resources/server/cloud", folder));
    }
}
