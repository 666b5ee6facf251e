/*
 * Runs the order-filling screen with three requests. On start it fetches the cost for one room and
 * the user's saved guests. loadCost is called again with each new room count, and a successful
 * response stores Pricetotal in priceTotal. book then sends the order with that stored total and,
 * on success, opens the pay screen with the payment data returned. book uses the total stored by
 * the last successful cost response, which starts as "0.00".
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.alibaba.fastjson.JSON
import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.PayActivity
import com.mivolix.dafumobilelife.module.hotel.PayEntity
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

/**
 * 填写订单: booking a room's price plan for the stay: what it costs for the rooms chosen, the
 * guests saved before to pick from, and the order, paid next.
 */
class ReserveContract {

    interface ReserveView : BaseView3 {
        /** The total, the deposit and discount, and each night's cost (its date, bed and breakfast, rooms, price). */
        fun showCost(total: String, deposit: String, discount: String, nights: List<Array<String>>)

        fun showSavedGuests(list: List<ResideMemberEntity>)
    }

    class ReservePresenter(view: ReserveView) : BasePresenter<ReserveView>(view) {

        private fun extra(name: String): String = activity.intent.getStringExtra(name) ?: ""

        /**
         * Lazy and read from the intent on first use; a missing extra is "".
         */
        val roomNameCode: String by lazy { extra("roomNameCode") }
        val startDate: String by lazy { extra("startDate") }
        val endDate: String by lazy { extra("endDate") }
        /**
         * Kept as the server's text, sent with the order and passed on to the pay screen.
         */
        var priceTotal = "0.00"

        override fun onStart() {
            // The first cost is for one room.
            loadCost(1)
            loadSavedGuests()
        }

        override fun onDestroy() {
        }

        /**
         * rooms is sent as the room count, for example 2 gives bookroomsnumber "2".
         */
        fun loadCost(rooms: Int) {
            clearMap()
            mMap["code"] = roomNameCode
            mMap["beginDate"] = DateUtils.formatRequestDate(startDate)
            mMap["endDate"] = DateUtils.formatRequestDate(endDate)
            mMap["bookroomsnumber"] = rooms.toString()
            RequestHelper.request(mWebService.getCostDetail(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<ReserveView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            val cost = JSONObject(json.dataString())
                            // An empty Pricetotal leaves the previous total in place.
                            if (cost.optString("Pricetotal").isNotEmpty()) priceTotal = cost.optString("Pricetotal")
                            val nights = cost.optJSONArray("cdList")
                            // Deposit and Discount default to "0" when absent.
                            mIView.showCost(priceTotal, cost.optString("Deposit", "0"), cost.optString("Discount", "0"),
                                    (0 until (nights?.length() ?: 0)).map {
                                        // Each night becomes three strings: date, bed and
                                        // breakfast joined by spaces; the room count followed by
                                        // 间; and the price after the currency sign.
                                        val night = nights!!.getJSONObject(it)
                                        arrayOf(night.optString("DateStart") + " " + night.optString("BedPropertysName") + " " + night.optString("IsBreakfastName"),
                                                night.optString("RoomsNumber") + "间", "￥" + night.optString("RoomsTimesPrices"))
                                    })
                        }
                    })
        }

        private fun loadSavedGuests() {
            // Builds its own map instead of using mMap, so these parameters stay apart from the
            // cost request's.
            val map = HashMap<String, Any?>()
            map["userName"] = UserSession2.getUserName()
            map["identifiers"] = UserSession2.getIdentifiers()
            RequestHelper.request(mWebService.getResideMembers(map), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<ReserveView>(mIView) {
                        // A failure is ignored: no saved guests are shown and no message appears.
                        override fun onFail(failMsg: String) {
                        }

                        override fun onSuccess(json: JsonResponse2) = mIView.showSavedGuests(json.parseList(ResideMemberEntity::class.java))
                    })
        }

        /**
         * The order: the rooms, one guest's name each, the phone; then its payment, on the pay
         * screen.
         */
        fun book(rooms: Int, guests: List<String>, phone: String) {
            // LinkedHashMap keeps insertion order, so pJson lists the fields in the order they are
            // put here.
            val order = LinkedHashMap<String, String>()
            order["roomnumber"] = rooms.toString()
            // booklasttime and idcard are fixed values, not taken from the screen.
            order["booklasttime"] = "17:30"
            order["bookphone"] = phone
            // Guest names are joined with commas, for example [A, B] gives "A,B".
            order["bookusername"] = guests.joinToString(",")
            order["roomspricenamecode"] = roomNameCode
            order["datestart"] = DateUtils.formatRequestDate(startDate)
            order["dateend"] = DateUtils.formatRequestDate(endDate)
            order["pricetotal"] = priceTotal
            order["idcard"] = "-1"
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            // The whole order goes as one JSON string inside the form map.
            mMap["pJson"] = JSON.toJSONString(order)
            mMap["isAndroid"] = "1"
            RequestHelper.request(mWebService.generateHotelOrder(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<ReserveView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            val pay = json.parseData(PayEntity::class.java)
                            // The pay screen gets paycode, zfburl and paysign from the response,
                            // pay_type "4", and the total this presenter holds.
                            val map = activity.createMap()
                            map["pay_from_hotel"] = true
                            map["pay_code"] = pay.paycode
                            map["pay_url_zfb"] = pay.zfburl
                            map["pay_wx_sign"] = pay.paysign
                            map["pay_type"] = "4"
                            map["pay_hotel_price"] = priceTotal
                            activity.startActivity(PayActivity::class.java, map)
                        }
                    })
        }
    }
}
