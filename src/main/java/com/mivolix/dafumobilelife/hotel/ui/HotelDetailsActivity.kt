/*
 * Shows a hotel's details screen. A presenter is created in onBindPresenter and fills the screen
 * through the view callbacks (showHotelDetails, showPictures, showDates, showRooms, showRoomTypes,
 * setCollected, showRoomsOfType), each of which writes into views found by id. The activity owns
 * the lists behind two RecyclerViews: a horizontal strip of room types works as a single-choice
 * filter that swaps the room list's contents for a group in the presenter's roomBedTypeMap. Clicks
 * on rows and header items start other screens with extras read from presenter fields, or call
 * into the presenter. The embedded MapView gets every lifecycle callback before the superclass
 * handles it, and every activity result is handed on to the presenter.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelDetailsRoomAdapter
import com.mivolix.dafumobilelife.hotel.adapter.HotelDetailsRoomTypeAdapter
import com.mivolix.dafumobilelife.hotel.adapter.viewpageradapter.HotelImageViewPagerAdapter
import com.mivolix.dafumobilelife.hotel.contract.HotelDetailsContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsEntity
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsRoomEntity
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsRoomTypeEntity
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity
import com.mivolix.dafumobilelife.utils.dialog.HotelRoomDialog
import com.mivolix.dafumobilelife.utils.recyclerview.SpaceItemDecoration
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.util.DensityUtils
import com.tencent.tencentmap.mapsdk.maps.MapView

import org.json.JSONObject

@Suppress("JoinDeclarationAndAssignment", "UNUSED_ANONYMOUS_PARAMETER", "HardCodedStringLiteral")
class HotelDetailsActivity : HotelBaseActivity<HotelDetailsContract.HotelDetailsPresenter>(), HotelDetailsContract.HotelDetailsView {


    /**
     * Appends the given label to the description row. Each call adds one more view in call order,
     * and no existing label is removed.
     */
    override fun addLabelView(tv: TextView) {
        findViewById<LinearLayout>(R.id.hotel_details_ac_hotel_describe_ll)
                .addView(tv)
    }

    override fun showBuildingLabels(around: String) {
        findViewById<TextView>(R.id.hotel_details_ac_hotel_around_tv).text = around

    }

    /**
     * Image list behind the pager. showPictures appends to it and never clears it, so the images
     * from every call stay in the pager.
     */
    private val viewPagerImageViews = ArrayList<ImageView>()
    /**
     * Backing list handed to the room adapter. The code changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private val hotelDetailsRoomList = ArrayList<HotelDetailsRoomEntity>()
    private val hotelDetailsRoomAdapter = HotelDetailsRoomAdapter(hotelDetailsRoomList)

    /**
     * Room-type entries for the horizontal strip. Their select flags are the only record of which
     * type is chosen.
     */
    private val roomTypeList = ArrayList<HotelDetailsRoomTypeEntity>()
    private val adapterLv = HotelDetailsRoomTypeAdapter(roomTypeList)

    /**
     * The layout must be set before any findViewById call in this class can return a view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_details)
    }

    override fun initView() {
        // 初始化点击事件
        initClickListeners()

        // Nested scrolling is turned off for this list.
        findViewById<RecyclerView>(R.id.hotel_details_ac_room_lv).run {
            layoutManager = LinearLayoutManager(this@HotelDetailsActivity)
            isNestedScrollingEnabled = false
            adapter = hotelDetailsRoomAdapter
            // One listener serves both halves of a room row. The left half opens the room page,
            // and the right half asks the presenter for that type's rooms.
            hotelDetailsRoomAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.item_hotel_details_left_cl -> {
                        //  房型题目点击
                        val loadingIntent = Intent(this@HotelDetailsActivity, HotelRoomActivity::class.java).apply {
                            // The adapter's data holds hotelDetailsRoomList entries, so the
                            // clicked position is cast back to that type to read its code.
                            val item = adapter.data[position] as HotelDetailsRoomEntity
                            putExtra("RoomTypeCode", item.roomTypeCode)
                            putExtra("hotelName", mPresenter.hotelName)
                            putExtra("startDate", mPresenter.startDateString)
                            putExtra("endDate", mPresenter.endDateString)
                            putExtra("night", mPresenter.night)
                        }
                        startActivity(loadingIntent)
                    }
                    R.id.item_hotel_details_right_cl -> {
                        // The code is turned into a string before it is passed to the presenter.
                        mPresenter.loadRoomsByType((adapter.data[position] as HotelDetailsRoomEntity).roomTypeCode.toString())
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.hotel_details_ac_room_type_lv).run {
            layoutManager = LinearLayoutManager(this@HotelDetailsActivity, LinearLayoutManager.HORIZONTAL, false)
            // The 5dp gap is converted to pixels for the current screen density before it is used
            // as item spacing.
            addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(5, this@HotelDetailsActivity)))
            adapter = adapterLv
            // Single choice: every entry is cleared first, then the tapped one is set, and the
            // whole strip is redrawn. Example: tapping the second of three types gives flags
            // false, true, false.
            adapterLv.setOnItemChildClickListener { adapter, view, position ->
                for (model in adapter.data as ArrayList<HotelDetailsRoomTypeEntity>) {
                    // 单选
                    model.select = false
                }

                ((adapter.data[position]) as HotelDetailsRoomTypeEntity).run {
                    select = true
                    adapter.notifyDataSetChanged()

                    // The room list is replaced only when the map has an entry for the chosen
                    // type's name. If there is no entry, the previous rooms stay on screen even
                    // though the new type is shown as selected.
                    mPresenter.roomBedTypeMap[name]?.let {
                        hotelDetailsRoomList.clear()
                        hotelDetailsRoomList.addAll(it)
                        hotelDetailsRoomAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Each lifecycle callback below passes the event to the embedded map first and then to the
     * superclass.
     */
    override fun onDestroy() {
        findViewById<MapView>(R.id.hotel_details_ac_tx_map).onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        findViewById<MapView>(R.id.hotel_details_ac_tx_map).onPause()
        super.onPause()
    }

    override fun onRestart() {
        findViewById<MapView>(R.id.hotel_details_ac_tx_map).onRestart()
        super.onRestart()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.hotel_details_ac_tx_map).onResume()
        super.onResume()
    }

    override fun onStart() {
        findViewById<MapView>(R.id.hotel_details_ac_tx_map).onStart()
        super.onStart()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.hotel_details_ac_tx_map).onStop()
        super.onStop()
    }

    override
    /**
     * Passes this activity to the presenter as its view.
     */
    fun onBindPresenter(): HotelDetailsContract.HotelDetailsPresenter {
        return HotelDetailsContract.HotelDetailsPresenter(this)
    }

    /**
     * Every listener registered here is this activity, so onClick tells the sources apart only by
     * view id.
     */
    private fun initClickListeners() {
        findViewById<RelativeLayout>(R.id.hotel_details_ac_hotel_evaluate_rl).setOnClickListener(this)
        findViewById<HeadView2>(R.id.hotel_details_ac_head_view).setChildViewOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.hotel_details_ac_time_cl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.hotel_details_ac_hotel_phone_call_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hotel_details_ac_share_make_money_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hotel_details_ac_share_make_money_ll_2).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.hotel_details_ac_hotel_details_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.hotel_details_ac_hotel_around_rl).setOnClickListener(this)
        findViewById<TextView>(R.id.hotel_details_ac_img_num_tv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // A null view has no id, so it matches no branch and the click does nothing.
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()           // 回退
            R.id.hotel_title_right_left_iv -> showMenuPopup(true)
            R.id.pop_hotel_menu_back_main -> backToMain() // 回主页
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
            R.id.pop_hotel_menu_msg -> openMessages()
            R.id.pop_hotel_menu_share -> share(mPresenter.shareImgUrl, mPresenter.shareTitle, mPresenter.shareDesc, mPresenter.shareUrl, mPresenter.shareMoney, mPresenter.shareId)
            R.id.hotel_title_right_right_iv -> { // 收藏
                // The favourite is toggled only when isLogin(2) returns true. Otherwise the user
                // gets a toast and the favourite state is left as it is.
                if (isLogin(2))
                    mPresenter.toggleCollect()
                else
                    showToast("登陆后才能收藏哦~") }

            R.id.hotel_details_ac_hotel_evaluate_rl -> {  // 酒店评价点击
                val loadingIntent = Intent(this, HotelEvaluateActivity::class.java).apply {
                    putExtra("HotelCode", mPresenter.hotelCode)
                }
                startActivity(loadingIntent)
            }
            // Whatever dates are picked come back through onActivityResult, which hands the result
            // and request code 2403 to the presenter.
            R.id.hotel_details_ac_time_cl -> startActivityForResult(Intent(this, DateChoicesActivity::class.java), 2403) // 入住 离店时间选择
            R.id.hotel_details_ac_hotel_phone_call_rl -> {  // 拨打电话
                val intent = Intent(Intent.ACTION_DIAL)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The number is taken from the text currently shown, with spaces trimmed, and this
                // text is set in showHotelDetails. ACTION_DIAL only opens the dialer with the
                // number filled in; it does not place the call.
                intent.data = Uri.parse("tel:" + findViewById<TextView>(R.id.hotel_details_ac_hotel_phone_call_tv).text.toString().trim())
                startActivity(intent)
            }
            // The two share entries pass the same six presenter fields. This one calls share, and
            // the next one calls shareMakeMoney.
            R.id.hotel_details_ac_share_make_money_ll -> { // 分享有钱赚
                share(mPresenter.shareImgUrl, mPresenter.shareTitle, mPresenter.shareDesc, mPresenter.shareUrl, mPresenter.shareMoney, mPresenter.shareId)
            }
            R.id.hotel_details_ac_share_make_money_ll_2 -> {
                shareMakeMoney(mPresenter.shareImgUrl, mPresenter.shareTitle, mPresenter.shareDesc, mPresenter.shareUrl, mPresenter.shareMoney, mPresenter.shareId)
            }
            R.id.hotel_details_ac_hotel_details_rl -> {  // 详情与设施图
                // The web page's address includes the hotel code. The on/off options are passed as
                // strings such as "false" and "true", not as booleans.
                val intent = Intent(this, MallDetailWebViewActivityWebView::class.java)
                        .putExtra("imagUrl", "")
                        .putExtra("title", "详情与设施")
                        .putExtra("text", "")
                        .putExtra("loadUrl", "https://m.shop.example:464/Hotel/HotelFacilities?hotelcode=${mPresenter.hotelCode}")
                        .putExtra("share", "")
                        .putExtra("login", "0")
                        .putExtra("pullRefreshOn", "false")
                        .putExtra("hideHead", "true")
                startActivity(intent)
            }
            R.id.hotel_details_ac_hotel_around_rl -> {  // 地图跳转
                // Passes the coordinates that the presenter holds when the click happens.
                val intent = Intent(this, HotelMapActivity::class.java)
                        .putExtra("lat", mPresenter.latitude)
                        .putExtra("lng", mPresenter.longitude)
                startActivity(intent)
            }
            R.id.hotel_details_ac_img_num_tv -> {
                // 跳转到图片列表页面
                val loadingIntent = Intent(this@HotelDetailsActivity, HotelImageListActivity::class.java).apply {
                    putExtra("hotelcode", mPresenter.hotelCode)
                }
                startActivity(loadingIntent)
            }
        }
    }


    override fun showPictures(list: List<ImageView>) {
        // 1. 轮播图片
        viewPagerImageViews.addAll(list)
        // A new adapter is built on each call over the whole accumulated list, and it is given the
        // hotel code.
        val adapter = HotelImageViewPagerAdapter(this, viewPagerImageViews)
        adapter.setHotelCode(mPresenter.hotelCode)
        findViewById<ViewPager>(R.id.hotel_details_ac_view_pager).adapter = adapter
    }


    /**
     * The arriving and leaving strings are formatted twice: as month and day, and, after parsing,
     * as a weekday.
     */
    override fun showDates(first: String, end: String) {
        findViewById<TextView>(R.id.hotel_details_ac_in_hotel_time_tv).let {
            it.text = DateUtils.formatMonthDay(first)
        }
        findViewById<TextView>(R.id.hotel_details_ac_out_hotel_time_tv).let {
            it.text = DateUtils.formatMonthDay(end)
        }
        findViewById<TextView>(R.id.hotel_details_ac_chose_time_tv).let {
            // The night count comes from the presenter, not from the arguments, so it must already
            // match the dates. For example, night = 2 shows "2晚".
            it.text = mPresenter.night.toString() + "晚"
        }
        findViewById<TextView>(R.id.hotel_details_ac_in_hotel_day_tv).let {
            it.text = DateUtils.formatWeekday(DateUtils.parseDate(first))
        }
        findViewById<TextView>(R.id.hotel_details_ac_out_hotel_day_tv).let {
            it.text = DateUtils.formatWeekday(DateUtils.parseDate(end))
        }
    }

    override fun showRooms(list: List<HotelDetailsRoomEntity>) {
        // Appends without clearing, so a second call would list the rooms twice. Room-type taps
        // replace the contents instead.
        hotelDetailsRoomList.addAll(list)
        hotelDetailsRoomAdapter.notifyDataSetChanged()
    }

    override fun getMapView(): MapView {
        return findViewById(R.id.hotel_details_ac_tx_map)
    }

    override fun showRoomTypes(list: List<HotelDetailsRoomTypeEntity>) {
        // Appends the entries as given. No entry is marked selected here, so the strip shows
        // whatever select flags the entries already carry.
        roomTypeList.addAll(list)
        adapterLv.notifyDataSetChanged()
    }

    override fun setCollected(isColl: Boolean) {
        // Only the icon changes here. The favourite state itself belongs to the presenter.
        if (isColl) {
            findViewById<HeadView2>(R.id.hotel_details_ac_head_view).setRightRightIvResource(R.drawable.hotel_favorite_pressed)
        } else {
            findViewById<HeadView2>(R.id.hotel_details_ac_head_view).setRightRightIvResource(R.drawable.hotel_favorite_nomal)
        }
    }

    override fun showHotelDetails(entity: HotelDetailsEntity) {
        findViewById<TextView>(R.id.hotel_details_ac_hotel_name_tv).text = entity.hotelName // 酒店名字展示
        findViewById<TextView>(R.id.hotel_details_ac_hotel_type_tv).text = entity.hotelStarName // 酒店星级
        findViewById<TextView>(R.id.hotel_details_ac_hotel_place_tv).text = entity.hotelAddre // 酒店地址
        // This text is also the number dialed when the phone row is tapped.
        findViewById<TextView>(R.id.hotel_details_ac_hotel_phone_call_tv).text = entity.contactNumber // 酒店电话
        findViewById<TextView>(R.id.hotel_details_ac_hotel_evaluate_tv).text = "${entity.commentTotalCount}条评价" // 评论数
        // The photo count text is itself clickable and opens the image list.
        findViewById<TextView>(R.id.hotel_details_ac_img_num_tv).text = entity.picCount.toString() // 照片数量
    }

    override fun showRoomsOfType(list: List<HotelRoomEntity>, code: String, json: JSONObject) {
        // Each call builds a new dialog from the presenter's hotel name and dates together with
        // the given rooms and type code.
        val roomDialog = HotelRoomDialog(this@HotelDetailsActivity)
        roomDialog.setHotelName(mPresenter.hotelName)
        roomDialog.setRoomTypeCode(code)
        roomDialog.setStartDate(mPresenter.startDateString)
        roomDialog.setEndDate(mPresenter.endDateString)
        roomDialog.setRooms(list)
        // optString gives an empty string for a missing key instead of throwing, so a room with
        // missing fields still opens the dialog.
        val s = json.optString("RoomsPicture")
        val s1 = json.optString("CNName")
        val s2 = json.optString("BedTypeName")
        roomDialog.setRoomInfo(s, s1, s2)
        roomDialog.show()
    }

    /**
     * 处理页面的返回操作
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass runs first, and then the presenter receives every result whatever the
        // request code, so it must recognise the codes it cares about, such as the 2403 date
        // request.
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

}
