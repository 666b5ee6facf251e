/*
 * Shows a two-pane brand index: the left list holds big types and takes one third of the screen
 * width, and the right list holds the selected type's small types and takes two thirds. If the
 * device has a network, ClassesTask fetches the big types in the background, installs their
 * adapter, marks the first one selected in bitTypeState and then starts a TypesTask for that first
 * id. Tapping another big type moves the selected mark, restyles the rows still on screen and
 * starts a new TypesTask; its result replaces smallTypes and the right adapter. Tapping a small
 * type opens BrandShowFilterActivity with that type's id, and both top-bar images close the
 * screen.
 */
package com.mivolix.dafumobilefile.ui.mall.brand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.MallBigType;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌索引
 */
public class BrandIndexActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Holds MallBigType objects once ClassesTask succeeds; the row callback casts each entry back
     * to MallBigType by position.
     */
    private List<Object> bigTypes = new ArrayList<Object>();
    /**
     * Holds the MallSmallType objects of the current big type; TypesTask swaps in a new list for
     * each selection, and an empty one when the request failed.
     */
    private List<Object> smallTypes = new ArrayList<Object>();

    /**
     * Rebuilt by initBigTypeAdapter from the current bigTypes each time ClassesTask delivers a
     * non-empty list.
     */
    private BaseAdapter bigTypeAdapter;
    private BaseAdapter smallTypeAdapter;

    private ListView lv_bigType;
    private ListView lv_smallType;
    /**
     * Display width in pixels, read once in onCreate; it sizes both panes and every row height.
     * For example, 1080 gives lists 360 and 720 wide and rows 1080/3/3+10 = 130 tall.
     */
    private int sysWidth;

    /**
     * Holds one entry per big-type row: CLICK_STATE for the selected row and COMMON_STATE for the
     * others. It stays null until ClassesTask fills it, so getView checks for null before
     * indexing.
     */
    private int[] bitTypeState;
    private final int CLICK_STATE = 1;
    private final int COMMON_STATE = 0;

    /**
     * Made visible when NetUtil reports network state 0; in that case no request is started.
     */
    private LinearLayout netLayout;//定义无网络层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mall_brandindex);

        // operateTopBar may start ClassesTask before the list views below are looked up. The
        // task's onPostExecute runs on the main thread after onCreate returns, so lv_bigType is
        // assigned by then.
        this.operateTopBar();

        lv_bigType = (ListView) findViewById(R.id.lv_brandtype);
        sysWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division makes the two widths fall slightly short of sysWidth when it is not a
        // multiple of 3; for example, 1000 gives 333 and 666.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sysWidth / 3, ViewGroup.LayoutParams.FILL_PARENT);
        lv_bigType.setLayoutParams(params);
        // Both lists share this activity as listener, and onItemClick tells them apart by the
        // parent view's id.
        lv_bigType.setOnItemClickListener(this);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(sysWidth / 3 * 2, ViewGroup.LayoutParams.FILL_PARENT);
        lv_smallType = (ListView) findViewById(R.id.lv_brandname);
        lv_smallType.setLayoutParams(params1);
        lv_smallType.setOnItemClickListener(this);
    }


    /**
     * Wraps bigTypes in a MyBaseAdapter whose callback builds each left row in code: a 10-pixel
     * colour bar followed by a centred label, both sysWidth/9 + 10 pixels tall. It must run after
     * bigTypes is assigned, because the adapter is given the list object bigTypes refers to at
     * that moment.
     */
    private void initBigTypeAdapter() {
        bigTypeAdapter = new MyBaseAdapter(bigTypes,
                new MyBaseAdapter.CreateItemView() {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {

                        typeHolder h = null;
                        // A row is built only when the ListView offers no recycled view; the
                        // typeHolder tagged on it lets a recycled row be refilled without lookups.
                        if (convertView == null) {
                            h = new typeHolder();
                            //整个小item的布局
                            AbsListView.LayoutParams pl = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                            LinearLayout layout = new LinearLayout(BrandIndexActivity.this);
                            layout.setGravity(Gravity.CENTER_VERTICAL);
                            layout.setLayoutParams(pl);
                            //左边的红线标志
                            AbsListView.LayoutParams p = new AbsListView.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
                            p.height = sysWidth / 3 / 3 + 10;
                            TextView leftRed = new TextView(BrandIndexActivity.this);
                            // The bar starts white, like the row, so it shows only once the
                            // selected branch below turns it red.
                            leftRed.setBackgroundColor(Color.parseColor("#ffffff"));
                            leftRed.setLayoutParams(p);
                            h.leftRed = leftRed;
                            layout.addView(leftRed);
                            //品牌的内容值
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                            params.height = sysWidth / 3 / 3 + 10;
                            TextView type = new TextView(BrandIndexActivity.this);
                            type.setLayoutParams(params);
                            type.setTextSize(19);
                            type.setGravity(Gravity.CENTER);
                            h.type = type;
                            layout.addView(type);
                            convertView = layout;
                            convertView.setTag(h);
                        } else {
                            h = (typeHolder) convertView.getTag();
                        }

                        // The row whose entry is CLICK_STATE is drawn as selected, and every other
                        // row is drawn in the common look.
                        if (bitTypeState != null && bitTypeState[position] == CLICK_STATE) {
                            h.leftRed.setBackgroundColor(Color.parseColor("#ff0000"));
                            h.type.setTextColor(Color.RED);
                            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        } else {
                            h.leftRed.setBackgroundColor(Color.parseColor("#ffffff"));
                            h.type.setTextColor(Color.BLACK);
                            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                        // The id is kept on the holder because onItemClick reads it from the
                        // tapped view to request that type's small types.
                        h.id = ((MallBigType) bigTypes.get(position)).getId();
                        h.type.setText(((MallBigType) bigTypes.get(position)).getName());

                        return convertView;
                    }
                });
    }

    /**
     * Used by both panes: left rows fill type, leftRed and id, while right rows are a single
     * TextView and leave leftRed unset.
     */
    private static class typeHolder {
        public TextView type;
        public TextView leftRed;
        public String id;
    }

    /**
     * Wires both top-bar images to onClick, sets the title and decides whether to load anything:
     * network state 0 shows netLayout and fetches nothing, and any other value starts ClassesTask.
     */
    private void operateTopBar() {
        ImageView ivLeft = (ImageView) this.findViewById(R.id.left_img);
        ivLeft.setOnClickListener(this);
        TextView tv = ((TextView) this.findViewById(R.id.title));
        tv.setText("品牌索引");

        ImageView ivRight = (ImageView) findViewById(R.id.right_img);
        ivRight.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_end_point);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);


        netLayout = (LinearLayout) findViewById(R.id.net_layout);
        int netType = NetUtil.getNetworkState(BrandIndexActivity.this);
        if (netType == 0) {
            netLayout.setVisibility(View.VISIBLE);
        } else {
            new ClassesTask().execute();
        }
    }

    /**
     * 获取大类列表
     */
    private class ClassesTask extends AsyncTask<Void, Void, List<Object>> {

        /**
         * Runs off the main thread and calls the GetGoodsBigType web method with an empty
         * parameter map. Any exception is printed and leaves the result null, which onPostExecute
         * treats as no data.
         */
        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> list = null;
            Map<String, String> map = new HashMap<String, String>();
            try {
                String json = WebService.getWebServiceToString("http://mall.example/",
                        "http://api.mall.example/MallWebService.asmx", map, "GetGoodsBigType");
                // ParseJsonCommon maps the JSON to MallBigType objects; callers cast the entries
                // back from Object.
                list = ParseJsonCommon.parseJson(json,
                        MallBigType.class);
            } catch (Exception e1) {
                System.out.println("大类请求失败!");
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // 请求失败或无数据时不刷新列表
            if (result == null || result.isEmpty()) {
                return;
            }

            // The list is replaced before the adapter is built, because initBigTypeAdapter binds
            // whatever bigTypes refers to at that moment.
            bigTypes = result;
            initBigTypeAdapter();
             // bitTypeState is filled just below; a row bound while it is still null falls back to
             // the common look through getView's null check.
             lv_bigType.setAdapter(bigTypeAdapter);

            // Marks index 0 selected and every other index common; three types, for example, give
            // {1, 0, 0}. This matches the TypesTask started below for the first type's id.
            bitTypeState = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                if (i == 0) {
                    bitTypeState[i] = CLICK_STATE;
                } else {
                    bitTypeState[i] = COMMON_STATE;
                }
            }
            // The result is non-empty here, so get(0) exists.
            new TypesTask().execute(((MallBigType) result.get(0)).getId());
        }
    }


    /**
     * 获取大类下品牌列表
     */
    private class TypesTask extends AsyncTask<String, Void, List<Object>> {

        /**
         * Sends the big-type id under the key id to GetGoodsSmallType; on an exception the null
         * result is passed on to onPostExecute.
         */
        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> list = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", params[0]);
            try {
                String json = WebService.getWebServiceToString("http://mall.example/",
                        "http://api.mall.example/MallWebService.asmx", map, "GetGoodsSmallType");
                list = ParseJsonCommon.parseJson(json,
                        MallSmallType.class);
            } catch (Exception e1) {
                System.out.println("小类请求失败！");
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // A failed request becomes an empty list, so the right pane is cleared rather than
            // left showing the previous type's brands.
            smallTypes = result == null ? new ArrayList<Object>() : result;
            // A fresh adapter is built for each result, because initSmallTypeAdapter binds the
            // list object smallTypes points to now.
            initSmallTypeAdapter();
            lv_smallType.setAdapter(smallTypeAdapter);

        }
    }


    /**
     * Each right row is one left-padded TextView, the same height as the left rows, and its holder
     * carries the small type's id for the tap handler.
     */
    private void initSmallTypeAdapter() {
        smallTypeAdapter = new MyBaseAdapter(smallTypes, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent,
                                List<Object> vList) {

                typeHolder h = null;

                if (convertView == null) {
                    h = new typeHolder();

                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    params.height = sysWidth / 3 / 3 + 10;
                    TextView tv = new TextView(BrandIndexActivity.this);
                    tv.setLayoutParams(params);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(19);
                    tv.setPadding(10, 0, 0, 0);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    h.type = tv;
                    convertView = tv;
                    convertView.setTag(h);
                } else {
                    h = (typeHolder) convertView.getTag();
                }

                // Text and id are set on every bind, so a recycled row never keeps another type's
                // values.
                h.type.setText(((MallSmallType) smallTypes.get(position)).getName());
                h.id = ((MallSmallType) smallTypes.get(position)).getId();
                return convertView;
            }
        });
    }


    /**
     * Handles taps from both panes by parent id. In the left pane, a tap on the already selected
     * row does nothing. Otherwise the first CLICK_STATE entry is cleared and its row restyled if
     * still on screen, then the tapped row is marked and restyled and TypesTask is started with
     * its holder id.
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (parent.getId() == R.id.lv_brandtype) {
            if (bitTypeState[position] == CLICK_STATE) {
                return;
            }
            for (int i = 0; i < bigTypes.size(); i++) {
                if (bitTypeState[i] == CLICK_STATE) {
                    // getChildAt takes an index among the visible children, so the adapter
                    // position is shifted by the first visible position. With the selection at
                    // position 7 and position 5 at the top, it is child 2; an off-screen row
                    // yields null and is cleared only in the array.
                    View child = parent.getChildAt(i - parent.getFirstVisiblePosition());
                    if (child != null) {
                        typeHolder h = (typeHolder) child.getTag();
                        child.setBackgroundColor(Color.parseColor("#ffffff"));
                        h.leftRed.setBackgroundColor(Color.parseColor("#ffffff"));
                        h.type.setTextColor(Color.BLACK);
                    }
                    bitTypeState[i] = COMMON_STATE;
                    break;
                }
            }
            bitTypeState[position] = CLICK_STATE;

            // The tapped row is restyled directly, and bitTypeState makes recycled rows come out
            // the same when they are bound again.
            typeHolder h = (typeHolder) view.getTag();
            if (h != null) {
                view.setBackgroundColor(Color.parseColor("#EEEEEE"));
                h.leftRed.setBackgroundColor(Color.parseColor("#ff0000"));
                h.type.setTextColor(Color.RED);
                //得到该大类下的所有小类
                new TypesTask().execute(h.id);
            }
        }

        // Right-pane taps pass the small type's holder id to BrandShowFilterActivity under the
        // extra key id.
        if (parent.getId() == R.id.lv_brandname) {
            typeHolder h = (typeHolder) view.getTag();
            if(h!= null){
                startActivity(new Intent(this, BrandShowFilterActivity.class)
                        .putExtra("id", h.id));

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left and right top-bar images both just finish the activity.
        if(v.getId() == R.id.left_img){
            finish();
        }
        if(v.getId() == R.id.right_img){
            finish();
        }
    }
}
