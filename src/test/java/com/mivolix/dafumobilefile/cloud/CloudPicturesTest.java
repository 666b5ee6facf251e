/*
 * Opens cloud screens on a fixed 360x640dp xxhdpi display and taps their pictures, then checks
 * what each tap does. The possible effects are the next started activity's class, a popup that is
 * showing, the screen finishing, or a dial intent with the friend's number. open builds each
 * activity through setup and visible, then idles the main looper so layout and posted work run
 * before positions are read. tap checks that the picture lies in the window before clicking it.
 * started and menu read the latest started intent or popup from Robolectric shadows, so each must
 * follow the tap it belongs to.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudFriendDetailActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloundSpaceSignInDetail;
import com.mivolix.dafumobilefile.cloud.activity.ContactDetailActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindCustomDetailMessageActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindCustomManagerMainActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseCardActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseCardAddActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseCardNewTypeActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseCardTypeActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindVisitRecordAddActivity;
import com.mivolix.dafumobilefile.cloud.activity.FindVisitRecordMainActivity;
import com.mivolix.dafumobilefile.cloud.activity.FriendRemarkActivity;
import com.mivolix.dafumobilefile.cloud.activity.ManageOfJobActivity;
import com.mivolix.dafumobilefile.person.myteam.activity.MyRecommenderActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The cloud screens' add, menu, back and phone pictures: shown at a real size in the window, and tapped. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CloudPicturesTest extends CloudScreenTest {

    /**
     * visible() attaches the window, which getLocationInWindow and the decor view's height in tap
     * need. The 100 ms idle runs layout passes and short posted tasks the screen queued during
     * setup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Taps the picture after checking that it lies in the window at a real size; its handler must take the tap. */
    private static void tap(Activity activity, int id) {
        // Only the bottom edge is compared with the window. With 640dp at xxhdpi (3x) the decor
        // view is 1920px tall, so a 200px picture whose top is at 1800px fails, because 2000 >
        // 1920. performClick returns true only when a click listener ran, which is the second
        // assertion.
        View picture = activity.findViewById(id);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0
                && at[1] + picture.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertTrue(picture.performClick());
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each
     * started intent is read once. If no activity was started it returns null and getComponent
     * throws, failing the test.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The latest popup is tracked for the whole application, so this is the one the most recent
     * tap opened. It returns null when no popup was ever shown, and the assertion then throws.
     */
    private static PopupWindow menu() {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void theAddPicturesOpenTheirFormsOrMenus() {
        FindEnterpriseCardActivity cards = open(FindEnterpriseCardActivity.class, new Intent());
        // On the card list the add picture opens a menu, and the popup content's third child is
        // the entry that should start the add form.
        tap(cards, R.id.imageview2);
        ((ViewGroup) menu().getContentView()).getChildAt(2).performClick();
        assertEquals(FindEnterpriseCardAddActivity.class.getName(), started(cards));

        FindEnterpriseCardTypeActivity types = open(FindEnterpriseCardTypeActivity.class, new Intent());
        tap(types, R.id.imageview2);
        assertEquals(FindEnterpriseCardNewTypeActivity.class.getName(), started(types));

        FindVisitRecordMainActivity visits = open(FindVisitRecordMainActivity.class, new Intent());
        // The visit list hides its left picture, so only the right one is tapped.
        assertEquals(View.GONE, visits.findViewById(R.id.imageview1).getVisibility());
        tap(visits, R.id.imageview2);
        assertEquals(FindVisitRecordAddActivity.class.getName(), started(visits));

        // These three screens only open a menu, so the check is just that a popup is showing. The
        // detail screen gets "cId" and the job screen gets "spaceId".
        tap(open(FindCustomManagerMainActivity.class, new Intent()), R.id.imageview2);
        menu();
        tap(open(FindCustomDetailMessageActivity.class, new Intent().putExtra("cId", "c1")), R.id.imageview2);
        menu();
        tap(open(ManageOfJobActivity.class, new Intent().putExtra("spaceId", "s1")), R.id.imageview2);
        menu();
    }

    @Test
    public void theBackArrowsCloseTheirScreens() {
        // All three screens are opened before any tap. Each gets the extras it reads, and the
        // sign-in detail gets doubles for lat and lon.
        Activity[] screens = {
                open(FriendRemarkActivity.class, new Intent().putExtra("id", "u8").putExtra("name", "吴小八")
                        .putExtra("phone", "").putExtra("tag", "同学").putExtra("remark", "大学同学")),
                open(ContactDetailActivity.class, new Intent().putExtra("userId", "u8")),
                open(CloundSpaceSignInDetail.class, new Intent().putExtra("lat", 31.2).putExtra("lon", 121.5)),
        };
        // Each back id matches the screen at the same index: the two friend screens use main_page
        // and the sign-in detail uses left_img.
        int[] backs = {R.id.main_page, R.id.main_page, R.id.left_img};
        for (int i = 0; i < screens.length; i++) {
            tap(screens[i], backs[i]);
            // isFinishing becomes true once the back handler has called finish().
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void aFriendsPhoneDialsTheirNumber() {
        Activity[] screens = {
                open(CloudFriendDetailActivity.class, new Intent().putExtra("id", "u8")),
                open(MyRecommenderActivity.class, new Intent().putExtra("id", "u8")),
        };
        // Each action matches the screen at the same index. The friend profile hands the number to
        // the dialer with ACTION_DIAL, while the recommender screen starts ACTION_CALL.
        String[] actions = {Intent.ACTION_DIAL, Intent.ACTION_CALL};
        for (int i = 0; i < screens.length; i++) {
            TextView number = screens[i].findViewById(R.id.tv_phone);
            // The number comes from the server's answer, so the test waits for it in tv_phone. It
            // then idles so the picture is laid out before tap checks its place.
            Await.until(() -> "13900000000".equals(number.getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            tap(screens[i], R.id.iv_phone);
            // The number travels as the intent's data, as a tel: URI.
            Intent dial = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(actions[i], dial.getAction());
            assertEquals("tel:13900000000", dial.getDataString());
        }
    }
}
