package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServerRule;

/**
 * The cloud office's screens: account u1 in space s1, the stand-in server answering from
 * src/test/resources/server/cloud-office/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudOfficeTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("cloud-office");

    @Before
    public void login() {
        DaFuApp.account = "u1";
        DaFuApp.identifier = "id1";
        FragmentTabs.circleId = "s1";
    }

    /** Runs the main looper until the condition holds (the screens load in AsyncTasks). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
