/*
 * Drives the room-type screen. On start it takes the stay's dates from the intent, with defaults
 * when they are missing, shows them, and requests the room and its price plans. The response fills
 * the room header and the plan list. New dates come back through onActivityResult, which replaces
 * startDate and endDate and repeats the request. loadRooms always reads the current fields, so
 * they must be set before it runs.
 */
package com.mivolix.dafumobilelife.hotel.contract

import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

/**
 * 房型详情: a room kind of a hotel (its picture, name, size, floor, window) and its price plans
 * for the stay's dates.
 */
class HotelRoomContract {

    interface HotelRoomView : BaseView3 {
        fun showRoom(picture: String, name: String, area: String, floor: String, window: String)

        fun showDates(startDate: String, endDate: String, night: Int)

        fun showRooms(list: List<HotelRoomEntity>)
    }

    class HotelRoomPresenter(view: HotelRoomView) : BasePresenter<HotelRoomView>(view) {

        /**
         * Lazy, so the intent is read only when the code is first used; a missing extra becomes an
         * empty code.
         */
        val roomTypeCode: String by lazy { activity.intent.getStringExtra("RoomTypeCode") ?: "" }
        val hotelName: String by lazy { activity.intent.getStringExtra("hotelName") ?: "" }
        var startDate = ""
        var endDate = ""

        override fun onStart() {
            // The night count defaults to 1 and is used only to build a missing end date.
            val night = activity.intent.getIntExtra("night", 1)
            // An empty or missing start date means today.
            startDate = activity.intent.getStringExtra("startDate").let { if (TextUtils.isEmpty(it)) DateUtils.today() else it!! }
            // Without an end date the stay runs night nights from the start; for example night 3
            // gives the day three days after startDate.
            endDate = activity.intent.getStringExtra("endDate").let { if (TextUtils.isEmpty(it)) DateUtils.addDays(startDate, night) else it!! }
            // The nights shown are counted from the two dates again, not taken from the extra.
            mIView.showDates(startDate, endDate, DateUtils.daysBetween(startDate, endDate))
            loadRooms()
        }

        override fun onDestroy() {
        }

        /** The dates picked come back as result 2403 and the plans load again for them. */
        fun onActivityResult(resultCode: Int, data: Intent?) {
            // Other result codes and a null intent are ignored.
            if (resultCode == 2403 && data != null) {
                // A missing date ends the method at once, so the dates are not shown again and the
                // plans do not reload.
                startDate = data.getStringExtra("firstDate") ?: return
                endDate = data.getStringExtra("secondDate") ?: return
                mIView.showDates(startDate, endDate, DateUtils.daysBetween(startDate, endDate))
                loadRooms()
            }
        }

        private fun loadRooms() {
            clearMap()
            mMap["roomtypecode"] = roomTypeCode
            // Both dates go through formatRequestDate before they are sent.
            mMap["beginDate"] = DateUtils.formatRequestDate(startDate)
            mMap["endDate"] = DateUtils.formatRequestDate(endDate)
            RequestHelper.request(mWebService.getRoomsByType(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<HotelRoomView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            // The data is one JSON object; optString gives an empty string for any
                            // missing field.
                            val room = JSONObject(json.dataString())
                            mIView.showRoom(room.optString("RoomsPicture"), room.optString("CNName"), room.optString("RoomArea"),
                                    room.optString("FloorNumber"), room.optString("IsWindowName"))
                            // A missing rpntList parses as an empty array, so the plan list is
                            // cleared rather than the call failing.
                            mIView.showRooms(JSON.parseArray(room.optString("rpntList", "[]"), HotelRoomEntity::class.java))
                        }
                    })
        }
    }
}
