package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.customer.CustomManagerActivity;
import com.mivolix.dafumobilefile.ui.cloud.customer.CustomerAddActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 客户名片, opened from the cloud office's find tab. */
public class CustomerTest extends CloudOfficeTest {

    @Test
    public void listsTheSpacesCustomersAndOpensAdding() {
        CustomManagerActivity activity = Robolectric.setupActivity(CustomManagerActivity.class);
        ListView rows = activity.findViewById(R.id.swipCustomer);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        Map<String, String> sent = server.requests("MemberWebService", "GetCircleCustomerList").get(0);
        assertEquals("s1", sent.get("spaceid"));
        assertEquals("1", sent.get("PageIndex"));
        android.view.View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("大福科技", ((TextView) row.findViewById(R.id.company)).getText().toString());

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

        save.performClick();
        assertEquals("客户姓名不能为空", name.getError().toString());
        name.setText("李四");
        phone.setText("12345");
        save.performClick();
        assertEquals("手机号码不正确", phone.getError().toString());
        assertTrue(server.requests("MemberWebService", "AddCircleCustomer").isEmpty());

        phone.setText("13800138000");
        ((EditText) activity.findViewById(R.id.company)).setText("大福科技");
        save.performClick();
        await(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "AddCircleCustomer").get(0);
        assertEquals("s1", sent.get("spaceid"));
        assertEquals("李四", sent.get("name"));
        assertEquals("13800138000", sent.get("phone"));
        assertEquals("大福科技", sent.get("company"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
