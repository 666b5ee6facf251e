/*
 * Drives the customer screens through Robolectric and checks both what each screen sends and what
 * it shows. Each test builds an activity, waits until the answer fills its list or view, reads the
 * recorded request parameters through server.requests, then clicks through to the next screen.
 * Robolectric records started activities instead of launching them, so each one is caught with
 * shadowOf and, where its result matters, built from the captured intent or handed a result with
 * receiveResult.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.customer.CustomManagerActivity;
import com.mivolix.dafumobilefile.ui.cloud.customer.CustomerAddActivity;
import com.mivolix.dafumobilefile.ui.cloud.customer.CustomerDetailActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberSearchActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 客户名片, opened from the cloud office's find tab. */
public class CustomerTest extends CloudOfficeTest {

    @Test
    public void listsTheSpacesCustomersAndOpensAdding() {
        CustomManagerActivity activity = Robolectric.setupActivity(CustomManagerActivity.class);
        ListView rows = activity.findViewById(R.id.swipCustomer);
        // A list holding only its header and footer rows has no data yet, so waiting until the
        // count exceeds them means the first page has arrived.
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // requests gives every call to that service method in order, each as a map from parameter
        // name to sent value; index 0 is the first load.
        Map<String, String> sent = server.requests("MemberWebService", "GetCircleCustomerList").get(0);
        assertEquals("s1", sent.get("spaceid"));
        // The first load asks for page 1, so pages are counted from one, not zero.
        assertEquals("1", sent.get("PageIndex"));
        // Adapter positions include any header rows, so position 1 is counted with them; getView
        // with no recycled view builds a fresh row to read.
        android.view.View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("大福科技", ((TextView) row.findViewById(R.id.company)).getText().toString());

        // right_txt is the title bar's action; here it starts the add form for a result under
        // request code 0.
        activity.findViewById(R.id.right_txt).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomerAddActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(0, next.requestCode);
    }

    @Test
    public void addsACustomerOnceNameAndPhoneAreRight() {
        CustomerAddActivity activity = Robolectric.setupActivity(CustomerAddActivity.class);
        EditText name = activity.findViewById(R.id.name);
        EditText phone = activity.findViewById(R.id.phone);
        TextView save = activity.findViewById(R.id.right_txt);

        // Saving with an empty name stops at the name check and puts the error on the field
        // instead of sending anything.
        save.performClick();
        assertEquals("客户姓名不能为空", name.getError().toString());
        name.setText("李四");
        // 12345 is too short to pass the phone check, so with the name now valid the second save
        // stops on the phone field.
        phone.setText("12345");
        save.performClick();
        assertEquals("手机号码不正确", phone.getError().toString());
        // Neither refused save may reach the server, so no AddCircleCustomer request may be
        // recorded yet.
        assertTrue(server.requests("MemberWebService", "AddCircleCustomer").isEmpty());

        phone.setText("13800138000");
        ((EditText) activity.findViewById(R.id.company)).setText("大福科技");
        save.performClick();
        // Saving is asynchronous, so the test waits for the form to finish instead of checking
        // right after the click.
        await(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "AddCircleCustomer").get(0);
        assertEquals("s1", sent.get("spaceid"));
        assertEquals("李四", sent.get("name"));
        assertEquals("13800138000", sent.get("phone"));
        assertEquals("大福科技", sent.get("company"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The form reports success to its caller through RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void listsVisitRecordsAndFiltersThemByNameAndDates() {
        // The extra fragment set to 1 opens the manager on its visit-record page instead of the
        // customer list.
        CustomManagerActivity activity = Robolectric.buildActivity(CustomManagerActivity.class,
                new Intent().putExtra("fragment", 1)).setup().get();
        ListView rows = activity.findViewById(R.id.swipeVisitRecode);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("s1", server.requests("MemberWebService", "GetCircleMeetsList").get(0).get("spaceid"));
        android.view.View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("拜访时间：2016-03-01", ((TextView) row.findViewById(R.id.time)).getText().toString());

        // serchLayout opens the member search screen, which this page reuses as its filter.
        activity.findViewById(R.id.serchLayout).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudMemberSearchActivity.class.getName(), search.getComponent().getClassName());
        // The filter screen is built by hand from the captured intent, because Robolectric never
        // launches it.
        CloudMemberSearchActivity filter = Robolectric.buildActivity(CloudMemberSearchActivity.class, search).setup().get();
        ((EditText) filter.findViewById(R.id.name)).setText("王五");
        ((EditText) filter.findViewById(R.id.start_time)).setText("2016-04-01");
        ((EditText) filter.findViewById(R.id.end_time)).setText("2016-04-30");
        // affirm puts the name and both dates into the result intent and finishes the filter.
        filter.findViewById(R.id.affirm).performClick();
        assertTrue(filter.isFinishing());
        // The filter's own result intent is handed back to the list, just as the system would
        // deliver it.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The filtered search goes to SearchCircleMeetsList, a different method from the plain
        // list load.
        await(() -> !server.requests("MemberWebService", "SearchCircleMeetsList").isEmpty());
        Map<String, String> sent = server.requests("MemberWebService", "SearchCircleMeetsList").get(0);
        assertEquals("王五", sent.get("name"));
        assertEquals("2016-04-01", sent.get("startTime"));
        assertEquals("2016-04-30", sent.get("endTime"));
        // Row 1 changes only once the search answer is drawn, so the test waits for the filtered
        // name to show there.
        await(() -> "王五".equals(((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.name)).getText().toString()));
    }

    /**
     * A failed details load must still close the loading dialog and must leave the edit action
     * doing nothing.
     */
    @Test
    public void aCustomerWhoseDetailsDidNotComeStaysOpenOnEdit() {
        // The stand-in has no answer for GetCircleCustomerById, so the details fail to load.
        CustomerDetailActivity activity = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("id", "c1")).setup().get();
        // The loading dialog going away is the sign that the failed request has been handled.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("c1", server.requests("MemberWebService", "GetCircleCustomerById").get(0).get("id"));

        activity.findViewById(R.id.right_txt).performClick();
        // With no details loaded, the edit action starts no activity, so getNextStartedActivity
        // returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
