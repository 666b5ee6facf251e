/*
 * Runs the news search screen, where two SearchAutoAdapter instances read the same news
 * search-history key: one fills the grid and the other fills the suggestion list. Typing filters
 * both adapters, and the suggestion list is shown only while the field has text. Pressing search
 * saves the text to history, reloads both adapters and opens the result screen with the text as
 * the "key" extra. Clearing history goes through the grid adapter and then reloads the list
 * adapter. Tapping an entry in either view opens results for that entry's text.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.SearchAutoAdapter;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilelife.R;

/**
 * 搜索界面
 */
public class NewsFilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** 搜索 **/
    private TextView  sousuoTxt;
    /** 清空历史记录 **/
    private TextView  clearHistory;
    /** 历史记录 **/
    private GridView  historyGrid;
    /** 下面区域 **/
    private ListView  autoListview;
    /** 编辑 **/
    private EditText  editTxt;
    /** 历史记录适配器 **/
    private SearchAutoAdapter autoSearchAutoAdapter, mSearchAutoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_news_filter);
        initView();

    }



    /** 初始化View **/
    private void initView() {
        findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NewsFilterActivity.this.finish();
            }
        });

        sousuoTxt = (TextView) findViewById(R.id.sousuo_txt);
        clearHistory = (TextView) findViewById(R.id.clear_history);
        historyGrid = (GridView) findViewById(R.id.history_grid);
        autoListview = (ListView) findViewById(R.id.auto_listview);
        // Both adapters are built on PreferenceUtils.News_SEARCH_HISTORY, so any change written
        // through one is followed by a reload of the other from the same key.
        mSearchAutoAdapter = new SearchAutoAdapter(this, 10, this, R.layout.area_grid_item, getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_7), PreferenceUtils.News_SEARCH_HISTORY);
        historyGrid.setAdapter(mSearchAutoAdapter);

        autoSearchAutoAdapter = new SearchAutoAdapter(this, -1, this, R.layout.layout_histoty_list_item, getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit), PreferenceUtils.News_SEARCH_HISTORY);
        autoListview.setAdapter(autoSearchAutoAdapter);

        editTxt = (EditText) findViewById(R.id.edit_txt);
        editTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering both adapters on every keystroke keeps the grid and the suggestion
                // list matched to the same typed text.
                mSearchAutoAdapter.performFiltering(s);
                autoSearchAutoAdapter.performFiltering(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suggestion list exists only while there is text, and clearing the field
                // hides it again.
                if (TextUtils.isEmpty(s)) {
                    autoListview.setVisibility(View.GONE);
                } else {
                    autoListview.setVisibility(View.VISIBLE);
                }
            }
        });



        sousuoTxt.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
        autoListview.setOnItemClickListener(this);
        historyGrid.setOnItemClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v == sousuoTxt) {
            String content = editTxt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                // Empty input marks the field with an error and returns, so nothing is saved and
                // no search starts.
                editTxt.setError(Html.fromHtml("<font color=red>请输入搜索内容~</font>"));
            } else {
                // The entry is saved before the two reloads, so both adapters already contain it
                // when the result screen opens.
                PreferenceUtils.saveSearchHistory(this, content, PreferenceUtils.News_SEARCH_HISTORY);
                mSearchAutoAdapter.initSearchHistory(PreferenceUtils.News_SEARCH_HISTORY);
                autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.News_SEARCH_HISTORY);
                startActivity(new Intent(this, NewsSearchResultListActivity.class).putExtra("key", content));
            }
        } else if (v == clearHistory) {

            // After clearing through the grid adapter, the list adapter is reloaded from the same
            // key so both views reflect the cleared history.
            mSearchAutoAdapter.clearSearchHistory(this, PreferenceUtils.News_SEARCH_HISTORY);
            autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.News_SEARCH_HISTORY);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // The cast needs each item view of both item layouts to be a TextView. Unlike the search
        // button, a tap here saves no history, and the extra is the view's CharSequence rather
        // than a String.
        startActivity(new Intent(this, NewsSearchResultListActivity.class).putExtra("key", ((TextView) v).getText()));
    }
}
