/*
 * Shows the coupons a user can claim, lets them sort and filter the list, and claims a coupon when
 * its row is tapped. onResume starts GetPounonFilterTask to fill fList and GetAllPounonTask to
 * fill list, and each load of list builds a new adapter over it. The sort header and the two
 * popups from initPop change the shared fields sort, types and filters, and each change starts a
 * new GetAllPounonTask with all three. A tap on a row stores the coupon id in selectId and runs
 * DrawingPounonTask. On success that task marks the row claimed, and the redraw uses selectId to
 * animate the row's stamp once.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.Coupon;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.CouponCenterPop;
import com.mivolix.dafumobilefile.utils.DrawableUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领券中心页面
 */
public class CouponRedemptionCentreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "CouponRedemptionCentreActivity";

    private ListView couponGv;
    private TextView amount;
    private TextView type;
    private TextView filter;
    private BaseAdapter adapter;
    private LinearLayout noUseCoupon;
    /**
     * Id of the coupon whose claim is in progress. getView plays the stamp animation for the row
     * with this id once and then sets it back to empty, so later redraws do not animate again.
     */
    private String selectId;
    /**
     * Popups are built by initPop on the first tap of their header. cp is built from tList and
     * sets types; fp is built from fList and sets filters.
     */
    private CouponCenterPop cp;
    private CouponCenterPop fp;

    /**
     * These lists back the two popups and the coupon rows. They are cleared and refilled in place
     * rather than replaced, so anything built over the same list object sees the new contents.
     */
    private List<Object> tList = new ArrayList<>();
    private List<Object> fList = new ArrayList<>();
    private List<Object> list = new ArrayList<>();

    /**
     * The amount header moves sort through a cycle: 0 to 1, 1 to 2, then 2 back to 1. Once the
     * user has tapped it, the value never returns to 0.
     */
    private String sort = "0";//0:默认   1：升序    2：降序
    private String types = "";//优惠券类型ID
    private String filters = ""; //筛选条件ID

    /**
     * Static and public, so it belongs to the class rather than one screen. When it is true, the
     * next onResume refetches the coupon list and resets it to false.
     */
    public static boolean reloadCoupon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_redemption_centre_layout);
        initTop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filters are fetched only while fList is empty, so a failed or empty fetch is retried on
        // each resume.
        if (fList == null || fList.size() <= 0)
            new GetPounonFilterTask().execute();
        if (list == null || list.size() <= 0 || reloadCoupon) {
            reloadCoupon = false;
            new GetAllPounonTask().execute(sort, types, filters);
        }
    }

    /**
     * Sets up the header first, then calls initView. All click targets are bound before onResume
     * can start any task.
     */
    private void initTop() {
        findViewById(R.id.header_layout).setBackgroundColor(0xFFF9F9F9);
        LinearLayout back = (LinearLayout)findViewById(R.id.backContiner);
        back.setOnClickListener(this);
        TextView t = (TextView) findViewById(R.id.title);
        t.setTextColor(Color.BLACK);
        t.setGravity(Gravity.CENTER);
        t.setText("领券中心");
        initView();
    }

    private void initView() {
        noUseCoupon = (LinearLayout) findViewById(R.id.noUseCoupon);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);
        filter = (TextView) findViewById(R.id.filter);
        couponGv = (ListView) findViewById(R.id.couponGv);
        couponGv.setOnItemClickListener(this);
        //列表的滑动事件
        couponGv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                couponGv.getLastVisiblePosition();
                couponGv.getAdapter().getCount();
                return false;
            }
        });
        // The amount and filter clicks are registered on their container views, but the type click
        // is registered on the TextView itself. onClick switches on exactly these ids.
        findViewById(R.id.amountCon).setOnClickListener(this);
        type.setOnClickListener(this);
        findViewById(R.id.filterCon).setOnClickListener(this);
    }

    /**
     * Each call creates new popup objects for both lists, replacing any existing cp and fp.
     * Picking an item refetches the coupons with the current values of all three query fields.
     */
    private void initPop() {
        if (fList == null || fList.size() <= 0) {
            SingleToast.showToast(this, "获取数据中，请稍等...");
        } else {
            fp = new CouponCenterPop(this, fList);
            fp.setOnItemSelectListener(new CouponCenterPop.OnItemSelectListener() {

                @Override
                public void onSelect(int index) {
                    // Index 0 of fList is the "全部" entry added by GetPounonFilterTask, whose id is
                    // empty. Picking it therefore sends an empty filterId.
                    filters = ((com.mivolix.dafumobilefile.mall.entity.CouponType) fList.get(index)).getId();
                    new GetAllPounonTask().execute(sort, types, filters);
                }
            });
            // Runs however the popup closes, so the arrow and the black text are restored even
            // when the user taps outside it.
            fp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setDrawableRight(filter, R.drawable.coupon_no_pull);
                    filter.setTextColor(Color.BLACK);
                }
            });
        }
        if (tList == null && tList.size() <= 0) {
            SingleToast.showToast(this, "获取数据中，请稍等...");
        } else {
            cp = new CouponCenterPop(this, tList);
            cp.setOnItemSelectListener(new CouponCenterPop.OnItemSelectListener() {

                @Override
                public void onSelect(int index) {
                    types = ((com.mivolix.dafumobilefile.mall.entity.CouponType) tList.get(index)).getId();
                    new GetAllPounonTask().execute(sort, types, filters);
                }
            });
            cp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setDrawableRight(type, R.drawable.coupon_no_pull);
                    type.setTextColor(Color.BLACK);
                }
            });
        }
    }

    /**
     * Builds a new MyBaseAdapter over list. GetAllPounonTask calls this after every non-empty load
     * and then sets the adapter on the ListView again.
     */
    private void initAdapter() {
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
            @SuppressLint("NewApi") @Override
            public View getView(int position, View convertView, ViewGroup parent, List<Object> myList) {
                // Standard view-holder reuse: the child views are looked up once, when the row is
                // inflated, and kept in the tag.
                VHolder holder = null;
                if (convertView == null) {
                    holder = new VHolder();
                    convertView = View.inflate(CouponRedemptionCentreActivity.this, R.layout.my_coupon_item, null);
                    holder.price = (TextView) convertView.findViewById(R.id.price);
                    holder.dollerSign = (TextView) convertView.findViewById(R.id.dollerSign);
                    holder.type = (TextView) convertView.findViewById(R.id.type);
                    holder.shop = (TextView) convertView.findViewById(R.id.shop);
                    holder.rule = (TextView) convertView.findViewById(R.id.rule);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.plat = (TextView) convertView.findViewById(R.id.plat);
                    holder.couponTop = (ImageView) convertView.findViewById(R.id.couponTop);
                    holder.point = (ImageView) convertView.findViewById(R.id.point);
                    holder.couponUsed = (ImageView) convertView.findViewById(R.id.couponUsed);
                    holder.point.setBackground(DrawableUtil.getRepeatDrawable(getResources(), R.drawable.coupon_point));
                    // Caps the shop and rule text at a third of the screen width. For example, a
                    // screen 1080 px wide gives a cap of 360 px each.
                    holder.shop.setMaxWidth(DaFuApp.screenWidth / 3);
                    holder.rule.setMaxWidth(DaFuApp.screenWidth / 3);
                    convertView.setTag(holder);
                } else {
                    holder = (VHolder) convertView.getTag();
                }
                Coupon c = (Coupon) myList.get(position);
                int resId = R.drawable.coupon_top_green;
                // The row is greyed out with the geted_null stamp only when stock is "0" and the
                // user has not claimed the coupon. A claimed coupon that is out of stock keeps the
                // normal colours.
                if (TextUtils.equals(c.getStore(), "0") && !c.isHasGet()) {//已被抢完且自己未抢到的
                    holder.dollerSign.setTextColor(Color.LTGRAY);
                    holder.price.setTextColor(Color.LTGRAY);
                    holder.type.setTextColor(Color.LTGRAY);
                    holder.shop.setTextColor(Color.LTGRAY);
                    holder.plat.setTextColor(Color.LTGRAY);
                    holder.rule.setTextColor(Color.LTGRAY);
                    holder.time.setTextColor(Color.LTGRAY);
                    resId = R.drawable.coupon_top_gray;
                    holder.couponUsed.setImageResource(R.drawable.geted_null);
                    holder.couponUsed.setVisibility(View.VISIBLE);
                } else {
                    // Every colour and the stamp visibility are set again in this branch because
                    // rows are recycled. Without this, a grey row could carry its grey style over
                    // to an available coupon.
                    holder.dollerSign.setTextColor(0xFF46B1DB);
                    holder.price.setTextColor(0xFF46B1DB);
                    holder.plat.setTextColor(0xFF46B1DB);
                    holder.type.setTextColor(0xFF46B1DB);
                    holder.shop.setTextColor(Color.BLACK);
                    holder.rule.setTextColor(Color.BLACK);
                    holder.time.setTextColor(Color.BLACK);
                    if (c.isHasGet()) {
                        holder.couponUsed.setImageResource(R.drawable.geted);
                        holder.couponUsed.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(selectId, c.getId())) {
                            // Scales the stamp from twice its size down to normal size around its
                            // centre, over 400 ms.
                            ScaleAnimation sa = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f
                                    , Animation.RELATIVE_TO_SELF, 0.5f
                                    , Animation.RELATIVE_TO_SELF, 0.5f);
                            sa.setDuration(400);
                            holder.couponUsed.startAnimation(sa);
                            selectId = "";
                        }
                    } else {
                        holder.couponUsed.setVisibility(View.GONE);
                    }
                }
                holder.couponTop.setBackground(DrawableUtil.getRepeatDrawable(getResources(), resId));
                // Any exception while setting the type text is ignored, so the rest of the row
                // still fills in.
                try {
                    holder.type.setText(c.getCoupontype());
                } catch (Exception e) {
                }
                holder.shop.setText(c.getSpan());
                holder.price.setText(c.getPrice());
                holder.plat.setText(TextUtils.isEmpty(c.getCouponplatform()) ? "" : c.getCouponplatform());
                String sr = "";
                // Only the exact strings "0" and "0.00" count as no minimum and show "无限制". For
                // example, a rule of "100" shows "满100可使用", and "0.0" shows "满0.0可使用".
                if (TextUtils.equals(c.getRule(), "0") || TextUtils.equals(c.getRule(), "0.00")) { //无门槛
                    sr = "无限制";
                } else {
                    sr = "满" + c.getRule() + "可使用";
                }
                holder.rule.setText(sr);
                holder.time.setText(c.getTerm());
                return convertView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any exception in these branches is caught and ignored, so a tap that fails leaves the
        // screen unchanged with no message.
        try {
            switch (v.getId()) {
            case R.id.amountCon:
                int rightRes;
                if (TextUtils.equals(sort, "0")) {
                    sort = "1";
                    rightRes = R.drawable.sort_icon_up;
                } else if (TextUtils.equals(sort, "1")) {
                    sort = "2";
                    rightRes = R.drawable.sort_icon_down;
                } else if (TextUtils.equals(sort, "2")) {
                    sort = "1";
                    rightRes = R.drawable.sort_icon_up;
                } else {
                    rightRes = R.drawable.sort_icon_normal;
                }
                setDrawableRight(amount, rightRes);
                // Each tap refetches the list with the new sort and the current type and filter
                // ids.
                new GetAllPounonTask().execute(sort, types, filters);
                break;
            case R.id.type:
                // The first tap builds the popups through initPop and opens the popup at once.
                // Later taps toggle it between shown and dismissed.
                if (cp == null) {
                    initPop();
                    // Both popups are anchored under the amount header, offset by 1 px, so they
                    // drop down from the same place.
                    cp.showAsDropDown(amount, 0, 1);
                    type.setTextColor(0xffCC0000);
                    setDrawableRight(type, R.drawable.coupon_pulled);
                } else if (cp.isShowing()) {
                    cp.dismiss();
                    setDrawableRight(type, R.drawable.coupon_no_pull);
                } else {
                    type.setTextColor(0xffCC0000);
                    cp.showAsDropDown(amount, 0, 1);
                    setDrawableRight(type, R.drawable.coupon_pulled);
                }
                break;
            case R.id.filterCon:
                if (fp == null) {
                    initPop();
                    fp.showAsDropDown(amount, 0, 1);
                    filter.setTextColor(0xffCC0000);
                    setDrawableRight(filter, R.drawable.coupon_pulled);
                } else if (fp.isShowing()) {
                    fp.dismiss();
                    setDrawableRight(filter, R.drawable.coupon_no_pull);
                } else {
                    fp.showAsDropDown(amount, 0, 1);
                    filter.setTextColor(0xffCC0000);
                    setDrawableRight(filter, R.drawable.coupon_pulled);
                }
                break;
            case R.id.backContiner:
                finish();
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Despite the parameter name, this sets the drawable on the right side of the view.
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * the drawable's minimum size first.
     */
    private void setDrawableRight(TextView view, int left) {
        Drawable drawable = getResources().getDrawable(left);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Coupon c = (Coupon) parent.getAdapter().getItem(position);
            Log.w("优惠券id 领券中心", c.getId());
            // Stock is checked before the claimed flag. A coupon that is out of stock always shows
            // the sold-out toast, even if the user holds it.
            if (TextUtils.equals(c.getStore(), "0")) {
                SingleToast.showToast(this, "该优惠券已被抢完了！", Gravity.CENTER);
            } else if (c.isHasGet()) {
                SingleToast.showToast(this, "你已经抢到该优惠券了！", Gravity.CENTER);
            } else {
                // selectId is stored before the task starts, because DrawingPounonTask's
                // onPostExecute uses it to find the row to mark as claimed.
                selectId = c.getId();
                new DrawingPounonTask().execute(c.getId());
            }
        } catch (Exception e) {
            SingleToast.showToast(this, "发生错误", Gravity.CENTER);
            e.printStackTrace();
        }
    }

    /**
     * Holds the child views of one my_coupon_item row, kept in the row's tag for reuse.
     */
    private class VHolder {
        TextView type;
        TextView price;
        TextView dollerSign;
        TextView shop;
        TextView rule;
        TextView time;
        TextView plat;
        ImageView couponTop;
        ImageView point;
        ImageView couponUsed;
    }

    //领取优惠券
    private class DrawingPounonTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress indicator. onPostExecute dismisses it.
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries the account, the identifier and the coupon id passed to execute.
            Map<String, String> mp = new HashMap<String, String>();
            mp.put("userName", DaFuApp.account);
            mp.put("idfilters", DaFuApp.identifier);
            mp.put("id", params[0]);
            JsonParseControl jpc;
            try {
                jpc = new JsonParseControl(WebService.getWebServiceToString(
                        "http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", mp,
                        "DrawingPounon2018"));
                // Returns the server's data string. onPostExecute treats "ok" as claimed and "no"
                // or null as refused; any other value shows no message.
                return jpc.getData();
            } catch (Exception e) {
                // Any failure in the call or the parse returns null, which onPostExecute reports
                // as "抢券失败!" with no server message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // reLogin is called on every result, before the outcome is checked.
            OldErrorMsgOperate.reLogin(CouponRedemptionCentreActivity.this);
            if (TextUtils.equals(result, "ok")) {
                SingleToast.cancelToast();
                SingleToast.showToast(CouponRedemptionCentreActivity.this
                        , "抢券成功!" + OldErrorMsgOperate.getEMsg());
                // Finds the row whose id equals selectId, marks it claimed and refreshes the
                // adapter. The redraw shows the geted stamp and plays the scale animation once.
                for (int i = 0; i < list.size(); i++) {
                    Coupon c = (Coupon) list.get(i);
                    if (TextUtils.equals(selectId, c.getId())) {
                        c.setHasGet(true);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (TextUtils.equals(result, "no")) {
                SingleToast.showToast(CouponRedemptionCentreActivity.this
                        , "抢券失败!" + OldErrorMsgOperate.getEMsg());
            } else if (result == null) {
                SingleToast.showToast(CouponRedemptionCentreActivity.this, "抢券失败!");
            }
        }
    }

    //获取全部优惠券列表
    private class GetAllPounonTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {

            // The parameters are read by position: sort, type id, filter id. Every execute call in
            // this class passes sort, types and filters in that order.
            Map<String, String> mp = new HashMap<String, String>();
            mp.put("userName", DaFuApp.account);
            mp.put("idfilters", DaFuApp.identifier);
            mp.put("sort", params[0]);
            mp.put("typeId", params[1]);
            mp.put("filterId", params[2]);
            JsonParseControl jpc;
            try {
                jpc = new JsonParseControl(WebService.getWebServiceToString(
                        "http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", mp,
                        "GetAllPounon2018"));
                return jpc.parseArray(Coupon.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            OldErrorMsgOperate.reLogin(CouponRedemptionCentreActivity.this);
            // On a non-empty result, list is refilled and a new adapter is set. A null result or
            // an empty one both show the empty view.
            if (result != null && result.size() > 0) {
                noUseCoupon.setVisibility(View.GONE);
                couponGv.setVisibility(View.VISIBLE);
                list.clear();
                list.addAll(result);
                initAdapter();
                couponGv.setAdapter(adapter);
            } else {
                // A toast is shown when getNetworkState returns 0. The empty view appears whether
                // or not the toast is shown.
                if (NetUtil.getNetworkState(CouponRedemptionCentreActivity.this) == 0) {
                    SingleToast.makeText(CouponRedemptionCentreActivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                }
                noUseCoupon.setVisibility(View.VISIBLE);
                couponGv.setVisibility(View.GONE);
                list.clear();
                // The adapter is set to null after the refresh, so the next non-empty load always
                // goes through initAdapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                }
            }
        }
    }

    /**
     * Loads the filter options with an empty parameter map. It shows no progress indicator and no
     * error toast.
     */
    private class GetPounonFilterTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Void... params) {
            Map<String, String> mp = new HashMap<String, String>();
            JsonParseControl jpc;
            try {
                jpc = new JsonParseControl(WebService.getWebServiceToString(
                        "http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", mp,
                        "GetPounonFilter2018"));
                return jpc.parseArray(com.mivolix.dafumobilefile.mall.entity.CouponType.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // A null or empty result leaves fList unchanged. If fList was still empty, onResume
            // tries again on the next resume.
            if (result != null && result.size() > 0) {
                fList.clear();
                fList.addAll(result);
                // A "全部" entry with an empty id is inserted at index 0 and marked selected.
                // Choosing it clears the filter.
                com.mivolix.dafumobilefile.mall.entity.CouponType cf = new com.mivolix.dafumobilefile.mall.entity.CouponType();
                cf.setId("");
                cf.setName("全部");
                cf.setSelect(true);
                fList.add(0, cf);
            }
        }
    }

}
