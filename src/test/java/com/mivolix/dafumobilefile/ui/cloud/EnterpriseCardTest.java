/*
 * Covers the enterprise card screens: the space's card list, paging through it, one card's
 * details, and the edit form. Each test waits for the answer before it reads views, checks the
 * parameters of recorded requests, and follows each started intent by building the next activity
 * from it. The last test checks that a result from the detail screen reloads the list from page 1,
 * so the paged-in rows are replaced rather than added to.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.enterprisecard.EnterpriseAddOrModifyActivity;
import com.mivolix.dafumobilefile.ui.cloud.enterprisecard.EnterpriseCardActivity;
import com.mivolix.dafumobilefile.ui.cloud.enterprisecard.EnterpriseCardDetailActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 企业名片, opened from the cloud office's find tab: the space's cards, one card's details. */
public class EnterpriseCardTest extends CloudOfficeTest {

    @Test
    public void listsTheCardsAndOpensOneToEdit() {
        EnterpriseCardActivity activity = Robolectric.setupActivity(EnterpriseCardActivity.class);
        ListView rows = activity.findViewById(R.id.swipEnterpriseCard);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("s1", server.requests("MemberWebService", "GetCircleCardsList").get(0).get("spaceid"));
        // Position 2 is the row for card e2, and it is also passed as the position and id of the
        // item click.
        android.view.View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("远山贸易", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("联系人:钱七", ((TextView) row.findViewById(R.id.contact)).getText().toString());

        rows.performItemClick(row, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterpriseCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e2", detail.getStringExtra("id"));

        EnterpriseCardDetailActivity card = Robolectric.buildActivity(EnterpriseCardDetailActivity.class, detail).setup().get();
        TextView phone = card.findViewById(R.id.phone);
        // The phone field stays empty until GetCircleCardById answers, so its first text marks the
        // load.
        await(() -> phone.getText().length() > 0);
        assertEquals("e2", server.requests("MemberWebService", "GetCircleCardById").get(0).get("id"));
        assertEquals("02012345678", phone.getText().toString());
        assertEquals("贸易", ((TextView) card.findViewById(R.id.introduce)).getText().toString());

        // Edit passes the same card id on to the form.
        card.findViewById(R.id.right_txt).performClick();
        Intent edit = shadowOf(card).getNextStartedActivity();
        assertEquals(EnterpriseAddOrModifyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("e2", edit.getStringExtra("id"));
    }

    @Test
    public void editsACardOnceItsPhoneIsRight() {
        // With an id extra, the form loads that card and saves through UpdateCircleCard.
        EnterpriseAddOrModifyActivity activity = Robolectric.buildActivity(EnterpriseAddOrModifyActivity.class,
                new Intent().putExtra("id", "e2")).setup().get();
        EditText name = activity.findViewById(R.id.name);
        EditText phone = activity.findViewById(R.id.phone);
        // The form is filled from the loaded card, so the test waits for the name before checking
        // it.
        await(() -> name.getText().length() > 0);
        assertEquals("远山贸易", name.getText().toString());
        assertEquals("钱七", ((EditText) activity.findViewById(R.id.contact)).getText().toString());

        // 12345 fails the phone check, and the error text asks for a landline to carry its area
        // code.
        phone.setText("12345");
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("联系方式不正确，如是固话请加上区号如：0110-", phone.getError().toString());
        assertTrue(server.requests("MemberWebService", "UpdateCircleCard").isEmpty());

        // A landline written with its area code and a dash passes the check.
        phone.setText("020-87654321");
        name.setText("远山国际贸易");
        activity.findViewById(R.id.right_txt).performClick();
        await(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "UpdateCircleCard").get(0);
        assertEquals("e2", sent.get("id"));
        assertEquals("远山国际贸易", sent.get("name"));
        assertEquals("020-87654321", sent.get("phone"));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCardOpenedAfterLoadingMoreLeavesTheListOnceOnReturn() {
        EnterpriseCardActivity activity = Robolectric.setupActivity(EnterpriseCardActivity.class);
        ListView rows = activity.findViewById(R.id.swipEnterpriseCard);
        // frame counts the header and footer rows, so frame + 10 means ten cards.
        int frame = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        // The first page holds ten cards.
        await(() -> rows.getCount() == frame + 10);
        // Clicking the view at the last position asks for page 2, and the list grows to twenty
        // cards.
        rows.getAdapter().getView(rows.getCount() - 1, null, rows).performClick();
        await(() -> rows.getCount() == frame + 20);
        assertEquals("2", server.requests("MemberWebService", "GetCircleCardsList").get(1).get("PageIndex"));

        android.view.View row = rows.getAdapter().getView(2, null, rows);
        rows.performItemClick(row, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // A RESULT_OK from the detail screen makes the list reload, which is a third
        // GetCircleCardsList call, for page 1 again.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent());
        await(() -> server.requests("MemberWebService", "GetCircleCardsList").size() == 3);
        assertEquals("1", server.requests("MemberWebService", "GetCircleCardsList").get(2).get("PageIndex"));
        // Once the count leaves twenty it must be ten, because the reload replaced both pages
        // rather than adding rows.
        await(() -> rows.getCount() != frame + 20);
        assertEquals(frame + 10, rows.getCount());
    }
}
