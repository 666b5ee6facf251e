/*
 * Checks a space's page for two viewers: one who applies to join it and one with level 2 who opens
 * its management screens. open adds space id s7 to the given intent, builds the page, and waits
 * until GetCircleById has filled the name. The viewer's level comes from the static
 * FragmentTabs.jurisdiction or from a jurisdiction string extra, and the tests check which buttons
 * each level shows.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartmentofmanagementActivity;
import com.mivolix.dafumobilefile.ui.cloud.userapply.UserApplyForActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A space's page (IntroduceActivity4), opened from the join-a-space list with the space's id. */
public class SpacePageTest extends CloudOfficeTest {

    /**
     * Mutates the given intent by adding circleId, so the caller's intent leaves with s7 on it.
     */
    private IntroduceActivity4 open(Intent intent) {
        IntroduceActivity4 activity = Robolectric.buildActivity(IntroduceActivity4.class,
                intent.putExtra("circleId", "s7")).setup().get();
        TextView name = activity.findViewById(R.id.name);
        // The name field fills only after GetCircleById answers, so callers get a loaded page.
        await(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheSpaceAndAppliesToJoinIt() {
        // With the static level at 1 and no extra, the page shows the apply button and hides the
        // four management rows.
        FragmentTabs.jurisdiction = 1;
        IntroduceActivity4 activity = open(new Intent());
        assertEquals("s7", server.requests("MemberWebService", "GetCircleById").get(0).get("id"));
        assertEquals("做平面设计的团队", ((TextView) activity.findViewById(R.id.jieshou)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shenqing).getVisibility());
        for (int id : new int[] {R.id.spaceSet, R.id.partSet, R.id.memberSet, R.id.check}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }

        ((EditText) activity.findViewById(R.id.apply_txt)).setText("想加入学习 ");
        activity.findViewById(R.id.shenqing).performClick();
        await(() -> !server.requests("MemberWebService", "ApplyMyCircle").isEmpty());
        Map<String, String> sent = server.requests("MemberWebService", "ApplyMyCircle").get(0);
        assertEquals("s7", sent.get("circleId"));
        // The reason is sent under the key reson.
        assertEquals("想加入学习", sent.get("reson"));
        // The toast follows the answer, so it has to be awaited as well.
        await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void itsManagerOpensTheDepartmentsAndTheApplications() {
        // The extra jurisdiction with value 2 makes partSet visible.
        IntroduceActivity4 activity = open(new Intent().putExtra("jurisdiction", "2"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.partSet).getVisibility());

        // The departments screen gets the page's space id as circleId.
        activity.findViewById(R.id.partSet).performClick();
        Intent departments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDepartmentofmanagementActivity.class.getName(), departments.getComponent().getClassName());
        assertEquals("s7", departments.getStringExtra("circleId"));
        // check opens the screen for join applications.
        activity.findViewById(R.id.check).performClick();
        assertEquals(UserApplyForActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
