/*
 * Shows a list of stays that are waiting for a review. Each row fills in the hotel, room, price,
 * people count and time from the entity at its position. When a row is bound, its review text view
 * stores the row position as a tag. The adapter itself listens for clicks on that view, reads the
 * tag back and passes the view, the position and the "ReviewWait" label to the supplied listener.
 * Each holder looks up its views lazily, the first time they are used.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.entity.ReviewWaitEntity
import com.mivolix.dafumobilefile.hotel.view.recyclerview.OnItemClickListener
import com.mivolix.dafumobilelife.R

import java.util.ArrayList

/**
 *
 *@title：ReviewWaitAdapter
 *@description：待点评适配器
 */
class ReviewWaitAdapter(private val context: Context, private val arrayList: ArrayList<ReviewWaitEntity>, private val mOnItemClickListener: OnItemClickListener) : RecyclerView.Adapter<ReviewWaitAdapter.ReviewWaitViewHolder>(), View.OnClickListener {
    override fun onClick(v: View) {
        // The tag holds the position written in onBindViewHolder, so the index sent to the
        // listener is that of the row most recently bound to this holder.
        mOnItemClickListener.onItemClick(v, v.tag as Int, "ReviewWait")
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ReviewWaitViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_review_wait_layout, parent, false)
        val holder = ReviewWaitViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ReviewWaitViewHolder, position: Int) {
        val entity = arrayList[position]
        holder.hotelNameTv.text = entity.hotelname
        holder.roomNameTv.text = entity.roomname
        holder.roomPriceTv.text = entity.price
        holder.peopleNumTv.text = entity.peoplenumber
        holder.timeTv.text = entity.time
        // One shared onClick serves every row, so the row's identity has to travel on the view.
        // When a recycled holder is bound again, the tag is overwritten with its new position.
        holder.reviewTv.tag = position

    }

    inner class ReviewWaitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hotelNameTv by lazy {
            itemView.findViewById(R.id.item_review_wait_hotel_name_tv) as TextView
        }
        val roomNameTv by lazy {
            itemView.findViewById(R.id.item_review_wait_room_tv) as TextView
        }
        val roomPriceTv by lazy {
            itemView.findViewById(R.id.item_review_wait_room_price_tv) as TextView
        }
        val peopleNumTv by lazy {
            itemView.findViewById(R.id.item_review_wait_people_number_tv) as TextView
        }
        val timeTv by lazy {
            itemView.findViewById(R.id.item_review_wait_time_tv) as TextView
        }
        val reviewTv by lazy {
            itemView.findViewById(R.id.item_review_wait_review_tv) as TextView
        }

        init {
            // Touching reviewTv here triggers its lazy lookup while the holder is being built. The
            // adapter is attached once per holder instead of on every bind.
            reviewTv.setOnClickListener(this@ReviewWaitAdapter)
        }


    }
}
