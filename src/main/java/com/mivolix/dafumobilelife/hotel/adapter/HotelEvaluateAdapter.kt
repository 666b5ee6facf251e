/*
 * Binds each hotel review entity to one list row, filling the reviewer's avatar, name, room type,
 * comment text and time. A merchant reply block and a horizontal strip of review pictures appear
 * only when their data is present, and are hidden otherwise. The picture strip gets its own nested
 * adapter, built from a comma-separated string. The view holder caches each child view lookup, so
 * later binds of a recycled row skip the search.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelEvaluateEntity
import java.util.ArrayList

class HotelEvaluateAdapter(arrayList: ArrayList<HotelEvaluateEntity>) : BaseQuickAdapter<HotelEvaluateEntity, HotelEvaluateAdapter.HotelEvaluateViewHolder>(R.layout.item_hotel_evaluate_layout, arrayList) {

    /**
     * Rows are recycled, so each optional view gets its visibility set in both branches; otherwise
     * a previous item's reply or pictures would stay visible.
     */
    override fun convert(helper: HotelEvaluateViewHolder, item: HotelEvaluateEntity) {
        ImageLoader(mContext).loadCirclePlaceholder(item.headImage, helper.headIv, R.drawable.nim_avatar_default)
        helper.userNameTv.text = item.nickname
        helper.roomNameTv.text = item.roomTypeNames
        helper.userEvaluateTv.text = item.commentContents
        helper.userEvaluateTimeTv.text = item.commentTime
        // The reply block needs both content and time, so a reply with text but no time stays
        // hidden.
        if (item.replyContents.isNullOrEmpty() || item.replyTime.isNullOrEmpty()) {
            helper.hotelEvaluateLl.visibility = View.GONE
        } else {
            helper.hotelEvaluateLl.visibility = View.VISIBLE
            helper.hotelEvaluateTv.text = "【商家回复】${item.replyContents}"
            helper.hotelEvaluateTimeTv.text = item.replyTime
        }
        if (item.slideShowList.isNullOrEmpty()) {
            helper.imgRv.visibility = View.GONE
        } else {
            // For example, "a.jpg,b.jpg" yields two picture entries, and a value with no comma
            // yields one.
            val split = item.slideShowList.split(",")
            val arrayList = arrayListOf<String>()
            split.forEach {
                arrayList.add(it)
            }
            // A fresh adapter and horizontal layout manager are attached on every bind of the row.
            val hotelEvaluatePicAdapter = HotelEvaluatePicAdapter(arrayList)
            helper.imgRv.adapter = hotelEvaluatePicAdapter
            helper.imgRv.visibility = View.VISIBLE
            helper.imgRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    inner class HotelEvaluateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each lookup runs once per holder, on first access, and the result is reused on later
         * binds.
         */
        val headIv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_head_iv) as ImageView
        }
        val userNameTv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_name_tv) as TextView
        }
        val roomNameTv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_room_name_tv) as TextView
        }
        val userEvaluateTv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_user_content_tv) as TextView
        }
        val userEvaluateTimeTv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_user_time_tv) as TextView
        }
        val hotelEvaluateTv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_hotel_content_tv) as TextView
        }
        val hotelEvaluateTimeTv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_hotel_time_tv) as TextView
        }
        val hotelEvaluateLl by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_hotel_content_ll) as LinearLayout
        }
        val imgRv by lazy {
            itemView.findViewById(R.id.item_hotel_evaluate_user_pic_rv) as RecyclerView
        }
    }

}
