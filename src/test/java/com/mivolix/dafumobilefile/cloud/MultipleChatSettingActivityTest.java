/*
 * Opens the group chat settings screen with the IM kit cleared and no active network, then checks
 * that its controls do nothing harmful. The first test taps two switches, and the second asks to
 * clear the records while no conversation is set; the screen must stay open in both. Both tests
 * set the screen's static fields, so the after-hook resets the member list.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.MultipleChatSettingActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The group chat's settings, opened with no network while IM was never set up. */
public class MultipleChatSettingActivityTest extends CloudScreenTest {

    @After
    public void forget() {
        // The field is static, so it outlives the activity; clearing it keeps members left by one
        // test from showing up in the next.
        MultipleChatSettingActivity.GROUPMENBERS = null;
    }

    @Test
    public void withoutImTheSwitchesStayAsTheyWere() {
        LoginHelperIM.setYWIMKit(null);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection, so no server or IM call can
        // change what the switches show.
        shadowOf(network).setActiveNetworkInfo(null);
        MultipleChatSettingActivity activity = Robolectric.buildActivity(MultipleChatSettingActivity.class,
                new Intent().putExtra("groupId", "1001")).setup().get();
        // Opening must not end the screen early, even with nothing to load.
        assertFalse(activity.isFinishing());

        ImageView refuse = activity.findViewById(R.id.tb_refuse);
        refuse.performClick();
        // The refuse switch still has no image after the tap, so the tap with no IM kit changed
        // nothing.
        assertNull(refuse.getDrawable());

        ImageView top = activity.findViewById(R.id.tb_setToFirst);
        top.performClick();
        // The pin-to-top switch still shows the off image, which is resource ios7_switch_off.
        assertEquals(R.drawable.ios7_switch_off, shadowOf(top.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutAConversationClearingTheRecordsLeavesTheScreenOpen() {
        LoginHelperIM.setYWIMKit(null);
        // The current conversation is a static field, so it is cleared here as well as the kit.
        MultipleChatSettingActivity.curConversation = null;
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MultipleChatSettingActivity activity = Robolectric.buildActivity(MultipleChatSettingActivity.class,
                new Intent().putExtra("groupId", "1001")).setup().get();

        activity.findViewById(R.id.clearChat).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.right_txt)).performClick();
        // The main looper is run so that any work posted by the confirm happens before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // The success toast must not appear. If no toast was shown at all, the latest text is
        // null, which also passes.
        assertNotEquals("清除群聊记录成功!", ShadowToast.getTextOfLatestToast());
    }
}
