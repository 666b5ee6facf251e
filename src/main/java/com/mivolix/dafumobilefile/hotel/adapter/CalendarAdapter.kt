/*
 * Draws one month's day cells for a grid of seven columns: each bind colors the number by its
 * column, resets enabled state, background and the extra label, then applies the day's type and
 * text. The reset before the type switch matters because views are reused, so a cell once shown as
 * a start or end day would otherwise keep that look.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.DateDayEntity
import com.mivolix.dafumobilelife.R

/**
 * DateMultiAdapter attaches one of these per month grid and refreshes it after taps change day
 * types.
 */
class CalendarAdapter(dayList: ArrayList<DateDayEntity>) : BaseQuickAdapter<DateDayEntity, BaseViewHolder>(R.layout.item_date_week_day_layout, dayList) {

    override fun convert(helper: BaseViewHolder, item: DateDayEntity) {
        helper.addOnClickListener(R.id.item_date_day_ll)
    }

    /**
     * Reads the backing list directly by position, with no header offset.
     */
    override fun getItem(position: Int): DateDayEntity {
        return data[position]
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item_date_day_tv = holder.getView<TextView>(R.id.item_date_day_tv)
        val item_date_in_or_out_tv = holder.getView<TextView>(R.id.item_date_in_or_out_tv)
        val item_date_day_ll = holder.getView<LinearLayout>(R.id.item_date_day_ll)
        val dayEntity = getItem(position)
        // The column is position mod 7, so positions 6 and 13 both land in column 6 and get green
        // text.
        when(position % 7){
            0, 6 -> item_date_day_tv!!.setTextColor(mContext.resources.getColor(R.color.hotel_green))
            1, 2, 3, 4, 5 -> item_date_day_tv!!.setTextColor(Color.parseColor("#333333"))
        }
        item_date_day_ll!!.isEnabled = true
        item_date_day_ll!!.setBackgroundColor(Color.TRANSPARENT)
        item_date_in_or_out_tv!!.visibility = View.GONE
        // Type 0 disables the cell, 1 marks the start with the 入住 label, 2 shades a day in
        // between, and 3 marks the end with the 离店 label; any other value keeps the reset look.
        when(dayEntity.type){
            0 -> {
                item_date_day_tv!!.setTextColor(Color.parseColor("#e5e5e5"))
                item_date_day_ll!!.isEnabled = false
                item_date_in_or_out_tv!!.visibility = View.GONE
            }
            1 -> {
                item_date_day_tv!!.setTextColor(Color.parseColor("#ffffff"))
                item_date_in_or_out_tv!!.text = "入住"
                item_date_in_or_out_tv!!.visibility = View.VISIBLE
                item_date_day_ll!!.setBackgroundColor(mContext.resources.getColor(R.color.hotel_green))
            }
            2 -> {
                item_date_in_or_out_tv!!.visibility = View.GONE
                item_date_day_ll!!.setBackgroundColor(Color.parseColor("#f9f9f9"))
            }
            3 -> {
                item_date_day_tv!!.setTextColor(Color.parseColor("#ffffff"))
                item_date_in_or_out_tv!!.visibility = View.VISIBLE
                item_date_in_or_out_tv!!.text = "离店"
                item_date_day_ll!!.setBackgroundColor(mContext.resources.getColor(R.color.hotel_green))
            }
        }
        item_date_day_tv!!.text = getItem(position).str
    }
}
