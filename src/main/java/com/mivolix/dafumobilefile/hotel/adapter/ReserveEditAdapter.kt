/*
 * Shows one editable guest-name row per room and writes what the user types straight back into the
 * shared member list at that row's position. Binding adds a text watcher to the field and then
 * restores any saved name into it. It then lets the base adapter register the image click, which
 * reaches the host through the base adapter's child-click callback.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.ResideMemberEntity
import com.mivolix.dafumobilelife.R

class ReserveEditAdapter(private val arrayList: ArrayList<ResideMemberEntity>) : BaseQuickAdapter<ResideMemberEntity, ReserveEditAdapter.ReserveEditViewHolder>(R.layout.item_reserve_edit_layout, arrayList) {
    override fun convert(helper: ReserveEditViewHolder, item: ResideMemberEntity) {
        helper.addOnClickListener(R.id.item_reserve_iv)
    }

    inner class ReserveEditViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val ed: EditText by lazy {
            itemView.findViewById<EditText>(R.id.item_reserve_ed)
        }
        val iv: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.item_reserve_iv)
        }

    }

    override fun onBindViewHolder(holder: ReserveEditViewHolder, position: Int) {
        // Holders are not recycled, so each keeps the watcher bound to its own position
        holder.setIsRecyclable(false)
        // The hint numbers rooms from one, so position 0 reads as room 1.
        holder.ed.hint = "房间"+(position+1)+"入住人姓名"
        // The watcher is added before the saved name is set, so the setText call below also fires
        // it and stores the trimmed text back into the same entry.
        holder.ed.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.w("recycler", "onTextChanged pos->"+position+",edStr->"+s+",list->"+arrayList[position].resideMemberName)
                arrayList[position].resideMemberName=s.toString().trim()
            }

        })
        arrayList[position].apply {
            if (resideMemberName?.isNullOrEmpty() == false) {
                holder.ed.setText(resideMemberName)
                Log.w("recycler","item->"+resideMemberName)
                Log.w("recycler", "pos->"+position)
            }

        }
        // Calling the base bind last runs convert, which registers the image as a child-click
        // view.
        super.onBindViewHolder(holder, position)
    }

}
