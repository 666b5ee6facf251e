/*
 * Binds each review entity to one row of a list layout, filling the row's text views from the
 * entity's fields. The view holder finds each child view the first time it is used and keeps it,
 * so a recycled holder does not search its views again on later binds.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.ReviewAlreadyEntity

import java.util.ArrayList

/**
 * The given list is handed to the base adapter as its data, so the adapter shows the entries in
 * the list's order.
 */
class ReviewAlreadyAdapter(private val arrayList: ArrayList<ReviewAlreadyEntity>) :
    BaseQuickAdapter<ReviewAlreadyEntity, ReviewAlreadyAdapter.ReviewAlreadyViewHolder>(
        R.layout.item_review_wait_layout, arrayList) {
    override fun convert(helper: ReviewAlreadyViewHolder, item: ReviewAlreadyEntity) {
        // Both layouts are registered so taps on them reach the base adapter's child-click
        // listener instead of only the whole row.
        helper.addOnClickListener(R.id.item_review_wait_room_rl)
                .addOnClickListener(R.id.item_review_wait_hotel_name_rl)

        // This runs on every bind because recycled holders keep the visibility set by earlier
        // binds.
        helper.reviewTv.visibility = View.GONE
        helper.waitTypeTv.text = item.stateRemarks
        helper.hotelNameTv.text = item.hotelName
        helper.roomNameTv.text = item.roomTypeNames

        helper.roomPriceTv.text = "\uffe5" + item.orderAmount
        helper.peopleNumTv.text = "入住人数:" + item.peopleNumber
        // Shows the check-in time and the leave time together in one labelled text.
        helper.timeTv.text = "入住时间:${item.checkInTime}至${item.leaveTime}"
    }

    inner class ReviewAlreadyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The cast throws if the view with this id is missing or is not a TextView, and it does so
         * the first time the property is read.
         */
        val hotelNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_hotel_name_tv) as TextView }
        val roomNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_room_tv) as TextView }
        val roomPriceTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_room_price_tv) as TextView }
        val peopleNumTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_people_number_tv) as TextView }
        val timeTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_time_tv) as TextView }
        val reviewTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_review_tv) as TextView }
        val rl: RelativeLayout by lazy { itemView.findViewById<View>(R.id.item_review_wait_room_rl) as RelativeLayout }
        val hotelRl: RelativeLayout by lazy { itemView.findViewById<View>(R.id.item_review_wait_hotel_name_rl) as RelativeLayout }
        val waitTypeTv: TextView by lazy { itemView.findViewById<View>(R.id.item_review_wait_type_tv) as TextView }
    }

}
