/*
 * Shows one room type's details and its list of rate plans for a stay range, and lets the user
 * open a rate's description or book it. onCreate inflates the layout, starts two background
 * requests keyed by the RoomTypeCode extra, and then wires the list and click handlers. Both
 * requests send the current start and end dates. One request fills the header views; the other
 * appends rate plans to the list behind the adapter. The dates default to today and tomorrow, are
 * replaced by what DateChoicesActivity returns, and are passed on to the next screens.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View

import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilefile.hotel.adapter.HotelRoomAdapter
import com.mivolix.dafumobilefile.hotel.entity.HotelRoomAcEntity
import com.mivolix.dafumobilefile.hotel.entity.HotelRoomEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.utils.DateTimeUtil
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R

import kotlinx.android.synthetic.main.activity_hotel_room.*

import org.json.JSONObject

class HotelRoomActivity : HotelBaseActivity() {
    /**
     * The adapter holds this same list object, so the rate task appends into it and calls
     * notifyDataSetChanged instead of giving the adapter a new list.
     */
    private val mHotelRoomList: ArrayList<HotelRoomEntity> = ArrayList()
    private val mHotelRoomAdapter: HotelRoomAdapter = HotelRoomAdapter(mHotelRoomList)
    /**
     * Lazy, so the extra is read only on first use in initData during onCreate, not when the field
     * is initialised.
     */
    private val roomTypeCode: String by lazy { intent.getStringExtra("RoomTypeCode") }
    /**
     * Nullable because onActivityResult assigns intent extras that may be absent.
     */
    private var startDateString: String? = DateTimeUtil.getTodayDate()
    private var endDateString: String? = DateTimeUtil.getDayAfterDay(DateTimeUtil.getTodayDate(), 1)

    /**
     * Appends "m2" and then shrinks and raises only the last character. For example, "25" becomes
     * "25m2" with the final 2 shown as a half-size superscript, because both spans cover length-1
     * to length.
     */
    private fun superscriptString(entity: String): SpannableString {
        val valueString = entity + "m2"
        val spannableString = SpannableString(valueString)
        spannableString.setSpan(RelativeSizeSpan(0.5f), valueString.length - 1, valueString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(SuperscriptSpan(), valueString.length - 1, valueString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString
    }


    @SuppressLint("SetTextI18n")
    private fun setViewData(entity: HotelRoomAcEntity) {
        hotel_room_ac_room_name_tv.text = entity.CNName
        hotel_room_ac_room_place_tv_.text = superscriptString(entity.RoomArea!!)
        hotel_room_ac_room_floor_tv_.text = entity.FloorNumber
        hotel_room_ac_room_window_tv_.text = entity.IsWindowName
        ImageLoader.getInstance().loadImg(entity.arr_Pictrue!![0], hotel_room_ac_back_iv)
    }


    private fun initView() {
        // A tap on a row's left block opens the rate description screen. A tap on its right block
        // books the rate, but only when isLogin() is true; otherwise it calls goLogin().
        mHotelRoomAdapter.setOnItemChildClickListener { adapter, child, position ->
            when (child?.id) {
                R.id.item_hotel_room_left_cl -> {
                    // 房型描述
                    val roomDescribeIntent = Intent(this, HotelRoomReserveActivity::class.java)
                    (adapter!!.data[position] as HotelRoomEntity).apply {
                        roomDescribeIntent.putExtra("RoomsPriceNameCode", RoomsPriceNameCode)
                        roomDescribeIntent.putExtra("isCancel", RoomsTimesStatus)
                        // Dates go through the same DateTimeUtil.dateFormat used for the server
                        // requests, so the next screen gets them in the same form.
                        roomDescribeIntent.putExtra("startDate", DateTimeUtil.dateFormat(startDateString))
                        roomDescribeIntent.putExtra("hotelName",intent.getStringExtra("hotelName"))
                        roomDescribeIntent.putExtra("roomName", RoomsPriceName)
                        roomDescribeIntent.putExtra("endDate", DateTimeUtil.dateFormat(endDateString))
                    }

                    startActivity(roomDescribeIntent)
                }
                R.id.item_hotel_room_right_ll -> {
                    // 预订
                    if (isLogin()) {
                        val reserveIntent = Intent(this, ReserveActivity::class.java)
                        (adapter!!.data[position] as HotelRoomEntity).apply {
                            reserveIntent.putExtra("isCancel", RoomsTimesStatus)
                            reserveIntent.putExtra("startDate", DateTimeUtil.dateFormat(startDateString))
                            reserveIntent.putExtra("endDate", DateTimeUtil.dateFormat(endDateString))
                        }
                        // The hotel name is passed through unchanged from this activity's own
                        // launch intent.
                        reserveIntent.putExtra("hotelName",intent.getStringExtra("hotelName"))
                        reserveIntent.putExtra("roomName", (adapter.data[position] as HotelRoomEntity).RoomsPriceName)
                        reserveIntent.putExtra("roomNameCode", (adapter.data[position] as HotelRoomEntity).RoomsPriceNameCode)

                        startActivity(reserveIntent)
                    } else {
                        goLogin()
                    }
                }
            }
        }
        hotel_room_ac_lv.apply {
            layoutManager = LinearLayoutManager(this@HotelRoomActivity)
            isNestedScrollingEnabled = false
            adapter = mHotelRoomAdapter
        }


        // This activity is the listener for the header's children and the time row, and onClick
        // dispatches on the view id.
        hotel_room_ac_head_view.setChildViewOnClickListener(this)

        hotel_room_ac_time_cl.setOnClickListener(this)

        initDate()
    }

    @SuppressLint("SetTextI18n")
    private fun initDate() {
        hotel_room_ac_in_hotel_time_tv.text = DateTimeUtil.getDateString(startDateString)
        hotel_room_ac_out_hotel_time_tv.text = DateTimeUtil.getDateString(endDateString)
        // The night count is fixed at 1 here because the default range is today to tomorrow. The
        // weekday labels are computed from today for the same reason.
        hotel_room_ac_chose_time_tv.text = "1" + "晚"
        hotel_room_ac_in_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(DateTimeUtil.getTodayDate()))
        hotel_room_ac_out_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(DateTimeUtil.getDayAfterDay(DateTimeUtil.getTodayDate(), 1)))
    }

    private fun initData() {
        // The two tasks run independently and may finish in either order. Each one reads the date
        // fields when its background work runs.
        GetHouseDetail().execute(roomTypeCode)
        GetRoomsPriceNameTabByCode().execute(roomTypeCode)
    }


    private inner class GetHouseDetail : HotelBaseTask(this@HotelRoomActivity) {

        override fun doInBackground(vararg params: String?): JsonParseControl {
            // The code is converted with toString(), so a null parameter is sent as the text
            // "null".
            map["code"] = params[0].toString()
            map["beginDate"] = DateTimeUtil.dateFormat(startDateString)
            map["endDate"] = DateTimeUtil.dateFormat(endDateString)
            return getJsonWebService("GetHouseDetail_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            // A null result means no response and shows the network error. A result whose isResult
            // is false shows the server's errorMsg as a toast.
            if (result == null) {
                showNetErrMessage()
            } else if (result.isResult) {
                setViewData(result.parseObject_(HotelRoomAcEntity::class.java))
            } else {
                SingleToast.showToast(this@HotelRoomActivity, result.errorMsg)
            }
        }

    }

    private inner class GetRoomsPriceNameTabByCode : HotelBaseTask(this@HotelRoomActivity) {

        override fun doInBackground(vararg params: String?): JsonParseControl {
            map["roomtypecode"] = params[0].toString()
            map["beginDate"] = DateTimeUtil.dateFormat(startDateString)
            map["endDate"] = DateTimeUtil.dateFormat(endDateString)
            return getJsonWebService("GetRoomsPriceNameTabByCode_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            // Unlike the detail task, this task dismisses the loading dialog itself before
            // handling the result, and calls super only at the end.
            dismissLoadingDialog()
            if (result == null) {
                showNetErrMessage()
            } else if (result.isResult) {
                // data is a JSON object string whose "rpntList" field holds the array of rate
                // plans, which fastjson parses. addAll appends, so running the task again would
                // add rows after the existing ones rather than replace them.
                mHotelRoomList.addAll(JSON.parseArray(JSONObject(result.data).getString("rpntList"), HotelRoomEntity::class.java) as ArrayList<HotelRoomEntity>)
                mHotelRoomAdapter.notifyDataSetChanged()
            } else {
                SingleToast.showToast(this@HotelRoomActivity, result.errorMsg)
            }
            super.onPostExecute(result)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_room)

        // Requests start before initView attaches the adapter. This works because onPostExecute
        // runs on the main thread only after onCreate has returned.
        initData()

        initView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv,
            R.id.hotel_title_tv -> finish()
            // 2403 is the request code, and onActivityResult compares the same number.
            R.id.hotel_room_ac_time_cl -> startActivityForResult(Intent(this, DateChoicesActivity::class.java), 2403)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on resultCode, not requestCode, so the date screen must finish with 2403 as
        // its result code for the new dates to be applied.
        if (resultCode == 2403) {
            val firstDate = data?.getStringExtra("firstDate")
            val secondDate = data?.getStringExtra("secondDate")
            // The fields are updated first so that later booking intents use the chosen dates. The
            // room details and rate list already loaded are not requested again here.
            startDateString = firstDate
            endDateString = secondDate
            hotel_room_ac_in_hotel_time_tv.text = DateTimeUtil.getDateString(firstDate)
            hotel_room_ac_out_hotel_time_tv.text = DateTimeUtil.getDateString(secondDate)
            // The nights label is DateTimeUtil.getDayOfDay of the two chosen dates, followed by 晚.
            hotel_room_ac_chose_time_tv.text = DateTimeUtil.getDayOfDay(firstDate, secondDate).toString() + "晚"
            hotel_room_ac_in_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(firstDate))
            hotel_room_ac_out_hotel_day_tv.text = DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber(secondDate))
        }
    }
}
