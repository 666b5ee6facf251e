/*
 * Shows a two-pane drop-down for choosing a tourism category and a subtype: a list of categories,
 * and a grid of subtypes for the highlighted category. The caller's int array bigType is shared as
 * a one-slot holder for the chosen category. The window reads it to preselect a row, and writes
 * oldType, the category being browsed, back into it when a grid item is tapped or dismiss() is
 * called. Subtype lists load in a background task, and their adapters are cached by list row. When
 * hasAll is true, a "全部" row with sort type 5 goes first and shifts every other category down one
 * row.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.mall.GoodSort;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ModulePopopWindow {

    private PopupWindow pop;
    private ListView lv;
    private GridView gv;
    private OnModuleItemClick oc;
    private DataAdapter sortAdapter;
    private DataAdapter gvAdapter;
    private Context context;
    /**
     * Grid adapters keyed by category list row, not by sort type; only successful loads add
     * entries.
     */
    private HashMap<Integer, DataAdapter> adapterMap = new HashMap<>();
    /**
     * Category rows, built once by initList and reused after that.
     */
    private ArrayList<Object> list;
    private boolean hasAll = true;
    private int[] bigType;
    private TextView goodType;
    /**
     * Sort type of the highlighted category; it reaches bigType[0] only on a grid tap or a call to
     * dismiss().
     */
    private int oldType;
    /**
     * Name of the last tapped category, which is written into goodType when a subtype is chosen;
     * it stays null until a category row is tapped.
     */
    protected String typename;

    //是否添加“全部”文本,bigType是大类型ID,从0开始
    public ModulePopopWindow(Context context, TextView goodType, boolean hasAll, int[] bigType) {
        // bigType needs at least one element. Element 0 should be a sort type from 0 to 4, or 5
        // when hasAll is set, so that initList's row index stays inside the list.
        this.context = context;
        this.goodType = goodType;
        this.hasAll = hasAll;
        this.bigType = bigType;
        oldType = bigType[0];
        System.out.println(oldType);
        createModulePop();
    }

    private void createModulePop() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_type_select_pop, null);
        lv = (ListView) view.findViewById(R.id.lv);
        initSortAdapter(initList());
        lv.setAdapter(sortAdapter);
        gv = (GridView) view.findViewById(R.id.type_gv);
        // The row index passed to the task must match initList's. With hasAll, sort type 2 sits at
        // row 3. Sort type 5 would give row 6, but the task resets position to 0 for that code,
        // which matches the "全部" row.
        new GvTYpeTask(hasAll ? bigType[0] + 1 : bigType[0]).execute(String.valueOf(bigType[0]));//默认加载当前大类型的数据
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> l = sortAdapter.getList();
                for (int i = 0; i < l.size(); i++) {
                    GoodSort gs = (GoodSort) l.get(i);
                    if (i != position) {
                        gs.setIsSelect("");
                    } else {
                        // The tapped row's sort type becomes the pending category. Any non-empty
                        // isSelect string marks a row as selected for the row renderer.
                        oldType = Integer.parseInt(gs.getSortType());
                        gs.setIsSelect("1111111");
                    }
                }
                sortAdapter.notifyDataSetChanged();
                // A cached adapter shows at once. Otherwise the grid is cleared, so the old
                // subtypes do not show under the new category while the task runs.
                if (adapterMap.get(position) != null) {
                    DataAdapter adapter = adapterMap.get(position);
                    gv.setAdapter(adapter);
                    gvAdapter = adapter;
                } else {
                    gv.setAdapter(null);
                    new GvTYpeTask(position).execute(((GoodSort) sortAdapter.getItem(position)).getSortType());
                }
                typename = ((GoodSort) sortAdapter.getItem(position)).getName();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and bigType[0] change only when a listener is set.
                if (oc != null) {
                    if (typename != null) {
                        goodType.setText(typename);
                    }
                    bigType[0] = oldType;
                    oc.onItemClick(parent, view, position, id);
                }
            }
        });
        pop = new PopupWindow(view, DaFuApp.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches that reach the root view without being handled by the list or grid close the
        // popup. This calls pop.dismiss directly, so bigType[0] is not rewritten the way dismiss()
        // rewrites it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                return true;
            }
        });
        pop.setFocusable(true);
        // Same reason as in the filter popup: a background lets outside touches close the window.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
    }

    //加载小类型数据
    private class GvTYpeTask extends AsyncTask<String, Void, List<Object>> {
        private int position;
        private GvTYpeTask(int position) {
            this.position = position;
        }
        @Override
        protected List<Object> doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            // The module code is sent only in the web-service branch; codes "5" and "0" are built
            // locally.
            map.put("moduleCode", params[0]);
            System.out.println("pop参数" + map);
            List<Object> list;
            if ("5".equals(params[0])) {
                list = new ArrayList<>();
                MallSmallType m = new MallSmallType();
                m.setName("全部");
                // Forcing position to 0 caches this single-entry list under the first row, where
                // "全部" sits when hasAll is set.
                position = 0;
                list.add(m);

            } else if ("0".equals(params[0])) {
                list = new ArrayList<>();
                // Builds six rating entries. i=0 gives "不限" with an empty id. For i of 1 or more,
                // the first inner step deletes the whole buffer (delete clamps its end index to
                // the buffer length), then i letters "A" are added, so i=3 gives "AAA" with id
                // "3".
                for (int i = 0; i < 6; i++) {
                    MallSmallType m = new MallSmallType();
                    StringBuffer sb = new StringBuffer("不限");
                    for (int j = 0; j < i; j++) {
                        if (j == 0) {
                            sb.delete(0, 3);
                        }
                        sb.append("A");
                    }
                    if (i == 0) {
                        m.setId("");
                    }else {
                        m.setId(String.valueOf(i));
                    }
                    m.setName(sb.toString());
                    list.add(m);
                }

            } else {
                try {
                    String _jsonData = WebService.getWebServiceToString("http://tour.example/", "http://api.example/TourWebService.asmx", map, "GetProductTypes");
                    System.out.println(_jsonData);
                    // An entry with an empty id is put before the fetched subtypes, so the first
                    // grid cell always stands for the whole category.
                    MallSmallType st = new MallSmallType();
                    st.setId("");
                    st.setName("全部");
                    list = new ArrayList<Object>();
                    list.add(st);
                    list.addAll( ParseJsonCommon.parseJson(_jsonData, MallSmallType.class));
                } catch (Exception e) {
                    // A null result makes onPostExecute skip caching, so tapping the row again
                    // retries the load.
                    list = null;
                }

            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                gvAdapter = initGvAdapter(result);
                gv.setAdapter(gvAdapter);
                // Caches under the row the task was created for. If another row was tapped in the
                // meantime, this load still replaces the grid's adapter.
                adapterMap.put(position, gvAdapter);
            }
        }
    }

    /**
     * Returns the cached rows after the first call. The row for the chosen category gets isSelect
     * "1". Without hasAll the row equals the sort type; with hasAll the row is sort type plus one,
     * and sort type 5 maps to row 0. For example, bigType[0]=2 with hasAll selects row 3.
     */
    private List<Object> initList() {
        if (list != null) {
            return list;
        }
        list = new ArrayList<Object>();
        GoodSort sort0 = new GoodSort();
        sort0.setName("旅游景点");
        sort0.setSortType("0");
        list.add(sort0);
        GoodSort sort1 = new GoodSort();
        sort1.setName("旅游线路");
        sort1.setSortType("1");
        list.add(sort1);
        GoodSort sort2 = new GoodSort();
        sort2.setName("美食");
        sort2.setSortType("2");
        list.add(sort2);
        GoodSort sort3 = new GoodSort();
        sort3.setName("宾馆酒店");
        sort3.setSortType("3");
        list.add(sort3);
        GoodSort sort4 = new GoodSort();
        sort4.setName("休闲娱乐");
        sort4.setSortType("4");
        list.add(sort4);
        int postion = bigType[0];
        if (hasAll) {
            if (bigType[0] == 5) {
                postion = 0;
            } else {
                postion = bigType[0] + 1;
            }
            GoodSort sort5 = new GoodSort();
            sort5.setName("全部");
            sort5.setSortType("5");
            list.add(0, sort5);
        }
        ((GoodSort) list.get(postion)).setIsSelect("1");
        return list;
    }

    private void initSortAdapter(List<Object> _list) {
        sortAdapter = new DataAdapter(context, _list, R.layout.text_layout, new DataAdapter.InitViewData() {
            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                TextView sortName = (TextView) _convertView.findViewById(R.id.text_view);
                GoodSort sortTp = (GoodSort) _objList.get(_position);
                sortName.setText(sortTp.getName());
                // Rows whose isSelect is null or empty get the unselected background, and any
                // other value counts as selected.
                if (TextUtils.isEmpty(sortTp.getIsSelect())) {
                    sortName.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit);
                } else {
                    sortName.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_28);
                }

            }
        });
    }


    private DataAdapter initGvAdapter(List<Object> _list) {
        DataAdapter dataAdapter = new DataAdapter(context, _list, R.layout.layout_mall_smalltype_item, new DataAdapter.InitViewData() {
            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                TextView text = (TextView) _convertView.findViewById(R.id.histoty);
                MallSmallType bigType = (MallSmallType) _objList.get(_position);
                // The row view's tag carries its MallSmallType, so the item-click listener can
                // read the chosen subtype from the clicked view.
                _convertView.setTag(bigType);
                text.setText(bigType.getName());
            }
        });
        return dataAdapter;
    }

    public void showAsDropDown(View anchor, int x, int y) {
        // oldType is reloaded from bigType[0], so browsing starts from the caller's current value.
        oldType = bigType[0];
        pop.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return pop.isShowing();
    }

    public void dismiss() {
        // Writes the highlighted category into bigType[0] before closing, even if no subtype was
        // tapped.
        bigType[0] = oldType;
        pop.dismiss();
    }

    public void setOnModuleItemClick(OnModuleItemClick l) {
        oc = l;
    }

    public interface OnModuleItemClick {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
