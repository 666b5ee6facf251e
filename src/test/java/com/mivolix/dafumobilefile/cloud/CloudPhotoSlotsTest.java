/*
 * Checks the photo slots and delete marks of the complaint, repair and approval forms, a group
 * member's delete mark, and the phone mark on a chat's settings screen, all on a fixed 360 by 640
 * dp screen. A photo is picked by tapping the photo dialog's gallery item and answering the
 * started pick intent. The answer is either a PNG file written into a temporary folder or a
 * content URI from a provider that returns no rows. assertSeen runs a layout pass before each size
 * and visibility check. signOut clears the static IM kit, conversation and member list that the
 * tests set.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.YWContactFactory;
import com.mivolix.dafumobilefile.cloud.activity.ApprovalActivity;
import com.mivolix.dafumobilefile.cloud.activity.ChatSettingActivity;
import com.mivolix.dafumobilefile.cloud.activity.ComplaintActivity;
import com.mivolix.dafumobilefile.cloud.activity.GroupChatMembersActivity;
import com.mivolix.dafumobilefile.cloud.activity.MultipleChatSettingActivity;
import com.mivolix.dafumobilefile.cloud.activity.RepairActivity;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeMultiPickGalleryActivityTest;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The cloud forms' photo slots, their delete marks, a group member's delete mark and a friend's phone mark. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CloudPhotoSlotsTest extends CloudScreenTest {

    /**
     * Each test gets a fresh folder for the PNG files its picks return, and JUnit deletes the
     * folder afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void allowCamera() {
        // Camera and storage permissions are granted before each test, for the photo flows that
        // use them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        LoginHelperIM.setYWIMKit(null);
        ChatSettingActivity.curConversation = null;
        MultipleChatSettingActivity.GROUPMENBERS = null;
    }

    /** Laid out, then seen on the window at a real size. */
    private static void assertSeen(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getGlobalVisibleRect returns false for a view clipped out of the window, so the view
        // must both have a size and lie on screen.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect()));
    }

    /** Taps 从相册中选择 in the dialog that the tap opened, and picks a photo from the gallery. */
    private void pickAPhoto(Activity activity) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_menu2).performClick();
        // getNextStartedActivityForResult pops the pick intent together with its request code.
        // receiveResult below looks that code up by the same intent and delivers the result to the
        // activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 ARGB bitmap compressed to PNG gives a real image file for the screen to
            // read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result hands back a file URI, unlike the content URI used in the empty-gallery test.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aComplaintsOrRepairsFirstSlotTakesAPhotoAndItsMarkTakesItOut() throws IOException {
        // Both forms run through the same slot ids and steps, so one loop performs the whole check
        // on each.
        for (Class<? extends Activity> screen : Arrays.asList(ComplaintActivity.class, RepairActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", "s1")).setup().get();
            View first = activity.findViewById(R.id.iv_pic1);
            View second = activity.findViewById(R.id.iv_pic2);
            View delete = activity.findViewById(R.id.iv_pic1del);
            assertSeen(first);
            assertEquals(View.GONE, second.getVisibility());
            assertEquals(View.GONE, delete.getVisibility());

            first.performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof TakePhotoDialog);
            pickAPhoto(activity);
            // After a pick, the first slot's delete mark and the next slot must both appear at a
            // real size.
            assertSeen(delete);
            assertSeen(second);

            delete.performClick();
            // The delete mark must clear the first slot's tag and hide both the mark and the
            // second slot again.
            assertNull(first.getTag());
            assertEquals(View.GONE, delete.getVisibility());
            assertEquals(View.GONE, second.getVisibility());
        }
    }

    /** A gallery that finds no row for the photo picked. */
    public static class EmptyGallery extends SeMultiPickGalleryActivityTest.Gallery {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return new MatrixCursor(columns);
        }
    }

    @Test
    public void aRepairsSlotStaysEmptyWhenTheGalleryFindsNoPhoto() {
        // The provider is registered under the authority that the picked content URI names.
        Robolectric.setupContentProvider(EmptyGallery.class, "gallery.example");
        RepairActivity activity = Robolectric.buildActivity(RepairActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        View first = activity.findViewById(R.id.iv_pic1);
        first.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_menu2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.example/photos/1")));
        // With no row found, the screen must show a toast and leave the slot empty: no tag on the
        // first slot and no second slot shown.
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
        assertNull(first.getTag());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_pic2).getVisibility());
    }

    @Test
    public void anApprovalsAddButtonTakesAPictureThatATapTakesOut() throws IOException {
        ApprovalActivity activity = Robolectric.buildActivity(ApprovalActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        // On the approval form the picture slot starts GONE, and only tv_accessory opens the
        // picker.
        View add = activity.findViewById(R.id.tv_accessory);
        View first = activity.findViewById(R.id.iv_pic1);
        assertSeen(add);
        assertEquals(View.GONE, first.getVisibility());

        add.performClick();
        pickAPhoto(activity);
        assertSeen(first);
        // Here a tap on the picture itself removes it, so the slot ends with no tag and no longer
        // shows.
        first.performClick();
        assertNull(first.getTag());
        assertFalse(first.isShown());
    }

    @Test
    public void aManagerSeesADeleteMarkOnAnotherMembersRowOnly() {
        GroupMember me = new GroupMember();
        me.setUserId("u1");
        me.setMyNickName("周总");
        me.setLetter("Z");
        GroupMember other = new GroupMember();
        other.setUserId("u7");
        other.setMyNickName("孙七");
        other.setUserNickName("孙七");
        other.setLetter("S");
        // The two members are set before the screen is built, and signOut clears the list
        // afterwards.
        MultipleChatSettingActivity.GROUPMENBERS = new ArrayList<>(Arrays.asList(me, other));
        GroupChatMembersActivity activity = Robolectric.buildActivity(GroupChatMembersActivity.class,
                new Intent().putExtra("groupId", "g1").putExtra("isManager", true)).setup().get();
        ListView members = activity.findViewById(R.id.lv_list);
        assertSeen(members);
        // Child 0 is expected to be the other member, even though me was added to the list first.
        View otherRow = members.getChildAt(0);
        assertEquals("孙七", ((TextView) otherRow.findViewById(R.id.tv_name)).getText().toString());
        // me's row, the second one, must show no delete mark, while the manager flag shows one on
        // the other row.
        assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.iv_del).getVisibility());

        View delete = otherRow.findViewById(R.id.iv_del);
        assertSeen(delete);
        delete.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionSettingDialog);
    }

    @Test
    public void aFriendsPhoneMarkDialsTheirNumber() {
        // the chat with the friend, that the screen's opener hands it (nothing in the app opens it yet)
        LoginHelperIM.initYWIMKit("u1");
        // Creates the app contact u8 under DaFuApp.APPKEY and returns a conversation with it,
        // which the screen is handed through its static field.
        ChatSettingActivity.curConversation = LoginHelperIM.getYWIMKit().getConversationService()
                .getConversationCreater().createConversationIfNotExist(YWContactFactory.createAPPContact("u8", DaFuApp.APPKEY));
        ChatSettingActivity activity = Robolectric.buildActivity(ChatSettingActivity.class,
                new Intent().putExtra("userId", "u8")).setup().get();
        TextView number = activity.findViewById(R.id.tv_phone);
        // The number is awaited rather than read at once, and the dial intent must carry the same
        // digits.
        Await.until(() -> "13900000000".equals(number.getText().toString()));
        View dial = activity.findViewById(R.id.iv_phone);
        assertSeen(dial);
        dial.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so the
        // number is checked as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());
    }
}
