/*
 * Drives BoughtActivity as account u1. The joined-spaces list loads through GetMyCircle. Tapping
 * apply_for loads the applications into list_add, and create_cloud starts JoinActivity. Rows are
 * built through the adapter's getView, and the text helper reads their TextViews by id.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的空间, opened from the home's add menu, the contacts' head and the mine tab. */
public class BoughtActivityTest extends CloudOfficeTest {

    /**
     * Casts the found view to TextView, so the id must name a text view in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsJoinedSpacesAndApplicationsAndOpensCreating() {
        BoughtActivity activity = Robolectric.setupActivity(BoughtActivity.class);
        ListView joined = activity.findViewById(R.id.list);
        // Waits until the list holds more rows than its headers and footers, which means the
        // loaded data has arrived.
        await(() -> joined.getCount() > joined.getHeaderViewsCount() + joined.getFooterViewsCount());
        assertEquals("u1", server.requests("MemberWebService", "GetMyCircle").get(0).get("userName"));
        // getAdapter returns the adapter that includes the header rows, so positions 1 and 2 count
        // those headers too.
        View own = joined.getAdapter().getView(1, null, joined);
        assertEquals("大福云办公", text(own, R.id.name));
        assertEquals("自己", text(own, R.id.name2));
        View other = joined.getAdapter().getView(2, null, joined);
        assertEquals("钱七", text(other, R.id.name2));
        // A space owned by another member shows that member's name and the member type, where the
        // user's own space shows 自己.
        assertEquals("(成员)", text(other, R.id.type));

        activity.findViewById(R.id.apply_for).performClick();
        ListView applied = activity.findViewById(R.id.list_add);
        await(() -> applied.getCount() > applied.getHeaderViewsCount() + applied.getFooterViewsCount());
        // list_add must be visible once apply_for has been tapped and its data has loaded.
        assertEquals(View.VISIBLE, applied.getVisibility());
        assertEquals("星河设计", text(applied.getAdapter().getView(1, null, applied), R.id.name));

        activity.findViewById(R.id.create_cloud).performClick();
        assertEquals(JoinActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
