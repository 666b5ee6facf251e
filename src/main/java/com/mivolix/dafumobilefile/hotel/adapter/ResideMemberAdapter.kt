/*
 * Lists each stay member as a row with the name and a partly masked ID number, reading straight
 * from the list passed in. The row count is the list's size.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.entity.ResideMemberEntity
import com.mivolix.dafumobilelife.R

class ResideMemberAdapter(val context: Context, private val arrayList: ArrayList<ResideMemberEntity>) : RecyclerView.Adapter<ResideMemberAdapter.ResideMemberViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ResideMemberViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hotel_reside_layout, parent, false)
        return ResideMemberViewHolder(view)
    }

    override fun getItemCount(): Int = arrayList.size


    override fun onBindViewHolder(holder: ResideMemberViewHolder?, position: Int) {
        // Mask the middle of the ID number, keeping the first six and the last characters
        val idNum = arrayList[position].resideMemberIdNumber?.trim()
        // An ID number shorter than these positions shows only the characters it has.
        val cs = idNum?.take(6)
        // Dropping sixteen characters keeps what follows them, so an 18-character number shows its
        // first six characters, nine asterisks and its last two.
        val cs1 = idNum?.drop(16)
        holder?.apply {
            userIdNumberTv.text = (cs+"*********"+cs1)
            userNameTv.text = arrayList[position].resideMemberName
        }
    }

    inner class ResideMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once when the holder is built and reused on each bind.
         */
        val userNameTv: TextView = itemView.findViewById(R.id.item_reside_name)
        val userIdNumberTv: TextView = itemView.findViewById(R.id.item_reside_id_number)
    }
}
