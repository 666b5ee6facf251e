/*
 * Creates a company from CreateNewSpaceActivity. A create tap with only the name and explanation
 * filled shows the kind message. Then the kind and region screens are answered through
 * receiveResult with RESULT_OK intents, and a second create tap sends CreateCircle2018 with the
 * ids and codes from those results.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.cloud.activity.CreateNewSpaceActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 创建企业, opened from the office page: a kind and a region are picked on their screens, then the company is created. */
public class CreateNewSpaceActivityTest extends CloudScreenTest {

    @Test
    public void createsACompanyOfThePickedKindAndRegion() {
        CreateNewSpaceActivity activity = Robolectric.buildActivity(CreateNewSpaceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("大福贸易");
        ((EditText) activity.findViewById(R.id.explain)).setText("进出口贸易");
        activity.findViewById(R.id.create_btn).performClick();
        // Neither kind nor region has been picked yet, and the message asks for the kind.
        assertEquals("请选择企业类型", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.type).performClick();
        // getNextStartedActivityForResult pairs the intent with its request code. receiveResult
        // finds that code from the same intent, so the screen's onActivityResult sees the request
        // it made.
        Intent kind = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(kind, Activity.RESULT_OK, new Intent()
                .putExtra("type1", "商贸").putExtra("type2", "进出口").putExtra("id", "7").putExtra("id2", "71"));
        activity.findViewById(R.id.city).performClick();
        Intent region = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(region, Activity.RESULT_OK, new Intent().putExtra("prov", "广东省")
                .putExtra("city", "深圳市").putExtra("area", "南山区").putExtra("provCode", "44").putExtra("cityCode", "4403"));

        activity.findViewById(R.id.create_btn).performClick();
        Await.until(activity::isFinishing);
        // Kind and region are sent as ids and codes: type 7, subclass 71, province 44, city 4403.
        // Only the subclass also goes by its name.
        Map<String, String> sent = server.requests("MemberWebService", "CreateCircle2018").get(0);
        assertEquals("大福贸易", sent.get("name"));
        assertEquals("7", sent.get("type"));
        assertEquals("71", sent.get("subclass"));
        assertEquals("进出口", sent.get("subclassname"));
        assertEquals("44", sent.get("province"));
        assertEquals("4403", sent.get("city"));
        assertEquals("进出口贸易", sent.get("explain"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
