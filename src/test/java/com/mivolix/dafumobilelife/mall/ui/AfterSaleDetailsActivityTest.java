/*
 * Drives four after-sale screens through Robolectric and checks both what each screen shows and
 * what it sent. Each test signs in through Screens, opens one activity with its extras, acts on
 * its views, then reads the screen's calls with server.requests(service, method), a list in call
 * order whose entries map parameter names to values. Hand-offs to another screen are checked
 * through the Intent that gets started. Where a result must come back, the test builds the second
 * screen itself and passes that screen's result code and Intent to the first with receiveResult.
 */
package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** After-sale: a request's details and withdrawal, applying again, sending the goods back, tracking them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AfterSaleDetailsActivityTest {

    /**
     * JUnit makes a new test instance for each test method, and so a new rule, so get(0) below
     * reads the first call of that method made within the current test.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheRequestAndWithdrawsIt() {
        Screens.signIn();
        // The details are fetched by the id extra ("61", sent as refundId) but withdrawn by the
        // code extra ("AS61", sent as AfterSalesNo), so both extras must be passed. The map mixes
        // strings with a boolean, so Map.of gives it Object values.
        AfterSaleDetailsActivity details = Screens.open(AfterSaleDetailsActivity.class,
                Map.of("after_sale_id", "61", "after_sale_code", "AS61", "order_id", "102", "order_add_logistics", true));

        assertEquals("待处理", Screens.text(details, R.id.after_details_state));
        assertEquals("售后类型：退款", Screens.text(details, R.id.after_details_type));
        assertEquals("退款金额：￥18.00", Screens.text(details, R.id.after_details_refund));
        assertEquals("61", server.requests("WebService", "getAfterSaleDetails").get(0).get("refundId"));

        Screens.click(details, R.id.after_details_cancel);
        assertEquals("AS61", server.requests("WebService", "revokeAfterSale").get(0).get("AfterSalesNo"));
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());

        // Applying again opens the apply screen and carries the goods name from the details reply
        // inside the "bundle" extra, not as a top-level extra.
        Screens.click(details, R.id.after_details_modify);
        Intent apply = shadowOf(details).getNextStartedActivity();
        assertEquals(MallAfterSaleActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("茶杯", apply.getBundleExtra("bundle").getString("order_goods_name"));
    }

    @Test
    public void applyingNeedsAReasonThenSendsTheRequest() {
        Screens.signIn();
        MallAfterSaleActivity apply = Screens.open(MallAfterSaleActivity.class,
                Map.of("order_id", "102", "order_goods_details_id", "9", "order_goods_name", "茶杯", "order_goods_price", "18.00"));
        assertEquals("茶杯", Screens.text(apply, R.id.after_sale_goods_name));

        // With no reason chosen, submitting is refused with a toast, and the screen stays open for
        // the reason to be picked.
        Screens.click(apply, R.id.after_sale_submit);
        assertEquals("请选择售后原因", ShadowToast.getTextOfLatestToast());

        Screens.click(apply, R.id.after_sale_reason);
        OAChoiceListDialog reasons = (OAChoiceListDialog) ShadowDialog.getLatestDialog();
        Screens.idle();
        android.support.v7.widget.RecyclerView list = reasons.findViewById(R.id.dialog_list_lv);
        // findViewHolderForAdapterPosition only returns holders for rows that have been laid out,
        // so the dialog's list is measured and laid out at 1080 by 1920 first; without this,
        // position 1 would give null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is the reason the request later carries as "商品质量问题"; the order detail id "9" sent
        // with it comes from the order_goods_details_id extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) apply.findViewById(R.id.after_sale_desc)).setText("杯口有裂纹");
        Screens.click(apply, R.id.after_sale_submit);

        Map<String, String> sent = server.requests("WebService2020", "applyAfterSale").get(0);
        assertEquals("商品质量问题", sent.get("reason"));
        assertEquals("2", sent.get("type"));
        assertEquals("9", sent.get("orderDetailId"));
        // A successful submit closes the apply screen.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void goodsGoBackWithTheirCompanyAndWaybill() {
        Screens.signIn();
        UpLogisticsActivity up = Screens.open(UpLogisticsActivity.class, Map.of("after_sale_id", "61"));
        Screens.click(up, R.id.up_logistics_company_rl);
        // getNextStartedActivity only records the picker's Intent and does not run it, so the test
        // opens the company list itself, with no extras.
        Intent pick = shadowOf(up).getNextStartedActivity();
        assertEquals(LogisticsCompanyActivity.class.getName(), pick.getComponent().getClassName());

        LogisticsCompanyActivity companies = Screens.open(LogisticsCompanyActivity.class, null);
        Screens.row(companies, R.id.logistics_company_lv, 1).performClick();
        assertEquals(LogisticsCompanyActivity.RESULT_COMPANY, shadowOf(companies).getResultCode());
        // receiveResult hands the picker's code and Intent to the upload screen. The screen then
        // shows the company name, but it later sends the company code, "sf".
        shadowOf(up).receiveResult(pick, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("顺丰速运", Screens.text(up, R.id.up_logistics_company_tv));

        ((EditText) up.findViewById(R.id.after_sale_price_ed)).setText("SF1");
        // The waybill typed into after_sale_price_ed goes out as logCode, and the screen closes
        // once the upload is sent.
        Screens.click(up, R.id.up_logistics_submit);
        Map<String, String> sent = server.requests("WebService", "uploadLogistics").get(0);
        assertEquals("sf", sent.get("companyCode"));
        assertEquals("SF1", sent.get("logCode"));
        assertTrue(up.isFinishing());
    }

    @Test
    public void trackingListsTheStepsLatestFirst() {
        Screens.signIn();
        MallLogisticsActivity track = Screens.open(MallLogisticsActivity.class,
                Map.of("logistics_code", "SF1", "logistics_company", "顺丰速运", "logistics_url", ""));

        assertEquals("运单编号：SF1", Screens.text(track, R.id.logistics_code));
        // Two steps come back. Row 0 holds the signed-for step, so the latest step is listed
        // first.
        assertEquals(2, Screens.count(track, R.id.logistics_lv));
        assertEquals("已签收", Screens.text(Screens.row(track, R.id.logistics_lv, 0).findViewById(R.id.item_logistics_tv)));
        // The waybill extra reaches getLogisticsTrack unchanged as waybillNumber.
        assertEquals("SF1", server.requests("WebService", "getLogisticsTrack").get(0).get("waybillNumber"));
    }
}
