/*
 * Shows a full-width drop-down popup with a grid of filter choices, and what the grid holds
 * depends on a category code. The constructor inflates the layout and starts a background task.
 * For codes "0", "2", "3" and "4" the task builds a fixed list of labels, and for "1" it fetches
 * topic records from a web service. When the task finishes on the UI thread, it replaces the list
 * field and installs a new adapter. Calling setBigTypeCode runs the task again, and grid taps go
 * unchanged to the registered listener, which can read the tapped view's tag to get the chosen
 * value.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.tourism.Topic;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPopupWindow implements AdapterView.OnItemClickListener {
    private String title;
    /**
     * Holds the current grid items, which are either Topic objects or String labels; each finished
     * load replaces the whole list.
     */
    private List<Object> list = new ArrayList<Object>();
    private PopupWindow pop;
    private GridView travelGoodsFilterGV;
    private Context context;
    /**
     * Category code that decides which filter set the task loads; it is compared as a string
     * against "0" to "4".
     */
    private String bigTypeId;
    private BaseAdapter adapter;
    private OnFilterPopupWindowItemClickListener l;

    public FilterPopupWindow(Context context, String bigTypeId) {
        this.context = context;
        this.bigTypeId = bigTypeId;
        createPopView();
    }

    private void createPopView() {
        View vpop = View.inflate(context, R.layout.travel_goods_filter, null);
        TextView tv = (TextView) vpop.findViewById(R.id.travelGoodsFilterName);
        // When the constructor calls this method, title is still null, so the default heading
        // shows until setTitle runs.
        tv.setText(title == null ? "筛选类型" : title);
        travelGoodsFilterGV = (GridView) vpop.findViewById(R.id.travelGoodsFilterGV);
        travelGoodsFilterGV.setOnItemClickListener(this);
        pop = new PopupWindow(vpop, DaFuApp.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        // On older Android releases a popup reacts to outside touches only when it has a
        // background, so an empty drawable is set.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // Loading starts at once, and the grid has no adapter until the task's onPostExecute runs.
        new GetTopicTypesTask().execute();
    }

    /**
     * Updates both the field and the visible heading; passing null brings back the default
     * heading.
     */
    public void setTitle(String title) {
        this.title = title;
        ((TextView) pop.getContentView().findViewById(R.id.travelGoodsFilterName))
                .setText(title == null ? "筛选类型" : title);
    }

    /**
     * Replaces the field without rebuilding the adapter; getView reads this field, and the next
     * finished load overwrites it.
     */
    public void setFilterType(List<Object> type) {
        list = type;
    }

    /**
     * Each call starts a new load, and that load's result replaces the grid's adapter when it
     * finishes.
     */
    public void setBigTypeCode(String code) {
        bigTypeId = code;
        new GetTopicTypesTask().execute();
    }

    //筛选Adapter
    private void initFilterAdapter() {
        // A new adapter is built on each load; its getView reads the outer list field rather than
        // its vList argument.
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
                // Rows are plain TextViews made in code with 10dp side and 15dp vertical padding,
                // and recycled rows are reused as they are.
                if (convertView == null) {
                    TextView tv = new TextView(context);
                    tv.setPadding(DpToPx.dp2px(10, context), DpToPx.dp2px(15, context)
                            , DpToPx.dp2px(10, context), DpToPx.dp2px(15, context));
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    convertView = tv;
                }
                // Items are Topic objects for the topic type and Strings otherwise; the tag
                // is the topic id or the label text itself.
                String st;
                if (list.get(position) instanceof Topic) {
                    Topic tp = (Topic) list.get(position);
                    st = tp.getName();
                    convertView.setTag(tp.getId());
                } else {
                    st = (String) list.get(position);
                    convertView.setTag(st);
                }
                ((TextView) convertView).setText(st);
                return convertView;
            }
        });
    }

    public void showAsDropDown(View anchor, int x, int y) {
        pop.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return pop.isShowing();
    }

    public void dismiss() {
        pop.dismiss();
    }

    public void setOnFilterPopupWindowItemClickListener(OnFilterPopupWindowItemClickListener l) {
        this.l = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid is the only view registered with this listener; taps are dropped while no
        // listener is set.
        if (parent == travelGoodsFilterGV && l != null) {
            l.onItemClick(parent, view, position, id);
        }
    }

    //获取筛选项
    private class GetTopicTypesTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> tList = new ArrayList<Object>();
            if ("0".equals(bigTypeId)) {
                Object[] filt = {"全部", "A", "AA", "AAA", "AAAA", "AAAAA"};
                // Arrays.asList returns a fixed-size list backed by the array.
                tList = Arrays.asList(filt);
            } else if ("1".equals(bigTypeId)) {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    String json = WebService.getWebServiceToString("http://tour.example/",
                            "http://api.example/TourWebService.asmx", map, "GetTopicTypes");
                    System.out.println(json);
                    // If the call or the parsing throws, the exception is dropped and the empty
                    // list made above is returned, which leaves the grid empty.
                    tList = ParseJsonCommon.parseJson(json, Topic.class);
                } catch (Exception e) {
                }
            } else if ("2".equals(bigTypeId)) {
                Object[] filt = {"全部", "单人", "双人", "3-4人", "5-6人", "7-8人", "9-10人", "10以上", "其他"};
                tList = Arrays.asList(filt);
            } else if ("3".equals(bigTypeId)) {
                Object[] filt = {"全部", "￥100以下", "￥100-150", "￥150-200", "￥200-500", "￥500以上"};
                tList = Arrays.asList(filt);
            } else if ("4".equals(bigTypeId)) {
                Object[] filt = {"全部", "单人", "双人", "3-4人", "5-6人", "7-8人", "9-10人", "10以上", "其他"};
                tList = Arrays.asList(filt);
            }
            return tList;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // The result is null only if parseJson returns null; in that case the old list and
            // adapter stay.
            if (result != null) {
                list = result;
                initFilterAdapter();
                travelGoodsFilterGV.setAdapter(adapter);
            }
        }
    }

    public interface OnFilterPopupWindowItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
