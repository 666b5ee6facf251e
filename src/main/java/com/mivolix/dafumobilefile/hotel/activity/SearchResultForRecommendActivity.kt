/*
 * Shows hotel search results for one city and stay window, fetched ten at a time from a web
 * service and appended to a recycler list. The check-in and check-out dates, night count and city
 * come from the launching intent, and the background task reads them when it builds each request.
 * Scrolling to the bottom asks for the next page until an empty page comes back. Picking new dates
 * in the date picker clears the list and starts again at page one. Sort and type buttons change
 * only their highlighting and the stored index, and tapping a row opens that hotel's details.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.adapter.SearchResultAdapter
import com.mivolix.dafumobilefile.hotel.entity.SearchResultEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.utils.DateTimeUtil
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R

class SearchResultForRecommendActivity : HotelBaseActivity() {
    /**
     * Set to true when a request returns an empty page.
     */
    private var isLoadMode: Boolean = false
    //排序
    private val mSortTvs : Array<TextView> by lazy {
        arrayOf<TextView>(
                findViewById(R.id.search_recommend_ac_sort_tv_1),
                findViewById(R.id.search_recommend_ac_sort_tv_2),
                findViewById(R.id.search_recommend_ac_sort_tv_3),
                findViewById(R.id.search_recommend_ac_sort_tv_4)
        )
    }
    /**
     * mSortLls, mSortTvs and mSortIvs run in parallel, so index n in each belongs to the same sort
     * button; onClick maps sort_ll_1..4 to indices 0..3. Lazy lookup keeps findViewById from
     * running before setContentView.
     */
    private val mSortLls: Array<LinearLayout> by lazy {
        arrayOf<LinearLayout>(
                findViewById(R.id.search_recommend_ac_sort_ll_1),
                findViewById(R.id.search_recommend_ac_sort_ll_2),
                findViewById(R.id.search_recommend_ac_sort_ll_3),
                findViewById(R.id.search_recommend_ac_sort_ll_4)
        )
    }
    private val mSortIvs: Array<ImageView> by lazy {
        arrayOf<ImageView>(
                findViewById(R.id.search_recommend_ac_sort_iv_1),
                findViewById(R.id.search_recommend_ac_sort_iv_2),
                findViewById(R.id.search_recommend_ac_sort_iv_3),
                findViewById(R.id.search_recommend_ac_sort_iv_4)
        )
    }
    //分类
    private val mTypeTvs : Array<TextView> by lazy {
        // Five type chips; onClick maps type_tv_1..5 to indices 0..4.
        arrayOf<TextView>(
                findViewById(R.id.search_recommend_ac_type_tv_1),
                findViewById(R.id.search_recommend_ac_type_tv_2),
                findViewById(R.id.search_recommend_ac_type_tv_3),
                findViewById(R.id.search_recommend_ac_type_tv_4),
                findViewById(R.id.search_recommend_ac_type_tv_5)
        )
    }

    /**
     * -1 means nothing has been chosen yet; onSortLlClick stores 0..3 here and onTypeTextViewClick
     * stores 0..4 in mTypeNum.
     */
    private var mSortNum = -1
    private var mTypeNum = -1

    private val mSearchResultList = ArrayList<SearchResultEntity>()
    /**
     * The adapter is built over mSearchResultList, and rows change only when that same list is
     * mutated in place and then notified.
     */
    private val mSearchResultAdapter =
            SearchResultAdapter(mSearchResultList)
    private var startDateString = ""
    private var endDateString = ""
    private var nightOfDay = ""
    /**
     * The next pageIndex to request. It starts at 1 and grows only after a non-empty page: once
     * the first ten results arrive it becomes 2, so the next load-more sends pageIndex "2".
     */
    private var mPage = 1
    private var cityName = ""


    /**
     * initIntent must run before initData, because the request sends the dates and cityName;
     * setClickListener inside initView also fills the place label from cityName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result_for_recommend)
        initIntent()
        initData()
        initView()
    }

    private fun initIntent() {
        startDateString = DateTimeUtil.dateFormat(intent.getStringExtra("startDateString"))
        endDateString = DateTimeUtil.dateFormat(intent.getStringExtra("endDateString"))
        nightOfDay = intent.getStringExtra("night")
        cityName = intent.getStringExtra("cityName")
        // The labels show the formatted date from index 5 onward, so the first five characters of
        // each formatted string are dropped.
        findViewById<TextView>(R.id.search_recommend_ac_time_tv_1).text = startDateString.substring(5,startDateString.length)
        findViewById<TextView>(R.id.search_recommend_ac_time_tv_2).text = endDateString.substring(5,endDateString.length)
        // The night count is shown exactly as the caller passed it.
        findViewById<TextView>(R.id.search_recommend_ac_time_tv_3).text = nightOfDay
    }

    private fun initView() {
        setClickListener()
        mSearchResultAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchResultForRecommendActivity, HotelDetailsActivity::class.java)
                // The tapped row is cast to SearchResultEntity, and only its HotelCode is passed
                // on, under the key "HotelCode".
                intent.putExtra("HotelCode",   (adapter!!.getData()[position] as SearchResultEntity).HotelCode)
                startActivity(intent)
            }
        })
        val resultLv: RecyclerView = findViewById(R.id.search_recommend_ac_lv)
        resultLv.layoutManager = LinearLayoutManager(this)
        resultLv.adapter = mSearchResultAdapter
        // Pull-to-refresh is turned off, so only load-more at the bottom of the list sends further
        // requests.
        findViewById<EasyRefreshLayout>(R.id.search_recommend_ac_refresh_layout).setEnablePullToRefresh(false)
        findViewById<EasyRefreshLayout>(R.id.search_recommend_ac_refresh_layout).setLoadMoreModel(LoadModel.COMMON_MODEL)
        findViewById<EasyRefreshLayout>(R.id.search_recommend_ac_refresh_layout).addEasyEvent(object : EasyRefreshLayout.EasyEvent{
            override fun onRefreshing() {}
            override fun onLoadMore() {
               // Once an empty page has been seen, no more requests are sent; the flag is cleared
               // only when new dates are picked.
               if (isLoadMode){
                   findViewById<EasyRefreshLayout>(R.id.search_recommend_ac_refresh_layout).loadMoreComplete()
                   return
               }
                initData()
            }
        })
    }

    private fun initData() {
        // Parameter order is page, start date, end date, which matches params[0], params[1] and
        // params[2] in doInBackground.
        GetSearchListBySelectedDate().execute( mPage.toString(), startDateString, endDateString)
    }

    private fun setClickListener() {
        mSortLls.forEach { it.setOnClickListener(this) }
        mTypeTvs.forEach { it.setOnClickListener(this) }
        findViewById<ImageView>(R.id.search_recommend_ac_back_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.search_recommend_ac_time_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.search_recommend_ac_search_ll).setOnClickListener(this)
        findViewById<TextView>(R.id.search_recommend_ac_place_tv).setText(cityName)
    }

    /**
     * Every chip is first reset to grey text on the default background, and only then is the
     * chosen one turned green, so exactly one type chip looks selected after any tap.
     */
    private fun onTypeTextViewClick(num: Int) {
        mTypeTvs.forEach {
            it.setTextColor(Color.parseColor("#a9a9a9"))
            it.setBackgroundResource(R.drawable.bg_corners_grad_solid)
        }
        val mView = mTypeTvs[num]
        mView.setTextColor(mView.resources.getColor(R.color.hotel_green))
        mView.setBackgroundResource(R.drawable.bg_corners_green_stroke)
        mTypeNum = num
    }

    /**
     * Same pattern as the type chips: all four labels go black with the plain arrow, then the
     * chosen one turns green with the pressed arrow.
     */
    private fun onSortLlClick(num: Int) {
        mSortTvs.forEach { it.setTextColor(it.resources.getColor(com.mivotro.common.R.color.black)) }
        mSortIvs.forEach { it.setImageDrawable(it.resources.getDrawable(R.drawable.hotel_arrow_d)) }
        val mView = mSortTvs[num]
        mView.setTextColor(mView.resources.getColor(R.color.hotel_green))
        val mView2 = mSortIvs[num]
        mView2.setImageDrawable(mView2.resources.getDrawable(R.drawable.hotel_arrow_d_pressed))
        mSortNum = num
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_recommend_ac_sort_ll_1 -> onSortLlClick(0)
            R.id.search_recommend_ac_sort_ll_2 -> onSortLlClick(1)
            R.id.search_recommend_ac_sort_ll_3 -> onSortLlClick(2)
            R.id.search_recommend_ac_sort_ll_4 -> onSortLlClick(3)
            // Opens the date picker with request code 2403; its reply is handled in
            // onActivityResult, which compares the result code with 2403.
            R.id.search_recommend_ac_time_ll -> startActivityForResult(Intent(this, DateChoicesActivity::class.java), 2403)

            R.id.search_recommend_ac_type_tv_1 -> onTypeTextViewClick(0)
            R.id.search_recommend_ac_type_tv_2 -> onTypeTextViewClick(1)
            R.id.search_recommend_ac_type_tv_3 -> onTypeTextViewClick(2)
            R.id.search_recommend_ac_type_tv_4 -> onTypeTextViewClick(3)
            R.id.search_recommend_ac_type_tv_5 -> onTypeTextViewClick(4)

            R.id.search_recommend_ac_back_iv -> finish()

            R.id.search_recommend_ac_search_ll -> {
                startActivity(Intent(this, SearchTipsActivity::class.java))
            }
        }
    }


   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2403 ){
            val firstDate = data?.getStringExtra("firstDate")
            val secondDate = data?.getStringExtra("secondDate")
            startDateString = DateTimeUtil.dateFormat(firstDate.toString())
            endDateString = DateTimeUtil.dateFormat(secondDate.toString())
            findViewById<TextView>(R.id.search_recommend_ac_time_tv_1).text = startDateString.substring(5,startDateString.length)
            findViewById<TextView>(R.id.search_recommend_ac_time_tv_2).text = endDateString.substring(5,endDateString.length)
            // Here the night label is computed from the picker's raw strings by
            // DateTimeUtil.getDayOfDay, with 晚 appended, rather than taken from an intent extra.
            findViewById<TextView>(R.id.search_recommend_ac_time_tv_3).text = DateTimeUtil.getDayOfDay(firstDate,secondDate).toString() + "晚"
            // Full reset for the new dates: without clearing the list, new results would follow
            // the old ones; without mPage = 1, the request would start at a later page; and
            // without clearing isLoadMode, load-more would stay blocked after an earlier empty
            // page.
            mSearchResultList.clear()
            mSearchResultAdapter.notifyDataSetChanged()
            mPage = 1
            isLoadMode = false
            initData()
        }
    }

    /**
     *  按开始时间和离开时间进行酒店搜索
     */
    inner class GetSearchListBySelectedDate : HotelBaseTask(this@SearchResultForRecommendActivity){
        /**
         * Fills the inherited map. pageSize is fixed at 10 and peoplenum at 1, and cityName is
         * read from the activity when the task runs.
         */
        override fun doInBackground(vararg params: String?): JsonParseControl {
            map["pageIndex"] = params[0].toString()
            map["pageSize"] = "10"
            map["peoplenum"] = "1"
            map["beginDate"] = params[1].toString()
            map["endDate"] = params[2].toString()
            map["cityName"] = cityName
            return getJsonWebService("GetSearchListBySelectedDate_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            // A null result shows the network error message and leaves mPage unchanged, so the
            // next load-more asks for the same page again.
            if (result != null){
                val list = result.parseArray(SearchResultEntity::class.java) as java.util.ArrayList<SearchResultEntity>
                // An empty page stops further load-more requests and leaves mPage where it was,
                // while a non-empty page is appended and advances mPage by one.
                if (list.size == 0){
                    isLoadMode = true
                    SingleToast.showToast(this@SearchResultForRecommendActivity, "已经没有更多内容")
                } else{
                    mSearchResultList.addAll(list)
                    mSearchResultAdapter.notifyDataSetChanged()
                    mPage += 1
                }
            } else{
                showNetErrMessage()
            }

           // Only a load-more request leaves the layout loading; the first request from onCreate
           // and the one after a date change do not, so the footer is closed only when it is
           // active.
           if(findViewById<EasyRefreshLayout>(R.id.search_recommend_ac_refresh_layout).isLoading){
               findViewById<EasyRefreshLayout>(R.id.search_recommend_ac_refresh_layout).loadMoreComplete()
           }
        }

    }
}
