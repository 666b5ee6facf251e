/*
 * Lets the user pick at most one coupon for an order and returns that choice to the calling
 * screen. onCreate reads the "json" and "addid" extras and turns the comma-separated
 * "selectidlist" inside the json into placeholder coupons that hold only an id. The static isClear
 * flag, set by an earlier deselect, makes it skip that list. A background task posts the order
 * data to the web service and fills canUseCouponLists, marking any coupon whose id matches a
 * placeholder. Tapping a row toggles it as the only selection, sets the coupon count on the first
 * shop in SettlementNestedAdapter.shopList, returns the choice as JSON under "select" with
 * RESULT_OK and finishes.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.adapter.SettlementNestedAdapter;
import com.mivolix.dafumobilefile.mall.entity.Coupon;
import com.mivolix.dafumobilefile.mall.entity.UseCoupon;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DrawableUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCouponActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity instance. It turns true when the user deselects a
     * coupon, so the next opening ignores the preselected ids in the json. It turns false again
     * when a coupon is chosen.
     */
    private static boolean isClear;
    private LinearLayout left_back_img;
    private RecyclerView rv_coupon;
    /**
     * Filled only by onPostExecute. Both the click handler and onBindViewHolder read this list
     * directly.
     */
    private ArrayList<Coupon> canUseCouponLists = new ArrayList<>();
    /**
     * Holds Coupon objects that carry only an id. They are compared with the server list to
     * restore the earlier selection.
     */
    private ArrayList<Coupon> selectedCouponLists;
    private String sort = "0";
    private String json = "";
    private String addid = "";
    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);

        json = getIntent().getStringExtra("json");
        addid = getIntent().getStringExtra("addid");

        String[] selectedIds = null;
        JSONObject jsonObject = JSON.parseObject(json);
        String selectidlist = jsonObject.getString("selectidlist");//获得优惠券信息
        // Examples: "12,15" gives ["12","15"] and "12" gives ["12"]. An empty value, or isClear
        // being true, leaves no preselection.
        if (!TextUtils.isEmpty(selectidlist) && !isClear) {
            if (selectidlist.indexOf(",") == -1) {
                selectedIds = new String[]{selectidlist};
            } else {
                selectedIds = selectidlist.split(",");
            }
        }else {
            selectedIds = null;
        }
        selectedCouponLists = new ArrayList<>();
        if (selectedIds != null) {
            for (int i = 0; i < selectedIds.length; i++) {
                // Skips empty pieces, such as the middle one in "12,,15".
                if (!TextUtils.isEmpty(selectedIds[i])) {
                    Coupon coupon = new Coupon();
                    coupon.setId(selectedIds[i]);
                    selectedCouponLists.add(coupon);
                }
            }
        }

        initView();
        // Runs after initView so rv_coupon is already found when onPostExecute attaches the
        // adapter. The argument order must match params[0..2] in doInBackground.
        new GetPounonByOrderInfoTask().execute(sort, json,addid);
    }

    private void initView() {
        left_back_img = (LinearLayout) findViewById(R.id.left_back_img);
        left_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCouponActivity.this.finish();
            }
        });
        rv_coupon = (RecyclerView) findViewById(R.id.rv_coupon);
    }

    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

        private List<Coupon> list;

        public CouponAdapter(List<Coupon> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when the holder no longer maps to an adapter position, for
                    // example during a pending layout.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Coupon coupon = canUseCouponLists.get(position);
                    // Keeps the state from before the tap, because all flags are cleared next and
                    // this value decides the toggle direction.
                    boolean isSelect = coupon.isSelect();
                    for (int i = 0; i < canUseCouponLists.size(); i++) {
                        canUseCouponLists.get(i).setSelect(false);
                    }
                    // Tapping an unselected coupon makes it the only selected one, sets the count
                    // to 1 and isClear to false. Tapping the selected coupon leaves none selected,
                    // sets the count to 0 and isClear to true. Only shopList index 0 is updated.
                    if (!isSelect) {
                        canUseCouponLists.get(position).setSelect(true);
                        isClear=false;
                        SettlementNestedAdapter.shopList.get(0).setUseCouponNum(1);
                    } else {
                        SettlementNestedAdapter.shopList.get(0).setUseCouponNum(0);
                        isClear=true;
                    }
                    couponAdapter.notifyDataSetChanged();

                    List<Coupon> selectedIds = new ArrayList<>();
                    String json_select = null;
                    // isSelect is the state before the tap, so !isSelect means the coupon was just
                    // chosen.
                    if (!isSelect) {//isSelect之前的意思，这里要取反
                        selectedIds.add(coupon);
                        if (selectedIds != null) {
                            // Produces a one-element JSON array holding the full tapped Coupon.
                            json_select = JSON.toJSONString(selectedIds);
                        }
                    }
                    Intent intent = new Intent();
                    // "select" stays null after a deselect, which passes "no coupon" back to the
                    // caller.
                    intent.putExtra("select", json_select);
                    SelectCouponActivity.this.setResult(RESULT_OK, intent);
                    SelectCouponActivity.this.finish();
                }
            });
            return holder;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads canUseCouponLists rather than the adapter's list; onPostExecute passes the
            // same object, so both match.
            Coupon coupon = canUseCouponLists.get(position);
            holder.head.setBackground(DrawableUtil.getRepeatDrawable(getResources(), R.drawable.yellow));
            holder.type.setText(coupon.getName());
            holder.coupontype.setText(coupon.getSpan());
            holder.price.setText("￥" + coupon.getCouponValue() + "");
            holder.term.setText(coupon.getTerm());
            // A minimum of 0 shows the "no limit" label. Otherwise the value is wrapped, for
            // example 50 becomes "满50元使用".
            if (coupon.getMinAmount() == 0) {
                holder.minAmount.setText("无限制");
            } else {
                holder.minAmount.setText("满" + coupon.getMinAmount() + "元使用");
            }

            if (coupon.isSelect()) {
                holder.selected.setImageResource(R.drawable.goods_selected_icon);
            } else {
                holder.selected.setImageResource(R.drawable.goods_not_select_icon);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View panel;
            TextView head;
            TextView type;
            TextView coupontype;
            TextView price;
            TextView term;
            TextView minAmount;
            ImageView selected;

            public ViewHolder(View view) {
                super(view);
                panel = view;
                head = (TextView) view.findViewById(R.id.head);
                type = (TextView) view.findViewById(R.id.type);
                coupontype = (TextView) view.findViewById(R.id.coupontype);
                term = (TextView) view.findViewById(R.id.term);
                price = (TextView) view.findViewById(R.id.price);
                minAmount = (TextView) view.findViewById(R.id.minAmount);
                selected = (ImageView) view.findViewById(R.id.selected);
            }
        }
    }


    /**
     * 获取订单可使用的优惠卷集合
     */
    private class GetPounonByOrderInfoTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected Object doInBackground(String... params) {
            // The user account and identifier come from DaFuApp statics; sort, goods json and
            // address id come from execute.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("sort", params[0]);
            map.put("goodsjson", params[1]);
            map.put("addid", params[2]);
            try {
                // Calls the web method GetPounonByOrderInfo2018 with the map as parameters. Any
                // exception from the call or from parsing returns null, which leaves the screen
                // with no list.
                String result = WebService.getWebServiceToString("http://Taifook.Mall/",
                        "https://api.shop.example:448/MallWebService.asmx", map, "GetPounonByOrderInfo2018");
                JsonParseControl paser = new JsonParseControl(result);
                UseCoupon useCoupon = paser.parseObject_(UseCoupon.class);
                return useCoupon;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgress();
            // Runs before the null check, so it is reached for both success and failure.
            OldErrorMsgOperate.reLogin(SelectCouponActivity.this);
            if (result != null) {
                UseCoupon useCoupon = (UseCoupon) result;
                List<Coupon> coupons = useCoupon.getCoupons();
                // Appends rather than replaces. The task runs once per onCreate, so the list
                // starts empty.
                canUseCouponLists.addAll(coupons);
                if (selectedCouponLists != null && !selectedCouponLists.isEmpty()) {
                    for (Coupon coupon : canUseCouponLists) {
                        for (Coupon selectedCoupon : selectedCouponLists) {
                            // Matches by id string, so every coupon from the server needs a
                            // non-null id. Several placeholders can mark coupons here, though a
                            // tap later keeps only one.
                            if (coupon.getId().equals(selectedCoupon.getId())) {
                                coupon.setSelect(true);
                            }
                        }
                    }
                }

                // The adapter exists only after a successful load, so the couponAdapter field used
                // by the click listener is set before any row can be tapped.
                couponAdapter = new CouponAdapter(canUseCouponLists);
                LinearLayoutManager layoutManager = new LinearLayoutManager(SelectCouponActivity.this);

                rv_coupon.setLayoutManager(layoutManager);
                rv_coupon.setAdapter(couponAdapter);
            }
        }
    }
}
