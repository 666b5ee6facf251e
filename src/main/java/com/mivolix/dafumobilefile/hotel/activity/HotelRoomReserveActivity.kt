/*
 * Shows the details of one room price option and passes booking on to the next screen. onCreate
 * inflates the layout, starts a background request keyed by the code from the launching intent,
 * and wires up click handling. The request's result either fills the views or reports an error.
 * The reserve button checks login, then forwards the launching intent's dates, cancel flag, names
 * and code to ReserveActivity.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View
import com.mivolix.dafumobilefile.hotel.entity.HotelRoomReserveEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.activity_hotel_room_reserve.*

class HotelRoomReserveActivity : HotelBaseActivity() {
    // Each lazy delegate reads the launching intent on first access only, and is null when that
    // extra was not supplied.
    private val mRoomsPriceNameCode: String? by lazy { intent.getStringExtra("RoomsPriceNameCode") }
    private val startDateString: String? by lazy { intent.getStringExtra("startDate") }
    private val endDateString: String? by lazy { intent.getStringExtra("endDate") }
    // This flag is only forwarded to ReserveActivity; the cancel-policy views on this screen
    // follow the server's IsCancel instead.
    private val isCancel: String? by lazy { intent.getStringExtra("isCancel") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_room_reserve)
        initData()
        initView()
    }

    private fun initData() {
        // With a null or empty code no request is sent, and the views keep their layout defaults.
        if (!TextUtils.isEmpty(mRoomsPriceNameCode)) {
            GetRommDetail().execute(mRoomsPriceNameCode)
        }
    }

    private fun initView() {
        room_reserve_ac_head_view.setChildViewOnClickListener(this)
        room_reserve_ac_reserve_tv.setOnClickListener(this)
    }

    private inner class GetRommDetail : HotelBaseTask(this@HotelRoomReserveActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            // params[0] is the code passed by initData, sent under the key "code".
            map["code"] = params[0].toString()
            return getJsonWebService("GetRommDetail_v1")
        }

        /**
         * Three outcomes: a null result shows the network error, isResult false toasts the
         * server's errorMsg, and otherwise the parsed entity fills the views.
         */
        override fun onPostExecute(jsonParseControl: JsonParseControl?) {
            super.onPostExecute(jsonParseControl)
            if (jsonParseControl != null) {
                if (jsonParseControl.isResult) {
                    val mRoomMsgEntity: HotelRoomReserveEntity? = jsonParseControl.parseObject_(HotelRoomReserveEntity::class.java)
                    initViewDate(mRoomMsgEntity)
                } else SingleToast.showToast(this@HotelRoomReserveActivity, jsonParseControl.errorMsg)
            } else showNetErrMessage()
        }
    }

    private fun initViewDate(mRoomMsgEntity: HotelRoomReserveEntity?) {
        // A null entity leaves the screen unchanged.
        mRoomMsgEntity?.let {
            room_reserve_ac_room_name_tv.text = mRoomMsgEntity.CNName
            // Needs arr_Pictrue to be non-null with at least one entry; only the first picture is
            // shown.
            ImageLoader.getInstance().loadImg(mRoomMsgEntity.arr_Pictrue!![0], room_reserve_ac_iv)
            room_reserve_ac_place_name_tv.text = superscriptString(mRoomMsgEntity.RoomArea.toString())
            room_reserve_ac_window_name_tv.text = mRoomMsgEntity.IsWindowName
            room_reserve_ac_bed_name_tv.text = mRoomMsgEntity.BedPropertysName

            // "0" shows the non-cancellable label and panel; any other value shows the cancellable
            // ones.
            if (mRoomMsgEntity.IsCancel.equals("0")) {
                room_reserve_ac_type_tv_.visibility = View.VISIBLE
                room_reserve_ac_type_tv.visibility = View.GONE
                room_reserve_ac_can_dismiss_ll.visibility = View.GONE
                room_reserve_ac_no_can_dismiss_ll.visibility = View.VISIBLE
            } else {
                room_reserve_ac_type_tv_.visibility = View.GONE
                room_reserve_ac_type_tv.visibility = View.VISIBLE
                room_reserve_ac_can_dismiss_ll.visibility = View.VISIBLE
                room_reserve_ac_no_can_dismiss_ll.visibility = View.GONE
            }
        }

    }

    // Appends "m2" and styles only the last character, so "25" becomes "25m2" with spans on index
    // 3 to 4 only: the final "2" is raised and half-size, while "m" stays normal.
    private fun superscriptString(entity: String): SpannableString {
        val str: String = entity + "m2"
        val spanableInfo = SpannableString(str)
        val p2 = RelativeSizeSpan(0.5f)//0.5f表示默认字体大小的50%
        spanableInfo.setSpan(p2, str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val p3 = SuperscriptSpan()
        spanableInfo.setSpan(p3, str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanableInfo
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon and the title both close the screen.
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.room_reserve_ac_reserve_tv -> {
                if (isLogin()) {
                    val intent = Intent(this@HotelRoomReserveActivity, ReserveActivity::class.java)
                    intent.putExtra("isCancel", isCancel)
                    intent.putExtra("startDate", startDateString)
                    intent.putExtra("endDate", endDateString)
                    // The room and hotel names come from the launching intent, not from the
                    // fetched entity.
                    intent.putExtra("roomName", getIntent().getStringExtra("roomName"))
                    intent.putExtra("hotelName", getIntent().getStringExtra("hotelName"))
                    intent.putExtra("roomNameCode", mRoomsPriceNameCode)
                    startActivity(intent)
                } else goLogin()
            }
        }
    }
}
