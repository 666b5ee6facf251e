/*
 * Fills each unreviewed stay's card with a status label, hotel, rooms, amount, guest count and
 * dates. The review button and the hotel-name area are both child-click targets. The owner's
 * item-child-click listener tells the two taps apart by view ID.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.ReviewWaitEntity

/**
 * 待点评: the stays not reviewed yet; the hotel's name opens the hotel, the button writes a review.
 */
class ReviewWaitAdapter(list: ArrayList<ReviewWaitEntity>) :
        BaseQuickAdapter<ReviewWaitEntity, ReviewWaitAdapter.ReviewWaitViewHolder>(R.layout.item_review_wait_layout, list) {

    override fun convert(helper: ReviewWaitViewHolder, item: ReviewWaitEntity) {
        // Both registrations chain on the same helper, so one bind sets up both click targets.
        helper.addOnClickListener(R.id.item_review_wait_review_tv).addOnClickListener(R.id.item_review_wait_hotel_name_rl)
        // The status text is always 待点评, whatever the item holds.
        helper.getView<TextView>(R.id.item_review_wait_type_tv).text = "待点评"
        helper.getView<TextView>(R.id.item_review_wait_hotel_name_tv).text = item.hotelName
        helper.getView<TextView>(R.id.item_review_wait_room_tv).text = item.roomTypeNames
        // The order amount is shown after the currency sign as the entity gives it.
        helper.getView<TextView>(R.id.item_review_wait_room_price_tv).text = "\uffe5" + item.orderAmount
        helper.getView<TextView>(R.id.item_review_wait_people_number_tv).text = "入住人数:" + item.peopleNumber
        // The check-in and leave times are shown as the entity's raw strings, joined by 至.
        helper.getView<TextView>(R.id.item_review_wait_time_tv).text = "入住时间:${item.checkInTime}至${item.leaveTime}"
        // Set on every bind so reused rows always show the review button.
        helper.getView<View>(R.id.item_review_wait_review_tv).visibility = View.VISIBLE
    }

    inner class ReviewWaitViewHolder(itemView: View) : BaseViewHolder(itemView)
}
