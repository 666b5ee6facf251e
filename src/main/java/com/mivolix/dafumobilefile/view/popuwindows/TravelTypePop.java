/*
 * Shows a screen-wide popup listing travel categories as GoodSort items and passes the tapped item
 * to an OnSmallTypeClickListener. The constructor fills the category list, builds the adapter over
 * it and creates the popup, so showAsDropDown and dismiss work right after construction. The click
 * handler calls the listener directly, so it has to be set before the first tap. Rendering the row
 * at selectBigTypePostion also records that item in selectBigType.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.mall.GoodSort;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class TravelTypePop {
    Context context;
    private ListView travelBigTypeListView;
    private BaseAdapter bigAdapter;
    private PopupWindow pop;
    private OnSmallTypeClickListener l;
    private String[] bigTypes = {"美食", "旅游景点", "旅游线路", "宾馆酒店", "休闲娱乐"};
    private List<Object> bigType = new ArrayList<>();
    /**
     * Index of the row treated as selected. It starts at 0, the first category.
     */
    private int selectBigTypePostion = 0;
    private List<Object> smallType = new ArrayList<>();
    /**
     * Filled as a side effect of getView when the selected row is drawn, so it stays null until
     * the list has rendered.
     */
    private GoodSort selectBigType;

    public TravelTypePop(Context context) {
        this.context = context;
        createPopupWindow();
    }


    private void createPopupWindow() {
        View vpop = View.inflate(context, R.layout.travel_types_pop, null);// 获取弹出视图
        travelBigTypeListView = ((ListView) vpop.findViewById(R.id.travelBigTypeListView));

        // Fills bigType before initBigAdapter, which wraps that same list.
        initList();
        initBigAdapter();

        travelBigTypeListView.setAdapter(bigAdapter);

        travelBigTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over the GoodSort the adapter holds at the tapped position, alongside the
                // raw click arguments.
                l.onItemClick(parent, view, position, id, (GoodSort) bigAdapter.getItem(position));
            }
        });

        pop = new PopupWindow(vpop, DaFuApp.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());


    }


    /**
     * Appends four categories to bigType and returns the same list. Each call adds four more, so
     * it runs only once, from createPopupWindow. In display order the sortType values are 2, 1, 3,
     * 4, and only the first entry is marked "select".
     */
    private List<Object> initList() {

        GoodSort bt0 = new GoodSort();
        bt0.setName("美食");
        bt0.setIsSelect("select");
        bt0.setSortType("2");
        bigType.add(bt0);

        bt0 = new GoodSort();
        bt0.setName("旅游景点");
        bt0.setSortType("1");
        bigType.add(bt0);

        bt0 = new GoodSort();
        bt0.setName("宾馆酒店");
        bt0.setSortType("3");
        bigType.add(bt0);

        bt0 = new GoodSort();
        bt0.setName("休闲娱乐");
        bt0.setSortType("4");
        bigType.add(bt0);


        return bigType;
    }

    private void initBigAdapter() {
        bigAdapter = new MyBaseAdapter(bigType, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View ItemView, ViewGroup parent,
                                List<Object> list) {
                // New rows get 10dp horizontal and 15dp vertical padding. Recycled rows keep
                // theirs and only get new text.
                if (ItemView == null) {
                    ItemView = new TextView(context);
                    int vec = 10;
                    int hector = 15;
                    ((TextView) ItemView).setPadding(
                            DpToPx.dp2px(vec, context),
                            DpToPx.dp2px(hector, context),
                            DpToPx.dp2px(vec, context),
                            DpToPx.dp2px(hector, context));
                }
                // Reads from bigType directly. Drawing position 0, the default selection, stores
                // that category in selectBigType.
                GoodSort bt = (GoodSort) bigType.get(position);
                if (position == selectBigTypePostion) {
                    selectBigType = bt;
                }
                ((TextView) ItemView).setText(bt.getName());

                return ItemView;
            }
        });
    }


    public void setOnTypePopItemClickListener(OnSmallTypeClickListener l) {

        this.l = l;
    }

    public interface OnSmallTypeClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, GoodSort smallType);
    }

    public void showAsDropDown(View parent, int x, int y) {
        pop.showAsDropDown(parent, x, y);
    }

    public void dismiss() {
        pop.dismiss();
    }
}
