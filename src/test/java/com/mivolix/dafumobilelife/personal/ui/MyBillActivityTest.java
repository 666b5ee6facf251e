/*
 * Signs in, then checks the bill list and the profit list against the server rule, and that a row
 * of each opens MyBillDetailsActivity with the right content. The details screen is built from the
 * intent the row started, and the test runs Screens.idle before reading its fields. For a bill,
 * the screen shows the title and the payment way. A profit record reuses the same screen: it
 * relabels the way field as the record's state and shows a masked account in the type field.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** The user's bills and profits, each opening its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyBillActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void billsAreListedAndABillShowsHowItWasPaid() {
        Screens.signIn();
        MyBillActivity bills = Screens.open(MyBillActivity.class, null);
        assertEquals(1, Screens.count(bills, R.id.my_bill_lv));
        // The list asks for the first page, with pageIndex 1.
        assertEquals("1", server.requests("WebService2020", "queryBillList").get(0).get("pageIndex"));

        Screens.row(bills, R.id.my_bill_lv, 0).performClick();
        Intent open = shadowOf(bills).getNextStartedActivity();
        MyBillDetailsActivity details = Robolectric.buildActivity(MyBillDetailsActivity.class, open).setup().get();
        // Lets pending work run before the detail texts are checked.
        Screens.idle();
        assertEquals("订单支付", Screens.text(details, R.id.bill_details_title));
        assertEquals("支付宝", Screens.text(details, R.id.bill_details_way));
        // The details request carries the id b1 of the clicked bill.
        assertEquals("b1", server.requests("WebService2020", "getBillDetails").get(0).get("id"));
    }

    @Test
    public void profitsShowTheAmountsAndARecordShowsItsState() {
        Screens.signIn();
        MyProfitActivity profits = Screens.open(MyProfitActivity.class, null);
        assertEquals("300.00", Screens.text(profits, R.id.my_profit_all_money_num));
        assertEquals("20.00", Screens.text(profits, R.id.my_profit_wait_money_num));
        assertEquals(1, Screens.count(profits, R.id.my_profit_lv));
        // The profit list is requested with type -1.
        assertEquals("-1", server.requests("WebService2020", "getProfitList").get(0).get("type"));

        Screens.row(profits, R.id.my_profit_lv, 0).performClick();
        Intent open = shadowOf(profits).getNextStartedActivity();
        MyBillDetailsActivity details = Robolectric.buildActivity(MyBillDetailsActivity.class, open).setup().get();
        Screens.idle();
        // The same detail views carry profit wording here: the label reads 收益状态 and the way field
        // holds the state.
        assertEquals("收益状态", Screens.text(details, R.id.bill_details_way_label));
        assertEquals("已收益", Screens.text(details, R.id.bill_details_way));
        assertEquals("互联账号(DF*******00)", Screens.text(details, R.id.bill_details_type));
    }
}
