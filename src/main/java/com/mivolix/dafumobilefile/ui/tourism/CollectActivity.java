/*
 * Shows the user's saved tour goods and saved merchants in two tabbed, paged lists and lets the
 * user delete saved entries. changeItem picks a tab, shows its list and starts a background fetch.
 * Each fetch task sends the page size and index to the web service, wraps the first non-empty page
 * in a new DataAdapter, appends later pages to it, and advances the page index when the call
 * returned. Edit mode, toggled by the header's right text, shows a selection mark on each row, and
 * item clicks then flip a row's select flag instead of opening a detail screen. The delete button
 * gathers the selected rows into dList and a comma-joined id string, and the delete task removes
 * exactly those rows once the service answers "0". The tasks share isEdt, canDel, itemTemp, dList
 * and the page indexes, and their onPostExecute code runs on the main thread.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.entity.tourism.TourCollectGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 旅游收藏
 */
public class CollectActivity extends InitTourHeadActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {


    /**
     * The tab on show: 0 for goods, 1 for merchants. onClick, onItemClick and onLoadMore all
     * branch on it, and any other value taken from the intent shows neither list.
     */
    private int itemTemp = 0;// item点击临时
    /**
     * While true, the row binders show the selection mark, item clicks toggle selection instead of
     * opening details, and tab clicks are ignored.
     */
    private boolean isEdt = false;// 点击编辑 默认不可以点击

    public TextView good;
    public TextView shops;

    /**
     * Sent with every fetch and compared with the returned row count in hasNext. A page shorter
     * than this ends paging for that list.
     */
    private int PageSize = 20;// 每页显示条数

    public XListView goodList;// 商品集合
    /**
     * Next goods page to request, starting at 1. Each fetch whose service call returned adds one,
     * and switching tabs does not reset it.
     */
    private int goodPageIndex = 1;// 商品初始页码
    /**
     * Null until the first non-empty goods page arrives, and later pages are appended to it. The
     * clear and delete methods do nothing while it is null.
     */
    private DataAdapter goodAdapter;// 商品适配器

    public XListView merchantsList;// 商家集合
    /**
     * Next merchants page to request, kept apart from the goods index and advanced the same way.
     */
    private int merchatPageIndex = 1;// 商家初始页码
    private DataAdapter merchantsAdapter;// 商家适配器

    public Button delete;
    public TextView abcd;
    /**
     * canDel is true only while the current tab shows rows. It stops edit mode on an empty list.
     */
    private boolean canDel = false;

    /**
     * Rows picked for the pending delete. delectGoods or deleteMechat fills it, and the matching
     * delete task removes these objects from the adapter list.
     */
    List<Object> dList = new ArrayList<Object>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads it.
        setContentView(R.layout.collect);
        initHeader("我的收藏");
        initView();

    }

    /**
     * Description : 初始化界面
     */
    private void initView() {
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("编辑");
        good = (TextView) findViewById(R.id.good);
        shops = (TextView) findViewById(R.id.shops);
        goodList = (XListView) findViewById(R.id.good_list);
        merchantsList = (XListView) findViewById(R.id.merchants_list);
        delete = (Button) findViewById(R.id.delete);
        // The intent's "item" extra picks the starting tab and defaults to 0. changeItem runs only
        // after good, shops and both lists are found, because it colours the labels, shows a list
        // and starts the first fetch.
        itemTemp = getIntent().getIntExtra("item", 0);
        changeItem(itemTemp);
        abcd = (TextView) findViewById(R.id.abcd);

        good.setOnClickListener(this);
        shops.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
        delete.setOnClickListener(this);
        goodList.setOnItemClickListener(this);
        merchantsList.setOnItemClickListener(this);
        // Both lists start with load-more on and pull-to-refresh off. hasNext and the empty-result
        // branches of the fetch tasks are the only code here that turns load-more off.
        goodList.setPullLoadEnable(true);
        goodList.setPullRefreshEnable(false);
        merchantsList.setPullLoadEnable(true);
        merchantsList.setPullRefreshEnable(false);
    }

    /**
     * 是否还有下一条根据数据集合
     *
     * @param size
     * @param _listView
     */
    private void hasNext(int size, XListView _listView) {
        // Load-more is only ever switched off here, never back on. A page of 12 rows, which is
        // under 20, ends paging, while a full page of 20 leaves it on.
        if (size < PageSize) {
            _listView.setPullLoadEnable(false);
        }
    }

    /**
     * Description : 初始商品适配器
     *
     * @param _list
     */
    private void initGoodAdapter(final List<Object> _list) {
        // The binder runs for each row as it is drawn. Row views can be reused, so every field and
        // the mark's visibility are set on each call.
        goodAdapter = new DataAdapter(this, _list, R.layout.collect_listview, new DataAdapter.InitViewData() {

            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                ImageView select = (ImageView) _convertView.findViewById(R.id.select);
                ImageView picture = (ImageView) _convertView.findViewById(R.id.picture);
                // The picture is a fixed square scaled by the app's density ratio. A ratio of 2.0
                // gives 220 by 220 pixels, and the int cast drops any fraction.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 110),
                        (int) (DaFuApp.screenDensityDpiRadio * 110));
                picture.setLayoutParams(params);
                TextView name = (TextView) _convertView.findViewById(R.id.name);
                TextView minute = (TextView) _convertView.findViewById(R.id.minute);// 商品状态
                TextView cost = (TextView) _convertView.findViewById(R.id.cost);
                TextView salesQuantity = (TextView) _convertView.findViewById(R.id.sales_quantity);

                TourCollectGood tg = (TourCollectGood) _objList.get(_position);

                // The mark is first reset to hidden and unselected, then set from isEdt and the
                // row's select flag. A reused view therefore never keeps another row's state.
                select.setVisibility(View.GONE);
                select.setImageResource(R.drawable.mall_shoppingcar_no_select);

                if (isEdt) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.GONE);
                }

                if (tg.isSelect()) {
                    select.setImageResource(R.drawable.mall_shoppingcar_select);
                } else {
                    select.setImageResource(R.drawable.mall_shoppingcar_no_select);
                }
                // 加载图片
                try {
                    // The image path from the entity is appended to a fixed host prefix. Any
                    // exception while starting the load is caught, so the row still gets its text.
                    imageLoader.displayImage(new StringBuffer("http://www.tour.example").append(tg.getImgUrl()).toString(), picture, options);
                } catch (Exception e) {
                }
                name.setText(tg.getName());
                minute.setText(tg.getState());
                // The price follows a currency sign, and getSoid follows the sold label.
                cost.setText("￥:" + tg.getPrice());
                salesQuantity.setText("已售" + tg.getSoid());

            }
        });
    }

    private List<Object> makemaData() {
        List<Object> ol = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) {
            Merchant me = new Merchant();
            me.setId(i + "");
            me.setName("大福");
            me.setImgUrl("http://c.hiphotos.baidu.com/image/pic/item/80cb39dbb6fd5266daa8d913a918972bd4073631.jpg");
            me.setEvalute(4.5f);
            me.setIntroduce("经济型酒店--叠彩区");

            ol.add(me);
        }
        return ol;
    }

    /**
     * Description : 初始商家适配器
     *
     * @param _list
     */
    private void initMerchantAdapter(final List<Object> _list) {
        // Builds the merchant rows like the goods binder, but with its own row layout, a rating
        // bar fed from getGrade and a text fed from getIntroduction.
        merchantsAdapter = new DataAdapter(this, _list, R.layout.collect_listviewtwo, new DataAdapter.InitViewData() {

            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                ImageView select = (ImageView) _convertView.findViewById(R.id.select);
                ImageView picture = (ImageView) _convertView.findViewById(R.id.picture);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 110),
                        (int) (DaFuApp.screenDensityDpiRadio * 110));
                picture.setLayoutParams(params);
                TextView name = (TextView) _convertView.findViewById(R.id.name);
                RatingBar meStar = (RatingBar) _convertView.findViewById(R.id.me_star);
                TextView type = (TextView) _convertView.findViewById(R.id.type);
                Merchant me = (Merchant) _objList.get(_position);

                select.setVisibility(View.GONE);
                select.setImageResource(R.drawable.mall_shoppingcar_no_select);

                if (isEdt) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.GONE);
                }

                if (me.isSelect()) {
                    select.setImageResource(R.drawable.mall_shoppingcar_select);
                } else {
                    select.setImageResource(R.drawable.mall_shoppingcar_no_select);
                }

                // 加载图片
                try {
                    // As with goods, the image path is appended to the same host prefix, and a
                    // failure here is caught so that name, rating and text are still set.
                    imageLoader.displayImage(new StringBuffer("http://www.tour.example").append(me.getImgUrl()).toString(), picture, options);
                } catch (Exception e) {
                }
                name.setText(me.getName());
                meStar.setRating(me.getGrade());
                type.setText(me.getIntroduction());
            }
        });
    }

    /**
     * Description : 改变上端item显示
     *
     * @param temp
     */
    private void changeItem(int temp) {
        // Both tab labels are first given one colour, and then the chosen tab's label gets the
        // other. Every tab switch starts a new fetch with that tab's current page index, so its
        // rows are appended to any adapter that already exists.
        good.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
        shops.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
        this.itemTemp = temp;
        switch (temp) {
            case 0:
                goodList.setVisibility(View.VISIBLE);
                merchantsList.setVisibility(View.GONE);
                good.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_30));
                // The goods fetch is built with isfirst set, so it shows the progress dialog. The
                // merchants fetch at the case below shows none.
                new CollectTask(true).execute();
                break;
            case 1:
                merchantsList.setVisibility(View.VISIBLE);
                goodList.setVisibility(View.GONE);
                shops.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_30));
                new MerchatCollectTask().execute();
                break;
            default:
                break;
        }
    }

    /**
     * Description : 清空点击商品
     */
    private void clearGoodSelect() {

        // Resets every goods row's select flag and redraws, so no selection carries into the next
        // edit.
        if (goodAdapter != null) {
            List<Object> glist = goodAdapter.getList();
            for (int i = 0; i < glist.size(); i++) {
                ((TourCollectGood) glist.get(i)).setSelect(false);
            }
            goodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Description : 删除商品
     */
    private void delectGoods() {
        // Cleared first so rows picked for an earlier delete are not removed again.
        dList.clear();
        if (goodAdapter != null) {
            StringBuilder sb = new StringBuilder();
            List<Object> glist = goodAdapter.getList();

            // The walk runs from the last row down, so the ids come out in reverse list order. If
            // the selected rows are at indexes 1 and 3, the string is row 3's id, a comma, then
            // row 1's id.
            for (int i = glist.size() - 1; i >= 0; i--) {
                TourCollectGood tg = (TourCollectGood) glist.get(i);
                if (tg.isSelect()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(tg.getId());
                    dList.add(tg);
                }
            }

            // The task runs even when no row is selected, and then it sends an empty id string.
            new DeleteCollectGoodsTask().execute(sb.toString());
        }

    }

    /**
     * Description : 删除商家
     */
    private void deleteMechat() {
        // Works like delectGoods for the merchants list, sending the ids of the selected merchants
        // as shopId.
        dList.clear();

        if (merchantsAdapter != null) {
            StringBuilder sb = new StringBuilder();
            List<Object> mlist = merchantsAdapter.getList();
            for (int i = mlist.size() - 1; i >= 0; i--) {
                Merchant me = (Merchant) mlist.get(i);
                if (me.isSelect()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(me.getId());
                    dList.add(me);
                }
            }

            new DeleteCollectMerchatTask().execute(sb.toString());

        }
    }

    /**
     * Description : 清空点击商家
     */
    private void clearMeSelect() {

        // Resets every merchant row's select flag and redraws the list.
        if (merchantsAdapter != null) {
            List<Object> mlist = merchantsAdapter.getList();
            for (int i = 0; i < mlist.size(); i++) {
                ((Merchant) mlist.get(i)).setSelect(false);
            }
            merchantsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click counts only when it names the other tab and edit mode is off. Clicking the
        // tab already on show does not refetch.
        if (v == good && itemTemp != 0 && !isEdt) {
            changeItem(0);
        } else if (v == shops && itemTemp != 1 && !isEdt) {
            changeItem(1);
        } else if (v == rightTxt) {

            // canDel is false after an empty or unreachable load, so edit mode cannot start on a
            // list with no rows.
            if (canDel) {
                isEdt = isEdt ? false : true;
                if (isEdt) {
                    rightTxt.setText("取消");
                    delete.setVisibility(View.VISIBLE);
                } else {
                    rightTxt.setText("编辑");
                    delete.setVisibility(View.GONE);
                    // Leaving edit mode clears only the tab on show. The hidden tab's flags cannot
                    // be set, because tab switches are blocked while editing.
                    if (itemTemp == 0) {
                        clearGoodSelect();
                    } else {
                        clearMeSelect();
                    }
                }
            }

        } else if (v == delete) {
            // Delete acts on the tab on show. It is only visible in edit mode, so it only runs
            // with selection marks shown.
            if (itemTemp == 0) {
                delectGoods();
            } else {
                deleteMechat();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (itemTemp == 0) {
            // Position 0 and position size+1 are skipped, and the rest shift down by one. With 3
            // rows, positions 1 to 3 map to rows 0 to 2, while 0 and 4 do nothing.
            if (goodAdapter != null && position != 0 && position != goodAdapter.getList().size() + 1) {
                TourCollectGood tg = (TourCollectGood) goodAdapter.getItem(position - 1);
                if (isEdt) {
                    tg.setSelect(tg.isSelect() ? false : true);
                    goodAdapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the goods detail screen gets the row's id and group type.
                    startActivity(new Intent(this, GoodsDetailActivity.class).putExtra("id", tg.getId()).putExtra("type",
                            tg.getGroupType()));
                }
            }
        } else if (itemTemp == 1) {
            if (merchantsAdapter != null && position != 0 && position != merchantsAdapter.getList().size() + 1) {
                if (isEdt) {
                    // In edit mode a tap flips this merchant's flag and redraws, and the binder
                    // then shows the matching mark.
                    Merchant me = (Merchant) merchantsAdapter.getItem(position - 1);
                    me.setSelect(me.isSelect() ? false : true);
                    merchantsAdapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the merchant screen gets only the merchant's id.
                    startActivity(new Intent(this,MerchantInfoActivity.class).putExtra("id",
                            ((Merchant) merchantsAdapter.getItem(position - 1)).getId()));
                }

            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Loading more builds the goods task with isfirst off, so no progress dialog appears and
        // the list's visibility is left alone.
        if (itemTemp == 0) {
            new CollectTask(false).execute();
        } else {
            new MerchatCollectTask().execute();
        }
    }

    /**
     * 我的收藏
     */
    private class CollectTask extends AsyncTask<Void, Void, List<Object>> {
        /**
         * When true, onPreExecute shows the progress dialog and onPostExecute dismisses it and
         * shows the goods list.
         */
        private boolean isfirst;
        /**
         * Starts true and becomes false only once the service call returns, so it tells a thrown
         * call apart from an empty answer.
         */
        private boolean netError = true;

        private CollectTask(boolean _isFirst) {
            isfirst = _isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isfirst) {
                showProgress(R.string.empty_string, true);
            }

        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> list = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("PageSize", String.valueOf(PageSize));
            // The page asked for is read when the task runs, so two tasks started before either
            // finishes would ask for the same page.
            map.put("PageIndex", String.valueOf(goodPageIndex));

            System.out.println(map);
            try {
                String _jsonData = WebService.getWebServiceToString("http://Taifook.Tour/",
                        "http://apiv1.tour.example/TourWebService.asmx", map,
                        "GetGoodsCollectionList");// 调用webservice
                // This is set before parsing. If parseJson throws, the result is null but the call
                // counts as answered, so the index still advances.
                netError = false;
                System.out.println(_jsonData);
                list = ParseJsonCommon.parseJson(_jsonData, TourCollectGood.class);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // canDel gates the edit button. It stays true only when the list holds at least one
            // row.
            canDel = true;
            if (isfirst) {
                dismissProgress();
                goodList.setVisibility(View.VISIBLE);
            }

            if (result != null && result.size() > 0) {

                // The first non-empty page creates the adapter and attaches it, replacing any
                // prompt adapter set by an earlier empty load. Later pages go through addList
                // instead.
                if (goodAdapter == null) {
                    hasNext(result.size(), goodList);
                    initGoodAdapter(result);
                    goodList.setAdapter(goodAdapter);
                    goodList.onLoad();// 刷新完毕
                } else {
                    hasNext(result.size(), goodList);
                    goodAdapter.addList(result);
                    goodAdapter.notifyDataSetChanged();
                    goodList.onLoad();// 刷新完毕
                }
            } else {
                canDel = false;
                // With no network the method returns before the page index step. Rows and
                // load-more state stay as they were, but canDel stays false.
                if (NetUtil.getNetworkState(CollectActivity.this) == 0) {
                    Toast.makeText(CollectActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
                    // 未联网时不增加页码
                    return;
                } else {

                    // An empty or failed load turns off load-more. Rows already shown are kept,
                    // and a failed call may be tried again. The prompt shows a reload button only
                    // when the call itself failed.
                    goodList.setPullLoadEnable(false);
                    if (goodAdapter != null && goodAdapter.getList().size() > 0) {
                        canDel = true;
                        // Rows already shown keep edit mode possible. Load-more comes back on only
                        // when the call failed, so pulling again retries that page, while an empty
                        // answer leaves it off.
                        goodList.setPullLoadEnable(netError);
                        goodList.onLoad();// 刷新完毕
                        return;
                    }
                    String stringPrompty;
                    String reloadPromp;
                    // A failed call gets the network message and a reload label, while an empty
                    // answer gets the no-goods message with an empty label.
                    if (netError) {
                        stringPrompty = "亲,网络不给力哦!";
                        reloadPromp = "重新加载";
                    } else {
                        stringPrompty = "没有收藏的商品!";
                        reloadPromp = "";
                    }
                    // The prompt adapter replaces the goods adapter on the list, but goodAdapter
                    // itself stays null, so the next non-empty page builds a new one.
                    goodList.setDivider(null);
                    goodList.setDividerHeight(1);
                    goodList.setAdapter(new NoResultPromptyAdapter(CollectActivity.this, stringPrompty, reloadPromp,
                            new NoResultPromptyAdapter.OnClickRefreshListener() {

                                @Override
                                public void onClick(View v) {
                                    // Retry runs a first-load task, with the dialog, at the
                                    // unadvanced page index.
                                    new CollectTask(true).execute();
                                }
                            }));

                }
            }
            // The index advances after every load whose call returned, including an empty one. A
            // failed call does not advance it, so the same page is asked for again on retry.
            if (!netError) {
                goodPageIndex++;
            }
        }
    }

    /**
     * 我的收藏商品删除
     */
    private class DeleteCollectGoodsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress(R.string.empty_string, true);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            // goodIds carries the comma-joined ids built in delectGoods.
            map.put("goodIds", params[0]);
            System.out.println(map);
            String json = null;
            try {
                String _jsonData = WebService.getWebServiceToString("http://Taifook.Tour/",
                        "http://apiv1.tour.example/TourWebService.asmx", map,
                        "DeleteGoodsCollectionById");// 调用webservice
                System.out.println(_jsonData);
                // The response is reduced to a status string. json stays null if the call or the
                // parse throws.
                json = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dismissProgress();
            // There are three outcomes. Null or empty means the call failed, "0" means the rows
            // were deleted, and any other value shows a failure toast and keeps the rows.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(CollectActivity.this, "删除失败,请检查网络是否正常", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.equals("0", result)) {
                    Toast.makeText(CollectActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // removeAll drops the objects collected in dList, which came from this same
                    // adapter list.
                    goodAdapter.getList().removeAll(dList);
                    goodAdapter.notifyDataSetChanged();
                    dList.clear();
                    // Once the last row is gone, edit mode is left and the no-goods prompt
                    // replaces the adapter. Its refresh runs a first-load goods fetch.
                    if (goodAdapter.getList().size() == 0) {
                        isEdt = false;
                        rightTxt.setText("编辑");
                        delete.setVisibility(View.GONE);
                        if (itemTemp == 0) {
                            clearGoodSelect();
                        } else {
                            clearMeSelect();
                        }
                        goodList.setDivider(null);
                        goodList.setDividerHeight(1);
                        goodList.setAdapter(new NoResultPromptyAdapter(CollectActivity.this, "没有收藏的商品!", "",
                                new NoResultPromptyAdapter.OnClickRefreshListener() {

                                    @Override
                                    public void onClick(View v) {
                                        new CollectTask(true).execute();
                                    }
                                }));
                    }

                } else {
                    Toast.makeText(CollectActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 我的收藏商家
     */
    private class MerchatCollectTask extends AsyncTask<Void, Void, List<Object>> {
        /**
         * Same role as in the goods task. This task has no onPreExecute, so merchant loads never
         * show the progress dialog.
         */
        private boolean netError = true;

        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> list = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("PageSize", String.valueOf(PageSize));
            // The merchants page index is read as the task runs, like the goods index.
            map.put("PageIndex", String.valueOf(merchatPageIndex));

            System.out.println(map);
            try {
                String _jsonData = WebService.getWebServiceToString("http://Taifook.Tour/",
                        "http://apiv1.tour.example/TourWebService.asmx", map,
                        "GetSellerCollectionList");// 调用webservice
                // Set before parsing, so a parse failure counts as an answered call and still
                // advances merchatPageIndex.
                netError = false;
                System.out.println(_jsonData);
                list = ParseJsonCommon.parseJson(_jsonData, Merchant.class);
            } catch (Exception e) {

            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // Reset below to false for an empty or failed load, unless merchant rows are already
            // shown.
            canDel = true;
            // 当数据不为空时
            if (result != null && result.size() > 0) {

                // The first non-empty page builds and attaches the adapter, and later pages are
                // appended and redrawn.
                if (merchantsAdapter == null) {
                    hasNext(result.size(), merchantsList);
                    initMerchantAdapter(result);
                    merchantsList.setAdapter(merchantsAdapter);
                    merchantsList.onLoad();// 刷新完毕
                } else {
                    hasNext(result.size(), merchantsList);
                    merchantsAdapter.addList(result);
                    merchantsAdapter.notifyDataSetChanged();
                    merchantsList.onLoad();// 刷新完毕
                }
            } else {
                // 设置空界面
                canDel = false;
                // With no network the method returns early, leaving the page index and load-more
                // state untouched.
                if (NetUtil.getNetworkState(CollectActivity.this) == 0) {
                    Toast.makeText(CollectActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
                    // 未联网时不增加页码
                    return;
                } else {

                    merchantsList.setPullLoadEnable(false);// 禁止适用上啦加载
                    if (merchantsAdapter != null && merchantsAdapter.getList().size() > 0) {
                        canDel = true;
                        // Load-more is re-enabled only after a failed call, so an empty answer
                        // with rows already shown ends paging.
                        merchantsList.setPullLoadEnable(netError);
                        merchantsList.onLoad();// 刷新完毕
                        return;
                    }
                    String stringPrompty;
                    String stringPrompty2;
                    // Only a failed call gets the reload label, and an empty answer gets the
                    // no-merchants message.
                    if (netError) {
                        stringPrompty = "亲,网络不给力哦!";
                        stringPrompty2 = "重新加载";
                    } else {
                        stringPrompty = "没有收藏的商家!";
                        stringPrompty2 = "";
                    }
                    merchantsList.setDivider(null);
                    merchantsList.setDividerHeight(1);
                    merchantsList.setAdapter(new NoResultPromptyAdapter(CollectActivity.this, stringPrompty, stringPrompty2,
                            new NoResultPromptyAdapter.OnClickRefreshListener() {

                                @Override
                                public void onClick(View v) {
                                    // Retry repeats with the current merchatPageIndex, which a
                                    // failed call does not advance.
                                    new MerchatCollectTask().execute();
                                }
                            }));
                }
            }
            // As with goods, an empty result still advances the page, and a failed call or the
            // no-network return above skips this.
            if (!netError) {
                merchatPageIndex++;// 加载完成后叠加页码
            }
        }
    }

    /**
     * 我的收藏商商家删除
     */
    private class DeleteCollectMerchatTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog stays up until onPostExecute dismisses it.
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            // shopId carries the comma-joined merchant ids built in deleteMechat.
            map.put("shopId", params[0]);
            System.out.println(map);
            String json = null;
            try {
                String _jsonData = WebService.getWebServiceToString("http://Taifook.Tour/",
                        "http://apiv1.tour.example/TourWebService.asmx", map,
                        "DeleteSellerCollectionById");// 调用webservice
                System.out.println(_jsonData);
                // json stays null if the call or parse throws, which onPostExecute reports as a
                // network failure.
                json = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dismissProgress();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(CollectActivity.this, "删除失败,请检查网络是否正常", Toast.LENGTH_SHORT).show();
            } else {
                // Only "0" counts as success. Any other non-empty status leaves the rows and dList
                // as they are.
                if (TextUtils.equals("0", result)) {
                    Toast.makeText(CollectActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // The deleted rows are the objects deleteMechat stored in dList. dList is
                    // cleared at the start of the next delete.
                    merchantsAdapter.getList().removeAll(dList);
                    merchantsAdapter.notifyDataSetChanged();
                    // An emptied merchant list leaves edit mode and shows the no-merchants prompt
                    // in place of the adapter.
                    if (merchantsAdapter.getList().size() == 0) {
                        isEdt = false;
                        rightTxt.setText("编辑");
                        delete.setVisibility(View.GONE);
                        if (itemTemp == 0) {
                            clearGoodSelect();
                        } else {
                            clearMeSelect();
                        }
                        merchantsList.setDivider(null);
                        merchantsList.setDividerHeight(1);
                        merchantsList.setAdapter(new NoResultPromptyAdapter(CollectActivity.this, "没有收藏的商家!", "",
                                new NoResultPromptyAdapter.OnClickRefreshListener() {

                                    @Override
                                    public void onClick(View v) {
                                        new CollectTask(true).execute();
                                    }
                                }));
                    }
                } else {
                    Toast.makeText(CollectActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
