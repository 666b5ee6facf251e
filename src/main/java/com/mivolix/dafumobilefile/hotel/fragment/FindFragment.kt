/*
 * Hotel home screen fragment that shows, for one city, a banner image, a horizontal list of hotels
 * and a vertical list of products loaded page by page, plus a check-in/check-out date range and a
 * search box. initView wires up the views and starts three background tasks. Each task reads
 * locationCity when it runs and then appends its results or shows its image. The city comes either
 * from the location listener or from the city picker result, and picking a city clears both lists
 * and reloads everything from page 1. Taps open the date, city, search and detail screens, passing
 * the chosen dates and city along as extras.
 */
package com.mivolix.dafumobilefile.hotel.fragment

import android.content.Intent
import android.location.LocationManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.mivolix.dafumobilefile.hotel.activity.DateChoicesActivity
import com.mivolix.dafumobilefile.hotel.activity.HotelBaseActivity
import com.mivolix.dafumobilefile.hotel.activity.HotelDetailsActivity
import com.mivolix.dafumobilefile.hotel.activity.HotelRoomActivity
import com.mivolix.dafumobilefile.hotel.activity.SearchCityActivity
import com.mivolix.dafumobilefile.hotel.activity.SearchResultActivity
import com.mivolix.dafumobilefile.hotel.activity.SearchResultForRecommendActivity
import com.mivolix.dafumobilefile.hotel.adapter.FindGoodGoodsAdapter
import com.mivolix.dafumobilefile.hotel.adapter.FindHorizontalAdapter
import com.mivolix.dafumobilefile.hotel.entity.FindHorizontalEntity
import com.mivolix.dafumobilefile.hotel.entity.GoodGoodsEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.utils.DateTimeUtil
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.fragment_hotel_find.*
import org.json.JSONObject

class FindFragment : HotelBaseFragment() {

    /**
     * Backs mHorizontalAdapter directly: tasks append here and then notify the adapter, and the
     * city result clears it before reloading.
     */
    private val mHorizontalEntityList:ArrayList<FindHorizontalEntity> = ArrayList()
    private val mHorizontalAdapter:FindHorizontalAdapter = FindHorizontalAdapter(mHorizontalEntityList)

    /**
     * Set once a product page comes back empty; while true, load-more closes at once without a
     * request. It is reset only when a new city is chosen.
     */
    private var isLoadMode = false
    private val mGoodGoodsEntityList:ArrayList<GoodGoodsEntity> = ArrayList()
    private val mGoodGoodsAdapter:FindGoodGoodsAdapter = FindGoodGoodsAdapter(mGoodGoodsEntityList)
    /**
     * City sent with every request; the tasks fall back to 桂林市 when it is empty, e.g. after a city
     * result that has no place extra.
     */
    private var locationCity = "桂林市"

    /**
     * Next product page to request; it starts at 1 and advances only after a non-empty page has
     * been added.
     */
    private var mPage=1

    /**
     * Check-in and check-out dates as strings produced by DateTimeUtil; they are passed on to the
     * recommendation search.
     */
    private var startDateString=""
    private var endDateString=""

    /**
     * When true, onResume asks for the device location. Choosing a city sets it false so the
     * choice is not replaced by GPS on return, and onStop sets it true again.
     */
    private var isResumeLocation = true

    override fun getFragmentTitle(): String = "互联酒店"

    override fun setLayout(): Int = R.layout.fragment_hotel_find

    override fun initView() {
        initData()
        initDate()
        initRefreshView()
        initRecyclerView()
        initScrollView()
        initViewOnClickListener()
    }
    /**
     * Defaults to a one-night stay from today to tomorrow, so the night label starts at 1晚 and
     * both weekday labels come from those two dates.
     */
    private fun initDate(){
        startDateString=DateTimeUtil.getTodayDate()
        endDateString=DateTimeUtil.getDayAfterDay(startDateString,1)
        fragment_find_first_time_tv.text=DateTimeUtil.getDateString(startDateString)
        fragment_find_second_time_tv.text=DateTimeUtil.getDateString(endDateString)
        fragment_find_day_number_tv.text=1.toString()+"晚"
        fragment_find_first_week_tv.text=DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(DateTimeUtil.getTodayDate()))
        fragment_find_second_week_tv.text=DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(DateTimeUtil.getDayAfterDay(DateTimeUtil.getTodayDate(),1)))
    }

    private fun initViewOnClickListener() {
        fragment_find_date_rl.setOnClickListener(this)
        fragment_find_search_ed.setOnClickListener(this)
        fragment_find_location_rl.setOnClickListener(this)
        fragment_find_search_btn.setOnClickListener(this)
    }

    /**
     * There are three outcomes. With permission and GPS on, a location request starts and its
     * result goes to MyLocationListener. With permission but GPS off, the GPS settings dialog is
     * shown. Without permission, a notice is shown and default labels are put in place.
     * locationCity is left unchanged in the last two cases.
     */
    private fun initLocation(){
        if(mActivity.isHasLocationPermission){
            if (mActivity.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mActivity.location(MyLocationListener())
            } else {
                mActivity.showGPSSettingDialog()
            }
        }else{
            mActivity.showMessageDialog("定位权限未被允许，定位功能受限","提示")
            fragment_find_default_place_tv.text = "桂林市"
            fragment_find_current_place_tv.text = "我的位置"
        }
    }

    /**
     * Turns nested scrolling back on for the product list; the list's own scroll listener turns it
     * off once the list is back at its first item.
     */
    private fun initScrollView() {
        fragment_find_scroll.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            //得到的scrollY为正值
            if (oldScrollY - scrollY < 0) {
                // oldScrollY - scrollY is negative while the outer view scrolls toward the bottom,
                // e.g. old 100 and new 140 give -40; list scrolling is then turned back on as long
                // as scrollY is still less than the list height.
                if (scrollY < fragment_find_youpin_lv.height) {
                    fragment_find_youpin_lv.isNestedScrollingEnabled = true
                }
            }
            //一直处于试图最下端的时候
            if (!fragment_find_youpin_lv.isNestedScrollingEnabled) {
                // Also turns it back on once the outer view has scrolled past the list height, in
                // either direction.
                if (scrollY > fragment_find_youpin_lv.height) {
                    Log.e("recycler", "会不会执行？？")
                    fragment_find_youpin_lv.isNestedScrollingEnabled = true
                }
            }
        }
    }

    private fun initRecyclerView() {

        mHorizontalAdapter.setOnItemClickListener { adapter, view, position ->
            val intent=Intent(mActivity,HotelDetailsActivity::class.java)
            // The position is reduced modulo the data size so it maps into the list, e.g. position
            // 7 with 5 hotels opens index 2.
            intent.putExtra("HotelCode",((adapter.data[position%adapter.data.size])as FindHorizontalEntity).HotelCode)
            startActivity(intent)
        }

        mGoodGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            val intent= Intent(mActivity, HotelRoomActivity::class.java)
            // Product rows use the position as it is and pass the room type code to the room
            // screen.
            intent.putExtra("RoomTypeCode",((adapter.data[position])as GoodGoodsEntity).RoomTypeCode)
            startActivity(intent)
        }

        fragment_find_horizontal_lv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        fragment_find_horizontal_lv.adapter = mHorizontalAdapter
        fragment_find_youpin_lv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        fragment_find_youpin_lv.adapter = mGoodGoodsAdapter


        fragment_find_youpin_lv.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // Direction of the most recent scroll step, read when the list comes to rest.
            var isScrollingUp = false

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the list stops after moving up and its first item is visible, nested
                // scrolling is turned off; the outer scroll listener turns it on again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollingUp) {
                    val layoutManager = recyclerView?.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        if (firstVisibleItem == 0) {
                            fragment_find_youpin_lv.isNestedScrollingEnabled = false
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollingUp = dy < 0
            }
        })

    }

    private fun initRefreshView() {
        // Only load-more is used; pull-to-refresh is off, so onRefreshing stays empty.
        fragment_find_refreshlayout.setEnablePullToRefresh(false)
        fragment_find_refreshlayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        fragment_find_refreshlayout.addEasyEvent(object :EasyRefreshLayout.EasyEvent{
            override fun onLoadMore() {
                // Once the last page has been reached, the load-more state is just closed.
                // Otherwise the next page of 10 is requested, and the task closes the state when
                // it finishes.
                if(isLoadMode){
                    fragment_find_refreshlayout.loadMoreComplete()
                }else{
                    GetOptimalProductByIndex().execute(mPage.toString(),"10")
                }
            }
            override fun onRefreshing() {
            }
        })
    }

    /**
     * Starts three independent requests, each feeding its own view, so their completion order does
     * not matter. Nothing here clears the lists, so a caller that reloads must clear them first.
     */
    private fun initData() {
        GetOptimalProductByIndex().execute(mPage.toString(), "10")
        GetPreferentialByIndex().execute()
        GetHotelIndex_v1().execute()
    }

    override fun onResume() {
        super.onResume()
        // Skips the location step while the fragment is not shown.
        if (!isVisible)return
        if (isResumeLocation){
            initLocation()
        }
    }

    override fun onStop() {
        super.onStop()
        isResumeLocation = true
        // Leaves the search box empty on return, so the search button falls back to
        // recommendations.
        fragment_find_search_ed.setText("")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //日期
            R.id.fragment_find_date_rl -> {
                startActivityForResult(Intent(mActivity,DateChoicesActivity::class.java),2403)
            }
            //搜索
            R.id.fragment_find_search_ed -> {
                fragment_find_search_ed.isFocusable = true
                fragment_find_search_ed.isFocusableInTouchMode = true
            }
            //地点
            R.id.fragment_find_location_rl -> {
                // Without permission, the tap asks for it instead of opening the city picker.
                if (mActivity.isHasLocationPermission){
                    startActivityForResult(Intent(mActivity,SearchCityActivity::class.java),23333)
                }else{
                    mActivity.initLocationPermissions()
                }


            }
            //推荐或者搜索
            R.id.fragment_find_search_btn -> {
                // Empty text leads to the recommendation list with the city, both dates and the
                // night label text such as 1晚. Any text leads to a keyword search that gets only
                // the city and the text.
                if (fragment_find_search_ed.text.toString().length==0){
                    var intent = Intent(mActivity, SearchResultForRecommendActivity::class.java)
                    intent.putExtra("startDateString",startDateString)
                    intent.putExtra("cityName",locationCity)
                    intent.putExtra("endDateString",endDateString)
                    intent.putExtra("night",fragment_find_day_number_tv.text.toString())
                    startActivity(intent)
                }else{
                    var intent = Intent(mActivity, SearchResultActivity::class.java)
                    intent.putExtra("cityName",locationCity)
                    intent.putExtra("search_content",fragment_find_search_ed.text.toString())
                    startActivity(intent)
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on the result code, not the request code: 2403 carries the dates and 23333 the
        // chosen place.
        when(resultCode){
            //日期返回
            2403->{
                val firstDate = data?.getStringExtra("firstDate")
                val secondDate = data?.getStringExtra("secondDate")
                startDateString=firstDate.toString()
                endDateString=secondDate.toString()
                fragment_find_first_time_tv.text=DateTimeUtil.getDateString(firstDate)
                fragment_find_second_time_tv.text=DateTimeUtil.getDateString(secondDate)
                // The night label is the getDayOfDay value for the two dates plus 晚, e.g. 2
                // becomes 2晚.
                fragment_find_day_number_tv.text=DateTimeUtil.getDayOfDay(firstDate,secondDate).toString()+"晚"
                fragment_find_first_week_tv.text=DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(firstDate))
                fragment_find_second_week_tv.text=DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(secondDate))
            }
            //地点返回
            23333->{
                // Keeps the next onResume from replacing the chosen city with the GPS one.
                isResumeLocation = false
                // A missing place gives an empty city, which the tasks then replace with 桂林市.
                locationCity = data?.getStringExtra("place") ?: ""
                fragment_find_default_place_tv.text=data?.getStringExtra("place")
                fragment_find_current_place_tv.text=data?.getStringExtra("place")
                // The lists belong to the old city, so they are emptied and loaded again for the
                // new one from page 1.
                mPage=1
                isLoadMode=false
                mGoodGoodsEntityList.clear()
                mGoodGoodsAdapter.notifyDataSetChanged()
                mHorizontalEntityList.clear()
                mHorizontalAdapter.notifyDataSetChanged()
                initData()
            }
        }
    }


    /**
     * 获取 <优质商品>
     * 两个参数 pageIndex, pageSize
     */
    inner class GetOptimalProductByIndex :
            HotelBaseTask(mActivity as HotelBaseActivity) {

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            if (result != null) {
                if (result.isResult) {
                     // An empty page marks the end and leaves mPage where it is. Any other page is
                     // appended and mPage moves on, e.g. loading page 1 with 10 items makes the
                     // next request ask for page 2.
                     val entityArray = result.parseArray(GoodGoodsEntity::class.java) as ArrayList<GoodGoodsEntity>
                     if (entityArray.size == 0){
                         isLoadMode= true
                         SingleToast.showToast(mActivity, "已经没有更多内容")
                     }else{
                         mGoodGoodsEntityList.addAll(entityArray)
                         mGoodGoodsAdapter.notifyDataSetChanged()
                         mPage++
                     }
                } else {
                    SingleToast.showToast(mActivity, result.errorMsg)
                }
            } else {
                showNetErrMessage()
            }
            // Runs for every outcome, including errors and null results, so each load-more started
            // by the layout is closed.
            if (fragment_find_refreshlayout.isLoading){
                fragment_find_refreshlayout.loadMoreComplete()
            }

        }

        /**
         * params[0] is the page index and params[1] the page size, as passed to execute. The city
         * is read when this runs, so a newly chosen city applies to the request.
         */
        override fun doInBackground(vararg params: String): JsonParseControl {
            map["cityName"] = if (locationCity.isNotEmpty()) locationCity else "桂林市"     //城市名称
            map["pageIndex"] = params[0]    //下标
            map["pageSize"] = params[1]     //每页条数
            return getJsonWebService("GetOptimalProductByIndex_v1")
        }
    }

    /**
     * 获取 <明星酒店>
     */
    private inner class GetPreferentialByIndex :
            HotelBaseTask(mActivity as HotelBaseActivity) {

        /**
         * Does not call super, and the onPreExecute below is empty, so the base task's pre- and
         * post-execute steps do not run for this request, unlike the other two tasks.
         */
        override fun onPostExecute(result: JsonParseControl?) {
            if (result != null) {
                if (result.isResult) {
                    val entityArray = result.parseArray(FindHorizontalEntity::class.java) as ArrayList<FindHorizontalEntity>
                    // Appended without clearing; the city result clears the list before it calls
                    // initData.
                    mHorizontalEntityList.addAll(entityArray)
                    mHorizontalAdapter.notifyDataSetChanged()

                } else {
                    SingleToast.showToast(mActivity, result.errorMsg)
                }
            } else {
                showNetErrMessage()
            }
        }

        override fun doInBackground(vararg params: String): JsonParseControl {
            map["cityName"] = if (locationCity.isNotEmpty()) locationCity else "桂林市"     //城市名称
            return getJsonWebService("GetPreferentialByIndex_v1")
        }

        override fun onPreExecute() {
        }

    }

    /**
     * 获取 <上方图片>
     */
    private inner class GetHotelIndex_v1 :
            HotelBaseTask(mActivity as HotelBaseActivity) {

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            if (result != null) {
                if (result.isResult) {
                    // result.data is parsed as a JSON object. The banner changes only when it has
                    // an IndexPic key, and bg9 is given for both drawable arguments.
                    val jsonObject = JSONObject(result.data)
                    if (jsonObject.has("IndexPic")){
                        ImageLoader
                                .getInstance()
                                .loadImg(jsonObject.getString("IndexPic"),fragment_find_iv,R.drawable.bg9,R.drawable.bg9)
                    }

                } else {
                    SingleToast.showToast(mActivity, result.errorMsg)
                }
            } else {
                showNetErrMessage()
            }

        }

        override fun doInBackground(vararg params: String): JsonParseControl {
            map["cityName"] = if (locationCity.isNotEmpty()) locationCity else "桂林市"     //城市名称
            // Asks for a single item on page 1.
            map["pageIndex"] = 1.toString()    //下标
            map["pageSize"] = 1.toString()     //每页条数
            return getJsonWebService("GetHotelIndex_v1")
        }
    }

    //默认获取到位置
    inner class MyLocationListener : BDLocationListener {
        /**
         * Safe calls let the callback run when the location or the views are null. Only the labels
         * and locationCity change here; the loaded lists are kept.
         */
        override fun onReceiveLocation(p0: BDLocation?) {
            fragment_find_default_place_tv?.text = p0?.city
            fragment_find_current_place_tv?.text = p0?.city
            locationCity = p0?.city.toString()
        }

    }
}
