/*
 * Adds a customer card: the "msg" extra "add" opens the form, and the name, workplace and phone
 * are typed. A single tap on the button must finish the screen and send AddMyCustomersDetail with
 * the name and phone, followed by the 添加成功 toast.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.cloud.activity.FindCustomAddActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 客户管理: a customer's card is added with one tap on 保存. */
public class CustomerManagerTest extends CloudScreenTest {

    @Test
    public void aNewCustomerWithAPhoneIsSavedOnTheFirstTap() {
        FindCustomAddActivity activity = Robolectric.buildActivity(FindCustomAddActivity.class,
                new Intent().putExtra("msg", "add")).setup().get();
        ((EditText) activity.findViewById(R.id.et_person_card_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_person_card_workplace)).setText("大福科技");
        ((EditText) activity.findViewById(R.id.et_person_card_number)).setText("13812345678");
        // Only one tap is made, so the screen finishing shows the first tap saved the card.
        activity.findViewById(R.id.button).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "AddMyCustomersDetail").get(0);
        assertEquals("张三", sent.get("cName"));
        assertEquals("13812345678", sent.get("cPhone"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
