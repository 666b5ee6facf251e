/*
 * Drives the enterprise screens under the same OfficeImVideoScreens rule and Screens helpers as
 * the IM tests. It checks the request each screen sends and the result each hands back to its
 * caller. Picking screens answer through result codes with a bundle named "bundle": the kind list
 * with 8990, the member picker with 8989, and the settings screen with 8986 after leaving. The
 * creating test therefore feeds a kind back through result with the same code the kind list
 * returns. Dialogs are answered with confirm before the request or the shown text is read.
 */
package com.mivolix.dafumobilelife.im_oa;

import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.result;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddSpaceActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OACreateSpaceActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAPersonalInfoActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceInfoActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceManagerActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceMemberActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceSettingActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceTypeListActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An enterprise's own screens: creating one, its details, settings, managers, members, joining one by its code. */
@RunWith(RobolectricTestRunner.class)
public class OASpaceTest {
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    @Test
    public void createsAnEnterpriseOfTheKindPickedFromTheList() {
        OACreateSpaceActivity create = open(OACreateSpaceActivity.class, Collections.emptyMap());
        // The kind field starts the kind list; its intent is only peeked at, because the test
        // supplies the answer itself.
        click(create, R.id.create_space_type_ed);
        assertEquals(OASpaceTypeListActivity.class.getName(), shadowOf(create).peekNextStartedActivity().getComponent().getClassName());
        // The create request sends the kind's code, not its name.
        Map<String, Object> picked = map("oa_space_type_name", "科技   软件", "oa_space_type_code", "12");
        // Delivers result code 8990, the same code the kind list returns in
        // kindListGivesThePickedKindBack.
        result(create, 8990, picked);

        type(create, R.id.create_space_name_ed, "大福科技");
        click(create, R.id.create_space_address);
        // Confirms the region picker's first choice without scrolling, which gives the region
        // shown below and its county code.
        confirm();
        assertEquals("北京市-北京市-东城区", text(create, R.id.create_space_address));
        // Saving sends the name, the picked kind's code as subTypeId and the region's county code,
        // then closes the screen.
        click(create, R.id.hotel_title_right_tv);
        Map<String, String> sent = screens.sent("WebService", "createEnterprise");
        assertEquals("大福科技", sent.get("circleName"));
        assertEquals("12", sent.get("subTypeId"));
        assertEquals("110101", sent.get("countyCode"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void kindListGivesThePickedKindBack() {
        OASpaceTypeListActivity kinds = open(OASpaceTypeListActivity.class, Collections.emptyMap());
        // Tapping the second kind returns it straight away with result code 8990.
        row(kinds, R.id.oa_space_type_lv, 1).performClick();

        assertEquals(8990, shadowOf(kinds).getResultCode());
        assertEquals("31", shadowOf(kinds).getResultIntent().getBundleExtra("bundle").getString("oa_space_type_code"));
    }

    @Test
    public void showsTheEnterpriseAndSavesItsDetails() {
        // Opened by the id under space_id, which the save sends back as enterpriseId.
        OASpaceInfoActivity info = open(OASpaceInfoActivity.class, Collections.singletonMap("space_id", "88"));
        assertEquals("大福科技", text(info, R.id.space_info_name_ed));

        click(info, R.id.hotel_title_right_tv);
        // No kind was picked here, so subTypeId comes from the loaded details.
        Map<String, String> saved = screens.sent("WebService", "modifyOASpaceInfo");
        assertEquals("88", saved.get("enterpriseId"));
        assertEquals("12", saved.get("subTypeId"));
    }

    @Test
    public void leavingTheEnterpriseTellsTheOfficeTab() {
        // The administrator flag is passed as the string false; leaving is asked through a dialog,
        // which confirm accepts.
        Map<String, Object> extras = map("space_id", "88", "oa_space_is_administrators", "false");
        OASpaceSettingActivity settings = open(OASpaceSettingActivity.class, extras);
        assertEquals("大福科技", text(settings, R.id.oa_space_setting_name));

        click(settings, R.id.oa_space_setting_exit);
        confirm();
        assertEquals("88", screens.sent("WebService", "exitEnterprise").get("enterpriseId"));
        // Leaving sets result code 8986 for the screen that opened settings.
        assertEquals(8986, shadowOf(settings).getResultCode());
    }

    @Test
    public void managersLeaveOutPlainStaff() {
        OASpaceManagerActivity managers = open(OASpaceManagerActivity.class, Collections.singletonMap("space_id", "88"));
        assertEquals(1, count(managers, R.id.oa_space_manager_lv));
    }

    @Test
    public void membersOpenACardOrArePickedForTheCaller() {
        OASpaceMemberActivity contacts = open(OASpaceMemberActivity.class, Collections.singletonMap("space_id", "88"));
        // Without a member type, tapping a member opens their card with their id in the bundle.
        row(contacts, R.id.oa_space_member_lv, 0).findViewById(R.id.item_oa_parent_layout).performClick();
        Intent card = next(contacts);
        assertEquals(OAPersonalInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("13900000001", card.getBundleExtra("bundle").getString("im_userId"));

        // In oa_space_member_approval mode rows are picked with a checkbox instead, and the title
        // button returns the choice.
        Map<String, Object> extras = map("space_id", "88", "oa_space_member_type", "oa_space_member_approval");
        OASpaceMemberActivity pick = open(OASpaceMemberActivity.class, extras);
        row(pick, R.id.oa_space_member_lv, 1).findViewById(R.id.item_oa_cbx).performClick();
        click(pick, R.id.hotel_title_right_tv);
        // The pick comes back with result code 8989 and the checked member's id.
        assertEquals(8989, shadowOf(pick).getResultCode());
        assertEquals("13900000002", shadowOf(pick).getResultIntent().getBundleExtra("bundle").getString("oa_space_member_select_id"));
    }

    @Test
    public void scannedEnterpriseIsAskedToJoin() {
        // The join screen is opened by the enterprise id and shows the enterprise's name from the
        // server.
        OAAddSpaceActivity join = open(OAAddSpaceActivity.class, Collections.singletonMap("space_id", "88"));
        assertEquals("大福科技", text(join, R.id.oa_add_space_type_1));

        // Joining sends that same id as enterpriseId.
        click(join, R.id.oa_add_space_join_space);
        assertEquals("88", screens.sent("WebService", "applyJoinEnterprise").get("enterpriseId"));
    }
}
