/*
 * Drives JoinActivity through its checks in order. An empty name sets an error on the field, and a
 * name without a kind gives a toast. The kind and area pickers then return their choices through
 * receiveResult. Only with all three does join send CreateCircle and move on to FragmentTabs. The
 * second test opens CloudMineFragment as an activity and follows its space and record entries to
 * BoughtActivity and BookkeeperActivity.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.fragment.cloud.CloudMineFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 创建空间 (JoinActivity), opened from my spaces and the join-a-space list. */
public class CreateSpaceTest extends CloudOfficeTest {

    @Test
    public void createsASpaceOnceItsNameKindAndAreaAreGiven() {
        JoinActivity activity = Robolectric.setupActivity(JoinActivity.class);
        EditText name = activity.findViewById(R.id.name);
        activity.findViewById(R.id.join).performClick();
        // The empty name is caught first, as an error on the EditText, before the kind is checked.
        assertEquals("请填写空间名", name.getError().toString());
        name.setText("星河设计");
        activity.findViewById(R.id.join).performClick();
        assertEquals("请选择空间类型", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.type).performClick();
        Intent kind = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinoneActivity.class.getName(), kind.getComponent().getClassName());
        // JoinoneActivity answers with two levels of kind: names in type1 and type2, ids in id and
        // id2. The label joins the two names with a space.
        shadowOf(activity).receiveResult(kind, Activity.RESULT_OK, new Intent().putExtra("type1", "设计")
                .putExtra("id", "t1").putExtra("type2", "平面").putExtra("id2", "t2"));
        assertEquals("设计 平面", ((TextView) activity.findViewById(R.id.type)).getText().toString());
        activity.findViewById(R.id.area).performClick();
        Intent area = shadowOf(activity).getNextStartedActivity();
        assertEquals(JointwoActivity.class.getName(), area.getComponent().getClassName());
        // JointwoActivity answers with the province and City names plus their codes Code1 and
        // Code2, shown as "广东省 深圳市".
        shadowOf(activity).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("province", "广东省")
                .putExtra("Code1", "44").putExtra("City", "深圳市").putExtra("Code2", "4403"));
        assertEquals("广东省 深圳市", ((TextView) activity.findViewById(R.id.area)).getText().toString());

        activity.findViewById(R.id.join).performClick();
        await(() -> !server.requests("MemberWebService", "CreateCircle").isEmpty());
        // The request carries the ids and codes, not the shown names: type t1, subclass t2,
        // province 44, city 4403.
        Map<String, String> sent = server.requests("MemberWebService", "CreateCircle").get(0);
        assertEquals("星河设计", sent.get("name"));
        assertEquals("t1", sent.get("type"));
        assertEquals("t2", sent.get("subclass"));
        assertEquals("44", sent.get("province"));
        assertEquals("4403", sent.get("city"));
        // The next screen starts only after the server answers. peekNextStartedActivity waits for
        // it without taking the intent, so the assert below still finds it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(FragmentTabs.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCloudSpaceOpensMySpacesAndTheRecords() {
        // CloudMineFragment is built here as an activity, with setupActivity.
        CloudMineFragment mine = Robolectric.setupActivity(CloudMineFragment.class);
        mine.findViewById(R.id.space).performClick();
        assertEquals(BoughtActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.record).performClick();
        Intent records = shadowOf(mine).getNextStartedActivity();
        assertEquals(BookkeeperActivity.class.getName(), records.getComponent().getClassName());
        BookkeeperActivity book = Robolectric.buildActivity(BookkeeperActivity.class, records).setup().get();
        // The records screen sends GetCircleMeetsList when it opens, and swipeVisitRecode must
        // exist in its layout.
        await(() -> !server.requests("MemberWebService", "GetCircleMeetsList").isEmpty());
        assertTrue(book.findViewById(R.id.swipeVisitRecode) != null);
    }
}
