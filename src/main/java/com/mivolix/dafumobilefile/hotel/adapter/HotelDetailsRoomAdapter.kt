/*
 * Binds hotel room entries into RecyclerView rows through BaseQuickAdapter. convert copies each
 * entry's name, picture, minimum price and bed type into a reused view holder, whose child views
 * are found lazily. Taps on the row's left and right ConstraintLayout areas are registered as
 * child clicks, so they reach the item-child click listener set on this adapter, which tells the
 * two areas apart by view id.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.HotelDetailsRoomEntity
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilelife.R

class HotelDetailsRoomAdapter(arrayList: ArrayList<HotelDetailsRoomEntity>) :
    BaseQuickAdapter<HotelDetailsRoomEntity, HotelDetailsRoomAdapter.HotelDetailsRoomViewHolder>(
        R.layout.item_hotel_details_room_layout,
        arrayList
    ) {
    /**
     * Runs for every row bound, including recycled holders, so each field is assigned every time
     * to replace the previous entry's values.
     */
    override fun convert(helper: HotelDetailsRoomViewHolder, item: HotelDetailsRoomEntity) {
        helper.addOnClickListener(R.id.item_hotel_details_left_cl)
            .addOnClickListener(R.id.item_hotel_details_right_cl)
        helper.roomName.text = item.CNName
        ImageLoader.getInstance().loadImg(item.RoomsPicture, helper.roomIv)
        helper.roomPriceTv.text = item.PriceMin
        helper.roomTypeTv.text = item.BedTypeName
    }

    inner class HotelDetailsRoomViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each lookup runs once per holder on first use, and the cast throws if the layout id
         * names a different view type.
         */
        val roomIv by lazy { itemView.findViewById<View>(R.id.item_hotel_details_iv) as ImageView }
        val roomName by lazy { itemView.findViewById<View>(R.id.item_hotel_details_room_name_tv) as TextView }
        val roomPlaceTv by lazy { itemView.findViewById<View>(R.id.item_hotel_details_room_place_tv) as TextView }
        val roomTypeTv by lazy { itemView.findViewById<View>(R.id.item_hotel_details_room_type_tv) as TextView }
        val roomPriceTv by lazy { itemView.findViewById<View>(R.id.item_hotel_details_room_price_tv) as TextView }
        val leftConstraintLayout by lazy { itemView.findViewById<View>(R.id.item_hotel_details_left_cl) as ConstraintLayout }
        val rightConstraintLayout by lazy { itemView.findViewById<View>(R.id.item_hotel_details_right_cl) as ConstraintLayout }
    }
}
