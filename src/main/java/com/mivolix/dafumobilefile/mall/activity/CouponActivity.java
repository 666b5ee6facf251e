/*
 * Lists the user's coupons under three tabs (unused, used, expired) and shows a count for each
 * state, loading both from the mall web service in background tasks. Switching tabs through
 * onIndicatorClick moves the indicator, records the tab in indicatorNum and starts a
 * GetUserCouponTask with that tab's state code. That task fills the shared list, builds a new
 * adapter and stamps each coupon with the state it asked for, so the row styling follows the tab.
 * couponTask holds the latest task, and older tasks that finish later change nothing. onRestart
 * reloads the current tab and the counts, so returning from the exchange or redemption screens
 * refreshes both.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.MyCoupon;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe：优惠券
 * @package：com.mivolix.dafumobilefile.mall.activity
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CouponActivity";

    private LinearLayout noCouponPrompt;//没有优惠券的提示

    private RelativeLayout mUnuserCouponRl;//未使用的优惠券
    private RelativeLayout mUsedCouponRl;//使用的优惠券
    private RelativeLayout mOverDueCouponRl;//过期的优惠券
    /**
     * The index in this array is the tab number used by onIndicatorClick: 0 is unused, 1 is used,
     * 2 is expired.
     */
    private View[] mIndicators;//指示器
    private ListView mListView;//列表
    private BaseAdapter adapter;
    /**
     * The backing list for the adapter. Its contents are replaced on every load that returns data,
     * and it is cleared when a load returns nothing.
     */
    private List<Object> list = new ArrayList<>();
    private TextView mUnuserCouponTv;//未使用的优惠券
    private TextView mOverDueCouponTv;//过期的优惠券
    private TextView mUsedCouponTv;//使用的优惠券

    private TextView mGotoSeeTv;//去查看优惠券 id：goToSee
    private TextView mOtherCouponTv;//其他优惠券去领取

    /**
     * Holds the tab shown last, which onRestart reloads; it only ever takes the values 0, 1 or 2.
     */
    private int indicatorNum = 0;//当前处于哪一个状态

    /**
     * Set in onPreExecute. onPostExecute compares against it so that only the most recently
     * started load touches the list.
     */
    private GetUserCouponTask couponTask;//最近一次发起的优惠券请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initTop();
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the tab that was open before the screen was left, rather than falling back to
        // tab 0.
        onIndicatorClick(indicatorNum);
        new GetUserCouponStateCountTask().execute();//获取优惠券有关数目
    }

    private void initData() {
        // The counts request and the first tab load run in parallel, and neither waits for the
        // other.
        new GetUserCouponStateCountTask().execute();//获取优惠券有关数目
        onIndicatorClick(0);//需要显示的状态
    }

    private void initView() {
        View view1 = findViewById(R.id.indicator_coupon_ac_1);
        View view2 = findViewById(R.id.indicator_coupon_ac_2);
        View view3 = findViewById(R.id.indicator_coupon_ac_3);
        mGotoSeeTv = findViewById(R.id.goToSee);
        mOtherCouponTv = findViewById(R.id.other_coupon_ac_tv);
        // The order of the views here fixes the index-to-tab mapping that the click handler and
        // onIndicatorClick rely on.
        mIndicators = new View[]{view1, view2, view3};

        //选项按钮
        mUnuserCouponRl = findViewById(R.id.un_use_coupon_ac_rl);
        mUsedCouponRl = findViewById(R.id.used_coupon_ac_rl);
        mOverDueCouponRl = findViewById(R.id.over_due_coupon_ac_rl);
        mUnuserCouponTv = findViewById(R.id.un_use_coupon_ac_tv);
        mUsedCouponTv = findViewById(R.id.used_coupon_ac_tv);
        mOverDueCouponTv = findViewById(R.id.over_due_coupon_ac_tv);
        noCouponPrompt = findViewById(R.id.noCouponPrompt);
        mListView = findViewById(R.id.list_view_coupon_ac);

        mUnuserCouponRl.setOnClickListener(this);
        mUsedCouponRl.setOnClickListener(this);
        mOverDueCouponRl.setOnClickListener(this);
        mGotoSeeTv.setOnClickListener(this);
        mOtherCouponTv.setOnClickListener(this);
    }

    private void initTop() {
        View header = findViewById(R.id.header_layout);
        header.setBackgroundColor(0xFFF9F9F9);
        LinearLayout leftImg = (LinearLayout) findViewById(R.id.leftImg);
        leftImg.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTextColor(0xFF000000);
        title.setGravity(Gravity.CENTER);
        title.setText("优惠券");

        TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setTextColor(0xFF333333);
        rightTxt.setText("兑换码");
        rightTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.rightTxt:
                //跳转到兑换码的界面
                startActivity(new Intent(this, ExchangeCouponActivity.class));
                break;
            case R.id.un_use_coupon_ac_rl:
                onIndicatorClick(0);
                break;
            case R.id.used_coupon_ac_rl:
                onIndicatorClick(1);
                break;
            case R.id.over_due_coupon_ac_rl:
                onIndicatorClick(2);
                break;
            // Both the "go to see" text and the other-coupons text lead to the same redemption
            // centre screen.
            case R.id.goToSee:
            case R.id.other_coupon_ac_tv:
                Intent intent = new Intent(this, CouponRedemptionCentreActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 选项点击事件（切换）
     */
    private void onIndicatorClick(int num) {
        // Hiding every indicator and then showing one guarantees exactly one is visible. num must
        // be 0 to 2, or the array access throws.
        for (View indicator : mIndicators) {
            indicator.setVisibility(View.INVISIBLE);
        }
        mIndicators[num].setVisibility(View.VISIBLE);
        // Each switch starts a new request without cancelling earlier ones. Only the most
        // recently started request updates the list.
        initListView(num);
        indicatorNum = num;
    }

    /**
     * 开始初始化ListView（listView的数据源，适配器等参数初始）
     */
    private void initListView(int num) {
        // Maps the tab index to the service's state code: tab 0 sends "1" (unused), tab 1 sends
        // "3" (used) and tab 2 sends "2" (expired). These codes are the cases the row renderer
        // switches on.
        switch (num) {
            case 0:
                new GetUserCouponTask().execute("1");//获取优惠券信息
                break;
            case 1:
                new GetUserCouponTask().execute("3");//获取优惠券信息
                break;
            case 2:
                new GetUserCouponTask().execute("2");//获取优惠券信息
                break;
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // A new adapter is built on each successful load. It wraps the same shared list, whose
        // contents were just replaced.
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
            @Override
            public View getView(int position, View bufferView, ViewGroup viewGroup, List<Object> listData) {
                VHolder holder;
                // A new row inflates its views and caches them in a VHolder tag, while a recycled
                // row reuses the cached views.
                if (bufferView == null) {
                    holder = new VHolder();
                    bufferView = LayoutInflater.from(CouponActivity.this).inflate(R.layout.item_new_coupon_layout, null);
                    holder.price_ll = (LinearLayout) bufferView.findViewById(R.id.price_bg_item_coupon);
                    holder.info_ll = (LinearLayout) bufferView.findViewById(R.id.info_bg_item_coupon);
                    holder.price_tv = (TextView) bufferView.findViewById(R.id.price_tv_coupon_item);
                    holder.info_tv = (TextView) bufferView.findViewById(R.id.info_tv_item_coupon);
                    holder.data_tv = (TextView) bufferView.findViewById(R.id.data_tv_item_coupon);
                    holder.condition_tv = (TextView) bufferView.findViewById(R.id.condition_tv_coupon_item);
                    holder.typeIv = (ImageView) bufferView.findViewById(R.id.type_iv_item_coupon);
                    bufferView.setTag(holder);
                } else {
                    holder = (VHolder) bufferView.getTag();
                }
                //数据查询
                MyCoupon coupon = (MyCoupon) listData.get(position);
                // The state was stamped onto each coupon by the load task. A state not listed here
                // leaves whatever colours the recycled row already had.
                switch (coupon.getCouponState()){
                    case "1"://未使用
                        holder.info_ll.setBackgroundColor(0xFFFFF0BB);
                        holder.price_ll.setBackgroundColor(0xFFD9372C);
                        holder.info_tv.setTextColor(0xFF333333);
                        holder.data_tv.setTextColor(0xFF666666);
                        holder.typeIv.setVisibility(View.GONE);
                        break;
                    case "2"://过期
                        holder.info_tv.setTextColor(0xFFC0C0C0);
                        holder.data_tv.setTextColor(0xFFC0C0C0);
                        holder.info_ll.setBackgroundColor(0xFFFFFFFF);
                        holder.price_ll.setBackgroundColor(0xFFC0C0C0);
                        holder.typeIv.setVisibility(View.VISIBLE);
                        holder.typeIv.setImageDrawable( getResources().getDrawable(R.drawable.ic_over_due_coupon));
                        break;
                    case "3"://已使用
                        holder.info_tv.setTextColor(0xFFC0C0C0);
                        holder.data_tv.setTextColor(0xFFC0C0C0);
                        holder.info_ll.setBackgroundColor(0xFFFFFFFF);
                        holder.price_ll.setBackgroundColor(0xFFC0C0C0);
                        holder.typeIv.setVisibility(View.VISIBLE);
                        holder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_used_coupon));
                        break;
                }
                // The coupon value is a numeric string such as "50" or "50.5". Trailing zeros of
                // the decimal part are not shown.
                holder.price_tv.setText(new BigDecimal(coupon.getCouponvalue()).stripTrailingZeros().toPlainString());
                // A minimum amount of 100 reads "满100使用", while a minimum of 0 is replaced by
                // "无限制" (no restriction).
                String condeition="满"+coupon.getMinamount()+"使用";
                if(coupon.getMinamount()==0){
                    condeition="无限制";
                }
                holder.condition_tv.setText(condeition);
                // The validity period is shown as start and end joined by "-".
                holder.data_tv.setText(coupon.getCoupondatestart()+"-"+coupon.getCoupondateend());
                holder.info_tv.setText(coupon.getShopName());
                return bufferView;
            }
        });
    }

    private class VHolder {
        LinearLayout info_ll;
        LinearLayout price_ll;
        TextView price_tv;
        TextView condition_tv;
        TextView info_tv;//使用范围
        TextView data_tv;//使用期限
        ImageView typeIv;//存在失效和已使用的图片
    }

    //获取优惠券的有关信息（未使用，过期，已使用的数量）
    private class GetUserCouponStateCountTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            Map<String, String> params = new HashMap<>();
            params.put("userName", DaFuApp.account);
            params.put("identifiers", DaFuApp.identifier);
            try {
                String res = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", params, "GetUserCouponStateCount2018");
                JsonParseControl jsonParseControl = new JsonParseControl(res);
                return jsonParseControl.getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //重新接收登陆（旧系统）
            OldErrorMsgOperate.reLogin(CouponActivity.this);
            if (TextUtils.isEmpty(s)) {
                SingleToast.makeText(CouponActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "data" field throws JSONException. That is caught below, so the
                    // tab labels keep their earlier text.
                    String dataString = jsonObject.getString("data");//data字段
                    String stateString = "";//Coupontxt 提示状态
                    if (jsonObject.has("CouponTxt")) {
                        stateString = jsonObject.getString("CouponTxt");
                    }
                    if (!TextUtils.isEmpty(dataString)) {
                        // The counts come in the order unused, expired, used: "3,1,5" gives 未用(3),
                        // 过期(1), 已用(5), and "3" alone gives 未用(3) with plain 过期 and 已用. A string
                        // of only commas splits to length 0 and leaves all three labels plain.
                        String[] date = dataString.split(",");
                        if (date.length >= 1) {
                            mUnuserCouponTv.setText("未用" + "(" + date[0] + ")");
                            if (date.length >= 2) {
                                mOverDueCouponTv.setText("过期" + "(" + date[1] + ")");
                                if (date.length >= 3) {
                                    mUsedCouponTv.setText("已用" + "(" + date[2] + ")");
                                } else {
                                    mUsedCouponTv.setText("已用");
                                }
                            } else {
                                mOverDueCouponTv.setText("过期");
                                mUsedCouponTv.setText("已用");
                            }
                        } else {
                            mUnuserCouponTv.setText("未用");
                            mOverDueCouponTv.setText("过期");
                            mUsedCouponTv.setText("已用");
                        }
                    }
                    // CouponTxt is optional. Without it, or when it is empty, the default prompt
                    // text is shown.
                    if (!TextUtils.isEmpty(stateString)) {
                        mOtherCouponTv.setText(stateString);
                    } else {
                        mOtherCouponTv.setText("去领卷中心领卷");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //获取优惠券的基本信息
    private class GetUserCouponTask extends AsyncTask<String, Void, List<Object>> {
        /**
         * Written in doInBackground and read in onPostExecute to stamp every returned coupon.
         */
        private String state = "1";//状态

        /**
         * Tells an exception apart from a parser that returned null without an error, so
         * onPostExecute can pick between the failure toast and the empty prompt.
         */
        private boolean failed = false;//请求或解析是否失败

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread when execute is called, so the task started last
            // is always the one registered here.
            couponTask = this;
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... strings) {
            Map<String, String> params = new HashMap<>();
            params.put("userName", DaFuApp.account);
            params.put("identifiers", DaFuApp.identifier);
            params.put("state", strings[0]);
            //记录传入请求的状态参数
            state = strings[0];
            Log.i(TAG, params.toString());
            try {
                String res = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", params, "GetUserCoupon2018");
                JsonParseControl jsonParseControl = new JsonParseControl(res);
                return jsonParseControl.parseArray(MyCoupon.class);
            } catch (Exception e) {
                // Any exception marks the load as failed and returns null, which onPostExecute
                // reports with a failure toast.
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            // Runs before the staleness check, so an outdated task still closes the progress shown
            // when it started.
            dismissProgress();
            // A result from a task that is no longer the latest is dropped, and a slow load for an
            // earlier tab cannot overwrite the current one.
            if (this != couponTask) {
                return;
            }
            //重新接收登陆（旧系统）
            OldErrorMsgOperate.reLogin(CouponActivity.this);
            if (objects != null) {
                noCouponPrompt.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // The old rows are replaced, not appended to.
                list.clear();
                list.addAll(objects);
                for (int i = 0; i < list.size(); i++) {
                    MyCoupon myCoupon = (MyCoupon) list.get(i);
                    // The service response is not used for the state. The requested state code
                    // decides each row's colours and badge.
                    myCoupon.setCouponState(state);
                    myCoupon.getCouponNo();
                }
                initAdapter();
                mListView.setAdapter(adapter);
            } else {
                //没有数据时清空数据源并刷新适配器
                if (adapter != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                if (failed) {
                    SingleToast.makeText(CouponActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
                // On failure the toast replaces the empty prompt. On a plain empty result the
                // prompt is shown, and in both cases the list is hidden.
                noCouponPrompt.setVisibility(failed ? View.GONE : View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
