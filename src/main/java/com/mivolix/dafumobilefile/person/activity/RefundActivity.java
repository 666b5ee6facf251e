/*
 * Shows one after-sale request (a return or a refund) for an order line and lets the user revoke
 * it or edit it. onCreate copies the request's identifiers and display values from the launching
 * Intent into fields, binds the views, then starts GetRefundDetails, which calls the
 * GetRefundDetails2018 web method on a worker thread and fills in the reason, description and
 * apply time on the UI thread. The refundState extra picks the header icon and texts; in state 1
 * the server's waitTime is read as a deadline and turned into a days/hours/minutes countdown. The
 * revoke button confirms through a dialog and runs CancelRefundTask, which closes the screen when
 * the server answers "ok"; the update button passes the same identifiers on to
 * AfterSalesUpdateActivity.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.person.utils.RefundDetails;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.g;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款/退货申请详情
 */
public class RefundActivity extends BaseActivity{
    /**
     * Action buttons: update opens the edit screen and cancel starts the revoke dialog; both are
     * wired in initView.
     */
    private TextView update, cancel;
    private ImageView iv_head;
    private TextView tv_head;
    private LinearLayout ll_refund_consult, ll_refuse;
    private LinearLayout left_img;// 返回按钮
    /**
     * Filled from the "refundId" extra; sent to CancelRefundTask as the AfterSalesNo parameter and
     * forwarded to the consult and update screens.
     */
    private String refundCode;// 退款ID
    private String orderdetailid;// 订单详情ID
    private String OrderID;// 订单ID
    private String OrderCode;//订单号
    private String AfterSaleNo;// 售后编号
    private TextView tv_goodsName;// 商品名称
    private TextView tv_refundType;// 退款类型
    private TextView tv_money;// 退款金额
    private TextView tv_refund_reason;// 退款原因
    private TextView tv_refund_info;// 退款说明
    private TextView tv_refund_code;// 退款编号
    private TextView tv_refund_date;// 退款申请时间
    /**
     * Written by GetRefundDetails on the worker thread and read in its onPostExecute; in state 1
     * it is parsed as a deadline, in other states it is shown as given.
     */
    private String waitTime;// 等待时间
    private TextView tv_wait_tip;// 等待提示
    private TextView tv_wait_detail;// 等待时间/退款/撤销时间
    private TextView tv_refuse_line;// 拒绝退款原因分割线
    private TextView tv_refuse;// 拒绝退款原因
    /**
     * Expected values "1" to "5" select the header and wait texts in onPostExecute; any other
     * value leaves the layout's own header. It must not be null, because equals is called on it.
     */
    private String refundState;// 退款状态
    private String goodsName;// 商品名称
    private String refundPrice;// 退款金额
    /**
     * "1" means return and "2" means refund; equals is called on it in initView, so the extra must
     * be present.
     */
    private String afterSaleType;// 售后类型
    /**
     * Filled from the server's refuseText field and shown only when refundState is "4".
     */
    private String refuseText;// 拒绝原因

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: initData must fill the fields before initView copies them into views,
        // and the task starts last so its onPostExecute finds every view already bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        initData();
        initView();
        GetRefundDetails getRefundDetails = new GetRefundDetails();
        getRefundDetails.execute();
    }

    /**
     * 数据初始化
     */
    private void initData()
    {
        // All values come from string extras; a missing extra leaves its field null.
        refundCode = getIntent().getStringExtra("refundId");
        orderdetailid = getIntent().getStringExtra("orderdetailid");
        OrderID = getIntent().getStringExtra("OrderID");
        OrderCode = getIntent().getStringExtra("OrderCode");
        AfterSaleNo = getIntent().getStringExtra("AfterSaleNo");
        refundState = getIntent().getStringExtra("refundState");
        goodsName = getIntent().getStringExtra("goodsName");
        refundPrice = getIntent().getStringExtra("refundPrice");
        // The Intent is read again for each value, so every field reflects the extras as they were
        // at launch.
        afterSaleType = getIntent().getStringExtra("afterSaleType");
    }

    /**
     * 界面初始化
     */
    private void initView()
    {
        // 返回按钮事件
        left_img = (LinearLayout) findViewById(R.id.left_img);
        // The back area simply finishes the activity; no result is returned to the caller.
        left_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_head = (TextView) findViewById(R.id.tv_head);
        // 咨询选项初始化
        ll_refund_consult = (LinearLayout) findViewById(R.id.ll_refund_consult);
        // Opens the consultation screen for the same request, keyed by both the after-sale number
        // and the refund id.
        ll_refund_consult.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(RefundActivity.this, RefundConsultActivity.class).putExtra("AfterSaleNo", AfterSaleNo).putExtra("refundId", refundCode));
            }
        });
        // 撤消按钮事件
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is shown before its listeners are attached; nothing happens until the
                // user taps a button, so this order has no effect.
                final RecieverAddressDialog dialog = new RecieverAddressDialog(RefundActivity.this, true);
                dialog.setTitle("撤销退款申请");
                dialog.setMessage("您确定要撤销退款申请?");
                dialog.setLeftText("取消");
                dialog.setLeftTextColor("#323030");
                dialog.setRightText("确定");
                dialog.show();
                // The cancel option adds no action of its own.
                dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener()
                {
                    @Override
                    public void OnLeftClick(View v)
                    {
                    }
                });
                dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener()
                {
                    @Override
                    public void OnRightClick(View v)
                    {
                        CancelRefundTask cancelRefundTask = new CancelRefundTask();
                        // refundCode is passed as the task's only parameter and becomes params[0]
                        // in doInBackground.
                        cancelRefundTask.execute(refundCode);
                    }
                });
            }
        });
        // 更新按钮事件
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The edit screen gets refundState under the key "refundType" and
                        // afterSaleType under "AfterSaleType", so its key names differ from this
                        // screen's.
                        Intent intent = new Intent(RefundActivity.this, AfterSalesUpdateActivity.class);
                        intent.putExtra("orderdetailid", orderdetailid);
                        intent.putExtra("refundId", refundCode);
                        intent.putExtra("refundType", refundState);
                        intent.putExtra("AfterSaleType", afterSaleType);
                        intent.putExtra("OrderID", OrderID);
                        intent.putExtra("OrderCode", OrderCode);
                        // Finishing before starting the edit screen keeps this screen off the back
                        // stack, so leaving the edit screen does not return to stale details.
                        finish();
                        startActivity(intent);
                    }
                });

        tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
        tv_refundType = (TextView) findViewById(R.id.tv_refundType);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        tv_refund_info = (TextView) findViewById(R.id.tv_refund_info);
        tv_refund_code = (TextView) findViewById(R.id.tv_refund_code);
        tv_refund_date = (TextView) findViewById(R.id.tv_refund_date);

        // Values from the Intent are shown at once; the reason, description and date stay empty
        // until GetRefundDetails finishes. With an afterSaleType other than "1" or "2", the type
        // view keeps the layout's text.
        tv_goodsName.setText(goodsName);

        // 1=退货，2=退款
        if (afterSaleType.equals("1"))
        {
            tv_refundType.setText("退货");
        }
        else if (afterSaleType.equals("2"))
        {
            tv_refundType.setText("退款");
        }

        tv_money.setText(refundPrice);
        tv_refund_code.setText(AfterSaleNo);

        // These views are only bound here; onPostExecute fills them according to refundState.
        tv_wait_tip = (TextView) findViewById(R.id.tv_wait_tip);
        tv_wait_detail = (TextView) findViewById(R.id.tv_wait_detail);
        tv_refuse_line = (TextView) findViewById(R.id.tv_refuse_line);
        // The refusal section and its divider are made visible only for state "4".
        ll_refuse = (LinearLayout) findViewById(R.id.ll_refuse);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
    }

    /**
     * Loads the request's details for orderdetailid; doInBackground returns a one-element list on
     * success and null on a -100 code or any exception, and onPostExecute draws the screen from
     * that.
     */
    private class GetRefundDetails extends AsyncTask<Void, Void, List<RefundDetails>>
    {
        private String methodName = "GetRefundDetails2018";
        /**
         * Error codes from the response; the second entry is compared with "-100" to stop before
         * the details array is read.
         */
        private List<String> results;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Paired with dismissProgress at the start of onPostExecute, which runs for both
            // success and null results.
            showProgress("", true);
        }

        @Override
        protected List<RefundDetails> doInBackground(Void... params)
        {
            // Account and identifier come from the shared DaFuApp state; the order line is picked
            // by OrderDetailID.
            Map<String, String> param = new HashMap<String, String>();
            param.put("userName", DaFuApp.account);
            param.put("idfilters", DaFuApp.identifier);
            param.put("OrderDetailID", orderdetailid);
            try
            {
                String data = WebService.getWebServiceToString("http://shop.example/","https://api.shop.example:448/MallWebService.asmx",param, methodName);
                JsonParseControl control = new JsonParseControl(data);
                results = control.getErrorCodeList();
                JSONObject jo = new JSONObject(control.getData());
                // waitTime and refuseText are stored before the -100 check, so they are set even
                // when the method then returns null; optString gives an empty string for a missing
                // key.
                waitTime = jo.optString("waitTime");
                refuseText = jo.optString("refuseText");

                // The -100 check needs at least two error codes; with fewer, parsing goes on to
                // the details array.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")){ return null; }

                // getJSONArray and getString throw on a missing key; the exception is caught below
                // and the task returns null, so the screen keeps only the Intent values.
                JSONArray array = jo.getJSONArray("lgrdmodel");
                // Only the first entry is used; an empty array throws here and takes the null
                // path.
                JSONObject detail = array.getJSONObject(0);

                String reason = detail.getString("reason");
                String describe = detail.getString("describe");
                String time = detail.getString("time");

                // Wrapped in a list because the task's result type is a list; onPostExecute reads
                // index 0 only.
                List<RefundDetails> refundDetails = new ArrayList<RefundDetails>();

                RefundDetails refundDetail = new RefundDetails();
                refundDetail.setApplyTime(time);
                refundDetail.setDescribe(describe);
                refundDetail.setReason(reason);

                refundDetails.add(refundDetail);

                return refundDetails;
            }
            catch (Exception e)
            {
                // Network, parsing and JSON errors all end here and fall through to the null
                // result.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RefundDetails> result)
        {
            super.onPostExecute(result);
            dismissProgress();

            // A non-null result always holds one element, so get(0) is safe here; on null, nothing
            // but the progress dismissal happens.
            if (result != null && result.size() >= 0)
            {
                tv_refund_reason.setText(result.get(0).getReason());
                tv_refund_info.setText(result.get(0).getDescribe());
                tv_refund_date.setText(result.get(0).getApplyTime());

                // State 1 is the pending case: the header depends on whether this is a return or a
                // refund, and waitTime is treated as the merchant's deadline.
                if (refundState.equals("1"))
                {
                    iv_head.setImageResource(R.drawable.refundwait);
                    if (afterSaleType.equals("1"))
                    {
                        tv_head.setText("等待退货");
                    }
                    else if (afterSaleType.equals("2"))
                    {
                        tv_head.setText("等待退款");
                    }
                    tv_wait_tip.setText("等待商家处理时间");

                    // 计算等待时间
                    try
                    {
                        // Dashes become slashes so the legacy Date(String) parser can read the
                        // server's time; a parse failure throws IllegalArgumentException, which
                        // the empty catch below swallows, leaving the detail text as laid out.
                        Date date1 = new Date(waitTime.replaceAll("-", "/"));
                        // The deprecated getters work in local time: getYear is years since 1900,
                        // getMonth is 0-based and getDate is the day of the month.
                        Date now = new Date();

                        // This branch runs only when the deadline's year and month are not before
                        // the current ones. Otherwise the text becomes "超时未处理". If
                        // the deadline is in the current month but its day is not after today,
                        // neither branch runs and the layout's text is left as is.
                        if (now.getYear() < date1.getYear() || now.getYear() == date1.getYear() && now.getMonth() <= date1.getMonth())
                        {
                            // Inside the outer check, a later year, an earlier month or an earlier
                            // day in the same month leaves at least one day boundary before the
                            // deadline; only then is a countdown built.
                            if (now.getYear() < date1.getYear() || now.getMonth() < date1.getMonth() || now.getMonth() == date1.getMonth() && now.getDate() < date1.getDate())
                            {
                                // The countdown borrows by hand: when the deadline's minutes are
                                // not above now's, 60 minutes are borrowed from the hours, and
                                // when its hours are not above now's, 24 hours are borrowed from
                                // the days.
                                int minute = 0; // 分钟
                                int hour = 0;// 小时
                                int day = 0;// 天

                                // Same month: the day count is the plain difference of the days of
                                // the month, less one when hours were borrowed.
                                if (now.getMonth() == date1.getMonth())
                                {
                                    // Example with no borrow: now 10th 14:20, deadline 12th 16:50
                                    // gives minute 30, hour 2, day 2.
                                    if (now.getMinutes() < date1.getMinutes())
                                    {
                                        minute = date1.getMinutes() - now.getMinutes();

                                        if (now.getHours() < date1.getHours())
                                        {
                                            hour = date1.getHours() - now.getHours();
                                            day = date1.getDate() - now.getDate();
                                        }
                                        else
                                        {
                                            // Hours wrap through midnight here. Example: now 10th
                                            // 14:20, deadline 12th 09:50 gives minute 30, hour
                                            // 24-(14-9)=19, day 12-10-1=1.
                                            hour = 24 - (now.getHours() - date1.getHours());
                                            day = date1.getDate() - now.getDate() - 1;
                                        }
                                    }
                                    else
                                    {
                                        // Equal minutes also land here, so the result then shows
                                        // 60 minutes and one hour fewer. Example: now 10th 14:50,
                                        // deadline 12th 09:20 gives minute 60-30=30, hour
                                        // 24-5-1=18, day 1, i.e. "剩下1天18时30分".
                                        minute = 60 - (now.getMinutes() - date1.getMinutes());

                                        if (now.getHours() < date1.getHours())
                                        {
                                            hour = date1.getHours() - now.getHours() - 1;
                                            day = date1.getDate() - now.getDate();
                                        }
                                        else
                                        {
                                            // Both a minute and an hour borrow apply, so one is
                                            // taken from the hours and one from the days.
                                            hour = 24 - (now.getHours() - date1.getHours()) - 1;
                                            day = date1.getDate() - now.getDate() - 1;
                                        }
                                    }
                                }
                                else
                                {
                                    // The deadline is in a later month: days are the remaining
                                    // days of now's month plus the deadline's day of month, with
                                    // now's month length picked by its 1-based calendar number.
                                    switch (now.getMonth() + 1)
                                    {
                                        case 1:
                                        case 3:
                                        case 5:
                                        case 7:
                                        case 8:
                                        case 10:
                                        case 12:
                                            // 31-day months. Example: now 31 Jan 08:00, deadline 2
                                            // Feb 10:30 gives minute 30, hour 2, day 2+(31-31)=2.
                                            if (now.getMinutes() < date1.getMinutes())
                                            {
                                                minute = date1.getMinutes() - now.getMinutes();

                                                if (now.getHours() < date1.getHours())
                                                {
                                                    hour = date1.getHours() - now.getHours();
                                                    day = date1.getDate() + (31 - now.getDate());
                                                }
                                                else
                                                {
                                                    hour = 24 - (now.getHours() - date1.getHours());
                                                    day = date1.getDate() + (31 - now.getDate()) - 1;
                                                }
                                            }
                                            else
                                            {
                                                minute = 60 - (now.getMinutes() - date1.getMinutes());

                                                if (now.getHours() < date1.getHours())
                                                {
                                                    hour = date1.getHours() - now.getHours() - 1;
                                                    day = date1.getDate() + (31 - now.getDate());
                                                }
                                                else
                                                {
                                                    hour = 24 - (now.getHours() - date1.getHours()) - 1;
                                                    day = date1.getDate() + (31 - now.getDate()) - 1;
                                                }
                                            }
                                            break;
                                        // February uses 29 days when g.a returns true for the
                                        // four-digit year (getYear()+1900) and 28 days otherwise;
                                        // the borrow rules are the same as above.
                                        case 2:
                                            // 闰年
                                            if (g.a(now.getYear() + 1900))
                                            {
                                                // Same as the 31-day case with 29 in place of 31.
                                                if (now.getMinutes() < date1.getMinutes())
                                                {
                                                    minute = date1.getMinutes() - now.getMinutes();

                                                    if (now.getHours() < date1.getHours())
                                                    {
                                                        hour = date1.getHours() - now.getHours();
                                                        day = date1.getDate() + (29 - now.getDate());
                                                    }
                                                    else
                                                    {
                                                        hour = 24 - (now.getHours() - date1.getHours());
                                                        day = date1.getDate() + (29 - now.getDate()) - 1;
                                                    }
                                                }
                                                else
                                                {
                                                    minute = 60 - (now.getMinutes() - date1.getMinutes());

                                                    if (now.getHours() < date1.getHours())
                                                    {
                                                        hour = date1.getHours() - now.getHours() - 1;
                                                        day = date1.getDate() + (29 - now.getDate());
                                                    }
                                                    else
                                                    {
                                                        hour = 24 - (now.getHours() - date1.getHours()) - 1;
                                                        day = date1.getDate() + (29 - now.getDate()) - 1;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Same as the 31-day case with 28 in place of 31.
                                                if (now.getMinutes() < date1.getMinutes())
                                                {
                                                    minute = date1.getMinutes() - now.getMinutes();

                                                    if (now.getHours() < date1.getHours())
                                                    {
                                                        hour = date1.getHours() - now.getHours();
                                                        day = date1.getDate() + (28 - now.getDate());
                                                    }
                                                    else
                                                    {
                                                        hour = 24 - (now.getHours() - date1.getHours());
                                                        day = date1.getDate() + (28 - now.getDate()) - 1;
                                                    }
                                                }
                                                else
                                                {
                                                    minute = 60 - (now.getMinutes() - date1.getMinutes());

                                                    if (now.getHours() < date1.getHours())
                                                    {
                                                        hour = date1.getHours() - now.getHours() - 1;
                                                        day = date1.getDate() + (28 - now.getDate());
                                                    }
                                                    else
                                                    {
                                                        hour = 24 - (now.getHours() - date1.getHours()) - 1;
                                                        day = date1.getDate() + (28 - now.getDate()) - 1;
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            // Months not listed above (April, June, September,
                                            // November) count 30 days. Example: now 30 Apr 22:10,
                                            // deadline 2 May 08:40 gives minute 30, hour 24-14=10,
                                            // day 2+(30-30)-1=1.
                                            if (now.getMinutes() < date1.getMinutes())
                                            {
                                                minute = date1.getMinutes() - now.getMinutes();

                                                if (now.getHours() < date1.getHours())
                                                {
                                                    hour = date1.getHours() - now.getHours();
                                                    day = date1.getDate() + (30 - now.getDate());
                                                }
                                                else
                                                {
                                                    hour = 24 - (now.getHours() - date1.getHours());
                                                    day = date1.getDate() + (30 - now.getDate()) - 1;
                                                }
                                            }
                                            else
                                            {
                                                minute = 60 - (now.getMinutes() - date1.getMinutes());

                                                if (now.getHours() < date1.getHours())
                                                {
                                                    hour = date1.getHours() - now.getHours() - 1;
                                                    day = date1.getDate() + (30 - now.getDate());
                                                }
                                                else
                                                {
                                                    hour = 24 - (now.getHours() - date1.getHours()) - 1;
                                                    day = date1.getDate() + (30 - now.getDate()) - 1;
                                                }
                                            }
                                            break;
                                    }
                                }

                                // Built only in the countdown branch; the components come out of
                                // the borrow steps above and are not normalised further.
                                tv_wait_detail.setText("剩下" + day + "天" + hour + "时" + minute + "分");
                            }
                        }
                        else
                        {
                            // 已超时
                            tv_wait_detail.setText("超时未处理");
                        }
                    }
                    catch (Exception e)
                    { }
                }
                else if (refundState.equals("2"))
                {
                    // States 2 to 5 show waitTime as given, without parsing, under a label that
                    // names what the time means.
                    iv_head.setImageResource(R.drawable.refundadd);
                    tv_head.setText("已撤销申请");
                    tv_wait_tip.setText("撤销时间");
                    tv_wait_detail.setText(waitTime);
                }
                else if (refundState.equals("3"))
                {
                    iv_head.setImageResource(R.drawable.success);
                    tv_head.setText("退款成功");
                    tv_wait_tip.setText("退款时间");
                    tv_wait_detail.setText(waitTime);
                }
                else if (refundState.equals("4"))
                {
                    // The refused header depends on the type in the same way as the pending
                    // header.
                    iv_head.setImageResource(R.drawable.refundno);
                    if (afterSaleType.equals("1"))
                    {
                        tv_head.setText("拒绝退货");
                    }
                    else if (afterSaleType.equals("2"))
                    {
                        tv_head.setText("拒绝退款");
                    }
                    tv_wait_tip.setText("处理时间");
                    tv_wait_detail.setText(waitTime);
                    // The refusal block and its divider are only ever made visible here; nothing
                    // on this screen hides them again.
                    ll_refuse.setVisibility(View.VISIBLE);
                    tv_refuse_line.setVisibility(View.VISIBLE);
                    tv_refuse.setText(refuseText);
                }
                else if (refundState.equals("5"))
                {
                    iv_head.setImageResource(R.drawable.success);
                    tv_head.setText("退货成功");
                    tv_wait_tip.setText("退货时间");
                    tv_wait_detail.setText(waitTime);
                }
            }
        }
    }

    /**
     * Revokes the request whose id is passed to execute; doInBackground returns the response's
     * data string, or null on any exception, and onPostExecute treats only "ok" as success.
     */
    private class CancelRefundTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("userName", DaFuApp.account);
            param.put("idfilters", DaFuApp.identifier);
            // The value sent as AfterSalesNo is refundCode, not the AfterSaleNo field.
            param.put("AfterSalesNo", params[0]);
            try
            {
                String data = WebService.getWebServiceToString("http://shop.example/","https://api.shop.example:448/MallWebService.asmx",param, "CancelRefund2018");
                JsonParseControl control = new JsonParseControl(data);
                // What JsonParseControl returns as data is compared with "ok" in onPostExecute.
                return control.getData();
            }
            catch (Exception e)
            { }
            // A failed call yields null, which onPostExecute reports as a failed revoke.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Called before the result is checked, so it runs for success, failure and null alike.
            OldErrorMsgOperate.reLogin(RefundActivity.this);
            // The literal comes first, so a null result falls to the failure toast; on success the
            // screen closes because the shown state is out of date.
            if ("ok".equals(result))
            {
                SingleToast.showToast(RefundActivity.this, "您撤消了退款申请！");
                finish();
            }
            else
            {
                SingleToast.showToast(RefundActivity.this, "撤消失败！");
            }
        }
    }
}
