/*
 * Shows a tourism category screen with four grids (food, line, grogshop, recreation), each filled
 * from a web-service call keyed by a module code "1" to "4". initView starts one
 * GetProductTypesTask per grid; each task prepends a "全部" item, and when the list is long it keeps
 * a collapsed copy of 11 items plus an "expend" marker and a full copy ending in a "cont" marker.
 * The resulting list pair is stored in fields, and a MyBaseAdapter is written into slot ba[code]
 * and set on the grid. Clicks on a grid either swap between the collapsed and full lists or open
 * TourSearchResultActivity with the category code and type id. The keyword box and search button
 * also open that activity.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSearchResultActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.MivoTroGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类
 */
public class TypeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Search keyword box; its current text is sent as the "keyWord" extra when the typeSearch view
     * is clicked.
     */
    private EditText edt;
    private BaseAdapter scenicSpotsAdapter, lineAdapter, foodAdapter, grogshopAdapter, recreationAdapter;

    /**
     * Each category keeps a pair of lists: the all* list is shown when expanded, the new* list
     * when collapsed. GetProductTypesTask replaces both references after loading, and expendOrCont
     * picks one of them for the adapter.
     */
    private List<Object> allFoodL = new ArrayList<Object>();// 全部分类
    private List<Object> newFoodL = new ArrayList<Object>();// 前十一个分类+展开

    private List<Object> allLineL = new ArrayList<Object>();
    private List<Object> newLineL = new ArrayList<Object>();

    private List<Object> allScenicSpotsL = new ArrayList<Object>();
    private List<Object> newScenicSpotsL = new ArrayList<Object>();

    private List<Object> allGrogshopL = new ArrayList<Object>();
    private List<Object> newGrogshopL = new ArrayList<Object>();

    private List<Object> allRecreationL = new ArrayList<Object>();
    private List<Object> newRecreationL = new ArrayList<Object>();

    /**
     * Counts finished GetProductTypesTask runs. It is still 0 when all four tasks start from
     * initView, and the progress dialog is dismissed when it reaches 4.
     */
    private int showDate = 0;
    /**
     * Adapters indexed by the grid tag / module code (0 to 4). initAdapter writes new adapters
     * into this array, and the grid is then given ba[index].
     */
    BaseAdapter ba[] = {scenicSpotsAdapter, lineAdapter, foodAdapter, grogshopAdapter, recreationAdapter};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.travel_type, null, false);
        initView(view);
        return view;
    }

    /**
     * The order of the calls below is the order the four requests are started; each grid's content
     * arrives whenever its own task completes.
     */
    private void initView(View view) {
        edt = (EditText) view.findViewById(R.id.edt);
        view.findViewById(R.id.typeSearch).setOnClickListener(this);

        modifyTopBar(view);
        food(view);
        line(view);
        grogshop(view);
        recreation(view);
    }

    private void modifyTopBar(View view) {
        view.findViewById(R.id.city_layout).setOnClickListener(this);
        view.findViewById(R.id.typeSearch).setOnClickListener(this);
    }

    /**
     * 初始化娱乐
     *
     * @param view
     */
    private void recreation(View view) {
        MivoTroGridView recreation = (MivoTroGridView) view.findViewById(R.id.recreationGridView);
        recreation.setOnItemClickListener(this);
        // The tag is read back in onItemClick to pick which list pair and category code to use, so
        // it must match the code passed to the task and to execute.
        recreation.setTag(4);
        new GetProductTypesTask(recreation, ba, 4).execute("4");
    }

    private void grogshop(View view) {
        MivoTroGridView grogshop = (MivoTroGridView) view.findViewById(R.id.grogshopGridView);
        grogshop.setOnItemClickListener(this);
        grogshop.setTag(3);
        new GetProductTypesTask(grogshop, ba, 3).execute("3");
    }

    /**
     * 初始化线路
     *
     * @param view
     */
    private void line(View view) {
        MivoTroGridView line = (MivoTroGridView) view.findViewById(R.id.lineGridView);
        line.setOnItemClickListener(this);
        line.setTag(1);
        new GetProductTypesTask(line, ba, 1).execute("1");
    }

    /**
     * 初始化美食
     *
     * @param view
     */
    private void food(View view) {
        MivoTroGridView food = (MivoTroGridView) view.findViewById(R.id.foodGridView);
        food.setOnItemClickListener(this);
        food.setTag(2);
        new GetProductTypesTask(food, ba, 2).execute("2");
    }

    /**
     * Builds a MyBaseAdapter over lists and stores it at adapter[postions]; it does not attach it
     * to a grid, so callers must call setAdapter with that slot afterwards.
     */
    private void initAdapter(final List<Object> lists, BaseAdapter adapter[], final int postions) {
        adapter[postions] = new MyBaseAdapter(lists, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent, List<Object> list) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getActivity(), R.layout.tourism_type_gv_item, null);
                    holder.topLine = (TextView) convertView.findViewById(R.id.topLine);
                    holder.leftLine = (TextView) convertView.findViewById(R.id.leftLine);
                    holder.type = (TextView) convertView.findViewById(R.id.typeName);
                    // The text and image rows are a sixteenth of the screen width tall; for
                    // example, a 1080 px wide screen gives 1080 / 4 / 4 = 67 px.
                    holder.type.setHeight(DaFuApp.screenWidth / 4 / 4);
                    holder.typeImage = (ImageView) convertView.findViewById(R.id.typeImage);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DaFuApp.screenWidth / 4 / 4);
                    holder.typeImage.setLayoutParams(params);

                    // The holder is stored under tag_first so that tag_second is left free for the
                    // bound MallSmallType.
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                // The grid is laid out four per row: items 0 to 3 form the first row and draw a
                // top divider, and items whose position is a multiple of 4 start a row and draw
                // the left divider. For example, position 8 shows the left divider and hides the
                // top one.
                if (position < 4) {
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                }
                if (position % 4 != 0) {
                    holder.leftLine.setVisibility(View.GONE);
                } else {
                    holder.leftLine.setVisibility(View.VISIBLE);
                }
                MallSmallType smallType = (MallSmallType) lists.get(position);
                // "expend" and "cont" are the marker items added by GetProductTypesTask. They
                // render as an image only, with the text hidden, while real categories show their
                // name.
                if ("expend".equals(smallType.getName())) {
                    holder.type.setVisibility(View.GONE);
                    holder.typeImage.setImageResource(R.drawable.u81);
                    holder.typeImage.setVisibility(View.VISIBLE);
                } else if ("cont".equals(smallType.getName())) {
                    holder.type.setVisibility(View.GONE);
                    holder.typeImage.setImageResource(R.drawable.u80);
                    holder.typeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.type.setText(smallType.getName());
                    holder.type.setVisibility(View.VISIBLE);
                    holder.typeImage.setVisibility(View.GONE);
                }
                // onItemClick reads this tag from the clicked view to learn which item was tapped.
                convertView.setTag(R.id.tag_second, smallType);
                return convertView;
            }
        });

    }

    /**
     * Caches the views of one grid cell so that recycled cells skip findViewById.
     */
    private class ViewHolder {
        TextView topLine, leftLine, type;
        ImageView typeImage;
    }

    @Override
    public void onClick(View v) {
        // city_layout asks the hosting TourMainActivity to show its HEAD fragment, so this cast
        // assumes the fragment lives in that activity.
        switch (v.getId()) {
            case R.id.city_layout:
                TourMainActivity mainActivity = (TourMainActivity) getActivity();
                mainActivity.showItemByFragment(TourMainActivity.TourItemFragment.HEAD);
                break;
            case R.id.typeSearch:
                String txt = String.valueOf(edt.getText());
                startActivity(new Intent(getActivity(), TourSearchResultActivity.class).putExtra("keyWord", txt));
                break;

            default:
                break;
        }
    }

    /**
     * 分类内容项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the cell's tag, set in getView, rather than from the adapter
        // position.
        MallSmallType st = (MallSmallType) view.getTag(R.id.tag_second);
        int tag = (Integer) parent.getTag();
        System.out.println(tag);
        // The grid's tag selects the list pair and category code. Tag 0 is handled here but none
        // of the grids set up in initView uses it.
        switch (tag) {
            case 0:// 景区
                expendOrCont(parent, st, allScenicSpotsL, newScenicSpotsL, 0);
                break;
            case 1:// 线路
                expendOrCont(parent, st, allLineL, newLineL, 1);
                break;
            case 2:// 美食
                expendOrCont(parent, st, allFoodL, newFoodL, 2);
                break;
            case 3:
                expendOrCont(parent, st, allGrogshopL, newGrogshopL, 3);
                break;
            case 4:// 娱乐
                expendOrCont(parent, st, allRecreationL, newRecreationL, 4);
                break;
            default:
                break;
        }

    }

    /**
     * The name decides the action: "expend" rebuilds the adapter from the full list, "cont"
     * rebuilds it from the collapsed list, and any other item opens the search result screen.
     */
    private void expendOrCont(AdapterView<?> parent, MallSmallType st, List<Object> all, List<Object> newL, int postion) {
        System.out.println(st.getName());
        if ("expend".equals(st.getName())) {
            initAdapter(all, ba, postion);
            ((MivoTroGridView) parent).setAdapter(ba[postion]);
        } else if ("cont".equals(st.getName())) {
            initAdapter(newL, ba, postion);
            ((MivoTroGridView) parent).setAdapter(ba[postion]);
        } else {
            String id;
            // "-1" is the id of the "全部" item added by GetProductTypesTask, so it is sent as an
            // empty typeId.
            if ("-1".equals(st.getId())) {
                id = "";
            } else {
                id = st.getId();
            }
            // "type" carries the category code (the grid tag), and "typeId" carries the chosen
            // subtype id or "".
            startActivity(new Intent(getActivity(), TourSearchResultActivity.class).putExtra("type", postion).putExtra("typeId", id));
        }
    }

    /**
     * 分类内容Task
     */
    private class GetProductTypesTask extends AsyncTask<String, Void, List<Object>> {

        /**
         * The task keeps the grid to fill and the shared adapter array, so the adapter it builds
         * lands in the fragment's ba slot.
         */
        private MivoTroGridView gv;
        private BaseAdapter[] adapter;
        private int postions;

        private GetProductTypesTask(MivoTroGridView gv, BaseAdapter[] adapter, int postions) {
            super();
            this.gv = gv;
            this.adapter = adapter;
            this.postions = postions;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All four tasks are started before any of them finishes, so each of them sees 0 here
            // and calls showProgress.
            if (showDate == 0) {
                showProgress(R.string.empty_string, false);
            }
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            // The result stays null if the call or the parsing throws, and onPostExecute then
            // leaves the grid empty.
            List<Object> list = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("moduleCode", params[0]);
            System.out.println(map);
            try {
                // The request sends moduleCode (the category code) to the GetProductTypes
                // operation.
                String jsonData = WebService.getWebServiceToString("http://Taifook.Tour/",
                        "http://apiv1.example/TourWebService.asmx", map, "GetProductTypes");
                System.out.println(jsonData);
                list = ParseJsonCommon.parseJson(jsonData, MallSmallType.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // The counter is incremented even when the result is null, so a failed request still
            // counts toward dismissing the dialog.
            showDate++;
            if (showDate == 4) {
                dismissProgress();
            }
            if (result != null) {
                // "全部" is prepended with id "-1", so every loaded list starts with an "all" entry.
                MallSmallType allItem = new MallSmallType();
                allItem.setId("-1");
                allItem.setName("全部");
                result.add(0, allItem);
                // The list is collapsed when it has more than 10 items, counting "全部". For
                // example, 12 server items plus "全部" gives 13: the collapsed list is the first 11
                // plus "expend" (12 cells), and the full list is all 13 plus "cont" (14 cells).
                if (result.size() > 10) {
                    List<Object> newResult = new ArrayList<Object>();
                    // This loop is safe because size > 10 guarantees indexes 0 to 10 exist.
                    for (int i = 0; i < 11; i++) {
                        newResult.add(result.get(i));
                    }
                    MallSmallType expendItem = new MallSmallType();
                    expendItem.setId("-2");
                    expendItem.setName("expend");

                    // Index 11 equals newResult's size at this point, so "expend" is appended as
                    // the 12th cell.
                    newResult.add(11, expendItem);

                    MallSmallType contItem = new MallSmallType();
                    contItem.setId("-3");
                    contItem.setName("cont");
                    // "cont" goes at the end of the full list, so collapsing is offered after
                    // every item.
                    result.add(contItem);
                    switch (postions) {
                        case 1:
                            allLineL = result;
                            newLineL = newResult;
                            break;
                        case 2:
                            allFoodL = result;
                            newFoodL = newResult;
                            break;
                        case 3:
                            allGrogshopL = result;
                            newGrogshopL = newResult;
                            break;
                        case 4:
                            allRecreationL = result;
                            newRecreationL = newResult;
                            break;

                        default:
                            break;
                    }
                    // The grid first shows the collapsed list.
                    result = newResult;
                } else {
                    // A short list needs no markers, so both fields point to the same list and the
                    // "expend"/"cont" items never appear.
                    switch (postions) {
                        case 1:
                            allLineL = result;
                            newLineL = result;
                            break;
                        case 2:
                            allFoodL = result;
                            newFoodL = result;
                            break;
                        case 3:
                            allGrogshopL = result;
                            newGrogshopL = result;
                            break;
                        case 4:
                            allRecreationL = result;
                            newRecreationL = result;
                            break;

                        default:
                            break;
                    }
                }
                // Builds the adapter in the shared array slot and attaches it to this task's grid.
                initAdapter(result, adapter, postions);
                gv.setAdapter(adapter[postions]);
            }
        }
    }
}
