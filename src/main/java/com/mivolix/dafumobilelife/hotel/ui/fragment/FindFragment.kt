/*
 * Hotel home screen that sets up a horizontal hotel strip, a vertical room list and a picture
 * pager, and opens the date picker, city picker and search screens when the matching views are
 * clicked. The presenter made in onBindPresenter holds the stay dates, night count and search
 * city. The fragment reads those values whenever it builds an Intent. Data comes back through the
 * presenter calling the show* methods, which refill the backing lists and notify their adapters.
 * Picker results are passed to the presenter through onActivityResult, and the location-permission
 * callbacks either ask the presenter for a location or show a one-time dialog that links to
 * settings.
 */
package com.mivolix.dafumobilelife.hotel.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.FindGoodGoodsAdapter
import com.mivolix.dafumobilelife.hotel.adapter.FindHorizontalAdapter
import com.mivolix.dafumobilelife.hotel.adapter.viewpageradapter.FindFragmentViewPagerAdapter
import com.mivolix.dafumobilelife.hotel.contract.fragment.FindFragmentContract
import com.mivolix.dafumobilelife.hotel.ui.DateChoicesActivity
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity
import com.mivolix.dafumobilelife.hotel.ui.HotelRoomActivity
import com.mivolix.dafumobilelife.hotel.ui.SearchCityActivity
import com.mivolix.dafumobilelife.hotel.ui.SearchResultActivity
import com.mivolix.dafumobilelife.hotel.ui.SearchResultForRecommendActivity
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseFragment
import com.mivolix.dafumobilelife.module.hotel.FindHorizontalEntity
import com.mivolix.dafumobilelife.module.hotel.GoodGoodsEntity
import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.prefs.PreferenceUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_hotel_find.*

/**
 * 这是酒店的首页
 */
@NBSInstrumented
class FindFragment : HotelBaseFragment<FindFragmentContract.FindFragmentPresenter>(), FindFragmentContract.FindFragmentView {


    /**
     * 横向的酒店
     */
    private val horizontalEntities = arrayListOf<FindHorizontalEntity>()
    // The adapter is built around this exact list instance, and showPreferential only changes its
    // contents, so the field must never be reassigned or the adapter would stop seeing updates.
    private val horizontalAdapter: FindHorizontalAdapter = FindHorizontalAdapter(horizontalEntities)
    /**
     * 优品的列表
     */
    private val goodGoodsEntities = arrayListOf<GoodGoodsEntity>()
    // Shares its list instance with showGoodGoods in the same way as the horizontal adapter above.
    private val goodGoodsAdapter: FindGoodGoodsAdapter = FindGoodGoodsAdapter(goodGoodsEntities)

    /**
     * ViewPager 的图片
     */
    private val viewPagerImageViews = arrayListOf<ImageView>()
    // By lazy puts off creating the adapter until initView first reads it, after the fragment has
    // its host, instead of building it when the fragment object is constructed.
    private val viewPagerAdapter by lazy { FindFragmentViewPagerAdapter(mActivity, viewPagerImageViews) }


    override fun getFragment(): Fragment {
        return this
    }

    override fun setLayout(): Int {
        return R.layout.fragment_hotel_find
    }

    override fun initView() {
        // Each clickable header view uses this fragment as its listener, so the when block in
        // onClick handles every click.
        this.fragment_find_date_rl.setOnClickListener(this)
        this.fragment_find_search_ed.setOnClickListener(this)
        fragment_find_location_rl.setOnClickListener(this)
        fragment_find_search_btn.setOnClickListener(this)

        fragment_find_horizontal_lv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        fragment_find_horizontal_lv.adapter = horizontalAdapter


        fragment_find_youpin_lv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        fragment_find_youpin_lv.adapter = goodGoodsAdapter

        // With nested scrolling off, the vertical list does not scroll on its own and leaves
        // scrolling to an enclosing nested-scrolling parent.
        fragment_find_youpin_lv.isNestedScrollingEnabled = false

        fragment_find_view_pager.adapter = viewPagerAdapter

        // Dates and night count are read from the presenter when the item is clicked, so they
        // reflect the last showDateRange call, not the values at setup.
        horizontalAdapter.setOnItemClickListener { adapter, view, position ->
            val intent: Intent = Intent(mActivity, HotelDetailsActivity::class.java)
            // The position is wrapped by the list size, so with 5 hotels a position of 7 reads
            // index 2.
            intent.putExtra("HotelCode", (adapter.data[position % adapter.data.size] as FindHorizontalEntity).hotelCode)
            intent.putExtra("startDate", mPresenter.startDateString)
            intent.putExtra("endDate", mPresenter.endDateString)
            intent.putExtra("night", mPresenter.nightCount)
            startActivity(intent)
        }
        goodGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            val intent: Intent = Intent(mActivity, HotelRoomActivity::class.java)
            // Unlike the horizontal list, the position is used directly as the index.
            intent.putExtra("RoomTypeCode", (adapter.data[position] as GoodGoodsEntity).roomTypeCode)
            intent.putExtra("hotelName", (adapter.data[position] as GoodGoodsEntity).hotelName)
            intent.putExtra("startDate", mPresenter.startDateString)
            intent.putExtra("endDate", mPresenter.endDateString)
            intent.putExtra("night", mPresenter.nightCount)
            startActivity(intent)
        }
    }

    override fun onBindPresenter(): FindFragmentContract.FindFragmentPresenter {
        return FindFragmentContract.FindFragmentPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives the request codes started in onClick (2403 for dates, 23333 for
        // city) and decides which show* method to call back.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showDateRange(firstDay: String, lastDay: String) {
        // Kotlin synthetic lookups give null when the fragment has no view, so each text view is
        // checked before it is written.
        if (fragment_find_first_time_tv != null)
            fragment_find_first_time_tv.text = DateUtils.formatDate(firstDay)
        if (fragment_find_second_time_tv != null)
            fragment_find_second_time_tv.text = DateUtils.formatDate(lastDay)
        // The night count is stored on the presenter, and the item-click and search Intents later
        // read it from there.
        mPresenter.nightCount = DateUtils.daysBetween(firstDay, lastDay)
        if (fragment_find_day_number_tv != null)
            fragment_find_day_number_tv.text = "${mPresenter.nightCount}晚"
        if (fragment_find_first_week_tv != null)
            fragment_find_first_week_tv.text = DateUtils.weekName(DateUtils.dayOfWeek(firstDay))
        if (fragment_find_second_week_tv != null)
            fragment_find_second_week_tv.text = DateUtils.weekName(DateUtils.dayOfWeek(lastDay))
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.fragment_find_date_rl//打开日期选择
            -> {
                val intent = Intent(mActivity, DateChoicesActivity::class.java)
                // Request code 2403 is matched in the presenter's onActivityResult.
                startActivityForResult(intent, 2403)
            }
            R.id.fragment_find_location_rl//选择城市
            -> {
                val intent = Intent(mActivity, SearchCityActivity::class.java)
                startActivityForResult(intent, 23333)
            }
            R.id.fragment_find_search_btn//点击去搜索
            -> {
                // An empty search box opens the recommendation results with the full date range.
                // Any text opens keyword results that carry only the city and the text.
                if (fragment_find_search_ed.text.toString().length == 0) {//输入为空
                    val intent = Intent(mActivity, SearchResultForRecommendActivity::class.java)
                    intent.putExtra("startDateString", mPresenter.startDateString)
                    val isCityNull = mPresenter.searchCity.length == 0
                    // If the presenter has no search city yet (empty string), "桂林" is sent
                    // instead.
                    intent.putExtra("cityName", if (isCityNull) "桂林" else mPresenter.searchCity)
                    intent.putExtra("endDateString", mPresenter.endDateString)
                    intent.putExtra("night", mPresenter.nightCount)
                    startActivity(intent)
                } else {
                    val intent = Intent(mActivity, SearchResultActivity::class.java)
                    val isCityNull = mPresenter.searchCity.length == 0
                    intent.putExtra("cityName", if (isCityNull) "桂林" else mPresenter.searchCity)
                    intent.putExtra("search_content", fragment_find_search_ed.text.toString())
                    startActivity(intent)
                }
            }
            R.id.fragment_find_search_ed//点击获得焦点
            -> {
                // Both focus flags are set on click, so the box can take input once it has been
                // tapped.
                fragment_find_search_ed.isFocusable = true
                fragment_find_search_ed.isFocusableInTouchMode = true
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 默认城市
     */
    override fun showLocationCity(city: String) {
        // Only the default-place view is checked, and that check also guards the write to the
        // current-place view.
        if (fragment_find_default_place_tv != null) {
            fragment_find_default_place_tv.text = city
            fragment_find_current_place_tv.text = city
        }
    }

    /**
     * 搜索城市
     */
    override fun showSearchCity(city: String) {
        if (fragment_find_default_place_tv != null)
            this.fragment_find_default_place_tv.text = city
    }

    /**
     * 优品
     */
    override fun showGoodGoods(list: List<GoodGoodsEntity>) {
        // Clear followed by addAll swaps the contents while keeping the instance the adapter
        // holds.
        this.goodGoodsEntities.clear()
        goodGoodsEntities.addAll(list)
        goodGoodsAdapter.notifyDataSetChanged()

    }

    /**
     * 显示优惠
     */
    override fun showPreferential(list: List<FindHorizontalEntity>) {
        horizontalEntities.clear()
        horizontalEntities.addAll(list)
        horizontalAdapter.notifyDataSetChanged()
    }

    /**
     * ViewPager 的图片
     */
    override fun showIndexPictures(list: List<ImageView>) {
        // Unlike the other show methods, this one adds without clearing, so each call adds more
        // pages to the pager.
        viewPagerImageViews.addAll(list)
        viewPagerAdapter.notifyDataSetChanged()
    }


    override fun hasPermission() {
        super.hasPermission()
        // A location request is made only after the base class has handled a granted permission.
        mPresenter.requestLocation()
    }

    override fun hasnotPermission() {
        // The flag defaults to true and is set to false just below on every call, so the dialog
        // shows only the first time the permission is found missing.
        if (PreferenceUtils.getBoolean(fragmentContext, "IS_HOTEL_LOCATION", true)) {
            val builder = AlertDialog.Builder(fragmentContext)
            builder.setTitle("提示")
                    .setMessage("定位权限未被允许，定位功能受限")
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            val intent = Intent()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // A package URI together with ACTION_APPLICATION_DETAILS_SETTINGS
                            // opens this app's own system settings page.
                            intent.data = Uri.fromParts("package", fragmentContext.packageName, null)
                            startActivity(intent)
                            di?.dismiss()
                        }
                    })
            builder.create().show()
        }
        // Written whether or not the dialog was shown, which keeps later denials silent.
        PreferenceUtils.putBoolean2(fragmentContext, "IS_HOTEL_LOCATION", false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
