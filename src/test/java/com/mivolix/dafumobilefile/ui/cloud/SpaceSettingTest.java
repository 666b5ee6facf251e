/*
 * Checks the space settings screen. It reaches the screen from the cloud home through the find
 * tab, the join list and a space's page, renames the space, sets its kind from the server's
 * categories, and refuses changes from an ordinary member. Both open overloads build the screen
 * and wait until its name is loaded; the no-argument one uses space s1. The user's level lives in
 * the static FragmentTabs.jurisdiction, which each test sets before building its screen.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartmentofmanagementActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 企业设置, opened from a space's page with its id: its name, kind and introduction. */
public class SpaceSettingTest extends CloudOfficeTest {

    /**
     * Opens the settings for space s1, passed as circleId.
     */
    private SpatialSettingActivity open() {
        return open(new Intent().putExtra("circleId", "s1"));
    }

    /**
     * Builds the screen from the given intent and waits until GetUserCircle has filled the name.
     */
    private SpatialSettingActivity open(Intent intent) {
        SpatialSettingActivity activity = Robolectric.buildActivity(SpatialSettingActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.name);
        await(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheSpaceAndItsOwnerRenamesIt() {
        // The home starts from level 0 and circle id -1, and the wait below passes once the home's
        // own load has set the level to 1.
        FragmentTabs.jurisdiction = 0;
        CloudMainActivity.circleId = "-1";
        CloudMainActivity home = Robolectric.setupActivity(CloudMainActivity.class);
        await(() -> FragmentTabs.jurisdiction == 1);
        // radio_merchants switches tabs, and gengduo exists only after that tab is built, hence
        // the wait for it.
        home.findViewById(R.id.radio_merchants).performClick();
        await(() -> home.findViewById(R.id.gengduo) != null);
        home.findViewById(R.id.gengduo).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView spaces = more.findViewById(R.id.listview);
        // More than four rows are needed so that position 3 exists.
        await(() -> spaces.getCount() > 4);
        // Position 3 leads to a page that shows spaceSet, and the settings reached from it load
        // space s1.
        spaces.performItemClick(null, 3, 3);
        IntroduceActivity4 page = Robolectric.buildActivity(IntroduceActivity4.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        await(() -> page.findViewById(R.id.spaceSet).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.partSet).performClick();
        assertEquals(CloudDepartmentofmanagementActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // jinru passes the level on as the string 1.
        page.findViewById(R.id.jinru).performClick();
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("jurisdiction"));
        page.findViewById(R.id.spaceSet).performClick();
        SpatialSettingActivity activity = open(shadowOf(page).getNextStartedActivity());
        // The settings screen loads its space through GetUserCircle, sending circleId.
        assertEquals("s1", server.requests("MemberWebService", "GetUserCircle").get(0).get("circleId"));
        TextView name = activity.findViewById(R.id.name);
        assertEquals("大福云办公", name.getText().toString());
        assertEquals("广东省深圳市南山区", ((TextView) activity.findViewById(R.id.area)).getText().toString());

        activity.findViewById(R.id.spaceNameLayout).performClick();
        Intent naming = shadowOf(activity).getNextStartedActivity();
        assertEquals(NomenclatureActivity.class.getName(), naming.getComponent().getClassName());
        NomenclatureActivity rename = Robolectric.buildActivity(NomenclatureActivity.class, naming).setup().get();
        ((EditText) rename.findViewById(R.id.name)).setText("大福办公");
        rename.findViewById(R.id.right_txt).performClick();
        await(rename::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "SetCircleName").get(0);
        assertEquals("s1", sent.get("CircleID"));
        assertEquals("大福办公", sent.get("Name"));

        // Handing back the rename's result updates the name field at once, with no reload awaited.
        shadowOf(activity).receiveResult(naming, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("大福办公", name.getText().toString());
    }

    @Test
    public void setsTheKindChosenFromTheServersCategories() {
        FragmentTabs.jurisdiction = 2;
        SpatialSettingActivity activity = open();
        activity.findViewById(R.id.spaceTypeLayout).performClick();
        Intent choosing = shadowOf(activity).getNextStartedActivity();
        CloudSelectCircleTypeActivity kinds = Robolectric.buildActivity(CloudSelectCircleTypeActivity.class, choosing).setup().get();
        ExpandableListView list = kinds.findViewById(R.id.exlist);
        await(() -> list.getExpandableListAdapter() != null);
        // GetCategorizes is called first with id 0, then with t1, the id of the first group.
        assertEquals("0", server.requests("MemberWebService", "GetCategorizes").get(0).get("id"));
        assertEquals("t1", server.requests("MemberWebService", "GetCategorizes").get(1).get("id"));
        // Group 0 must be expanded before flat position 1, its first child, can be clicked.
        list.expandGroup(0);
        shadowOf(list).performItemClick(1);
        await(kinds::isFinishing);

        shadowOf(activity).receiveResult(choosing, Activity.RESULT_OK, shadowOf(kinds).getResultIntent());
        await(() -> !server.requests("MemberWebService", "SetCircleCategorize").isEmpty());
        Map<String, String> sent = server.requests("MemberWebService", "SetCircleCategorize").get(0);
        // The group id is sent as CircleCategorizeID, with the child's label as
        // CircleSubCategorizeName.
        assertEquals("t1", sent.get("CircleCategorizeID"));
        assertEquals("信息技术", sent.get("CircleSubCategorizeName"));
        TextView type = activity.findViewById(R.id.type);
        // The type field joins group and child labels with two spaces, and here both read 信息技术.
        await(() -> type.getText().toString().equals("信息技术  信息技术"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrdinaryMemberMayNotChangeIt() {
        // At level 3, tapping the name row starts nothing and shows the refusal toast.
        FragmentTabs.jurisdiction = 3;
        SpatialSettingActivity activity = open();
        activity.findViewById(R.id.spaceNameLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("你只是普通成员没有权限进行更改", ShadowToast.getTextOfLatestToast());
    }
}
