/*
 * Covers the saved-guest list and the guest edit form against the "hotel" server rule. In the list
 * test a tapped row opens a popup, and choose presses its edit or delete button. Edit must start
 * the form with the tapped guest as a serialized ResideMemberEntity. Delete must send checkGuest
 * and load the list again. The form test fills an entity by hand and checks the toasts for a
 * missing ID number, a malformed ID number and a bad phone, with no saveGuest sent meanwhile. It
 * then saves and checks the fields sent and the OK result.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.EditResideActivity;
import com.mivolix.dafumobilelife.hotel.ui.ResideActivity;
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServerRule;

/**
 * The saved guests, as the mine tab opens them: the list from the server, a guest opened for
 * editing or deleted; a guest written and saved, and what the form refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelGuestsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /**
     * Finds the button by id in the content of the latest popup window the application has shown,
     * clicks it, then idles so any request the button starts has run before the caller checks it.
     */
    private static void choose(int button) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(button).performClick();
        HotelTests.idle();
    }

    @Test
    public void guestsAreListedAndOneIsEditedOrDeleted() {
        HotelTests.signIn();
        ResideActivity guests = Robolectric.buildActivity(ResideActivity.class).setup().get();
        HotelTests.idle();

        RecyclerView list = guests.findViewById(R.id.reside_ac_lv);
        HotelTests.layout(list);
        assertEquals("王一", ((TextView) list.getChildAt(0).findViewById(R.id.item_reside_name)).getText().toString());

        // Tapping a row starts no page by itself; it shows the popup whose edit button choose then
        // presses.
        HotelTests.tap(list, 0);
        choose(R.id.pop_reside_edit_btn);
        Intent edit = shadowOf(guests).getNextStartedActivity();
        assertEquals(EditResideActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("G1", ((ResideMemberEntity) edit.getSerializableExtra("resideMember")).guestCode);

        // The popup is shown again by a second tap, this time for the delete choice.
        HotelTests.tap(list, 0);
        choose(R.id.pop_reside_delete_btn);
        assertEquals("G1", server.requests("WebService", "checkGuest").get(0).get("guestcode"));
        // Deleted, the list is asked for again.
        assertEquals(2, server.requests("WebService", "getResideMembers").size());
    }

    @Test
    public void aGuestIsCheckedThenSaved() {
        HotelTests.signIn();
        // The entity is given a code, a name and a phone but no ID number, so the first save is
        // refused for the missing ID number.
        ResideMemberEntity old = new ResideMemberEntity();
        old.guestCode = "G1";
        old.guestName = "王一";
        old.guestPhone = "13900000001";
        EditResideActivity edit = Robolectric.buildActivity(EditResideActivity.class,
                new Intent().putExtra("resideMember", old).putExtra("resideMemberCode", 0x231)).setup().get();
        EditText phone = edit.findViewById(R.id.edit_reside_ac_phone_ed);
        EditText id = edit.findViewById(R.id.edit_reside_ac_id_ed);
        // The phone field comes filled from the entity passed in under resideMember.
        assertEquals("13900000001", phone.getText().toString());

        // The checks run in a set order: the ID number is checked for presence, then for format,
        // and only after that the phone.
        edit.findViewById(R.id.edit_reside_ac_sure_btn).performClick();
        assertEquals("请输入入住人身份证号码！", ShadowToast.getTextOfLatestToast());
        // A 14-digit ID number is refused as badly formed, while the 18-character
        // 45030519900101123X with a final X passes on to the phone check.
        id.setText("45030519900101");
        edit.findViewById(R.id.edit_reside_ac_sure_btn).performClick();
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        // A 10-digit number beginning with 2 is refused as a phone number.
        phone.setText("2390000000");
        id.setText("45030519900101123X");
        edit.findViewById(R.id.edit_reside_ac_sure_btn).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // None of the three refused saves reached the server.
        assertTrue(server.requests("WebService", "saveGuest").isEmpty());

        // Only the phone changes before the save that goes through; the request still names guest
        // G1 from the entity passed in.
        phone.setText("13900000002");
        edit.findViewById(R.id.edit_reside_ac_sure_btn).performClick();
        HotelTests.idle();

        Map<String, String> saved = server.requests("WebService", "saveGuest").get(0);
        assertEquals("G1", saved.get("guestcode"));
        assertEquals("13900000002", saved.get("guestphone"));
        assertEquals("45030519900101123X", saved.get("guestidcard"));
        // After a successful save the form sets RESULT_OK and finishes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }
}
