/*
 * Checks the start screen's privacy consent and where it leads. When the consent flag is already
 * stored through PreferenceUtils, StartUpActivity starts MallMainActivity with no tap and
 * finishes, and the test gets that start through Screens.awaitStart. Without the flag, a consent
 * dialog shows, and its agree button starts the mall and finishes the start screen. The mall home
 * then lists two subjects from getSubjectPage, which is requested with pageSize 8. Tapping the
 * image in the first row opens SubjectGoodsActivity.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import com.f598.www.lib.prefs.PreferenceUtils;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity;
import com.mivolix.dafumobilelife.mall.ui.SubjectGoodsActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServerRule;

/** The newer tree's start: the privacy consent, then the mall's home with the server's subjects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartUpActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void afterConsentTheStartGoesToTheMallByItself() throws Exception {
        // The flag is stored before the activity is built, so consent is already present when
        // setup creates the activity.
        PreferenceUtils.putBoolean2(RuntimeEnvironment.getApplication(), "IS_AGREE_AGREEMENT", true);

        StartUpActivity again = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // The component of the started intent names the mall's class.
        assertEquals(MallMainActivity.class.getName(), Screens.awaitStart(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreeingOpensTheMallHomeWhichShowsTheSubjectsAndOpensOne() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // No consent is stored in this test, so the latest dialog is the one shown during setup.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.dialog_privacy_agree).performClick();
        assertEquals(MallMainActivity.class.getName(), Screens.started(start));
        assertTrue(start.isFinishing());

        MallMainActivity home = Screens.open(MallMainActivity.class, null);
        assertEquals(2, Screens.count(home, R.id.mall_main_lv));
        assertEquals("8", server.requests("WebService2020", "getSubjectPage").get(0).get("pageSize"));

        // The click goes to the row's image view, not to the row itself.
        Screens.row(home, R.id.mall_main_lv, 0).findViewById(R.id.item_mall_main_zc_iv).performClick();
        assertEquals(SubjectGoodsActivity.class.getName(), Screens.started(home));
    }
}
