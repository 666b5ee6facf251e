/*
 * Lists hotel order entries in a RecyclerView, reusing the pending-review item layout with its
 * review view hidden. Each bind stores the row's position in the container's tag. The adapter is
 * the click listener for every container, so a tap reads that tag back and passes the view,
 * position and the fixed label "ReviewAlready" to the supplied listener.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.entity.ReviewAlreadyEntity
import com.mivolix.dafumobilefile.hotel.view.recyclerview.OnItemClickListener
import com.mivolix.dafumobilelife.R

import java.util.ArrayList

class ReviewAlreadyAdapter(private val context: Context, private val arrayList: ArrayList<ReviewAlreadyEntity>, private val mOnItemClickListener: OnItemClickListener) : RecyclerView.Adapter<ReviewAlreadyAdapter.ReviewAlreadyViewHolder>(), View.OnClickListener {

    override fun onClick(v: View) {
        // The tag holds the position from the most recent onBindViewHolder for this holder.
        mOnItemClickListener.onItemClick(v, v.tag as Int, "ReviewAlready")
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ReviewAlreadyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_review_wait_layout, parent, false)
        return ReviewAlreadyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ReviewAlreadyViewHolder, position: Int) {
        val entity = arrayList[position]
        holder.hotelNameTv.text = entity.hotelname
        holder.roomNameTv.text = entity.roomname
        holder.roomPriceTv.text = entity.price
        holder.peopleNumTv.text = entity.peoplenumber
        holder.timeTv.text = entity.time
        // Set on every bind, so every row hides the review view regardless of entity data.
        holder.reviewTv.visibility = View.GONE
        // Must be rewritten on each bind because holders are recycled; otherwise a click would
        // report a stale position.
        holder.rl.tag = position
    }

    inner class ReviewAlreadyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup runs once, on first access, and the result is cached for the holder's
         * lifetime.
         */
        val hotelNameTv by lazy { itemView.findViewById(R.id.item_review_wait_hotel_name_tv) as TextView }
        val roomNameTv by lazy { itemView.findViewById(R.id.item_review_wait_room_tv) as TextView }
        val roomPriceTv by lazy { itemView.findViewById(R.id.item_review_wait_room_price_tv) as TextView }
        val peopleNumTv by lazy { itemView.findViewById(R.id.item_review_wait_people_number_tv) as TextView }
        val timeTv by lazy { itemView.findViewById(R.id.item_review_wait_time_tv) as TextView }
        val reviewTv by lazy { itemView.findViewById(R.id.item_review_wait_review_tv) as TextView }
        val rl by lazy { itemView.findViewById(R.id.item_review_wait_rl) as RelativeLayout }

        init {
            // Touching rl here forces its lookup at construction, and one adapter instance serves
            // as listener for all rows.
            rl.setOnClickListener(this@ReviewAlreadyAdapter)
        }
    }
}
