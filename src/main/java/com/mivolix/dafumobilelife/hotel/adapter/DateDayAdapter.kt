/*
 * Renders a calendar of days for choosing a hotel stay. It styles each cell by its column and its
 * type, and makes the cell clickable through the adapter's child-click callback. onBindViewHolder
 * does all the styling itself and calls convert only to register that listener.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.DateDayEntity

class DateDayAdapter(dayList: ArrayList<DateDayEntity>) : BaseQuickAdapter<DateDayEntity, BaseViewHolder>(R.layout.item_date_week_day_layout,dayList) {

    override fun convert(helper: BaseViewHolder, item: DateDayEntity) {
        helper.addOnClickListener(R.id.item_date_day_ll)
    }

    override fun getItem(position: Int): DateDayEntity {
        return data[position]
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val dayTv = holder.getView<TextView>(R.id.item_date_day_tv)
        val inOrOutTv = holder.getView<TextView>(R.id.item_date_in_or_out_tv)
        val dayLl = holder.getView<LinearLayout>(R.id.item_date_day_ll)
        val item = getItem(position)
        convert(holder, item)
        // Columns 0 and 6 of each 7-wide row get the green colour. For example, position 13 gives
        // 6 and turns green, while position 9 gives 2 and stays dark grey.
        when (position % 7) {
            0,6-> dayTv.setTextColor(mContext.resources.getColor(R.color.hotel_green))
            1,2,3,4,5 -> dayTv.setTextColor(Color.parseColor("#333333"))
        }
        // Defaults are restored first, since a recycled holder keeps the enabled state, background
        // and label of the day it last showed.
        dayLl.isEnabled = true
        dayLl.setBackgroundColor(Color.TRANSPARENT)
        inOrOutTv.visibility = View.GONE
        // The type overrides the column colour. Type 0 greys out and disables the cell, 1 and 3
        // show the check-in or check-out label in white on green, and 2 gets a light grey
        // background. Any other value keeps the defaults.
        when (item.type) {
            0 -> {
                dayTv.setTextColor(Color.parseColor("#e5e5e5"))
                dayLl.isEnabled = false
                inOrOutTv.visibility = View.GONE
            }
            1-> {
                dayTv.setTextColor(Color.parseColor("#ffffff"))
                inOrOutTv.text = "入住"
                inOrOutTv.visibility=View.VISIBLE
                dayLl.setBackgroundColor(mContext.resources.getColor(R.color.hotel_green))
            }
            2-> {
                inOrOutTv.visibility=View.GONE
                dayLl.setBackgroundColor(Color.parseColor("#f9f9f9"))
            }
            3-> {
                dayTv.setTextColor(Color.parseColor("#ffffff"))
                inOrOutTv.visibility=View.VISIBLE
                inOrOutTv.text = "离店"
                dayLl.setBackgroundColor(mContext.resources.getColor(R.color.hotel_green))
            }
        }

        dayTv.text = item.str
    }
}
