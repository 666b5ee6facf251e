/*
 * Shows a paged list of tourism goods for one category or for all categories, filtered by keyword,
 * area, sort order and a subcategory picked from three dropdowns. Each filter change resets paging
 * and calls getGoodsData, which picks a web service method from bigTypes[0] and runs one of two
 * AsyncTasks. Each task reads the activity's filter fields on a worker thread and parses the JSON
 * reply into TourGood items, then on the UI thread either replaces or extends the list adapter.
 * The list view is bound and its first query issued in goodsList, which runs only when the city
 * popup reports an area code. Shared mutable fields (pageIndex, lvState, sort, keyWord,
 * smallTypeId, selTown) tie the listeners to the tasks, so each trigger sets lvState and pageIndex
 * before starting a task.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.entity.tourism.Area;
import com.mivolix.dafumobilefile.entity.tourism.TourGood;
import com.mivolix.dafumobilefile.fragment.tourism.MainFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.popuwindows.ModulePopopWindow;
import com.mivolix.dafumobilefile.view.popuwindows.SortPopupWindow;
import com.mivolix.dafumobilefile.view.popuwindows.WholeCityPopupWindow;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SimpleDateFormat lint check is suppressed for the refresh-time stamps built in goodsList,
 * which are formatted with the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class TourSearchResultActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Open or closed flags for the three dropdowns; onClick decides what to show or dismiss from
     * these values rather than by asking the popups.
     */
    private final int SHOW = 1, HIDE = 0;

    /**
     * Subcategory id chosen while bigTypes[0] is 0; GetGoodListTask sends it under the key
     * "grade", and only for type 0.
     */
    private String filterSelect;

    private XListView goodList;

    private LinearLayout navContain, leftLayout;
    private SortPopupWindow sortPop;
    private int merchantSortState = HIDE;// 记录排序下拉框状态
    private WholeCityPopupWindow cityPop;
    private int merchantWholeCityState = HIDE;// 记录区域下拉框状态
    private ModulePopopWindow moudlePop;
    private int merchantmoudleState = HIDE;// 记录模块下拉框状态
    /**
     * Labels indexed by bigTypes[0]; the order matches the cases in getGoodsData, so index 5 is
     * the all-categories entry.
     */
    private String[] typeName = {"景点", "线路", "美食", "酒店", "娱乐", "全部"};

    /**
     * Holds the list assigned on each successful refresh; the adapter is built over it, and
     * load-more appends through the adapter.
     */
    private List<Object> list = new ArrayList<Object>();
    private DataAdapter adapter;

    private Area selTown;// 保存选进中的地区
    /**
     * A one-element array, so the module popup gets a reference to the same slot; any value
     * written through that reference is what getGoodsData and the tasks read next.
     */
    private int[] bigTypes = new int[1];// 大分类集合
    /**
     * pageSize is both the number of rows requested per call and the threshold that turns
     * load-more off: a page shorter than 20 rows is treated as the last page.
     */
    private Integer pageSize = 20, pageIndex = 1;

    /**
     * Tells onPostExecute whether the finished task replaces the list (refresh from page 1) or
     * appends to it (load more).
     */
    private final Integer ISREF = 0, ISADD = 1;
    private Integer lvState = ISREF;

    private String keyWord;
    private String sort;
    private String smallTypeId;
    TextView bigTypeTV;
    private int oldType;

    private TextView sousou;
    private EditText edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tour_search_result);
        initData();
        initView();
    }

    private void initData() {
        // The category index comes from the "type" extra and defaults to 5, the all-categories
        // mode; a value outside 0 to 5 would make the typeName lookup in typeSelect throw
        // ArrayIndexOutOfBoundsException.
        bigTypes[0] = getIntent().getIntExtra("type", 5);
        oldType = bigTypes[0];
        String getTxt = getIntent().getStringExtra("keyWord");
        // A missing or empty keyword becomes "", so the request maps never receive a null keyword
        // from this path.
        if (TextUtils.isEmpty(getTxt)) {
            getTxt = "";
        }
        keyWord = getTxt;
        sort = "0";
        smallTypeId = getIntent().getStringExtra("typeId");
        // selTown starts with an empty code, which requests send as the area until the city popup
        // supplies one.
        selTown = new Area();
        selTown.setCode("");
        pageIndex = 1;
    }

    /**
     * Resets the filters to a blank search; unlike initData, it clears the keyword and subcategory
     * instead of reading extras, and it leaves bigTypes unchanged.
     */
    private void setBackData() {
        keyWord = "";
        sort = "0";
        smallTypeId = "";
        selTown = new Area();
        selTown.setCode("");
        pageIndex = 1;
    }

    private void initView() {
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sousou = (TextView) findViewById(R.id.sousuo);
        sousou.setOnClickListener(this);
        edt = (EditText) findViewById(R.id.edt);
        edt.setText(keyWord);
        navContain = (LinearLayout) findViewById(R.id.navContain);
        // The three popups are created here, while goodList stays unassigned until the city
        // popup's area code callback runs goodsList.
        sortModel();
        allCity();
        typeSelect();
    }

    /**
     * Empties and drops the current adapter so that the next refresh builds a new one; the null
     * check makes this a no-op before the first load.
     */
    private void clearAdapter() {
        if (adapter != null) {
            adapter.clearList();
            adapter.notifyDataSetChanged();
            adapter = null;
        }
    }

    /**
     * Binds the pull list, sets its listeners and issues the first query with a progress dialog;
     * it runs from the area code callback, so each time that callback fires the listeners are set
     * again and a new load starts.
     */
    private void goodsList() {
        goodList = (XListView) findViewById(R.id.good_list);
        goodList.setOnItemClickListener(this);
        goodList.setPullLoadEnable(true);
        goodList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        goodList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-down refresh restarts at page 1 and turns load-more off until
                // onPostExecute decides whether more pages exist.
                pageIndex = 1;
                lvState = ISREF;
                getGoodsData(false);
                goodList.setPullLoadEnable(false);
                goodList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, for example moving from 1 to 2, and marks the
                // result to be appended; neither pull gesture shows the progress dialog.
                pageIndex = pageIndex + 1;
                lvState = ISADD;
                getGoodsData(false);

            }
        });
        getGoodsData(true);
    }

    private void typeSelect() {
        findViewById(R.id.merchantAllType).setOnClickListener(this);
        bigTypeTV = (TextView) findViewById(R.id.type);
        bigTypeTV.setText(typeName[bigTypes[0]]);
        bigTypeTV.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println(bigTypes[0]);

            }
        });
        // The popup gets the bigTypes array itself, not a copy of its value, and is tied to the
        // bigTypeTV label.
        moudlePop = new ModulePopopWindow(this, bigTypeTV, true, bigTypes);
        moudlePop.setOnModuleItemClick(new ModulePopopWindow.OnModuleItemClick() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodList.setPullLoadEnable(true);
                lvState = ISREF;
                MallSmallType bt = (MallSmallType) view.getTag();
                System.out.println(bigTypes[0]);
                // For scenic spots (type 0) the chosen id becomes the grade filter; for every
                // other type it becomes the subcategory id, sent as "samllTypeId".
                if (bigTypes[0] == 0) {
                    filterSelect = bt.getId();
                } else {
                    smallTypeId = bt.getId();
                }
                pageIndex = 1;
                moudlePop.dismiss();
                merchantmoudleState = HIDE;
                // A selection starts a fresh first-page load with the progress dialog.
                getGoodsData(true);
            }
        });
    }

    private void allCity() {
        findViewById(R.id.merchantWholeCity).setOnClickListener(this);
        // The city popup is built from the static MainFragment.city field, read once when the
        // popup is created.
        cityPop = new WholeCityPopupWindow(this, MainFragment.city);
        cityPop.setOnCityItemClick(new WholeCityPopupWindow.OnCityItemClick() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, Area city) {
                goodList.setPullLoadEnable(true);
                lvState = ISREF;
                pageIndex = 1;
                // The chosen Area object replaces selTown, so its code becomes the area sent by
                // later requests and its name is shown on the tab.
                selTown = city;
                cityPop.dismiss();
                ((TextView) findViewById(R.id.cityItemName)).setText(city.getName());
                merchantWholeCityState = HIDE;
                getGoodsData(true);

            }
        });
        cityPop.setOnAreaCodeGetListener(new WholeCityPopupWindow.OnAreaCodeGetLinsener() {

            @Override
            public void getAreaCode(String areaCode) {
                System.out.println("地区编码:" + areaCode);
                // The reported code is written into the current selTown before the list is bound
                // and loaded; this is the first load after onCreate.
                selTown.setCode(areaCode);
                goodsList();
            }
        });
    }

    private void sortModel() {
        findViewById(R.id.merchantSort).setOnClickListener(this);
        sortPop = new SortPopupWindow(this, null);
        sortPop.setOnSortItemClickListener(new SortPopupWindow.OnSortItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodList.setPullLoadEnable(true);
                lvState = ISREF;
                pageIndex = 1;
                // The row position becomes the sort string directly, so the third row sends sort
                // "2"; initData and a keyword search use "0".
                sort = String.valueOf(position);
                sortPop.dismiss();
                merchantSortState = HIDE;
                getGoodsData(true);

            }
        });
    }

    private void getGoodsData(boolean _isfirst) {
        // Dispatches on the current category: values 0 to 4 each call a named service method
        // through GetGoodListTask, 5 calls GetAllGoodsTask, and any other value starts nothing.
        switch (bigTypes[0]) {
            case 0://景点
                new GetGoodListTask("GetScenicSpotsList", bigTypes[0], _isfirst).execute();

                smallTypeId = "";
                break;
            case 1://线路
                new GetGoodListTask("GetTouristRoutesList", bigTypes[0], _isfirst).execute();
                break;
            case 2://美食
                new GetGoodListTask("GetFoodList", bigTypes[0], _isfirst).execute();
                break;
            case 3://酒店
                new GetGoodListTask("GetHotelList", bigTypes[0], _isfirst).execute();
                break;
            case 4://娱乐
                new GetGoodListTask("GetYuLeList", bigTypes[0], _isfirst).execute();
                break;
            case 5://全部
                new GetAllGoodsTask(_isfirst).execute();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a DataAdapter over the given list that fills each layout_youhui_list_item row from
     * the TourGood at that position.
     */
    private void initAdapter(List<Object> list) {
        adapter = new DataAdapter(this, list, R.layout.layout_youhui_list_item, new DataAdapter.InitViewData() {

            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                ImageView img = (ImageView) _convertView.findViewById(R.id.img);
                TextView name = (TextView) _convertView.findViewById(R.id.name);
                TextView info = (TextView) _convertView.findViewById(R.id.info);
                TextView price = (TextView) _convertView.findViewById(R.id.price);
                TextView oldPrice = (TextView) _convertView.findViewById(R.id.old_price);
                TextView number = (TextView) _convertView.findViewById(R.id.number);

                // The thumbnail is forced square at 100 times the app's density ratio; for
                // example, a ratio of 2.0 gives 200 by 200 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (DaFuApp.screenDensityDpiRadio * 100), (int) (DaFuApp.screenDensityDpiRadio * 100));
                img.setLayoutParams(params);
                TourGood good = (TourGood) _objList.get(_position);
                name.setText(good.getName());
                info.setText(good.getIntroduce());
                // Both prices are formatted with PriceUtil.twoDecimal after a yuan-sign prefix,
                // and the sales volume is appended to a fixed label.
                price.setText(new StringBuffer("￥").append(PriceUtil.twoDecimal(good.getPrice())));
                oldPrice.setText(new StringBuffer("市场价￥").append(PriceUtil.twoDecimal(good.getOldprice())).toString());
                number.setText(new StringBuilder("已售").append(good.getSalesVolume()));
                // The image URL is a fixed host prefix joined to the good's relative image path;
                // any exception from the loader is swallowed, so the row still shows its text.
                try {
                    imageLoader.displayImage(new StringBuilder("http://www.tour-shop.example").append(good.getImgUrl())
                            .toString(), img, options);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousuo:
                // A keyword search always switches to the all-categories mode and resets sort and
                // paging, while the selected area and subcategory are kept.
                bigTypes[0] = 5;
                keyWord = edt.getText().toString();
                lvState = ISREF;
                pageIndex = 1;
                sort = "0";
                getGoodsData(true);

                break;
            case R.id.merchantAllType:
                // The three dropdowns are mutually exclusive: tapping a tab while another dropdown
                // is open only closes that one, and a second tap opens this one; otherwise the tab
                // toggles its own popup below navContain.
                if (merchantSortState == SHOW) {
                    sortPop.dismiss();
                    merchantSortState = HIDE;
                } else if (merchantWholeCityState == SHOW) {
                    cityPop.dismiss();
                    merchantWholeCityState = HIDE;
                } else {
                    if (merchantmoudleState == HIDE) {
                        moudlePop.showAsDropDown(navContain, 0, 0);
                        merchantmoudleState = SHOW;
                    } else {
                        moudlePop.dismiss();
                        merchantmoudleState = HIDE;
                    }
                }
                break;
            case R.id.merchantWholeCity:
                // Only this tab checks its popup for null before using it.
                if (cityPop != null) {
                    if (merchantSortState == SHOW) {
                        sortPop.dismiss();
                        merchantSortState = HIDE;
                    } else if (merchantmoudleState == SHOW) {
                        moudlePop.dismiss();
                        merchantmoudleState = HIDE;
                    } else {
                        if (merchantWholeCityState == HIDE) {
                            cityPop.showAsDropDown(navContain, 0, 0);
                            merchantWholeCityState = SHOW;
                        } else {
                            cityPop.dismiss();
                            merchantWholeCityState = HIDE;
                        }
                    }
                }
                break;
            case R.id.merchantSort:
                if (merchantWholeCityState == SHOW) {
                    cityPop.dismiss();
                    merchantWholeCityState = HIDE;
                } else if (merchantmoudleState == SHOW) {
                    moudlePop.dismiss();
                    merchantmoudleState = HIDE;
                } else {
                    if (merchantSortState == HIDE) {
                        sortPop.showAsDropDown(navContain, 0, 0);
                        merchantSortState = SHOW;
                    } else {
                        sortPop.dismiss();
                        merchantSortState = HIDE;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first and last rows of the wrapped adapter are skipped, so only the rows between
        // them are read as TourGood items.
        if (position != 0 && position != ((Adapter) parent.getAdapter()).getCount() - 1) {
            TourGood tg = (TourGood) ((Adapter) parent.getAdapter()).getItem(position);
            // In all-categories mode each good supplies its own type code; otherwise the current
            // category is sent (for example, category 2 gives the string "2") together with the
            // good's id.
            startActivity(new Intent(this, GoodsDetailActivity.class).putExtra("type",
                    new StringBuilder().append(bigTypes[0] == 5 ? tg.getTypeCode() : bigTypes[0]).toString()).putExtra(
                    "id", tg.getId()));
        }
    }

    /**
     * 所有检索
     */
    private class GetAllGoodsTask extends AsyncTask<String, Void, List<Object>> {
        /**
         * netError starts true and is cleared only once the web call returns, so on a null result
         * it separates a failed call from an empty or unparsable reply.
         */
        private boolean netError = true, isfirst;

        public GetAllGoodsTask(boolean _isfirst) {
            isfirst = _isfirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isfirst) {
                // Only first loads, filter changes and retries show the progress dialog; the pull
                // gestures pass false.
                showProgress(R.string.empty_string, false);
            }
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            // The all-goods service takes lower-case paging keys plus the area code and keyword,
            // with no category filters.
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort", sort);
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("areaCode", selTown.getCode());
            map.put("keyword", keyWord);
            System.out.println(map);
            List<Object> list = null;
            try {
                // Any exception leaves list null; if parsing threw, netError is already false, so
                // the no-goods prompt appears instead of the reload prompt.
                String json = WebService.getWebServiceToString("http://tourservice.example/",
                        "http://api.tour-shop.example/TourWebService.asmx", map, "GetAllGoods");
                netError = false;
                System.out.println(json);
                list = ParseJsonCommon.parseJson(json, TourGood.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if (isfirst) {
                dismissProgress();
            }
            if (result != null) {
                // The category label is reset from bigTypes[0], so after a keyword search it shows
                // the last typeName entry.
                bigTypeTV.setText(typeName[bigTypes[0]]);
                if (lvState == ISREF) {
                    // A refresh discards the old adapter, builds a new one over the returned list
                    // and turns load-more back on.
                    clearAdapter();
                    list = result;
                    initAdapter(list);
                    goodList.setAdapter(adapter);
                    goodList.setPullLoadEnable(true);
                } else if (lvState == ISADD) {
                    adapter.addList(result);
                    adapter.notifyDataSetChanged();
                }
                // A short page, such as 13 items against a pageSize of 20, turns load-more off; a
                // full page of 20 leaves it on.
                if (result.size() < pageSize) {
                    goodList.setPullLoadEnable(false);
                }

            } else {
                // On a null result the list shows a single prompt row: the network message with a
                // reload label, or the no-goods message with an empty label.
                clearAdapter();
                goodList.setPullLoadEnable(false);
                String stringPrompty = "";
                String reloadPromp = "";
                if (netError) {
                    stringPrompty = "亲,网络不给力哦!";
                    reloadPromp = "重新加载";
                } else {
                    stringPrompty = "没有商品";
                }
                goodList.setAdapter(new NoResultPromptyAdapter(TourSearchResultActivity.this, stringPrompty,
                        reloadPromp, new NoResultPromptyAdapter.OnClickRefreshListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry reloads the all-goods query from the first page with the current
                        // field values and shows the progress dialog.
                        lvState = ISREF;
                        pageIndex = 1;
                        new GetAllGoodsTask(true).execute();
                    }
                }));
            }
            // The pull header or footer animation is stopped according to lvState as it stands
            // when the task finishes.
            if (lvState == ISREF) {
                goodList.stopRefresh();

            } else {
                goodList.stopLoadMore();

            }

        }

    }

    /**
     * 其它分类检索
     */
    private class GetGoodListTask extends AsyncTask<String, Void, List<Object>> {
        /**
         * methodName is the service operation to call, and type selects which extra parameters go
         * with it.
         */
        private boolean netError = true, isfirst;
        private String methodName;
        private int type;

        public GetGoodListTask(String methodName, int type, boolean _isfirst) {
            this.methodName = methodName;
            this.type = type;
            isfirst = _isfirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isfirst) {
                showProgress(R.string.empty_string, false);
            }
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            // This service uses capitalised paging keys and also receives the subcategory id under
            // "samllTypeId".
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort", sort);
            map.put("PageSize", String.valueOf(pageSize));
            map.put("PageIndex", String.valueOf(pageIndex));
            map.put("keyword", keyWord);
            map.put("samllTypeId", smallTypeId);
            // Type 1 sends the selected code as cityCode; every other type sends it as areaCode.
            if (type == 1) {
                map.put("cityCode", selTown.getCode());
            } else {
                map.put("areaCode", selTown.getCode());
            }
            // Each type adds one extra key: type 0 sends filterSelect as grade, type 1 sends an
            // empty themeId, and types 2 to 4 send an empty number.
            switch (type) {
                case 0:
                    map.put("grade", filterSelect);
                    break;
                case 1:
                    map.put("themeId", "");
                    break;
                case 2:
                    map.put("number", "");
                    break;
                case 3:
                    map.put("number", "");
                    break;
                case 4:
                    map.put("number", "");
                    break;

                default:
                    break;
            }
            System.out.println(map);
            List<Object> list = null;
            // Exceptions here are dropped silently; netError stays true only when the web call
            // itself threw.
            try {
                String json = WebService.getWebServiceToString("http://tourservice.example/",
                        "http://api.tour-shop.example/TourWebService.asmx", map, methodName);
                netError = false;
                System.out.println(new StringBuilder(String.valueOf(methodName)).append(":").append(json).toString());
                list = ParseJsonCommon.parseJson(json, TourGood.class);
            } catch (Exception e) {
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if (isfirst) {
                dismissProgress();
            }
            if (result != null) {
                // Uses the same replace-or-append handling as GetAllGoodsTask, but leaves the
                // category label unchanged.
                if (lvState == ISREF) {
                    clearAdapter();
                    list = result;
                    initAdapter(list);
                    goodList.setAdapter(adapter);
                    goodList.setPullLoadEnable(true);
                } else if (lvState == ISADD) {
                    adapter.addList(result);
                    System.out.println("进入添加list的size：" + list.size());
                    adapter.notifyDataSetChanged();
                }
                if (result.size() < pageSize) {
                    goodList.setPullLoadEnable(false);
                }

            } else {
                clearAdapter();
                goodList.setPullLoadEnable(false);
                String stringPrompty = "";
                String reloadPromp = "";
                if (netError) {
                    stringPrompty = "亲,网络不给力哦!";
                    reloadPromp = "重新加载";
                } else {
                    stringPrompty = "没有商品";
                }
                goodList.setAdapter(new NoResultPromptyAdapter(TourSearchResultActivity.this, stringPrompty,
                        reloadPromp, new NoResultPromptyAdapter.OnClickRefreshListener() {

                    @Override
                    public void onClick(View v) {
                        // The retry goes through getGoodsData, so it reruns whichever category
                        // bigTypes[0] holds at the time of the tap, with the progress dialog.
                        lvState = ISREF;
                        pageIndex = 1;
                        getGoodsData(true);
                    }
                }));
            }
            if (lvState == ISREF) {
                goodList.stopRefresh();

            } else {
                goodList.stopLoadMore();

            }

        }

    }

}
