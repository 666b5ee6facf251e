/*
 * Presenter for a hotel details screen that loads one hotel for a stay range and pushes the
 * results into the view. On each start it reads the dates from the launching intent the first
 * time, then requests the details. The response fills the room list, the bed-type filter chips, a
 * map marker, pictures, labels and the share fields. A date picker result replaces the range and
 * reloads. Every request rebuilds the shared request map mMap after clearMap and is bound to the
 * activity lifecycle with ActivityEvent.STOP.
 */
package com.mivolix.dafumobilelife.hotel.contract

import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsEntity
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsRoomEntity
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsRoomTypeEntity
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.util.DensityUtils
import com.f598.www.lib.webservice.RequestHelper
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

/**
 * Groups the view contract and its presenter so the screen and its logic are declared side by
 * side.
 */
class HotelDetailsContract {
    /**
     * Callbacks the presenter drives; getMapView is the only one returning a value, and it is read
     * once by the lazy txMap.
     */
    interface HotelDetailsView : BaseView3 {
        fun showPictures(imgList: List<ImageView>)

        fun addLabelView(tv: TextView)

        fun showDates(startDate: String, endDate: String)

        fun showBuildingLabels(labelsText: String)

        fun setCollected(isColl: Boolean)

        fun showHotelDetails(entity: HotelDetailsEntity)

        fun showRooms(list: List<HotelDetailsRoomEntity>)

        fun showRoomTypes(list: List<HotelDetailsRoomTypeEntity>)

        fun showRoomsOfType(list: List<HotelRoomEntity>, roomtypecode: String, jsonObj: JSONObject)

        fun getMapView(): MapView
    }

    /**
     * Holds the stay range, collection flag, share fields and grouped rooms, all refreshed from
     * the details response.
     */
    class HotelDetailsPresenter(v: HotelDetailsView) : BasePresenter<HotelDetailsView>(v) {
        /**
         * 房间日期
         */
        var startDateString: String = ""
        /**
         * Always set together with startDateString, either start plus night days in initDates or
         * the picker's second date.
         */
        var endDateString: String = ""

        /**
         * 连住夜数
         */
        var night: Int = 1

        /**
         * Filled after each successful details load and used as the share title when the server
         * sends none.
         */
        var hotelName: String = ""

        /**
         * 当前酒店已收藏
         */
        var isCollected = false

        /**
         * 腾讯地图
         */
        val txMap: TencentMap by lazy {
            // The first access asks the view for its MapView, so the view must already hold an
            // inflated map when showMapLocation first runs.
            mIView.getMapView().map
        }

        /**
         * 分享图片
         */
        var shareImgUrl = ""

        /**
         * 分享标题
         */
        var shareTitle = ""

        /**
         * The share fields are plain strings built with templates from the response, so a null
         * entity field becomes the text "null".
         */
        var shareDesc = ""

        var shareUrl = ""

        var shareId = ""

        /**
         * Taken from forecastDirectRebate on each successful load.
         */
        var shareMoney = ""

        /**
         * 纬度
         */
        var latitude = ""

        /**
         * 经度
         */
        var longitude = ""

        /**
         * Read once from the intent extra HotelCode; if the extra is absent it stays null and is
         * put into the request maps as null.
         */
        val hotelCode: String? by lazy {
            activity.intent.getStringExtra("HotelCode")
        }

        /**
         * Builds the initial range: night defaults to 1, the start defaults to today when the
         * extra is missing or empty, and the end is start plus night days. For example, night 3
         * gives an end date three days after the start.
         */
        private fun initDates() {
            night = activity.intent.getIntExtra("night", 1)
            startDateString = if (TextUtils.isEmpty(activity.intent.getStringExtra("startDate"))) {
                DateUtils.today()
            } else {
                activity.intent.getStringExtra("startDate")
            }
            endDateString = DateUtils.addDays(startDateString, night)
            mIView.showDates(startDateString, endDateString)
        }

        /**
         * Only result code 2403 is handled; its firstDate and secondDate extras replace both
         * dates.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == 2403) {
                val firstDate = data?.getStringExtra("firstDate")
                val secondDate = data?.getStringExtra("secondDate")
                startDateString = "$firstDate"
                endDateString = "$secondDate"
                // Nights are recomputed from the two picked dates so night stays consistent with
                // the new range.
                night = DateUtils.daysBetween(startDateString, endDateString)
                mIView.showDates(startDateString, endDateString)
                loadDetails()
            }
        }

        /**
         * This runs on every start of the screen. The dates are read from the intent only on the
         * first start, and the details are fetched again each time.
         */
        override fun onStart() {
            if (startDateString.isEmpty()) initDates()
            // loadDetails formats startDateString and endDateString into the request, so initDates
            // has to have run before it on the first start.
            loadDetails()
        }

        override fun onDestroy() {

        }


        /**
         * Builds the filter chips in a fixed order: "全部" selected first, "含早餐" second, then one
         * chip per bed type in HashSet iteration order, which is unspecified. Chip names equal the
         * keys of roomBedTypeMap, so a chosen chip can look up its rooms there.
         */
        private fun showRoomTypeFilters(set: HashSet<String>) {
            val filterList = ArrayList<HotelDetailsRoomTypeEntity>()
            val typeAll = HotelDetailsRoomTypeEntity()
            typeAll.isSelect = true

            typeAll.name = "全部"
            filterList.add(typeAll)
            val typeBreakfast = HotelDetailsRoomTypeEntity()
            typeBreakfast.isSelect = false
            typeBreakfast.name = "含早餐"
            filterList.add(typeBreakfast)
            for (typeName in set) {
                val type = HotelDetailsRoomTypeEntity()
                type.name = "$typeName"
                type.isSelect = false
                filterList.add(type)
            }

            mIView.showRoomTypes(filterList)
        }

        /**
         * Rebuilds roomBedTypeMap from scratch and fills bedKeys, which the caller then passes to
         * showRoomTypeFilters, so it must run first. Example: rooms r1 (bed K, breakfast "1") and
         * r2 (bed T, breakfast "0") give 全部 [r1, r2], 含早餐 [r1], K [r1], T [r2].
         */
        private fun groupRoomsByBed(entity: HotelDetailsEntity, data: List<HotelDetailsRoomEntity>, bedKeys: HashSet<String>) {
            roomBedTypeMap.clear()
            roomBedTypeMap["全部"] = entity.roomsList as ArrayList<HotelDetailsRoomEntity>
            val breakfastRooms = ArrayList<HotelDetailsRoomEntity>()
            for (room in data) {
                bedKeys.add("${room.bedTypeName}")
                // The breakfast key is only created when at least one room has isBreakfast "1";
                // each hit stores the same growing list again.
                if (room.isBreakfast == "1") {
                    breakfastRooms.add(room)
                    roomBedTypeMap["含早餐"] = breakfastRooms
                }
            }
            // For each bed key, the whole room list is scanned again, so rooms are grouped by
            // exact bedTypeName match.
            for (bedkey in bedKeys) {
                val list = ArrayList<HotelDetailsRoomEntity>()
                for (room in data) {
                    if (room.bedTypeName == bedkey) {
                        list.add(room)
                    }
                }
                roomBedTypeMap[bedkey] = list
            }
        }

        /**
         * 床型
         */
        val roomBedTypeMap = HashMap<String, ArrayList<HotelDetailsRoomEntity>>()

        /**
         * 显示酒店图片
         */
        private fun showPictures(picUrls: List<String>) {
            // An empty list returns without calling the view, so pictures shown earlier stay in
            // place.
            if (picUrls.isEmpty()) {
                return
            }

            val imgList = ArrayList<ImageView>()
            // Each URL gets its own center-cropped ImageView created for this activity, in the
            // same order as the URLs.
            for (url in picUrls) {
                val img = ImageView(activity)
                img.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader(activity).loadInto(url, img)
                imgList.add(img)
            }
            mIView.showPictures(imgList)
        }


        /**
         * Creates one single-line, end-ellipsized, bordered TextView per label with 3dp padding
         * and hands each to the view. Every label but the last gets a 20dp right margin; for three
         * labels the margins are 20dp, 20dp and 0.
         */
        private fun showLabels(describeStrings: List<String>) {
            val labelCount = describeStrings.size
            // With an empty list the range 0..-1 is empty and nothing is added.
            for (i in 0..(labelCount - 1)) {
                val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val textView = TextView(activity)
                if (i == describeStrings.size - 1) {
                    itemParams.setMargins(0, 0, 0, 0)
                } else {
                    itemParams.setMargins(0, 0, DensityUtils.dp2px(20, activity), 0)
                }
                val paddings = DensityUtils.dp2px(3, activity)
                textView.setPadding(paddings, paddings, paddings, paddings)
                textView.layoutParams = itemParams
                textView.maxLines = 1
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.text = describeStrings[i]
                textView.setBackgroundResource(R.drawable.bg_corners_green_stroke_3dp)
                textView.setTextAppearance(activity, R.style.hotel_green_corners_text)
                mIView.addLabelView(textView)
            }
        }

        /**
         * 显示地图位置
         */
        private fun showMapLocation(lat: String, lng: String) {
            // If either coordinate is empty, a toast is shown and the map is not touched, so txMap
            // is not created on this path.
            if (isStringEmpty(lat) || isStringEmpty(lng)) {
                mIView.showToast("地图初始化失败！")
                return
            }
            val uiSettings = txMap.uiSettings
            // Zooming and rotating are turned off by both gesture and control, leaving the fixed
            // camera set below.
            uiSettings.setZoomGesturesEnabled(false)
            uiSettings.setRotateGesturesEnabled(false)
            uiSettings.setZoomControlsEnabled(false)
            val point = LatLng(lat.toDouble(), lng.toDouble())
            val marker = txMap.addMarker(MarkerOptions()
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
                    .draggable(true))
            txMap.setCameraCenterProportion(0.5f, 0.5f)
            marker.showInfoWindow()

            // The camera centre is placed 0.015 south and 0.050 east of the marker at zoom 12 with
            // no tilt or bearing. A marker at (30.000, 120.000) gives a centre of (29.985,
            // 120.050), so the marker appears up and to the left of the screen centre.
            val target = LatLng(lat.toDouble() - 0.015, lng.toDouble() + 0.050)
            val cameraPosition = CameraPosition(target, 12f, 0f, 0f)
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
            txMap.moveCamera(cameraUpdate)
        }

        /**
         * 酒店收藏与取消收藏
         */
        fun toggleCollect() {
            // Sends the negation of the current flag as isCollec, "true" or "false". The local
            // flag flips only in onSuccess, so a failed request leaves the view unchanged. For
            // example, with isCollected false, "true" is sent and success shows "收藏成功！".
            clearMap()
            mMap.put("userName", UserSession2.userName)
            mMap.put("identifiers", UserSession2.identifiers)
            mMap.put("hotelcode", hotelCode)
            mMap.put("isCollec", "${!isCollected}")
            RequestHelper.bindToLifecycle(mWebService.collectHotel(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<HotelDetailsView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    isCollected = !isCollected
                    mIView.setCollected(isCollected)
                    if (isCollected) {
                        mIView.showToast("收藏成功！")
                    } else {
                        mIView.showToast("已取消收藏！")
                    }
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }

        /**
         * 酒店详情
         */
        fun loadDetails() {
            // Requests the whole hotel with an empty bedtype and a fixed isbreakfast of "-1"; bed
            // and breakfast filtering is then done locally from roomBedTypeMap.
            clearMap()
            mMap.put("hotelcode", hotelCode)
            mMap.put("userName", if (isStringEmpty(UserSession2.userName)) "" else UserSession2.userName)
            mMap.put("beginDate", DateUtils.formatRequestDate(startDateString))
            mMap.put("endDate", DateUtils.formatRequestDate(endDateString))
            mMap.put("bedtype", "")
            mMap.put("isbreakfast", "-1")
            RequestHelper.bindToLifecycle(mWebService.getHotelDetails(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<HotelDetailsView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    val entity = json.toEntity(HotelDetailsEntity::class.java)
                    // The server's collection state overrides whatever toggleCollect set earlier.
                    isCollected = entity.isCollec
                    mIView.setCollected(isCollected)

                    /**
                     * 房间分类
                     */
                    val allBedTypes = HashSet<String>()
                    val rooms = entity.roomsList
                    // When roomsList is null, the room list, groups and filter chips keep their
                    // earlier content.
                    if (rooms != null) {
                        mIView.showRooms(rooms)
                        groupRoomsByBed(entity, rooms, allBedTypes)
                        showRoomTypeFilters(allBedTypes)
                    }

                    /**
                     * 经纬度
                     */
                    longitude = "${entity.mapLongitudeX}"
                    latitude = "${entity.mapLongitudeY}"
                    showMapLocation("${entity.mapLongitudeY}", "${entity.mapLongitudeX}")

                    /**
                     * 图片列表
                     */
                    val pictureUrls = entity.pictrue
                    if (pictureUrls != null) {
                        showPictures(pictureUrls)
                    }

                    /**
                     * 标签
                     */
                    val hotLabels = entity.arr_ConLifeLabe
                    if (hotLabels != null) {
                        showLabels(hotLabels)
                    }

                    /**
                     * 周边位置
                     */
                    val labels = entity.arr_BuildingsLabe
                    if (labels != null) {
                        // Each building label is followed by one space, so ["A", "B"] shows as "A
                        // B ".
                        val buildingLabels = StringBuilder()
                        for (i in labels) {
                            buildingLabels.append("$i ")
                        }
                        mIView.showBuildingLabels(buildingLabels.toString())
                    }

                    /**
                     * 详情
                     */
                    mIView.showHotelDetails(entity)

                    // Set before the share fields because shareTitle falls back to it.
                    hotelName = "${entity.hotelName}"

                    // Share image falls back from the server's value to the first picture, then to
                    // "".
                    shareImgUrl = if (TextUtils.isEmpty(entity.shareImgUrl)) {
                        val pictrue = entity.pictrue
                        if (pictrue != null && pictrue.isNotEmpty()) {
                            pictrue[0]
                        } else {
                            ""
                        }
                    } else {
                        "${entity.shareImgUrl}"
                    }

                    shareUrl = "${entity.shareLink}"
                    shareDesc = "${entity.shareDesc}"
                    shareTitle = if (TextUtils.isEmpty(entity.shareTitle)) {
                        hotelName
                    } else {
                        "${entity.shareTitle}"
                    }
                    shareMoney = "${entity.forecastDirectRebate}"

                }

                override fun onFail(failMsg: String) {
                    // Any failure shows the message or "网络异常" and closes the screen, including a
                    // reload after a date change.
                    mIView.showToast(if (isStringNotEmpty(failMsg)) failMsg else "网络异常")
                    finish()
                }
            })
        }

        /**
         * 获取具体房间
         */
        fun loadRoomsByType(code: String) {
            // Sends only the room type code and the current dates, without the hotel code.
            clearMap()
            mMap.put("roomtypecode", code)
            mMap.put("beginDate", DateUtils.formatRequestDate(startDateString))
            mMap.put("endDate", DateUtils.formatRequestDate(endDateString))
            RequestHelper.bindToLifecycle(mWebService.getRoomsByType(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<HotelDetailsView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // The data string must be a JSON object with an rpntList key; a missing key
                    // makes getString throw JSONException.
                    val jsonObject = JSONObject(json.dataString())
                    val rooms = JSON.parseArray(jsonObject.getString("rpntList"), HotelRoomEntity::class.java) as ArrayList<HotelRoomEntity>
                    // The whole parsed object is passed on with the rooms so the view can read
                    // fields beyond rpntList.
                    mIView.showRoomsOfType(rooms, code, jsonObject)
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }
    }
}
