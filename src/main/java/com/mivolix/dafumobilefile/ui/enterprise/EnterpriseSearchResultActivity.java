/*
 * Shows the enterprises matching a keyword passed in the launching Intent, fetched page by page
 * from a web service into a pull-to-refresh list. SearchTask is the only path for data: initView
 * starts page 1, onLoadMore asks for the next page, and onRefresh resets the shared pageNum and
 * adapter before fetching page 1 again. Each task's onPostExecute either builds the adapter from
 * the first non-empty page or appends to it, then advances pageNum. The three header tabs only
 * change their highlight through changeIcon, and tapping a row opens that enterprise's detail
 * screen.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CollectEnterpriseTask;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**********************************************
 * 描述：企业搜索结果
 **********************************************/
public class EnterpriseSearchResultActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Tab containers; onClick compares the clicked view against these and against topState to
     * decide which highlight to apply.
     */
    private LinearLayout radioDefault;
    private LinearLayout radioTop;
    private LinearLayout radioNewest;
    private ImageView defaultImg;
    private ImageView topImg;
    private ImageView newestImg;
    private TextView defaultIndicator;
    private TextView topIndicator;
    private TextView newestIndicator;
    private TextView defaultTxt;
    private TextView topTxt;
    private TextView newestTxt;
    private XListView enterpriseList;
    /**
     * Read from the Intent extra "key" and sent unchanged as EnterKeyword on every page request;
     * it is null when the extra is absent.
     */
    private String key;
    private DataAdapter adapter;
    private String sort = "0";
    /**
     * Next page to request. It advances only after a non-empty page or an empty page without an
     * exception, so a failed or offline request retries the same page.
     */
    private int pageNum = 1;//当前页码
    /**
     * Used both as the PageSize request parameter and by hasNext as the full-page threshold.
     */
    private int pageSize = 10;
    private LinearLayout netLayout;//子列表加载网络异常
    /**
     * Always 0, 1 or 2, set by changeIcon and read by onClick to ignore taps on the tab that is
     * already selected.
     */
    private int topState = 0;//标题栏选择状态

    /**
     * Kept so onRefresh can cancel a page request that is still running before it resets paging.
     */
    private SearchTask loadMoreTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_enterprise_search_result);
        initHeader("企业");
        initView();
    }

    public void initView() {
        key = getIntent().getStringExtra("key");
        radioDefault = (LinearLayout) findViewById(R.id.radio_default);
        radioTop = (LinearLayout) findViewById(R.id.radio_top);
        radioNewest = (LinearLayout) findViewById(R.id.radio_newest);
        defaultImg = (ImageView) findViewById(R.id.default_img);
        topImg = (ImageView) findViewById(R.id.top_img);
        newestImg = (ImageView) findViewById(R.id.newest_img);
        defaultIndicator = (TextView) findViewById(R.id.default_indicator);
        topIndicator = (TextView) findViewById(R.id.top_indicator);
        newestIndicator = (TextView) findViewById(R.id.newest_indicator);
        defaultTxt = (TextView) findViewById(R.id.default_txt);
        topTxt = (TextView) findViewById(R.id.top_txt);
        newestTxt = (TextView) findViewById(R.id.newest_txt);
        enterpriseList = (XListView) findViewById(R.id.enterprise_list);
        netLayout = (LinearLayout) findViewById(R.id.net_layout);
        // A state of 0 is handled as "no connection": the retry layout is shown instead of
        // starting the first search, and tapping it later starts one.
        if (NetUtil.getNetworkState(this) == 0) {
            netLayout.setVisibility(View.VISIBLE);
        } else {
            new SearchTask(true).execute();
        }
        netLayout.setOnClickListener(this);
        radioDefault.setOnClickListener(this);
        radioTop.setOnClickListener(this);
        radioNewest.setOnClickListener(this);
        changeIcon(0);

        enterpriseList.setOnItemClickListener(this);
        enterpriseList.setPullLoadEnable(true);
        enterpriseList.setXListViewListener(this);
        // The list stays hidden until the first task's onPostExecute makes it visible, so the
        // empty list does not show behind the progress dialog.
        enterpriseList.setVisibility(View.INVISIBLE);
    }

    /**
     * A page shorter than pageSize means the server has nothing more, so pulling to load more is
     * disabled; for example 7 results turn it off, while exactly 10 leave it on and the next,
     * empty page turns it off instead.
     */
    private void hasNext(int size) {
        if (size < pageSize) {
            enterpriseList.setPullLoadEnable(false);
        }
    }

    /**
     * Builds the adapter around the first page's list; later pages are added through
     * adapter.addList, so the same binder draws every row.
     */
    private void initAdapter(List<Object> _list) {
        adapter = new DataAdapter(this, _list, R.layout.enterprise_list_item, new DataAdapter.InitViewData() {
            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                final Enterprise enter = (Enterprise) _objList.get(_position);
                ImageView enterpriseImg = (ImageView) _convertView.findViewById(R.id.enterprise_img);
                TextView enterpriseName = (TextView) _convertView.findViewById(R.id.enterprise_name);
                TextView enterpriseAdd = (TextView) _convertView.findViewById(R.id.enterprise_add);
                TextView enterprisePnone = (TextView) _convertView.findViewById(R.id.enterprise_pnone);
                ImageView collect = (ImageView) _convertView.findViewById(R.id.collect);
                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collecting needs a signed-in account, so an empty account opens the
                        // login screen instead of running CollectEnterpriseTask with this row's
                        // id.
                        if (TextUtils.isEmpty(DaFuApp.account)) {
                            startActivity(new Intent(EnterpriseSearchResultActivity.this, LoginActivity.class));
                        } else {
                            new CollectEnterpriseTask(EnterpriseSearchResultActivity.this).execute(enter.getId());
                        }
                    }
                });
                // The image is a square scaled by the density ratio, e.g. a ratio of 2.0 gives 200
                // by 200 pixels, with fixed pixel margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 100), (int) (DaFuApp.screenDensityDpiRadio * 100));
                params.leftMargin = 5;
                params.rightMargin = 1;
                params.topMargin = 2;
                params.bottomMargin = 2;
                enterpriseImg.setLayoutParams(params);
                // Any exception while starting the image load is ignored, so the row still shows
                // its name, address and phone.
                try {
                    imageLoader.displayImage("http://www.mobilelife.example" + enter.getImgUrl(), enterpriseImg, options);
                } catch (Exception e) {
                }
                enterpriseName.setText(enter.getName());
                enterpriseAdd.setText("地址：" + enter.getAddress());
                // The phone line is cleared when no phone number is present.
                if (!TextUtils.isEmpty(enter.getPhone())) {
                    enterprisePnone.setText("联系方式：" + enter.getPhone());
                } else {
                    enterprisePnone.setText("");
                }
            }
        });

    }

    /**
     * Runs one page request: it reads key, pageNum and pageSize from the activity and, in
     * onPostExecute, updates the adapter, the load-more flag and pageNum.
     */
    private class SearchTask extends AsyncTask<Void, Void, List<Object>> {
        /**
         * True only for the initial load and the retry layout; it controls the progress dialog and
         * making the list visible.
         */
        private boolean isfirst;
        /**
         * Set when the request or the parsing throws, so that onPostExecute can tell an error from
         * a genuinely empty result when both arrive as null or empty.
         */
        private boolean failed;

        private SearchTask(boolean _isFirst) {
            this.isfirst = _isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isfirst) {
                showProgress(com.mivotro.common.R.string.string_loading, true);
            }
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            // The request parameters are sent as strings; the page index is the current pageNum
            // before this task increments it.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("EnterKeyword", key);
            map.put("PageIndex", pageNum + "");
            map.put("PageSize", pageSize + "");
            System.out.println(map);
            try {
                String jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/", "http://apiv1.mobilelife.example/EnterpriseWebService.asmx", map, "GetEnterpriseByEnterKeyword");
                System.out.println(jsonData);
                // The parsed list is returned as is; exceptions from the call or the parsing end
                // up in the catch below and make the result null.
                List<Object> list = ParseJsonCommon.parseJson(jsonData, Enterprise.class);
                return list;
            } catch (Exception e) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // Only the first load showed the dialog, so only it dismisses it here, whatever the
            // result.
            if (isfirst) {
                dismissProgress();
                enterpriseList.setVisibility(View.VISIBLE);
            }
            if (result != null && result.size() > 0) {
                // A null adapter means this is page 1, either the first load or the first page
                // after onRefresh, so the retry layout is hidden and a new adapter is attached.
                if (adapter == null) {
                    netLayout.setVisibility(View.GONE);
                    hasNext(result.size());
                    initAdapter(result);
                    enterpriseList.setAdapter(adapter);
                    enterpriseList.onLoad();
                } else {
                    hasNext(result.size());
                    adapter.addList(result);
                    adapter.notifyDataSetChanged();
                    enterpriseList.onLoad();
                }
            } else {
                // The pull-to-refresh indicators are stopped on every path, including the early
                // returns below.
                enterpriseList.onLoad();
                // Returning here skips pageNum++, so the next attempt asks for the same page
                // again.
                if (NetUtil.getNetworkState(EnterpriseSearchResultActivity.this) == 0) {
                    Toast.makeText(EnterpriseSearchResultActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
                    return;
                } else if (failed) {
                    if (adapter == null) {
                        netLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    // With the network up, an empty response closes this screen. This happens
                    // only on the first page; on a later page, loading more stops.
                    enterpriseList.setPullLoadEnable(false);
                    if (adapter == null) {
                        EnterpriseSearchResultActivity.this.finish();
                    }
                    Toast.makeText(EnterpriseSearchResultActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
            // Reached only after a non-empty page or an empty page without an error.
            pageNum++;
        }
    }

    /**
     * Highlights one tab (0, 1 or 2) and dims the other two, then records the choice in topState;
     * any other value changes nothing.
     */
    public void changeIcon(int temp) {
        switch (temp) {
            case 0:
                defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back);
                topImg.setImageResource(R.drawable.top_no_select);
                newestImg.setImageResource(R.drawable.newest_no_select);
                defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
                topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
                topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
                newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
                topState = 0;
                break;
            case 1:
                defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
                topImg.setImageResource(R.drawable.top_select);
                newestImg.setImageResource(R.drawable.newest_no_select);
                defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
                newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
                topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
                newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
                topState = 1;
                break;
            case 2:
                defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
                topImg.setImageResource(R.drawable.top_no_select);
                newestImg.setImageResource(R.drawable.newest_select);
                defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
                newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
                defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
                topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
                newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
                topState = 2;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab reacts only when it is not already selected, and only when the network is up;
        // this just restyles the tabs and starts no new search.
        if (v == radioDefault && topState != 0) {
            if (NetUtil.getNetworkState(this) == 0) {
                Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
            } else {
                changeIcon(0);
            }
        } else if (v == radioTop && topState != 1) {
            if (NetUtil.getNetworkState(this) == 0) {
                Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
            } else {
                changeIcon(1);
            }
        } else if (v == radioNewest && topState != 2) {
            if (NetUtil.getNetworkState(this) == 0) {
                Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
            } else {
                changeIcon(2);
            }
        } else if (v == netLayout) {
            if (NetUtil.getNetworkState(this) != 0) {
                new SearchTask(true).execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        // List positions are one ahead of adapter indices, so position 1 opens the first
        // enterprise; the enterprise id is passed as the "id" extra.
        Enterprise enterprise = (Enterprise) adapter.getList().get(position - 1);
        startActivity(new Intent(EnterpriseSearchResultActivity.this, EnterpriseDetailActivity.class).putExtra("id", enterprise.getId()));
    }

    @Override
    public void onRefresh() {
        // A cancelled AsyncTask does not run onPostExecute, so an old page cannot be appended to
        // the list that is about to be rebuilt.
        if (loadMoreTask != null) {
            loadMoreTask.cancel(true);
            loadMoreTask = null;
        }
        // Setting the adapter to null makes the next result build and attach a new adapter; if
        // that refreshed page comes back empty without an error, the screen closes.
        if (adapter != null) {
            adapter.clearList();
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        // Paging restarts at page 1, and load-more is enabled again because an earlier short page
        // may have turned it off.
        pageNum = 1;
        enterpriseList.setPullLoadEnable(true);
        new SearchTask(false).execute();
    }

    @Override
    public void onLoadMore() {
        // The task is kept in loadMoreTask so that a refresh can cancel it; it asks for the
        // current pageNum and shows no progress dialog.
        loadMoreTask = new SearchTask(false);
        loadMoreTask.execute();
    }
}
