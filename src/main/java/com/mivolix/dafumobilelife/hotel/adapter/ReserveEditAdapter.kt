/*
 * Shows one name field per guest entry, with a hint giving its room number, and writes typed text
 * back into the list given to the adapter. Each bind attaches the text watcher before filling in
 * any saved name, then lets the base adapter run convert.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity
import java.util.ArrayList

/**
 * 入住人适配器
 */
class ReserveEditAdapter(arrayList: ArrayList<ResideMemberEntity>) :
        BaseQuickAdapter<ResideMemberEntity, ReserveEditAdapter.ReserveEditViewHolder>(R.layout.item_reserve_edit_layout, arrayList) {

    /**
     * The same list object passed to the base adapter; the watcher writes guest names into it by
     * position.
     */
    private val guests = arrayList


    inner class ReserveEditViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ed: EditText by lazy { itemView.findViewById<View>(R.id.item_reserve_ed) as EditText }
        val iv: ImageView by lazy { itemView.findViewById<View>(R.id.item_reserve_iv) as ImageView }
    }


    override fun convert(helper: ReserveEditViewHolder, item: ResideMemberEntity) {
        helper.addOnClickListener(R.id.item_reserve_iv)
    }

    override fun onBindViewHolder(holder: ReserveEditViewHolder, position: Int) {
        // Marks the holder not recyclable, so RecyclerView keeps it out of its recycled pool.
        holder.setIsRecyclable(false)
        // Position 0 gives the hint for room 1.
        holder.ed.hint = "房间${position + 1}入住人姓名"
        holder.ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edStr: Editable?) {
            }

            override fun beforeTextChanged(stringBuffer: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(edStr: CharSequence?, start: Int, before: Int, count: Int) {
                var s = "onTextChanged pos->$position,edStr->$edStr,list->${guests[position].guestName}"

                // Saves the trimmed text at the position captured when this row was bound, so
                // typing " Li " stores "Li".
                guests[position].guestName = edStr.toString().trim()
            }
        })
        val item = guests[position]
        // The watcher is already attached, so setText also fires onTextChanged and saves the same
        // trimmed name again. An empty name leaves the field blank with its hint showing.
        if (item.guestName.isNotEmpty()) {
            holder.ed.setText(item.guestName)
            var s = "item->${item.guestName}"
            var p = "pos->$position"

        }
        // The base bind calls convert, which registers the icon's click.
        super.onBindViewHolder(holder, position)
    }

}
