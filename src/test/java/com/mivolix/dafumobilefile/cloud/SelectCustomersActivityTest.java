/*
 * Opens the customer picker the visit form uses, lets it load customers from the server and checks
 * the list and the result it sends back. Checking a row's box finishes the screen with RESULT_OK
 * and that customer's value in the name extra. When the server refuses, a toast shows, the letter
 * index is hidden and the screen stays open.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.SelectCustomersActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 选择客户, opened by the visit record form for a result: the customer checked goes back. */
public class SelectCustomersActivityTest extends CloudScreenTest {

    @Test
    public void listsTheCustomersAndReturnsTheOneChecked() {
        SelectCustomersActivity activity = Robolectric.buildActivity(SelectCustomersActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.teamListView);
        // The adapter is set only once the customer request returns, so it marks the end of
        // loading.
        Await.until(() -> list.getAdapter() != null);
        // The lookup is sent with userName u1, the user the tests run as.
        assertEquals("u1", server.requests("MemberWebService", "SelectVisitCustomers").get(0).get("userName"));
        assertEquals(2, list.getAdapter().getCount());
        // A fresh row is built for position 1 so its views can be read and clicked without a
        // layout pass.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("王二", ((TextView) row.findViewById(R.id.userName_txt)).getText().toString());

        // A tap on the check box alone both selects the customer and finishes the screen.
        row.findViewById(R.id.selectMBox).performClick();
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The name extra carries w2, a value other than the shown 王二, so the form gets the
        // customer's key and not the display name.
        assertEquals("w2", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        // The customers-refused fixture makes the lookup fail with the message shown in the toast
        // below.
        answerFrom("customers-refused");
        SelectCustomersActivity activity = Robolectric.buildActivity(SelectCustomersActivity.class).setup().get();
        Await.until(() -> "没有权限查看客户".equals(ShadowToast.getTextOfLatestToast()));
        // With no customers the letter index is hidden instead of shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.rightLetterListView).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
