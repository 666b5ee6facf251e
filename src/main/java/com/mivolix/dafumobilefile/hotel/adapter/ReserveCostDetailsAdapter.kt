/*
 * Binds each cost-detail entry of a reservation to one row of the item layout, showing its price,
 * its date with bed and breakfast names, and its room count.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.ReserveCostEntity
import com.mivolix.dafumobilelife.R

class ReserveCostDetailsAdapter(arrayList: ArrayList<ReserveCostEntity.Cd>) :
        BaseQuickAdapter<ReserveCostEntity.Cd, ReserveCostDetailsAdapter.ReserveCostDetailsViewHolder>(R.layout.item_cost_details_layout, arrayList) {
    /**
     * Called by the base adapter for each row. The price gets a fullwidth currency sign in front,
     * and the date, bed and breakfast fields are joined with single spaces.
     */
    override fun convert(helper: ReserveCostDetailsViewHolder, item: ReserveCostEntity.Cd) {
        helper.priceTv.text = "\uffe5"+item.RoomsTimesPrices
        helper.contentTv.text = item.DateStart + " " + item.BedPropertysName + " " + item.IsBreakfastName
        helper.roomNumTv.text = item.RoomsNumber + "间"
    }

    inner class ReserveCostDetailsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each view is found on first access and then kept for the holder's lifetime.
         */
        val priceTv: TextView by lazy {
            itemView.findViewById<TextView>(R.id.dialog_cost_details_price_tv)
        }
        val contentTv: TextView by lazy {
            itemView.findViewById<TextView>(R.id.dialog_cost_details_room_content_tv)
        }
        val roomNumTv: TextView by lazy {
            itemView.findViewById<TextView>(R.id.dialog_cost_details_room_num_tv)
        }

    }
}
