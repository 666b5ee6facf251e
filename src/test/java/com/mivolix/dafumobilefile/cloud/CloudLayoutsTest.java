/*
 * Checks single behaviours of several cloud screens that depend on their views being shown or
 * hidden at the right time. These are the sign-in form's photo slots, the number-circle screen's
 * digit grid and name step, the report type dialog, and a visit row's long-press buttons. Screens
 * are built under Robolectric, and the main looper is idled to run layout wherever sizes or
 * isShown matter. Requests sent are read back from the server by service and method name.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloundSpaceSignInAdd;
import com.mivolix.dafumobilefile.cloud.activity.CreateNumberCircleActivity;
import com.mivolix.dafumobilefile.cloud.activity.WorkAndReportActivity;
import com.mivolix.dafumobilefile.cloud.adapter.LvVistRecordInsideAdapter;
import com.mivolix.dafumobilefile.cloud.entity.VisitRecord;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Parts of the cloud screens that their layouts hid, showed too early or left without a word. */
public class CloudLayoutsTest extends CloudScreenTest {

    /** Runs the layout pass that the screen's changes asked for. */
    private static void layOut() {
        // Moving the paused main looper on by 100 ms runs the posted traversal, so heights and
        // isShown reflect the new layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signInOffersOnePhotoSlotUntilAPhotoIsChosen() {
        // The controller is kept, not just the activity, because the test ends by destroying the
        // screen through it while its photo dialog is up.
        ActivityController<CloundSpaceSignInAdd> screen = Robolectric.buildActivity(CloundSpaceSignInAdd.class,
                new Intent().putExtra("id", "s1").putExtra("name", "大福科技")).setup();
        CloundSpaceSignInAdd activity = screen.get();
        layOut();
        View first = activity.findViewById(R.id.iv_pic1);
        assertTrue(first.isShown() && first.getHeight() > 0);
        // At first only the first slot is offered. The second and third slots and the first slot's
        // delete mark must all be GONE, not merely invisible.
        for (int id : new int[] {R.id.iv_pic2, R.id.iv_pic3, R.id.iv_pic1del}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        first.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TakePhotoDialog);
        screen.destroy();
    }

    @Test
    public void theNumberShowsOnceTypedAndANewGroupAsksForItsName() {
        CreateNumberCircleActivity activity = Robolectric.setupActivity(CreateNumberCircleActivity.class);
        layOut();
        View name = activity.findViewById(R.id.et_name);
        assertTrue(activity.findViewById(R.id.gpv).getHeight() > 0);
        // Before any digits are typed, the grid gpv already has a height while the enter button
        // and the group name field are both hidden.
        assertTrue(!activity.findViewById(R.id.tv_goin).isShown() && !name.isShown());

        ViewGroup grid = activity.findViewById(R.id.gpv);
        ((EditText) grid.getChildAt(0)).setText("1234");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_input_number).getVisibility());
        View shown = activity.findViewById(R.id.ll_show_number);
        // Each digit is read from its own view, tv_num5 to tv_num8, and joined, so 1234 shows
        // every digit landed in its place and in order.
        assertEquals("1234", text(shown, R.id.tv_num5) + text(shown, R.id.tv_num6)
                + text(shown, R.id.tv_num7) + text(shown, R.id.tv_num8));
        assertTrue(activity.findViewById(R.id.tv_goin).isShown());
        // The name field is awaited rather than checked at once. The first CreateNumberCircle2018
        // request must carry the typed digits as number.
        Await.until(name::isShown);
        assertEquals("1234", server.requests("MemberWebService", "CreateNumberCircle2018").get(0).get("number"));
    }

    @Test
    public void aNewGroupWithNoMembersYetIsReportedMissing() {
        CreateNumberCircleActivity activity = Robolectric.setupActivity(CreateNumberCircleActivity.class);
        ViewGroup grid = activity.findViewById(R.id.gpv);
        ((EditText) grid.getChildAt(0)).setText("1234");
        EditText name = activity.findViewById(R.id.et_name);
        Await.until(name::isShown);
        name.setText("同学群");
        activity.findViewById(R.id.tv_goin).performClick();
        // The toast is awaited. get(1) is the second CreateNumberCircle2018 request, the one sent
        // after the name was entered, and it must carry isAdd as true.
        Await.until(() -> "进入的群不存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", server.requests("MemberWebService", "CreateNumberCircle2018").get(1).get("isAdd"));
    }

    @Test
    public void theReportTypeDialogsConfirmAppliesTheType() {
        WorkAndReportActivity activity = Robolectric.buildActivity(WorkAndReportActivity.class,
                new Intent().putExtra("ope", 1).putExtra("id", "s1")).setup().get();
        activity.findViewById(R.id.ll_report).performClick();
        // getRootView from ll_week gives the dialog's whole view tree, in which its confirm button
        // and week mark are then found.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ll_week).getRootView();
        assertEquals("确定", text(dialog, R.id.tv_clear));
        dialog.findViewById(R.id.ll_week).performClick();
        // Choosing the week item must show its check mark before the confirm button is tapped.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_week).getVisibility());
        dialog.findViewById(R.id.tv_clear).performClick();
        // text() takes a root view, so the page's fields are read from the activity's decor view.
        View page = activity.getWindow().getDecorView();
        assertEquals("周报", text(page, R.id.tv_report));
        assertEquals("周报", text(page, R.id.tv_content));
    }

    @Test
    public void aVisitsButtonsAreWordsShownByALongPress() {
        VisitRecord visit = new VisitRecord();
        visit.setcId("c1");
        visit.setvPlace("公司");
        visit.setvName("李四");
        visit.setvContent("报价");
        visit.setvTime("2016-05-02");
        // The adapter gets a one-visit list and builds the row with no screen at all.
        View row = new LvVistRecordInsideAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(visit))
                .getView(0, null, null);
        // a list row: the long press that the row does not consume goes on to its list
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(row);
        TextView delete = row.findViewById(R.id.bt_find_visit_delete);
        TextView cancel = row.findViewById(R.id.bt_find_visit_cancle);
        assertEquals("删除", delete.getText().toString());
        assertEquals("取消", cancel.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        // The long press must make the hidden delete button visible, and the cancel button must
        // hide it again.
        row.performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        cancel.performClick();
        assertEquals(View.GONE, delete.getVisibility());
    }
}
