/*
 * Shows one hotel's details and lets the user pick stay dates and open room offers. On creation it
 * requests the hotel record for the code passed in the intent. The result fills text views, a row
 * of label text views, a room list, a horizontal bed-type selector and a map marker. Stay dates
 * start as today and tomorrow and are replaced when the date picker returns with result code 2403.
 * Those dates go with each web request. Tapping the right side of a room row fetches that room
 * type's price plans into a dialog, and tapping the left side opens the room screen.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilefile.hotel.adapter.HotelDetailsRoomAdapter
import com.mivolix.dafumobilefile.hotel.adapter.HotelDetailsRoomTypeAdapter
import com.mivolix.dafumobilefile.hotel.entity.HotelDetailsEntity
import com.mivolix.dafumobilefile.hotel.entity.HotelDetailsRoomEntity
import com.mivolix.dafumobilefile.hotel.entity.HotelDetailsRoomTypeEntity
import com.mivolix.dafumobilefile.hotel.entity.HotelRoomEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.hotel.view.dialog.HotelRoomDialog
import com.mivolix.dafumobilefile.hotel.view.recyclerview.SpaceItemDecoration
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.DateTimeUtil
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_hotel_details.*

import org.json.JSONObject

class HotelDetailsActivity : HotelBaseActivity() {

    /**
     * The room adapter wraps this same list object, so rows appended in setViewData appear once
     * notifyDataSetChanged is called.
     */
    private val mHotelDetailsRoomList = ArrayList<HotelDetailsRoomEntity>()
    private val mHotelDetailsRoomAdapter = HotelDetailsRoomAdapter(mHotelDetailsRoomList)
    private var mHotelName = ""
    /**
     * Lazy, so the map is taken from the view only on first use in initTxMap, after setContentView
     * has inflated the layout.
     */
    private val mTxMap: TencentMap by lazy {
        hotel_details_ac_tx_map.getMap()
    }

    /**
     * Check-in defaults to today and check-out to one day later, which matches the fixed "1晚"
     * label set in initDate.
     */
    private var startDateString: String? = DateTimeUtil.getTodayDate()
    private var endDateString: String? = DateTimeUtil.getDayAfterDay(DateTimeUtil.getTodayDate(), 1)

    /**
     * Backs the bed-type selector adapter below and is filled only by initRoomBadType once hotel
     * details arrive.
     */
    private val roomTypeList = ArrayList<HotelDetailsRoomTypeEntity>()
    private val adapterLv = HotelDetailsRoomTypeAdapter(roomTypeList)

    /**
     * initData reads startDateString and endDateString, which are already set by the field
     * initializers when the request is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_details)
        initData()
        initView()
    }

    /**
     * Each lifecycle callback is forwarded to the embedded map view before the superclass call.
     */
    override fun onStart() {
        hotel_details_ac_tx_map.onStart()
        super.onStart()
    }

    override fun onResume() {
        hotel_details_ac_tx_map.onResume()
        super.onResume()
    }

    override fun onStop() {
        hotel_details_ac_tx_map.onStop()
        super.onStop()
    }

    override fun onPause() {
        hotel_details_ac_tx_map.onPause()
        super.onPause()
    }

    override fun onRestart() {
        hotel_details_ac_tx_map.onRestart()
        super.onRestart()
    }

    override fun onDestroy() {
        hotel_details_ac_tx_map.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code. The new dates are stored for
        // later price requests, but the hotel details are not fetched again. The nights label
        // comes from getDayOfDay, so dates two days apart show "2晚".
        if (resultCode == 2403) {
            val firstDate = data?.getStringExtra("firstDate")
            val secondDate = data?.getStringExtra("secondDate")
            startDateString = firstDate.toString()
            endDateString = secondDate.toString()
            hotel_details_ac_in_hotel_time_tv.text = DateTimeUtil.getDateString(firstDate)
            hotel_details_ac_out_hotel_time_tv.text = DateTimeUtil.getDateString(secondDate)
            hotel_details_ac_chose_time_tv.text = DateTimeUtil.getDayOfDay(firstDate, secondDate).toString() + "晚"
            hotel_details_ac_in_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(firstDate))
            hotel_details_ac_out_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(secondDate))
        }
    }

    private fun initData() {
        val hotelCode = intent.getStringExtra("HotelCode")
        // The second argument fills the bedtype parameter, sent empty here.
        GetHotelDetail().execute(hotelCode, "")
    }

    private fun initView() {
        initDate()
        initViewOnClickListener()
        // Child-click listener: the left area opens HotelRoomActivity with the room type code and
        // mHotelName, which stays empty until setViewData has run. The right area starts the
        // price-plan request for that room type.
        mHotelDetailsRoomAdapter.setOnItemChildClickListener { adapter, view, i ->
            //注意，这用的是setOnItemChildClickListener并非setOnItemClickListener
            when (view.id) {
                R.id.item_hotel_details_left_cl -> {
                    val intent = Intent(this@HotelDetailsActivity, HotelRoomActivity::class.java)
                    val hotelDetailsRoomEntity = adapter.data[i] as HotelDetailsRoomEntity
                    intent.putExtra("RoomTypeCode", hotelDetailsRoomEntity.RoomTypeCode)
                    intent.putExtra("hotelName", mHotelName)
                    startActivity(intent)
                }
                R.id.item_hotel_details_right_cl -> {
                    GetRoomsPriceNameTabByCode().execute((adapter.data[i] as HotelDetailsRoomEntity).RoomTypeCode)
                }
            }
        }
        hotel_details_ac_room_lv.let {
            it.layoutManager = LinearLayoutManager(this)
            it.isNestedScrollingEnabled = false
            it.adapter = mHotelDetailsRoomAdapter
        }
    }

    //显示入住和离店日期
    private fun initDate() {
        hotel_details_ac_in_hotel_time_tv.text = DateTimeUtil.getDateString(startDateString)
        hotel_details_ac_out_hotel_time_tv.text = DateTimeUtil.getDateString(endDateString)
        // Fixed text, because the default dates are exactly one day apart; onActivityResult
        // recomputes it after a new choice.
        hotel_details_ac_chose_time_tv.text = "1晚"
        hotel_details_ac_in_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(startDateString))
        hotel_details_ac_out_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(endDateString))
    }

    //显示酒店的描述
    private fun setHotelDescribe(describeStrings: List<String>) {
        // Each label becomes a one-line TextView ellipsized at the end, with 3dp padding. Every
        // item except the last gets a 20dp right margin, so three labels get margins 20, 20 and 0.
        // Views are appended to the container without clearing it first.
        val size = describeStrings.size
        for (i in 0 until size) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //获取LinearLayout.LayoutParams，利用它来设置控件添加到其父容器时的参数大小
            val textView = TextView(this)
            if (i == describeStrings.size - 1) {
                params.setMargins(0, 0, 0, 0)
                textView.layoutParams = params
            } else {
                params.setMargins(0, 0, DpToPx.dp2px(20, this), 0)
                //设置TextView在LinearLayout中右侧的外间距
                textView.layoutParams = params
            }
            val padding = DpToPx.dp2px(3, this)
            textView.setPadding(padding, padding, padding, padding)
            //设置TextView在LinearLayout中的内间距
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.text = describeStrings[i] //设置该TextView的内容
            textView.setBackgroundResource(R.drawable.bg_corners_green_stroke_3dp)
            textView.setTextAppearance(this, R.style.hotel_green_corners_text)
            hotel_details_ac_hotel_describe_ll.addView(textView)//向LinearLayout父容器中添加该View
        }
    }

    /**
     * 设置点击监听
     */
    private fun initViewOnClickListener() {
        // The activity itself is the listener; onClick dispatches on view id.
        hotel_details_ac_head_view.setChildViewOnClickListener(this)
        hotel_details_ac_time_cl.setOnClickListener(this)
    }

    private inner class GetHotelDetail : HotelBaseTask(this@HotelDetailsActivity) {
        override fun doInBackground(vararg params: String?): JsonParseControl {
            // The hotel code comes from params[0]. The user name is sent empty when no account is
            // set. isbreakfast is always sent as the string "-1".
            map["hotelcode"] = params[0].toString()
            map["userName"] = if (TextUtils.isEmpty(DaFuApp.account)) "" else DaFuApp.account
            // The raw date strings are passed through DateTimeUtil.dateFormat before being sent.
            map["beginDate"] = DateTimeUtil.dateFormat(startDateString)
            map["endDate"] = DateTimeUtil.dateFormat(endDateString)
            map["bedtype"] = params[1].toString()
            map["isbreakfast"] = (-1).toString()
            return getJsonWebService("GetHotelDetail_v1")
        }

        /**
         * A null result shows the network error message. A result flagged as failed shows the
         * server's error text. Otherwise the data is parsed with fastjson into HotelDetailsEntity
         * and shown.
         */
        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            if (result != null) {
                if (result.isResult) {
                    val hotelDetailsEntity = JSON.parseObject(result.getData(), HotelDetailsEntity::class.java)
                    setViewData(hotelDetailsEntity)
                } else {
                    SingleToast.showToast(this@HotelDetailsActivity, result.getErrorMsg())
                }
            } else {
                showNetErrMessage()
            }
        }
    }

    private inner class GetRoomsPriceNameTabByCode : HotelBaseTask(this@HotelDetailsActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            // Uses the current stay dates, so a date chosen in the picker applies here even though
            // the hotel details were loaded with the defaults.
            map["roomtypecode"] = params[0].toString()
            map["beginDate"] = DateTimeUtil.dateFormat(startDateString)
            map["endDate"] = DateTimeUtil.dateFormat(endDateString)
            return getJsonWebService("GetRoomsPriceNameTabByCode_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            // The loading dialog is dismissed first, and the superclass handler runs last, after
            // the dialog has been shown or the error reported.
            dismissLoadingDialog()
            if (result != null && result.isResult) {
                val jsonObject = JSONObject(result.getData())
                val rpntList = JSON.parseArray(jsonObject.getString("rpntList"), HotelRoomEntity::class.java)
                val arrayList = rpntList as ArrayList<HotelRoomEntity>
                val hotelRoomDialog = HotelRoomDialog(this@HotelDetailsActivity)
                hotelRoomDialog.mHotelName = mHotelName
                // Code and dates are read back from the request map, so the dialog receives the
                // dates in the formatted form that was sent, not the raw strings.
                hotelRoomDialog.roomTypeCode = map.get("roomtypecode").toString()
                hotelRoomDialog.startDateString = map.get("beginDate").toString()
                hotelRoomDialog.endDateString = map.get("endDate").toString()
                hotelRoomDialog.setRecyclerView(arrayList)
                val roomsPicture = jsonObject.getString("RoomsPicture")
                val cnName = jsonObject.getString("CNName")
                val bedTypeName = jsonObject.getString("BedTypeName")
                // Picture, Chinese name and bed-type name are read from the top level of the
                // response, beside rpntList.
                hotelRoomDialog.setData(roomsPicture, cnName, bedTypeName)
                hotelRoomDialog.show()
            } else if (result != null) {
                SingleToast.showToast(this@HotelDetailsActivity, result.getErrorMsg())
            } else {
                showNetErrMessage()
            }
            super.onPostExecute(result)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setViewData(hotelDetailsEntity: HotelDetailsEntity) {
        // Collects distinct bed-type names: rooms with "大床", "双床", "大床" give two entries. HashSet
        // iteration order is not defined, so the selector order may vary.
        val roomTypeSet = HashSet<String>()
        val roomsList = hotelDetailsEntity.roomsList
        // When the list is null or empty, no rows are added and no bed types are collected; the
        // selector then shows only the breakfast entry.
        if (!roomsList.isNullOrEmpty()) {
            mHotelDetailsRoomList.addAll(hotelDetailsEntity.roomsList as ArrayList<HotelDetailsRoomEntity>)
            mHotelDetailsRoomAdapter.notifyDataSetChanged()
            for (entity in roomsList) {
                roomTypeSet.add(entity.BedTypeName.toString())
            }
        }
        val tags = hotelDetailsEntity.arr_ConLifeLabe
        if (!tags.isNullOrEmpty()) {
            setHotelDescribe(tags)
        }
        hotel_details_ac_hotel_name_tv.text = hotelDetailsEntity.HotelName
        // Kept for the room screen intent and the price dialog.
        mHotelName = hotelDetailsEntity.HotelName.toString()
        hotel_details_ac_hotel_type_tv.text = hotelDetailsEntity.HotelStarName
        hotel_details_ac_hotel_place_tv.text = hotelDetailsEntity.HotelAddre
        hotel_details_ac_hotel_phone_call_tv.text = hotelDetailsEntity.ContactNumber
        // The comment count is shown followed by "条评价", e.g. 58 gives "58条评价".
        hotel_details_ac_hotel_evaluate_tv.text = hotelDetailsEntity.CommentTotalCount.toString() + "条评价"
        ImageLoader.getInstance().loadImg(hotelDetailsEntity.Pictrue, hotel_details_ac_back_iv)
        initRoomBadType(roomTypeSet)
        initTxMap(hotelDetailsEntity)
    }

    private fun initRoomBadType(roomTypeSet: HashSet<String>) {//room type
        // The first entry is always the fixed "含早餐" option, followed by one entry per bed type,
        // all unselected at first.
        val entity = HotelDetailsRoomTypeEntity()
        entity.isSelect = false
        entity.name = "含早餐"
        roomTypeList.add(entity)

        roomTypeSet.forEach {
            val entity2 = HotelDetailsRoomTypeEntity()
            entity2.name = it
            entity2.isSelect = false
            roomTypeList.add(entity2)
        }
        adapterLv.notifyDataSetChanged()
        // Single selection: every entry is cleared, then the tapped one is set, then the list is
        // redrawn. Selection only changes isSelect here and sends no request.
        adapterLv.setOnItemChildClickListener { adapter, _, position ->
            adapter.data.forEach {
                it as HotelDetailsRoomTypeEntity
                it.isSelect = false
            }
            (adapter.data[position] as HotelDetailsRoomTypeEntity).isSelect = true
            adapter.notifyDataSetChanged()
        }
        hotel_details_ac_room_type_lv.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // Adds a 5dp spacing decoration between the horizontal items.
            it.addItemDecoration(SpaceItemDecoration(DpToPx.dp2px(5, this)))
            it.adapter = adapterLv
        }
    }

    private fun initTxMap(hotelDetailsEntity: HotelDetailsEntity) {
        // The map is left untouched when either coordinate string is empty.
        if (TextUtils.isEmpty(hotelDetailsEntity.MapLongitudeX) || TextUtils.isEmpty(hotelDetailsEntity.MapLongitudeY)) {
            return
        }
        // 关闭部分地图界面设置
        val uiSettings = mTxMap.uiSettings
        uiSettings.setZoomGesturesEnabled(false)
        uiSettings.setRotateGesturesEnabled(false)
        uiSettings.setZoomControlsEnabled(false)
        val latLng = LatLng(hotelDetailsEntity.MapLongitudeY!!.toDouble(), hotelDetailsEntity.MapLongitudeX!!.toDouble())
        val marker = mTxMap.addMarker(MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).draggable(true))
        mTxMap.setCameraCenterProportion(hotelDetailsEntity.MapLongitudeY!!.toFloat(), hotelDetailsEntity.MapLongitudeX!!.toFloat())
        marker.showInfoWindow()
        // 将地图镜头移到酒店位置附近
        val lt1 = LatLng(hotelDetailsEntity.MapLongitudeY!!.toDouble() - 0.015, hotelDetailsEntity.MapLongitudeX!!.toDouble() + 0.05)
        val cm = CameraUpdateFactory.newCameraPosition(CameraPosition(lt1, 12f, 0f, 0f))
        mTxMap.moveCamera(cm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon and the title both close the screen. The date area opens
            // DateChoicesActivity, whose result is handled in onActivityResult.
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.hotel_details_ac_time_cl -> startActivityForResult(Intent(this, DateChoicesActivity::class.java), 2403)
        }
    }
}
