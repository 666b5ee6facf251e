/*
 * Shows hotel search results for a keyword passed in the intent, loading them page by page from a
 * web service and letting the user retype the keyword. doSearch resets paging, the list and a
 * search counter, then starts a GetSearchListByKeyword task. The task's onPostExecute drops
 * responses from superseded searches, appends items through setNoDataHead and advances mPage.
 * Load-more from the EasyRefreshLayout reuses mPage and searchContent, and tapping an item opens
 * HotelDetailsActivity with that item's HotelCode.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilefile.hotel.adapter.SearchResultAdapter
import com.mivolix.dafumobilefile.hotel.entity.SearchResultEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.hotel.view.HotelHeadView
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R

import org.json.JSONObject

//查看搜索结果
class SearchResultActivity : HotelBaseActivity() {
    private var mSearchResultList: ArrayList<SearchResultEntity> = ArrayList()
    /**
     * The adapter is built on this list instance, and the code only mutates the list in place
     * (clear, addAll) followed by notifyDataSetChanged.
     */
    private var mAdapter: SearchResultAdapter = SearchResultAdapter(mSearchResultList)

    private val cityName: String? by lazy { intent.getStringExtra("cityName") }
    var mPage = 1
    var searchContent = ""
    /**
     * Incremented by every doSearch; each task captures the value when created so that responses
     * belonging to an older keyword are ignored.
     */
    private var mSearchId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        // initData runs before initView, so setting the initial keyword text happens before the
        // TextWatcher is attached and the search starts once, through doSearch.
        initData()
        this.initView()
    }

    //初始化数据
    private fun initData() {
        searchContent = intent.getStringExtra("search_content")
        // An empty keyword closes the screen without searching.
        if (searchContent.length > 0) {
            findViewById<EditText>(R.id.search_result_ac_search_ed).setText(searchContent)
            this.doSearch(searchContent)
        } else {
            finish()
        }

    }

    /**
     * For example, after pages 1 and 2 have loaded mPage is 3; a new keyword sets it back to 1 and
     * bumps mSearchId, so a page-3 task still running is discarded when it returns.
     */
    private fun doSearch(str: String) {
        this.searchContent = str
        this.mPage = 1
        mSearchId++
        mSearchResultList.clear()
        mAdapter.notifyDataSetChanged()
        GetSearchListByKeyword().execute("${mPage}", "${str}")
    }

    //如果没数据加 head布局
    private fun setNoDataHead(isHasData: Boolean, list: ArrayList<SearchResultEntity>) {
        // The empty-result header is shown only for page 1, and it is added only if none exists,
        // so repeated empty searches do not stack headers.
        if (!isHasData && mPage == 1) {
            val noDataHeadLayout = layoutInflater.inflate(R.layout.item_search_result_head_layout, null)
            noDataHeadLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpToPx.dp2px(200, this))
            if (mAdapter.headerLayout == null)
                mAdapter.addHeaderView(noDataHeadLayout)
        } else if (isHasData && mPage == 1 && mAdapter.headerLayout != null) {
            mAdapter.removeAllHeaderView()
        }
        // Items are appended, not replaced; a new search relies on doSearch having cleared the
        // list.
        mSearchResultList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        initViewOnClickListener() //设置点击事件
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@SearchResultActivity, HotelDetailsActivity::class.java)
            val data = adapter.data[position] as SearchResultEntity
            intent.putExtra("HotelCode", data.HotelCode)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.search_result_ac_lv).apply {
            layoutManager = LinearLayoutManager(this@SearchResultActivity)
            adapter = mAdapter
        }
        findViewById<com.ajguan.library.EasyRefreshLayout>(R.id.search_result_ac_refresh).apply {
            setLoadMoreModel(LoadModel.COMMON_MODEL)
            setEnablePullToRefresh(false)//关闭下拉刷新
            addEasyEvent(object : EasyRefreshLayout.EasyEvent {
                override fun onLoadMore() {
                    // mPage is 1 only before the first page has arrived, so load-more then just
                    // stops the spinner instead of requesting page 1 a second time.
                    if (mPage != 1)
                        GetSearchListByKeyword().execute("$mPage", "$searchContent")
                    else this@apply.loadMoreComplete()
                }

                override fun onRefreshing() {
                }

            })
        }

        findViewById<EditText>(R.id.search_result_ac_search_ed).addTextChangedListener(object : TextWatcher {//编辑框
            override fun afterTextChanged(s: Editable?) {
                // Every non-empty edit starts a fresh search from page 1; clearing the box to
                // empty leaves the current results on screen.
                if (s != null && s.isNotEmpty())
                    doSearch(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun initViewOnClickListener() {
        findViewById<TextView>(R.id.search_result_ac_search_dismiss_tv).setOnClickListener(this)
        findViewById<HotelHeadView>(R.id.search_result_ac_head_view).setChildViewOnClickListener(this)
        findViewById<EditText>(R.id.search_result_ac_search_ed).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.hotel_back_iv || id == R.id.hotel_title_tv -> {
                finish()
            }
            id == id && id == R.id.hotel_search_iv -> {
                // Clearing the text fires the watcher with empty text, which starts no search.
                findViewById<EditText>(R.id.search_result_ac_search_ed).setText("")
            }

            id == id && id == R.id.search_result_ac_search_ed -> {
                this.findViewById<EditText>(R.id.search_result_ac_search_ed).apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }
        }
    }

    inner class GetSearchListByKeyword : HotelBaseTask(this@SearchResultActivity) {
        /**
         * Captured at construction and compared against mSearchId in onPostExecute.
         */
        private val searchId = mSearchId

        override fun doInBackground(vararg strings: String): JsonParseControl {
            // strings[0] is the page index and strings[1] the keyword, matching both execute
            // calls; the page size is fixed at 10 and a missing city is sent as an empty string.
            map["pageIndex"] = strings[0].toString()
            map["pageSize"] = "10".toString()
            map["keyword"] = strings[1].toString()
            map["cityName"] = cityName ?: ""
            return getJsonWebService("GetSearchListByKeyword_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            // A stale response returns here before touching the list, page counter or spinner.
            if (searchId != mSearchId) return
            if (result != null) {
                if (result.isResult) {
                    val jsonObject = JSONObject(result.data)
                    val showListString = jsonObject.getString("showList") //有数据的集合
                    val isNullShowListString = jsonObject.getString("isNullShowList")//没有数据的集合
                    Log.w("json sss", "showListString->$showListString,isNullShowListString->$isNullShowListString")
                    // A list is parsed only when the string is not empty, "[]" or "null";
                    // otherwise an empty list is used.
                    var showList = if (!TextUtils.isEmpty(showListString) && showListString != "[]" && showListString != "null")
                        JSON.parseArray(showListString, SearchResultEntity::class.java) as ArrayList<SearchResultEntity>//有数据的集合
                    else
                        ArrayList<SearchResultEntity>()

                    var isNullShowList = if (!TextUtils.isEmpty(isNullShowListString) && isNullShowListString != "[]" && isNullShowListString != "null")
                        JSON.parseArray(jsonObject.getString("isNullShowList"), SearchResultEntity::class.java) as ArrayList<SearchResultEntity>//没有数据的集合
                    else
                        ArrayList<SearchResultEntity>()
                    //如果有数据集合显示 没有显示就添加头部
                    if (showList.size == 0) {
                        // For example, a page-1 response with showList "[]" and three hotels in
                        // isNullShowList shows the no-result header followed by those three
                        // hotels.
                        setNoDataHead(false, isNullShowList)
                    } else {
                        setNoDataHead(true, showList)
                    }
                    // The page advances after any successful response, including the fallback
                    // case.
                    mPage++
                    Log.i("mPage",mPage.toString())
                } else {
                    // On a service error mPage is not advanced, so the next load-more asks for the
                    // same page again.
                    SingleToast.showToast(this@SearchResultActivity, result.errorMsg)
                }
            } else {
                showNetErrMessage()
            }
            // Ends the load-more spinner for both success and failure responses.
            if (findViewById<EasyRefreshLayout>(R.id.search_result_ac_refresh).isLoading) {
                findViewById<EasyRefreshLayout>(R.id.search_result_ac_refresh).loadMoreComplete()
            }
        }
    }
}
