/*
 * Lists saved guests from the list the adapter was given, one row each with the guest's name and
 * ID card number. It has no click handling and no selection state. Rows change only when the list
 * changes and the adapter is told to redraw.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity

/**
 * 常用入住人: each guest's name and ID number.
 */
class ResideMemberAdapter(private val context: Context, private val list: ArrayList<ResideMemberEntity>) :
        RecyclerView.Adapter<ResideMemberAdapter.ResideMemberViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResideMemberViewHolder =
            ResideMemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hotel_reside_layout, parent, false))

    /**
     * Reads the list's current size, so the list must not change without the adapter being
     * notified.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ResideMemberViewHolder, position: Int) {
        // The name and ID card number come straight from the entity, without formatting.
        holder.nameTv.text = list[position].guestName
        holder.idNumberTv.text = list[position].guestIdCard
    }

    /**
     * Holds the two text views, found once per created row.
     */
    class ResideMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.item_reside_name)
        val idNumberTv: TextView = itemView.findViewById(R.id.item_reside_id_number)
    }
}
