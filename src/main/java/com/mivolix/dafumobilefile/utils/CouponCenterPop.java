/*
 * Full-screen popup that lists CouponType entries in a grid and lets the user pick one. A tap on
 * an unselected entry clears the first other selected entry, marks the tapped one, dismisses the
 * popup, refreshes the grid and reports the position to the listener. Selection lives in the
 * CouponType objects of the shared list, so callers see it through getList.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.CouponType;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class CouponCenterPop extends PopupWindow {

    private View view;
    /**
     * Replaced by the constructor argument; every element must be a CouponType or the cast in
     * getView throws.
     */
    private List<Object> list = new ArrayList<>();
    private BaseAdapter adapter;
    private OnItemSelectListener selectListener;

    public CouponCenterPop(Context context, List<Object> list) {
        // Must run before initPop, because the adapter built there reads this list.
        this.list = list;
        initPop(context);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Gives the popup a non-null background, which older Android versions need before outside
        // touches dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public List<Object> getList() {
        return list;
    }

    private void initPop(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.coupon_type_item, null);
        GridView typeGv = (GridView) view.findViewById(R.id.typeGv);
        initAdapter(context);
        typeGv.setAdapter(adapter);

    }

    private void initAdapter(final Context context) {
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
            @Override
            public View getView(final int position, View v, ViewGroup parent,List<Object> list) {
                // Only a fresh TextView gets padding (15dp top and bottom), gravity and text size;
                // a recycled view keeps these and is rebound below.
                if (v == null) {
                    TextView tv = new TextView(context);
                    v = tv;
                    tv.setPadding(DpToPx.dp2px(0,context),DpToPx.dp2px(15,context),
                            DpToPx.dp2px(0,context),DpToPx.dp2px(15,context));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(14.0f);
                    tv.setSingleLine(true);
                }

                // Reads the popup's own list field, so items added to getList() show after
                // adapter.notifyDataSetChanged().
                final CouponType couponType = (CouponType) CouponCenterPop.this.list.get(position);
                TextView tv1 = (TextView) v;
                tv1.setText(couponType.getName());
                if (couponType.isSelect()) {
                    tv1.setBackgroundResource(R.drawable.abcd);
                    tv1.setTextColor(Color.WHITE);
                } else {
                    tv1.setBackgroundResource(R.drawable.gray_border);
                    tv1.setTextColor(Color.BLACK);
                }
                // Rebound on every getView call so the listener captures the current position and
                // item.
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the entry that is already selected does nothing, and the popup
                        // stays open.
                        if (!couponType.isSelect()) {
                            // Only the first selected entry is cleared, which keeps a single
                            // selection as long as at most one was selected before.
                            for (int i = 0; i < CouponCenterPop.this.list.size(); i++) {
                                if (((CouponType) CouponCenterPop.this.list.get(i)).isSelect()) {
                                    ((CouponType) CouponCenterPop.this.list.get(i)).setSelect(false);
                                    break;
                                }
                            }
                            ((CouponType) CouponCenterPop.this.list.get(position)).setSelect(true);
                            CouponCenterPop.this.dismiss();
                            adapter.notifyDataSetChanged();

                            // Runs after the dismiss and the refresh, so the listener sees the new
                            // selection already stored in the list.
                            if (selectListener != null) {
                                selectListener.onSelect(position);
                            }
                        }
                    }
                });
                return v;
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.selectListener = itemSelectListener;
    }

    public interface OnItemSelectListener {
        void onSelect(int p);
    }
}
