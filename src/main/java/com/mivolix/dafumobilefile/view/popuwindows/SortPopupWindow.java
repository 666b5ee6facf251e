/*
 * Shows a drop-down list of fixed sort options in a screen-wide PopupWindow and reports taps
 * through OnSortItemClickListener. The constructor builds the option list and the popup at once,
 * so showAsDropDown, isShowing and dismiss can be called right away.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortPopupWindow {

    private ListView wholeCityLV;
    private BaseAdapter adapter;
    private OnSortItemClickListener oc;
    private PopupWindow pop;
    private List<Object> list = new ArrayList<Object>();
    private Context context;

    public SortPopupWindow(Context context, List<Object> list) {
        // Eight labels in pairs. They cover sales high to low then low to high, price high to low
        // then low to high, rating low to high then high to low, and publish time newest then
        // oldest. Callers map the tapped position 0–7 by this order.
        Object[] str = {"销量从高到低", "销量从低到高", "价格从高到低", "价格从低到高", "好评从低到高", "好评从高到低", "发布时间最新", "发布时间最久"};
        this.list = Arrays.asList(str);
        this.context = context;
        createWholeCityPop();
    }

    private void createWholeCityPop() {
        //通过上下文对象获取视图对象
        View vpop = View.inflate(context, R.layout.travol_sort_pop, null);// 获取弹出视图
        wholeCityLV = (ListView) vpop.findViewById(R.id.sortPopLV);
        initWholeCityAdapter();
        wholeCityLV.setAdapter(adapter);

        // Taps are forwarded unchanged and dropped while no listener is set.
        wholeCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (oc != null) {
                    oc.onItemClick(parent, view, position, id);
                }
            }
        });

        // Width is the app's stored screen width, and height fills the parent.
        pop = new PopupWindow(vpop, DaFuApp.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
    }

    private void initWholeCityAdapter() {


        // Each row is a plain TextView created once and reused when the ListView hands back a
        // recycled view. Because of that, padding and background are set only when the view is
        // created.
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View ItemView, ViewGroup parent, List<Object> list) {
                if (ItemView == null) {
                    ItemView = new TextView(context);
                    int vec = 10;
                    // Padding is 10dp left and right and 15dp top and bottom, converted to pixels
                    // for this context.
                    int hector = 15;
                    ((TextView) ItemView).setPadding(DpToPx.dp2px(vec, context), DpToPx.dp2px(hector, context),
                            DpToPx.dp2px(vec, context), DpToPx.dp2px(hector, context));
                    ((TextView) ItemView).setBackgroundColor(Color.WHITE);
                }
                // Reads the outer label list rather than the adapter's list parameter.
                String c = (String) SortPopupWindow.this.list.get(position);
                ((TextView) ItemView).setText(c);

                return ItemView;
            }
        });
    }

    public void showAsDropDown(View parent, int x, int y) {
        pop.showAsDropDown(parent, x, y);
    }

    public boolean isShowing() {
        return pop.isShowing();
    }

    public void dismiss() {
        pop.dismiss();
    }

    public void setOnSortItemClickListener(OnSortItemClickListener l) {
        this.oc = l;
    }

    public interface OnSortItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
