/*
 * Loads one price plan's detail by the code passed in the intent and hands it to the view in
 * parts: room facts, cancel flag, pictures and facilities. It also keeps the share fields (title,
 * text, image, link and rebate), which the screen reads later through the getters. The cancel flag
 * comes first from the intent and is replaced only if the response has IsCancel, so the view can
 * be updated twice.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * 房型描述: one price plan of a room, its pictures, its things and whether it can be cancelled;
 * the caller gives the plan's code, price and the stay's dates.
 */
class HotelRoomReserveContract {

    interface HotelRoomReserveView : BaseView3 {
        fun showPictures(arr_Pictrue: MutableList<String>)

        fun hideShareMoney(money: String)

        fun showRoomInfo(cnName: String?, roomArea: String?, isWindowName: String?, bedPropertysName: String?, floorNumber: String?)

        fun updateCancelVisibility(IsCancel: String)

        /** Each entry is a thing of the room: its name, then what it is. */
        fun showRoomTypes(list: List<List<String>>?)
    }

    class HotelRoomReservePresenter(view: HotelRoomReserveView) : BasePresenter<HotelRoomReserveView>(view) {

        private var isCancel = ""
        private var shareTitle = ""
        private var shareDesc = ""
        private var shareImage = ""
        private var shareUrl = ""
        private var shareMoney = ""

        /**
         * Every intent lookup goes through here, so a missing extra reads as an empty string, not
         * null.
         */
        private fun extra(name: String): String = activity.intent.getStringExtra(name) ?: ""

        fun getRoomNameCode() = extra("RoomsPriceNameCode")
        fun getPrice() = extra("price")
        fun getStartDate() = extra("startDate")
        fun getEndDate() = extra("endDate")
        fun getIsCancel() = isCancel
        fun getShareTitle() = shareTitle
        fun getShareDesc() = shareDesc
        fun getShareImage() = shareImage
        fun getShareUrl() = shareUrl
        fun getShareMoney() = shareMoney
        /**
         * The share ID is the plan's code itself.
         */
        fun getShareId() = getRoomNameCode()

        /** A room's size in square metres, e.g. "35" gives "35m²"; no size gives "". */
        fun formatArea(area: String): String = if (area.isEmpty() || area == "null") "" else "${area}m²"

        override fun onStart() {
            // Shows the caller's cancel flag at once, before the detail request answers.
            isCancel = extra("isCancel")
            mIView.updateCancelVisibility(isCancel)
            loadRoomDetail()
        }

        override fun onDestroy() {
        }

        private fun loadRoomDetail() {
            clearMap()
            // Clears the shared map first so only the plan's code is sent.
            mMap["code"] = getRoomNameCode()
            RequestHelper.request(mWebService.getRoomDetail(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<HotelRoomReserveView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            val room = JSONObject(json.dataString())
                            mIView.showRoomInfo(room.optString("CNName"), room.optString("RoomArea"), room.optString("IsWindowName"),
                                    room.optString("BedPropertysName"), room.optString("FloorNumber"))
                            // The intent's value is replaced only when the response has IsCancel.
                            if (room.has("IsCancel")) {
                                isCancel = room.optString("IsCancel")
                                mIView.updateCancelVisibility(isCancel)
                            }
                            // A missing picture array shows an empty list.
                            mIView.showPictures(strings(room.optJSONArray("arr_Pictrue")))
                            val things = room.optJSONArray("facilShow")
                            // facilShow is an array of arrays, and each inner array becomes one
                            // list of strings; for example [["WiFi","free"]] gives one entry
                            // [WiFi, free]. If the field is absent the view gets null, not an
                            // empty list.
                            mIView.showRoomTypes(if (things == null) null else (0 until things.length()).map { strings(things.optJSONArray(it)) })
                            // Uses the room's name when there is no share title.
                            shareTitle = room.optString("ShareTitle").ifEmpty { room.optString("CNName") }
                            shareDesc = room.optString("ShareDesc")
                            shareUrl = room.optString("ShareLink")
                            val pictures = strings(room.optJSONArray("arr_Pictrue"))
                            // Without a share image the first picture is used, or "" if there are
                            // no pictures.
                            shareImage = room.optString("ShareImgUrl").ifEmpty { pictures.firstOrNull() ?: "" }
                            shareMoney = room.optString("ForecastDirectRebate")
                            // hideShareMoney is called only when the rebate is empty, and it
                            // receives that empty value.
                            if (shareMoney.isEmpty()) mIView.hideShareMoney(shareMoney)
                        }
                    })
        }

        /**
         * A null array gives an empty, mutable list; otherwise each element is read with optString
         * in order.
         */
        private fun strings(array: JSONArray?): MutableList<String> =
                if (array == null) mutableListOf() else (0 until array.length()).map { array.optString(it) }.toMutableList()
    }
}
