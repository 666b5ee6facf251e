/*
 * Shows the signed-in user's coupons under four tabs: usable, expired, used, and a panel for
 * activating a coupon by code. A tab tap recolours the tab labels, slides the red underline from
 * its last offset, and for the first three tabs starts GetUserCouponTask with state "1", "2" or
 * "3". That task refills the shared list, rebuilds the adapter and starts a worker thread. The
 * thread parses each coupon's goods data into popDataLists, which onItemClick reads only after
 * dataThreadEnd is set. Tab counts are fetched on every resume and again after a successful
 * activation.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.adapter.ListPopDataAdapter;
import com.mivolix.dafumobilefile.mall.entity.CouponPopData;
import com.mivolix.dafumobilefile.mall.entity.MyCoupon;
import com.mivolix.dafumobilefile.mall.view.ListOpePop;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.DrawableUtil;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.PopUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券页面
 * 
 */
@Deprecated
public class MyCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Log tag for every request and response logged below.
     */
    public static final String TAG = "MyCouponActivity";

    /**
     * Null until the first successful load; GetUserCouponTask builds a new MyBaseAdapter around
     * list on every successful load.
     */
    private BaseAdapter adapter;

    /**
     * Backing list for the adapter and the popup parser. Every element is cast to MyCoupon, and
     * its positions match the ListView rows and the entries of popDataLists.
     */
    private List<Object> list = new ArrayList<Object>();

    /**
     * Four equal tabs. The first three also show their counts once GetUserCouponStateCountTask
     * returns.
     */
    private TextView useCoupon, unUseCoupon, usedCoupon, addCoupon;
    /**
     * Activation-code panel. Only tab 3 makes it visible; the other tabs hide it.
     */
    private LinearLayout addCouponPanel;
    /**
     * Red underline under the selected tab. Its width matches one tab, and startAnim moves it by
     * translation only.
     */
    private TextView redUnderLine;
    private EditText addCouponEditor;
    private TextView addCouponButton;

    /**
     * Shown after a non-null load result and made invisible by an empty result or by the add tab.
     */
    private ListView couponList;
    /**
     * Empty-state prompt, shown when a coupon load returns null.
     */
    private LinearLayout noCouponPrompt;
    /**
     * The "go see" link opens the same redemption centre as goToCenter.
     */
    private TextView goToSee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads the first tab's coupons (state "1") once; counts are handled in onResume.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_coupon_layout);
        initTop();
        new GetUserCouponTask().execute("1");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        new GetUserCouponStateCountTask().execute();
    }

    private void initTop() {
        // Header styling, then the back button, a centred title and the usage-instructions link;
        // both buttons route to onClick.
        findViewById(R.id.header_layout).setBackgroundColor(0xFFF9F9F9);

        LinearLayout goBack = (LinearLayout) findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setText("优惠券");

        TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setTextColor(0xFFB2B2B2);
        rightTxt.setText("使用说明");
        rightTxt.setOnClickListener(this);
        // initView runs from here, so onCreate must call initTop after setContentView.
        initView();
    }

    private void initView() {
        useCoupon = (TextView) findViewById(R.id.useCoupon);
        unUseCoupon = (TextView) findViewById(R.id.unUseCoupon);
        usedCoupon = (TextView) findViewById(R.id.usedCoupon);
        addCoupon = (TextView) findViewById(R.id.addCoupon);
        addCouponEditor = (EditText) findViewById(R.id.addCouponEditor);
        addCouponButton = (TextView) findViewById(R.id.addCouponButton);
        addCouponPanel = (LinearLayout) findViewById(R.id.addCouponPanel);
        redUnderLine = (TextView) findViewById(R.id.redUnderLine);
        couponList = (ListView) findViewById(R.id.couponList);
        noCouponPrompt = (LinearLayout) findViewById(R.id.noCouponPrompt);
        goToSee = (TextView) findViewById(R.id.goToSee);

        // adapter is still null on first entry; the list gets its real adapter in
        // GetUserCouponTask.onPostExecute.
        couponList.setAdapter(adapter);

        // 设置点击事件
        useCoupon.setOnClickListener(this);
        unUseCoupon.setOnClickListener(this);
        usedCoupon.setOnClickListener(this);
        addCoupon.setOnClickListener(this);
        addCouponButton.setOnClickListener(this);
        goToSee.setOnClickListener(this);
        findViewById(R.id.goToCenter).setOnClickListener(this);

        // 设置每个tab的宽度
        useCoupon.getLayoutParams().width = DaFuApp.screenWidth / 4;
        unUseCoupon.getLayoutParams().width = DaFuApp.screenWidth / 4;
        usedCoupon.getLayoutParams().width = DaFuApp.screenWidth / 4;
        addCoupon.getLayoutParams().width = DaFuApp.screenWidth / 4;

        // 设置红色标签宽度
        redUnderLine.getLayoutParams().width = DaFuApp.screenWidth / 4;

        // 设置ListView item点击事件
        couponList.setOnItemClickListener(this);

        // Returns false, so touch events still reach the ListView's own scrolling and item clicks.
        couponList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    couponList.getLastVisiblePosition();
                    couponList.getAdapter().getCount();
                } catch (Exception e) {

                }
                return false;
            }
        });
    }

    /**
     * Builds a fresh adapter over list. Rows use the VHolder pattern: findViewById runs once per
     * inflated row, and recycled rows reuse the tagged holder.
     */
    private void initAdapter() {
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView, ViewGroup parent, List<Object> list) {
                View conView;
                VHolder vh;
                if (convertView == null) {
                    vh = new VHolder();
                    // Inflated without a parent; the ListView supplies its own layout params when
                    // it attaches the row.
                    conView = View.inflate(MyCouponActivity.this, R.layout.my_coupon_item, null);
                    vh.price = (TextView) conView.findViewById(R.id.price);
                    vh.dollerSign = (TextView) conView.findViewById(R.id.dollerSign);
                    vh.type = (TextView) conView.findViewById(R.id.type);
                    vh.shop = (TextView) conView.findViewById(R.id.shop);
                    vh.rule = (TextView) conView.findViewById(R.id.rule);
                    vh.time = (TextView) conView.findViewById(R.id.time);
                    vh.plat = (TextView) conView.findViewById(R.id.plat);
                    vh.couponTop = (ImageView) conView.findViewById(R.id.couponTop);
                    vh.point = (ImageView) conView.findViewById(R.id.point);
                    vh.couponUsed = (ImageView) conView.findViewById(R.id.couponUsed);
                    // The dotted separator is a tiled drawable from DrawableUtil, set once per
                    // inflated row because it never changes.
                    vh.point.setBackground(DrawableUtil.getRepeatDrawable(getResources(), R.drawable.coupon_point));
                    // Caps the shop and rule texts at a third of the screen, e.g. 360 px on a 1080
                    // px screen, so long texts do not push the other columns.
                    vh.shop.setMaxWidth(DaFuApp.screenWidth / 3);
                    vh.rule.setMaxWidth(DaFuApp.screenWidth / 3);
                    vh.tv_coupon_number = (TextView) conView.findViewById(R.id.tv_coupon_number);
                    conView.setTag(vh);
                } else {
                    conView = convertView;
                    vh = (VHolder) conView.getTag();
                }

                // The row's data comes from the list passed to the callback, indexed by position.
                MyCoupon mc = (MyCoupon) list.get(position);

                // 设置布局中的各种数值
                // 如果优惠券可使用
                int drawable;
                // couponState is stamped by GetUserCouponTask from the requested tab. "1" (usable)
                // draws red text and the red top; any other state draws all text grey.
                if (TextUtils.equals(mc.getCouponState(), "1")) {

                    drawable = R.drawable.coupon_top_red;
                    vh.dollerSign.setTextColor(0xFFEC7B75);
                    vh.plat.setTextColor(0xFFEC7B75);
                    vh.price.setTextColor(0xFFEC7B75);
                    vh.type.setTextColor(0xFFEC7B75);
                    vh.shop.setTextColor(Color.BLACK);
                    vh.rule.setTextColor(Color.BLACK);
                    vh.time.setTextColor(Color.BLACK);
                    // Every colour and visibility is set in both branches because recycled rows
                    // keep the values from their previous coupon.
                    vh.couponUsed.setVisibility(View.GONE);

                } else {
                    drawable = R.drawable.coupon_top_gray;
                    vh.dollerSign.setTextColor(0xFFCCCCCC);
                    vh.price.setTextColor(0xFFCCCCCC);
                    vh.type.setTextColor(0xFFCCCCCC);
                    vh.shop.setTextColor(0xFFCCCCCC);
                    vh.rule.setTextColor(0xFFCCCCCC);
                    vh.time.setTextColor(0xFFCCCCCC);
                    vh.plat.setTextColor(0xFFCCCCCC);

                    // Only state "3" (used) shows the used stamp on top of the grey row.
                    if (TextUtils.equals(mc.getCouponState(), "3")) {
                        vh.couponUsed.setVisibility(View.VISIBLE);
                    }
                }

                // The same red or grey tiled drawable is used for the top strip and the number
                // strip below.
                vh.couponTop.setBackground(DrawableUtil.getRepeatDrawable(getResources(), drawable));

                // parseInt requires coupontype to be a decimal integer string; a null or
                // non-numeric value throws here, inside getView.
                vh.type.setText(CouponType.getName(Integer.parseInt(mc.getCoupontype())));
                vh.shop.setText(mc.getSpan());
                vh.price.setText(mc.getCouponvalue());

                // A null or empty platform shows as blank text.
                vh.plat.setText(TextUtils.isEmpty(mc.getCouponplatform()) ? "" : mc.getCouponplatform());
                String ruleString;
                // A minimum amount of 0 means the coupon has no spending threshold. Otherwise,
                // e.g. 100 gives "满100可使用" (usable from 100).
                if (mc.getMinamount() == 0) {
                    ruleString = "无限制";
                } else {
                    ruleString = "满" + mc.getMinamount() + "可使用";
                }

                vh.rule.setText(ruleString);
                // Shows the validity period as "start-end", using the two date strings exactly as
                // the server sent them.
                vh.time.setText(mc.getCoupondatestart() + "-" + mc.getCoupondateend());
                vh.tv_coupon_number.setText("   No：" + mc.getCouponNo());

                vh.tv_coupon_number.setBackground(DrawableUtil.getRepeatDrawable(getResources(), drawable));

                return conView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is caught and dropped, so a failed click
        // does nothing visible.
        try {
            switch (v.getId()) {
                case R.id.goBack: // 返回
                    finish();
                    break;

                case R.id.rightTxt: // 使用说明
                    startActivity(new Intent(this, CouponUseDetailActivity.class));
                    break;

                case R.id.useCoupon: // 可使用
                    // This flag is set before the early return, so tapping the current tab still
                    // allows popups. Only this tab allows them; the other three clear the flag.
                    isCanClickCoupon = true;
                    // The underline already sits at offset 0, so there is no reload and no
                    // animation.
                    if (oldX == 0)
                        return;
                    setNavState(0);
                    newX = 0;
                    startAnim(v, oldX, newX);
                    // oldX keeps the underline's logical offset because the translation never
                    // moves its layout position. The next animation starts from here.
                    oldX = newX;
                    break;

                case R.id.unUseCoupon:// 不可使用
                    isCanClickCoupon = false;
                    // Skips the reload when the underline already lies in the second quarter, e.g.
                    // between 270 and 539 on a 1080 px screen.
                    if (oldX >= DaFuApp.screenWidth / 4 && oldX < DaFuApp.screenWidth / 4 * 2)
                        return;
                    setNavState(1);
                    newX = DaFuApp.screenWidth / 4;
                    startAnim(v, oldX, newX);
                    oldX = newX;
                    break;

                case R.id.usedCoupon: // 已使用
                    isCanClickCoupon = false;
                    if (oldX >= DaFuApp.screenWidth / 4 * 4)
                        return;
                    setNavState(2);
                    // Third tab: the offset is two quarters, e.g. 540 px on a 1080 px screen.
                    newX = DaFuApp.screenWidth / 4 * 2;
                    startAnim(v, oldX, newX);
                    oldX = newX;
                    break;

                case R.id.addCoupon: // 添加优惠券
                    isCanClickCoupon = false;
                    if (oldX >= DaFuApp.screenWidth / 4 * 4)
                        return;
                    setNavState(3);
                    // Add tab: three quarters, e.g. 810 px. setNavState(3) only switches panels
                    // and fetches nothing.
                    newX = DaFuApp.screenWidth / 4 * 3;
                    startAnim(v, oldX, newX);
                    oldX = newX;
                    break;

                case R.id.addCouponButton: // 确定添加按钮
                    // A blank or whitespace-only code shows a toast and sends no request.
                    if (addCouponEditor.getText().toString().trim().equals("")) {
                        SingleToast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The task reads the code from the editor itself, on the UI thread, in
                    // onPreExecute.
                    new ActivateCouponTask().execute();
                    break;

                case R.id.goToSee: // 去看看
                // Both the empty-state link and the exchange entry open the redemption centre.
                case R.id.goToCenter: // 进入兑换中心
                    startActivity(new Intent(this, CouponRedemptionCentreActivity.class));
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 设置导航条的状态
     * 
     * @param index
     */
    private void setNavState(int index) {
        // Index 0-2 selects a coupon tab and requests server state index + 1, e.g. index 1 sends
        // "2". Index 3 only swaps in the activation panel.
        switch (index) {
            case 0: // 未使用
                useCoupon.setTextColor(0xFFC90000);
                unUseCoupon.setTextColor(0xFF9C9C9C);
                usedCoupon.setTextColor(0xFF9C9C9C);
                addCoupon.setTextColor(0xFF9C9C9C);
                addCouponPanel.setVisibility(View.GONE);
                // The list's visibility is restored by GetUserCouponTask.onPostExecute, not here.
                new GetUserCouponTask().execute((index + 1) + "");
                break;

            case 1: // 已过期
                useCoupon.setTextColor(0xFF9C9C9C);
                unUseCoupon.setTextColor(0xFFC90000);
                usedCoupon.setTextColor(0xFF9C9C9C);
                addCoupon.setTextColor(0xFF9C9C9C);
                addCouponPanel.setVisibility(View.GONE);
                new GetUserCouponTask().execute((index + 1) + "");
                break;

            case 2: // 已使用
                useCoupon.setTextColor(0xFF9C9C9C);
                unUseCoupon.setTextColor(0xFF9C9C9C);
                usedCoupon.setTextColor(0xFFC90000);
                addCoupon.setTextColor(0xFF9C9C9C);
                addCouponPanel.setVisibility(View.GONE);
                new GetUserCouponTask().execute((index + 1) + "");
                break;

            case 3: // 添加优惠券
                useCoupon.setTextColor(0xFF9C9C9C);
                unUseCoupon.setTextColor(0xFF9C9C9C);
                usedCoupon.setTextColor(0xFF9C9C9C);
                addCoupon.setTextColor(0xFFC90000);
                // Hides both the prompt and the list so that only the activation panel shows.
                noCouponPrompt.setVisibility(View.GONE);
                couponList.setVisibility(View.INVISIBLE);
                addCouponPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取用户优惠券信息并存入一个List中
     * 
     * @param list
     */
    private void initCouponPopData(final List<Object> list) {
        // Called with the activity's own list after each load. The worker thread iterates that
        // same list object.
        if (list == null)
            return;
        // Cleared on the UI thread before the worker starts, so onItemClick opens no popup until
        // the new parse finishes.
        dataThreadEnd = false;
        popDataLists.clear();
        // Parses off the UI thread; dataThreadEnd being true is what lets onItemClick read the
        // results.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (Object obj : list) {
                        List<CouponPopData> data = new ArrayList<CouponPopData>();
                        MyCoupon mc = (MyCoupon) obj;
                        // The goods-type, goods and subject fields share one format:
                        // comma-separated ids, then "@@", then comma-separated names. For example
                        // "12,15@@Shoes,Bags" yields (12,Shoes,1) and (15,Bags,1).
                        if (mc.getGoodstypeid() != null && mc.getGoodstypeid().contains("@@")) {
                            int marks = mc.getGoodstypeid().indexOf("@@");
                            String subCouponid = mc.getGoodstypeid().substring(0, marks);
                            String subTypeName = mc.getGoodstypeid().substring(marks + 2);
                            if (subCouponid != null && subTypeName != null) {
                                String[] couponids = subCouponid.split(",");
                                String[] typenames = subTypeName.split(",");
                                if (couponids != null && typenames != null) {
                                    // Names are indexed by the id index. If there are more ids
                                    // than names, the index overruns, the catch below ends the
                                    // whole parse, and dataThreadEnd stays false.
                                    for (int i = 0; i < couponids.length; i++) {
                                        String cid = couponids[i];
                                        String typename = typenames[i];
                                        // An empty id is skipped; this includes the single empty
                                        // element that split returns for an empty id list.
                                        if (!TextUtils.isEmpty(cid))
                                            data.add(new CouponPopData(cid, typename, 1));
                                    }
                                }
                            }
                        }

                        // Goods entries use the same format and are tagged with kind 2.
                        if (mc.getGoodsid() != null && mc.getGoodsid().contains("@@")) {
                            int marks = mc.getGoodsid().indexOf("@@");
                            String subCouponid = mc.getGoodsid().substring(0, marks);
                            String subTypeName = mc.getGoodsid().substring(marks + 2);
                            if (subCouponid != null && subTypeName != null) {
                                String[] couponids = subCouponid.split(",");
                                String[] typenames = subTypeName.split(",");
                                if (couponids != null && typenames != null) {
                                    for (int i = 0; i < couponids.length; i++) {
                                        String cid = couponids[i];
                                        String typename = typenames[i];
                                        if (!TextUtils.isEmpty(cid))
                                            data.add(new CouponPopData(cid, typename, 2));
                                    }
                                }
                            }
                        }

                        // Subject entries are tagged with kind 3.
                        if (mc.getSubjectsid() != null && mc.getSubjectsid().contains("@@")) {
                            int marks = mc.getSubjectsid().indexOf("@@");
                            String subCouponid = mc.getSubjectsid().substring(0, marks);
                            String subTypeName = mc.getSubjectsid().substring(marks + 2);
                            if (subCouponid != null && subTypeName != null) {
                                String[] couponids = subCouponid.split(",");
                                String[] typenames = subTypeName.split(",");
                                if (couponids != null && typenames != null) {
                                    for (int i = 0; i < couponids.length; i++) {
                                        String cid = couponids[i];
                                        String typename = typenames[i];
                                        if (!TextUtils.isEmpty(cid))
                                            data.add(new CouponPopData(cid, typename, 3));
                                    }
                                }
                            }
                        }
                        if (data.size() > 0) {
                            // Whenever the coupon has at least one entry, a trailing null is
                            // appended. ListPopDataAdapter receives the list with that null
                            // included.
                            data.add(null);
                        }

                        // Added even when empty, so that index i of popDataLists always belongs to
                        // coupon row i.
                        popDataLists.add(data);
                    }

                    // Set only after every coupon has been parsed. Any exception skips this line
                    // and leaves popups disabled until the next load.
                    dataThreadEnd = true;

                } catch (Exception e) {
                }

            }
        }).start();

    }

    private void initCouponPop() {
        // The popup and its adapter are created once and reused across loads; onItemClick swaps in
        // each row's data.
        if (listOpePop == null) {
            popDataAdapter = new ListPopDataAdapter(this, new ArrayList<CouponPopData>());
            listOpePop = new ListOpePop(this, popDataAdapter);
            listOpePop.setFocusable(true);
            listOpePop.setOutsideTouchable(true);
            // 必须要给window设置属性，(不然getMeasuredHeight() 返回的一直都是 -2 ,
            // getMeasuredWidth()返回的数是屏幕的宽度),
            // 因为popupwindow默认的背景属性是null.
            listOpePop.setBackgroundDrawable(new BitmapDrawable());
            // 添加pop窗口关闭事件
            listOpePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full window brightness, undoing the 0.6 dimming that onItemClick
                    // applies when it shows the popup.
                    PopUtil.backgroundAlpha(MyCouponActivity.this, 1f);
                }
            });
        }
    }

    /**
     * dataThreadEnd is written by the parse thread and read in onItemClick. isCanClickCoupon is
     * true only while the usable tab is selected.
     */
    private boolean dataThreadEnd = false, isCanClickCoupon = true;

    private ListOpePop listOpePop;
    private ListPopDataAdapter popDataAdapter;
    /**
     * One list per coupon, in list order. It is rebuilt by initCouponPopData on every successful
     * load.
     */
    private List<List<CouponPopData>> popDataLists = new ArrayList<List<CouponPopData>>();

    /**
     * Underline offsets in pixels, multiples of screenWidth / 4. oldX starts at 0, the first tab.
     */
    private int newX, oldX = 0;

    @SuppressLint("NewApi")
    private void startAnim(View view, float fromXDelta, float toXDelta) {
        // The X deltas are absolute offsets from the underline's layout position, not relative
        // steps. Y stays fixed.
        TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, view.getY(), view.getY());
        ta.setDuration(200);
        // fillAfter keeps the underline at the end offset after the 200 ms slide, instead of
        // snapping back to 0.
        ta.setFillAfter(true);
        redUnderLine.setAnimation(ta);
        redUnderLine.startAnimation(ta);
    }

    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    private class VHolder {
        TextView dollerSign;
        TextView price;
        TextView type;
        TextView shop;
        TextView rule;
        TextView time;
        TextView plat;
        ImageView couponTop;
        ImageView point;
        TextView tv_coupon_number;
        ImageView couponUsed;
    }

    /**
     * 获取我的优惠券
     * 
     */
    private class GetUserCouponTask extends AsyncTask<String, Void, List<Object>> {

        /**
         * The state requested by this load. onPostExecute stamps it on every returned coupon so
         * getView can choose colours.
         */
        private String state = "1";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProgress in onPostExecute, which runs on both the success and
            // failure paths.
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identifiers", DaFuApp.identifier);
            // params[0] is required and must be "1", "2" or "3", matching the tab index plus one.
            map.put("state", params[0]);
            state = params[0];
            // Logs only the parameter names, not the account or identifier values.
            Log.i(TAG, map.keySet().toString());

            List<Object> list = null;
            try {
                String s = WebService.getWebServiceToString("http://mall.example/",
                        "https://api.mall.example:448/MallWebService.asmx", map, "GetUserCoupon");
                Log.i(TAG, "我的优惠券 = " + s);
                OldErrorMsgOperate.getErrorInfo(s);
                // Any exception during the call or the parse is caught, and null is returned;
                // onPostExecute treats that as "no coupons".
                list = JsonParseTools.getObjectLists(s, MyCoupon.class);
            } catch (Exception e) {
            }
            return list;
        }

        /**
         * 此方法运行中修改UI
         */
        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();

            OldErrorMsgOperate.reLogin(MyCouponActivity.this);
            // A null result shows the prompt. A non-null result, even an empty one, shows the
            // list.
            if (result != null) {
                noCouponPrompt.setVisibility(View.GONE);
                couponList.setVisibility(View.VISIBLE);
                // list is cleared and refilled in place, so the same object is shared by the
                // adapter and the parse thread.
                list.clear();
                list.addAll(result);
                // Every coupon in one load gets the same state because each request asks for a
                // single state.
                for (int i = 0; i < list.size(); i++) {
                    ((MyCoupon) list.get(i)).setCouponState(state);
                    ((MyCoupon) list.get(i)).getCouponNo();
                }

                // A new adapter is built and set on every load; the old adapter is not reused.
                initAdapter();
                couponList.setAdapter(adapter);
                initCouponPop();
                // Starts rebuilding the popup data, which disables row popups until the parse
                // thread finishes.
                initCouponPopData(list);
            } else {
                // Before the first successful load there is no adapter, so only the visibility
                // changes.
                if (adapter != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                noCouponPrompt.setVisibility(View.VISIBLE);
                couponList.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 查询优惠券状态数量
     * 
     */
    private class GetUserCouponStateCountTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identifiers", DaFuApp.identifier);
            Log.i(TAG, map.keySet().toString());

            String s = null;
            try {
                String ss = WebService.getWebServiceToString("http://mall.example/",
                        "https://api.mall.example:448/MallWebService.asmx", map, "GetUserCouponStateCount");
                Log.i(TAG, ss);
                OldErrorMsgOperate.getErrorInfo(ss);
                s = JsonParseTools.getString(ss);
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            OldErrorMsgOperate.reLogin(MyCouponActivity.this);
            // An empty or null result leaves the tab labels unchanged. Otherwise the text is split
            // on commas in tab order, e.g. "3,1,0" gives counts 3, 1 and 0 for the unused, expired
            // and used tabs.
            if (!TextUtils.isEmpty(result)) {
                String[] states = result.split(",");
                if (states.length >= 1) {
                    useCoupon.setText("未使用(" + states[0] + ")");
                    // Each missing count falls back to the plain label without a number.
                    if (states.length >= 2) {
                        unUseCoupon.setText("已过期(" + states[1] + ")");
                        if (states.length >= 3) {
                            usedCoupon.setText("已使用(" + states[2] + ")");
                        } else {
                            usedCoupon.setText("已使用");
                        }
                    } else {
                        unUseCoupon.setText("已过期");
                        usedCoupon.setText("已使用");
                    }

                } else {
                    useCoupon.setText("未使用");
                    unUseCoupon.setText("已过期");
                    usedCoupon.setText("已使用");
                }
            }
        }
    }

    /**
     * 激活优惠券
     * 
     */
    private class ActivateCouponTask extends AsyncTask<Void, Void, String> {

        private String temp;
        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
            // Read on the UI thread before the background work starts; doInBackground only sees
            // this copy.
            temp = addCouponEditor.getText().toString().trim();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            // The trimmed activation code goes in the "pwd" parameter.
            map.put("pwd", temp);
            Log.i(TAG, map.keySet().toString());

            String str = null;
            try {
                String s = WebService.getWebServiceToString("http://mall.example/",
                        "https://api.mall.example:448/MallWebService.asmx", map, "ActivateCoupon");

                Log.i(TAG, s);
                OldErrorMsgOperate.getErrorInfo(s);

                str = JsonParseTools.getString(s);
            } catch (Exception e) {
                e.printStackTrace();
                // A stored exception marks a network or parse failure. onPostExecute uses it to
                // pick the "check your network" message instead of "wrong code".
                error = e;
            }
            return str;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();

            OldErrorMsgOperate.reLogin(MyCouponActivity.this);
            // Only the exact result "ok" counts as success; it refreshes the counts, reloads the
            // usable coupons and clears the editor.
            if (!TextUtils.isEmpty(result) && result.equals("ok")) {
                new GetUserCouponStateCountTask().execute();
                // Reloads state "1", whichever tab label is highlighted at the time.
                new GetUserCouponTask().execute("1");
                addCouponEditor.setText("");
                SingleToast.makeText(MyCouponActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
            } else if (error != null) {
                SingleToast.makeText(MyCouponActivity.this, "激活失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            } else {
                SingleToast.makeText(MyCouponActivity.this, "激活失败，请输入正确的激活码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A popup needs five things: a built popup, a finished parse, the usable tab selected,
            // and non-null, non-empty data for the tapped row. An index outside popDataLists
            // throws and is caught below.
            if (listOpePop != null && dataThreadEnd && isCanClickCoupon && popDataLists.get(position) != null
                    && popDataLists.get(position).size() > 0) {
                if (popDataAdapter != null) {
                    // The adapter is pointed at the tapped coupon's entries and the popup, then
                    // told to refresh.
                    popDataAdapter.setDataSource(popDataLists.get(position), listOpePop);
                    popDataAdapter.notifyDataSetChanged();
                    if (!listOpePop.isShowing()) {
                        // Shown at the bottom of the window, anchored on the exchange-centre view,
                        // with the background dimmed to 0.6 until it is dismissed.
                        listOpePop.showAtLocation((View) findViewById(R.id.goToCenter), Gravity.BOTTOM, 0, 0);
                        PopUtil.backgroundAlpha(this, 0.6f);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

}
