/*
 * Binds each hotel room entity to one row of the room list, showing its name, picture, minimum
 * price, bed type and a formatted floor area. The base adapter calls convert for each row with a
 * view holder whose views are looked up lazily on first use and then kept. Taps on the left and
 * right containers are registered as child clicks for the adapter's item-child-click listener.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsRoomEntity
import java.util.ArrayList

class HotelDetailsRoomAdapter(arrayList: ArrayList<HotelDetailsRoomEntity>) : BaseQuickAdapter<HotelDetailsRoomEntity, HotelDetailsRoomAdapter.HotelDetailsRoomViewHolder>(R.layout.item_hotel_details_room_layout, arrayList) {

    /**
     * Runs on every bind, including recycled rows, so each shown field is set again here.
     */
    override fun convert(helper: HotelDetailsRoomViewHolder, item: HotelDetailsRoomEntity) {
        helper.addOnClickListener(R.id.item_hotel_details_left_cl).addOnClickListener(R.id.item_hotel_details_right_cl)
        helper.roomName.text = item.cnName
        ImageLoader(mContext).loadInto("${item.roomsPicture}", helper.roomIv)
        helper.roomPriceTv.text = item.priceMin
        helper.roomTypeTv.text = item.bedTypeName
        val roomSize = formatArea(item.roomArea)

        helper.roomPlaceTv.text = roomSize
    }

    /**
     * Null or empty input falls back to "50m2", and any other value gets "m2" appended, so "35"
     * becomes "35m2". The result always ends in "2" and has at least three characters, so the
     * spans below always hit a valid last index.
     */
    private fun formatArea(areaSizeBytes: String?): SpannableString {
        val area = if (TextUtils.isEmpty(areaSizeBytes)) {
            "50m2"
        } else {
            "${areaSizeBytes}m2"
        }

        // shrink the trailing "2" and raise it to show a squared unit
        val spanString = SpannableString(area)
        spanString.setSpan(RelativeSizeSpan(0.5f), area.length - 1, area.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//0.5f 表示默认字体大小的一般
        // Same one-character range as the size span, so both styles land on the trailing 2.
        spanString.setSpan(SuperscriptSpan(), area.length - 1, area.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanString
    }

    inner class HotelDetailsRoomViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * The cast throws if the view with this id is not an ImageView.
         */
        val roomIv by lazy { view.findViewById<View>(R.id.item_hotel_details_iv) as ImageView }
        val roomName by lazy { view.findViewById<View>(R.id.item_hotel_details_room_name_tv) as TextView }
        val roomPlaceTv by lazy { view.findViewById<View>(R.id.item_hotel_details_room_place_tv) as TextView }
        val roomTypeTv by lazy { view.findViewById<View>(R.id.item_hotel_details_room_type_tv) as TextView }
        val roomPriceTv by lazy { view.findViewById<View>(R.id.item_hotel_details_room_price_tv) as TextView }
        val leftConstraintLayout by lazy { view.findViewById<View>(R.id.item_hotel_details_left_cl) as ConstraintLayout }
        val rightConstraintLayout by lazy { view.findViewById<View>(R.id.item_hotel_details_right_cl) as ConstraintLayout }
    }
}
