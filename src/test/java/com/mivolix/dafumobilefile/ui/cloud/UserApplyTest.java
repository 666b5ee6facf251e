/*
 * Drives the applications screen of space s1 against recorded server answers. It waits for the
 * pending list to fill and checks that the list request named the space. It then agrees to the
 * first application and checks the agree request and the toast, and that the next application has
 * moved up into the first data position.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.userapply.UserApplyForActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 用户申请, opened from a space's page by its manager: the applications waiting, agreed to. */
public class UserApplyTest extends CloudOfficeTest {

    @Test
    public void listsTheApplicationsAndAgreesToOne() {
        UserApplyForActivity activity = Robolectric.buildActivity(UserApplyForActivity.class,
                new Intent().putExtra("circleId", "s1")).setup().get();
        ListView rows = activity.findViewById(R.id.swipCheckPending);
        // getCount includes header and footer views, so the wait ends only once at least one
        // application row exists.
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("s1", server.requests("MemberWebService", "GetCircleApplicationsList").get(0).get("spaceid"));
        // Data rows start after the header views, so this is the adapter position of the first
        // application.
        int first = rows.getHeaderViewsCount();
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(first, null, rows);
        assertEquals("孙八", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // The agree button is found by child index, as the first child of the row's second child,
        // so reordering the row layout breaks this lookup.
        View agree = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("同意", ((TextView) agree).getText().toString());
        agree.performClick();
        await(() -> "同意了用户申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a1", server.requests("MemberWebService", "AgreeApplication").get(0).get("id"));
        ViewGroup left = (ViewGroup) rows.getAdapter().getView(first, null, rows);
        assertEquals("周九", ((TextView) left.findViewById(R.id.name)).getText().toString());
    }
}
