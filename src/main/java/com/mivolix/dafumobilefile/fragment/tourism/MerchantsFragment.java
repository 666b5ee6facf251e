/*
 * Shows a paged, pull-to-refresh list of tourism goods fetched from a remote web service. The user
 * can narrow the list by keyword, category, area and sort order. Each filter control writes its
 * choice into shared fields (bigTypes[0], keyWord, sort, smallTypeId, filterSelect, selTown),
 * resets pageIndex to 1 and lvState to ISREF, then calls getGoodsData, which picks a background
 * task by category. The task reads those fields off the UI thread and parses the reply into
 * TourGood objects. Back on the UI thread it either replaces the adapter (refresh) or appends to
 * it (load more), and turns load-more off when a page comes back short.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.entity.tourism.Area;
import com.mivolix.dafumobilefile.entity.tourism.TourGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.GoodsDetailActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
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
 * The fragment's own IXListViewListener methods are empty; goodsList installs a separate anonymous
 * listener on the list, and that one does the paging.
 */
public class MerchantsFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Root view inflated in onCreateView; onResume and the area-code callback reuse it to rebind
     * the city header and the list.
     */
    private View view;
    /** 显示list的内容 */
    private XListView goodList;
    private LinearLayout navContain;
    private TextView sousou;
    private EditText edt;

    /** 显示隐藏的变量定义 */
    private final int SHOW = 1;
    /**
     * SHOW and HIDE are the values of the three popup state fields below, which onClick reads to
     * decide whether a tap opens or closes a popup.
     */
    private final int HIDE = 0;

    /**
     * Set to SHOW only when onClick opens the sort popup, and back to HIDE whenever that popup is
     * dismissed through this code.
     */
    private int merchantSortState = HIDE;
    private SortPopupWindow sortPop;

    private int merchantWholeCityState = HIDE;
    private WholeCityPopupWindow cityPop;

    private int merchantmoudleState = HIDE;
    private ModulePopopWindow moudlePop;

    // 6个分类
    private String[] typeName = {"景点", "线路", "美食", "酒店", "娱乐", "全部"};
    /**
     * Holds the page that last replaced the adapter; a load-more result is appended through the
     * adapter rather than assigned here.
     */
    private List<Object> list = new ArrayList<Object>();
    /**
     * A one-element array, so the same reference passed to ModulePopopWindow lets both sides see
     * the selected category index. The index picks the typeName label: 0 to 4 are single
     * categories, and 5 is the last entry, which routes requests to GetAllGoodsTask.
     */
    private int[] bigTypes = new int[1];
    private String keyWord;
    private String sort;
    /**
     * Sent under the key "samllTypeId" by GetGoodListTask, and set from the category popup for
     * every category except 0.
     */
    private String smallTypeId;// 小版块的id
    /**
     * Its code is sent as areaCode, or as cityCode for category 1. initData gives it an empty
     * code, so the first request carries an empty area.
     */
    private Area selTown;

    /**
     * Requested page length; a reply with fewer rows than this turns off load-more.
     */
    private Integer pageSize = 20;
    private Integer pageIndex = 1;
    /**
     * ISREF and ISADD are the two values of lvState. ISREF makes a result replace the adapter, and
     * ISADD makes it append.
     */
    private final Integer ISREF = 0;
    private final Integer ISADD = 1;

    private Integer lvState = ISREF;
    private LinearLayout leftLayout;
    TextView bigTypeTV;
    private DataAdapter adapter;
    /**
     * Sent as "grade" only for category 0 and set only from the category popup while that category
     * is selected, so it stays null until then.
     */
    private String filterSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_tour_search_result, null, false);
        // initData must run first because initView reads keyWord for the search box, and
        // bigTypes[0] for the label and the first request.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the city popup and its listeners on every resume, so a city set in MainFragment
        // after the view was built is picked up; on first display this repeats the call made in
        // initView.
        allCity(view);
    }

    /**
     * Defaults are category 5 (all goods), sort "0", an empty keyword and small type, an empty
     * area code and page 1.
     */
    private void initData() {
        bigTypes[0] = 5;
        keyWord = "";
        sort = "0";
        smallTypeId = "";
        selTown = new Area();
        selTown.setCode("");
        pageIndex = 1;
    }

    private void initView(View view) {

        leftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The cast requires the host activity to be TourMainActivity; any other host
                // throws ClassCastException on this tap.
                TourMainActivity ma = (TourMainActivity) getActivity();
                ma.showItemByFragment(TourMainActivity.TourItemFragment.HEAD);
            }
        });

        sousou = (TextView) view.findViewById(R.id.sousuo);
        sousou.setOnClickListener(this);
        edt = (EditText) view.findViewById(R.id.edt);
        edt.setText(keyWord);

        navContain = (LinearLayout) view.findViewById(R.id.navContain);

        // goodsList must come last: it fires the first request, and GetAllGoodsTask's result
        // handler writes to bigTypeTV, which typeSelect assigns.
        sortModel(view);
        allCity(view);
        typeSelect(view);

        goodsList(view);
    }

    /**
     * Empties and notifies the old adapter before dropping the reference, so a list still bound to
     * it shows no stale rows; afterwards adapter is null until initAdapter runs.
     */
    private void clearAdapter() {
        if (adapter != null) {
            adapter.clearList();
            adapter.notifyDataSetChanged();
            adapter = null;
        }
    }

    /**
     * Binds the list, installs its refresh and load-more listener, and immediately requests page
     * data with a progress dialog. The area-code callback calls it again to restart the list.
     */
    private void goodsList(View view) {
        goodList = (XListView) view.findViewById(R.id.good_list);
        goodList.setOnItemClickListener(this);
        goodList.setPullLoadEnable(true);

        goodList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
        goodList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-down refresh restarts at page 1 without a progress dialog. Load-more is
                // turned off until the refresh result turns it back on, or leaves it off for a
                // short page.
                pageIndex = 1;
                lvState = ISREF;
                getGoodsData(false);
                goodList.setPullLoadEnable(false);
                goodList.setRefreshTime(new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(new Date()));
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the task starts, because doInBackground reads
                // pageIndex when it builds the request.
                pageIndex++;
                lvState = ISADD;
                getGoodsData(false);
            }
        });
        getGoodsData(true);
    }

    /**
     * 类别的选择
     *
     * @param view
     */
    private void typeSelect(View view) {
        // Taps on the category header go to onClick, which toggles the category popup.
        view.findViewById(R.id.merchantAllType).setOnClickListener(
                MerchantsFragment.this);
        bigTypeTV = (TextView) view.findViewById(R.id.type);
        // The label is the typeName entry at the current index; for the default index 5 that is
        // the last, all-goods entry.
        bigTypeTV.setText(typeName[bigTypes[0]]);
        // Every callback here is empty or only logs the index, so editing the label triggers no
        // request.
        bigTypeTV.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println(bigTypes[0]);
            }
        });

        // The popup gets the shared bigTypes array, so a category chosen in it changes the index
        // getGoodsData switches on.
        moudlePop = new ModulePopopWindow(getActivity(), bigTypeTV, true,bigTypes);
        moudlePop.setOnModuleItemClick(new ModulePopopWindow.OnModuleItemClick() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                goodList.setPullLoadEnable(true);
                lvState = ISREF;
                // The clicked row's tag must be a MallSmallType, or the cast throws.
                MallSmallType bt = (MallSmallType) view.getTag();
                System.out.println(bigTypes[0]);
                // For category 0 the chosen id becomes the grade filter; for any other category it
                // becomes the small type id.
                if (bigTypes[0] != 0) {
                    smallTypeId = bt.getId();
                } else {
                    filterSelect = bt.getId();
                }

                pageIndex = 1;
                moudlePop.dismiss();
                merchantmoudleState = HIDE;
                // After the popup is closed and marked hidden, a fresh first page is requested
                // with a progress dialog.
                getGoodsData(true);
            }
        });

    }

    private void allCity(final View views) {
        // The city popup is only built when MainFragment.city is non-empty; if it was never built,
        // cityPop stays null and onClick ignores taps on the city header.
        if (!TextUtils.isEmpty(MainFragment.city)) {
            views.findViewById(R.id.merchantWholeCity).setOnClickListener(
                    MerchantsFragment.this);
            // 传入城市起始Area的城市名称
            cityPop = new WholeCityPopupWindow(getActivity(), MainFragment.city);
            cityPop.setOnCityItemClick(new WholeCityPopupWindow.OnCityItemClick() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id, Area city) {
                    goodList.setPullLoadEnable(true);
                    lvState = ISREF;
                    pageIndex = 1;
                    // The chosen area replaces selTown, so its code is what the next request
                    // sends; the header label shows its name.
                    selTown = city;
                    cityPop.dismiss();
                    ((TextView) views.findViewById(R.id.cityItemName)).setText(city
                            .getName());
                    merchantWholeCityState = HIDE;
                    getGoodsData(true);
                }
            });
            cityPop.setOnAreaCodeGetListener(new WholeCityPopupWindow.OnAreaCodeGetLinsener() {

                @Override
                public void getAreaCode(String areaCode) {
                    // Writes the code into the current selTown, then calls goodsList on the root
                    // view, which rebinds the list and sends a first request with that code.
                    selTown.setCode(areaCode);
                    pageIndex = 1;
                    lvState = ISREF;
                    System.out.println("省编码前三位" + areaCode);
                    goodsList(view);
                }
            });
        }
    }

    private void sortModel(View view) {
        view.findViewById(R.id.merchantSort).setOnClickListener(
                MerchantsFragment.this);
        // The sort popup is built once here with a null second argument; onClick shows and hides
        // this same instance.
        sortPop = new SortPopupWindow(getActivity(), null);
        sortPop.setOnSortItemClickListener(new SortPopupWindow.OnSortItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                goodList.setPullLoadEnable(true);
                lvState = ISREF;
                pageIndex = 1;
                // The sort key is the row position as text; choosing the third row, for example,
                // sends sort "2".
                sort = String.valueOf(position);
                sortPop.dismiss();
                merchantSortState = HIDE;
                getGoodsData(true);
            }
        });
    }

    /**
     * Category indexes 0 to 4 each map to their own service method through GetGoodListTask, and 5
     * uses GetAllGoodsTask; any other index sends nothing. _isfirst controls whether a progress
     * dialog is shown.
     */
    private void getGoodsData(boolean _isfirst) {
        switch (bigTypes[0]) {
            case 0:
                new GetGoodListTask("GetScenicSpotsList", bigTypes[0], _isfirst)
                        .execute();
                smallTypeId = "";
                break;
            case 1:
                new GetGoodListTask("GetTouristRoutesList", bigTypes[0], _isfirst)
                        .execute();
                break;
            case 2:
                new GetGoodListTask("GetFoodList", bigTypes[0], _isfirst).execute();
                break;
            case 3:
                new GetGoodListTask("GetHotelList", bigTypes[0], _isfirst).execute();
                break;
            case 4:
                new GetGoodListTask("GetYuLeList", bigTypes[0], _isfirst).execute();
                break;
            case 5:
                new GetAllGoodsTask(_isfirst).execute();
                break;
        }
    }

    /**
     * Fetches one page of goods across all categories for category index 5, and also serves as the
     * search request.
     */
    private class GetAllGoodsTask extends AsyncTask<String, Void, List<Object>> {

        /**
         * Starts true and is cleared only once the call returns, so a null result after a
         * successful call (e.g. nothing parsed) shows the no-goods prompt instead of the network
         * one.
         */
        private boolean netError = true;
        private boolean isfirst;

        public GetAllGoodsTask(boolean _isfirst) {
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
            // This request uses the lower-case keys pageIndex and pageSize, unlike
            // GetGoodListTask's PageIndex and PageSize, and sends no small type.
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort", sort);
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("areaCode", selTown.getCode());
            map.put("keyword", keyWord);
            System.out.println(map);
            List<Object> list = null;
            try {
                String json = WebService.getWebServiceToString(
                        "http://Taifook.Tour/",
                        "http://apiv1.tour-service.example/TourWebService.asmx",
                        map, "GetAllGoods");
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
            // The dialog is only dismissed if onPreExecute showed it, i.e. for a first request.
            if (isfirst) {
                dismissProgress();
            }
            if (result != null) {
                // Refreshes the header label from the current index; after a search, index 5 shows
                // the last typeName entry.
                bigTypeTV.setText(typeName[bigTypes[0]]);
                if (lvState == ISREF) {
                    clearAdapter();
                    list = result;
                    initAdapter(list);
                    goodList.setAdapter(adapter);
                    goodList.setPullLoadEnable(true);
                } else if (lvState == ISADD) {
                    adapter.addList(result);
                    adapter.notifyDataSetChanged();
                }

                // A short page means no more data. For example, 13 rows against a pageSize of 20
                // turns load-more off, and so does an empty list.
                if (result.size() < pageSize) {
                    goodList.setPullLoadEnable(false);
                }
            } else {
                // A null result clears the list and shows a one-row prompt adapter; only the
                // network-failure variant offers a reload label.
                clearAdapter();
                goodList.setPullLoadEnable(false);
                String stringPrompty;
                String reloadPromp;
                if (netError) {
                    stringPrompty = "亲,网络不给力哦!";
                    reloadPromp = "重新加载";
                } else {
                    stringPrompty = "没有商品";
                    reloadPromp = "";
                }
                goodList.setAdapter(new NoResultPromptyAdapter(getActivity(),
                        stringPrompty, reloadPromp,
                        new NoResultPromptyAdapter.OnClickRefreshListener() {

                            @Override
                            public void onClick(View v) {
                                pageIndex = 1;
                                lvState = ISREF;
                                // Reload goes straight to another all-goods request with a
                                // progress dialog, restarting at page 1.
                                new GetAllGoodsTask(true).execute();
                            }
                        }));
            }

            // Stops whichever indicator matches lvState, the refresh header for ISREF and the
            // load-more footer otherwise.
            if (lvState == ISREF) {
                goodList.stopRefresh();
            } else {
                goodList.stopLoadMore();
            }

        }
    }

    /**
     * Fetches one page for a single category, calling the service method named in methodName with
     * the category index in type.
     */
    private class GetGoodListTask extends AsyncTask<String, Void, List<Object>> {

        private boolean netError = true;
        private String methodName;
        private int type;
        private boolean isfirst;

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
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort", sort);
            map.put("PageSize", String.valueOf(pageSize));
            map.put("PageIndex", String.valueOf(pageIndex));
            map.put("keyword", keyWord);
            map.put("samllTypeId", smallTypeId);
            // Category 1 sends the selected code under cityCode; every other category sends it
            // under areaCode.
            if (type == 1) {
                map.put("cityCode", selTown.getCode());
            } else {
                map.put("areaCode", selTown.getCode());
            }

            // Adds one per-category key: grade (filterSelect) for 0, an empty themeId for 1, and
            // an empty number for 2 to 4.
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
            }

            System.out.println(map);

            List<Object> list = null;
            try {
                String json = WebService.getWebServiceToString(
                        "http://Taifook.Tour/",
                        "http://apiv1.tour-service.example/TourWebService.asmx",
                        map, methodName);
                // As in GetAllGoodsTask, this is cleared only after the call returns, so a later
                // parse failure counts as no data rather than a network error.
                netError = false;
                System.out.println(methodName + ":" + json);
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
                // The toast appears for every null result, on top of the prompt adapter below.
                Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT)
                        .show();
                String stringPrompty;
                String reloadPromp;
                if (netError) {
                    stringPrompty = "亲,网络不给力哦!";
                    reloadPromp = "重新加载";
                } else {
                    stringPrompty = "没有商品";
                    reloadPromp = "";
                }
                goodList.setAdapter(new NoResultPromptyAdapter(getActivity(),
                        stringPrompty, reloadPromp,
                        new NoResultPromptyAdapter.OnClickRefreshListener() {

                            @Override
                            public void onClick(View v) {
                                pageIndex = 1;
                                lvState = ISREF;
                                // Reload goes through getGoodsData, so it uses whichever category
                                // index is current at the time of the tap.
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

    /**
     * 构建商品列表的适配器
     *
     * @param list
     */
    private void initAdapter(List<Object> list) {
        // The adapter inflates the row layout and calls initViewData for each visible row, passing
        // its backing list and position.
        adapter = new DataAdapter(getActivity(), list,
                R.layout.layout_youhui_list_item,
                new DataAdapter.InitViewData() {

                    @Override
                    public void initViewData(View _convertView,
                                             List<Object> _objList, int _position) {
                        ImageView img = (ImageView) _convertView
                                .findViewById(R.id.img);
                        TextView name = (TextView) _convertView
                                .findViewById(R.id.name);
                        TextView info = (TextView) _convertView
                                .findViewById(R.id.info);
                        TextView price = (TextView) _convertView
                                .findViewById(R.id.price);
                        TextView oldPrice = (TextView) _convertView
                                .findViewById(R.id.old_price);
                        TextView number = (TextView) _convertView
                                .findViewById(R.id.number);
                        // The ratio is multiplied before the cast. For example, 2.75 gives a
                        // 275 by 275 px image.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                (int) (DaFuApp.screenDensityDpiRadio * 100),
                                (int) (DaFuApp.screenDensityDpiRadio * 100));
                        img.setLayoutParams(params);
                        // Each row's object must be a TourGood, since the list is filled only from
                        // parsed TourGood results.
                        TourGood good = (TourGood) _objList.get(_position);
                        name.setText(good.getName());
                        info.setText(good.getIntroduce());
                        // 设置价格
                        price.setText(new StringBuffer("￥").append(PriceUtil
                                .twoDecimal(good.getPrice())));
                        // 设置原价
                        oldPrice.setText(new StringBuffer("市场价￥").append(
                                PriceUtil.twoDecimal(good.getOldprice()))
                                .toString());
                        // Shows the sales volume after a fixed prefix.
                        number.setText("已售" + good.getSalesVolume());
                        try {
                            // The image URL is the fixed host joined with the item's relative
                            // path; any exception is swallowed, so the row still shows its text.
                            imageLoader.displayImage(
                                    "http://www.tour-service.example" + good.getImgUrl(),
                                    img, options);
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * Each header tap first closes any other popup marked shown, and only a tap made with none
     * open toggles its own popup. For example, with the sort popup open, tapping the category
     * header closes it, and a second tap opens the category popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousuo:
                // A search switches to all goods, resets the sort to "0" and the page to 1, and
                // takes the typed keyword; the selected area code is still sent.
                bigTypes[0] = 5;
                lvState = ISREF;
                keyWord = edt.getText().toString();
                pageIndex = 1;
                sort = "0";
                getGoodsData(true);
                break;
            case R.id.merchantAllType:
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
                // Ignored when allCity never built the city popup.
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 跳过列表头部和底部
        if (position != 0 && position != parent.getAdapter().getCount() - 1) {
            // Positions 0 and the last are the list's header and footer, so with 20 goods the
            // adapter count is 22 and positions 1 to 20 are goods.
            TourGood tg = (TourGood) parent.getAdapter().getItem(position);
            // In all-goods mode the detail type comes from the item's own type code; otherwise it
            // is the category index, so category 3 sends "3".
            startActivity(new Intent(getActivity(), GoodsDetailActivity.class)
                    .putExtra(
                            "type",
                            String.valueOf((bigTypes[0] == 5) ? tg.getTypeCode()
                                    : bigTypes[0])).putExtra("id", tg.getId()));
        }
    }

    /**
     * Empty; the anonymous listener installed in goodsList does the list's refresh and load-more
     * work.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Empty for the same reason as onRefresh; paging is handled by the listener set in goodsList.
     */
    @Override
    public void onLoadMore() {

    }

}
