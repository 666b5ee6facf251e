/*
 * Shows a list of month blocks and turns the user's two taps into a check-in date and a leaving
 * date. initView makes three or four Month objects, each holding day cells padded so the 1st sits
 * under its weekday and the grid ends on a full week. MonthAdapter shows each month as two rows: a
 * title and a seven-column grid. A tap in a grid finds its Month through the grid's tag and goes
 * to onDayPicked. That method marks the first pick; on a later valid pick it marks the range, sets
 * the result and finishes. Dates are compared as yyyy-MM-dd strings, which sort the same way as
 * the dates they stand for.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.DateDayAdapter
import com.mivolix.dafumobilelife.hotel.contract.EmptyContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.DateDayEntity
import com.mivolix.dafumobilelife.utils.recyclerview.RecyclerItemClickListener
import java.util.Calendar

/**
 * 入住、离店日期: the months from this one on, a day grid each; the first day picked is the
 * check-in, the second the leaving day, and both go back to the caller (result 2403, "firstDate"
 * and "secondDate", yyyy-MM-dd). Days before today can not be picked, nor a leaving day before the
 * check-in.
 */
class DateChoicesActivity : HotelBaseActivity<EmptyContract.EmptyPresenter>(), EmptyContract.EmptyView {

    /** A month: its year, its month (1 to 12), its day cells padded to whole weeks. */
    private class Month(val year: Int, val month: Int, val days: ArrayList<DateDayEntity>) {
        /**
         * One adapter per month is kept here so onDayPicked can refresh the very grid whose cells
         * it changed.
         */
        val adapter = DateDayAdapter(days)
    }

    private val months = ArrayList<Month>()
    /**
     * Empty until the check-in day is picked. After that it holds the check-in as yyyy-MM-dd,
     * compared as a string with later picks.
     */
    private var firstDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_choices)
    }

    override fun onBindPresenter(): EmptyContract.EmptyPresenter = EmptyContract.EmptyPresenter(this)

    override fun initView() {
        findViewById<ImageView>(R.id.date_ac_close_iv).setOnClickListener(this)
        val today = Calendar.getInstance()
        // Three months ahead, four after the middle of the month.
        val count = if (today.get(Calendar.DATE) > 15) 4 else 3
        for (i in 0 until count) {
            val c = Calendar.getInstance()
            // Set to the 1st because makeDays reads the weekday of the month's first day from this
            // calendar.
            c.set(Calendar.DATE, 1)
            c.add(Calendar.MONTH, i)
            // Only the first month (i == 0) gets the 今天 label and has its earlier days disabled.
            months.add(Month(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, makeDays(c, i == 0, today.get(Calendar.DATE))))
        }
        findViewById<RecyclerView>(R.id.date_ac_lv).apply {
            layoutManager = LinearLayoutManager(this@DateChoicesActivity)
            adapter = MonthAdapter()
        }
    }

    private fun makeDays(firstOfMonth: Calendar, thisMonth: Boolean, today: Int): ArrayList<DateDayEntity> {
        val days = ArrayList<DateDayEntity>()
        // DAY_OF_WEEK is 1 for Sunday, so weeks start on Sunday. A month beginning on a Wednesday
        // (4) gets three blank cells before the 1st.
        repeat(firstOfMonth.get(Calendar.DAY_OF_WEEK) - 1) { days.add(DateDayEntity()) }
        for (d in 1..firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            days.add(DateDayEntity().apply {
                str = if (thisMonth && d == today) "今天" else d.toString()
                // type 0 marks a day that can not be picked; onDayPicked ignores it.
                if (thisMonth && d < today) type = 0
            })
        }
        // Pads the end with blank cells. For example, 3 leading blanks plus 31 days is 34 cells,
        // so one more makes 35, five full rows.
        while (days.size % 7 != 0) days.add(DateDayEntity())
        return days
    }

    private fun dateOf(month: Month, day: DateDayEntity): String {
        // Today's cell holds a label instead of its number, so its day is read from the clock
        // again.
        val d = if (day.str == "今天") Calendar.getInstance().get(Calendar.DATE) else day.str.toInt()
        // Zero-padding makes string order match date order, which the comparisons in onDayPicked
        // rely on.
        return String.format("%04d-%02d-%02d", month.year, month.month, d)
    }

    private fun onDayPicked(month: Month, position: Int) {
        val day = month.days[position]
        // Blank padding cells have an empty str and disabled days have type 0; taps on either do
        // nothing.
        if (day.type == 0 || day.str.isEmpty()) return
        val date = dateOf(month, day)
        if (firstDate.isEmpty()) {
            firstDate = date
            day.type = 1
            month.adapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.date_ac_tv).text = "请选择离店时间"
            return
        }
        // A leaving day on or before the check-in is ignored, and the first pick stays in place.
        if (date <= firstDate) return
        // type 1 marks the check-in, 3 the leaving day, and 2 each day strictly between them,
        // across all months.
        day.type = 3
        for (m in months) {
            for (d in m.days) {
                // Disabled days keep type 0 even inside the range. The date is rebuilt for each
                // cell, so this walks every cell of every month.
                if (d.str.isNotEmpty() && d.type != 0 && dateOf(m, d) > firstDate && dateOf(m, d) < date) d.type = 2
            }
            m.adapter.notifyDataSetChanged()
        }
        // HotelRoomActivity uses the same number, 2403, as its request code for this screen.
        setResult(2403, Intent().putExtra("firstDate", firstDate).putExtra("secondDate", date))
        finish()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.date_ac_close_iv) finish()
    }

    /** The months: each its title and its grid of seven days a row. */
    private inner class MonthAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Two rows per month: even positions are its title, odd positions its day grid. For
         * example, position 5 is the grid of the third month.
         */
        override fun getItemCount(): Int = months.size * 2

        override fun getItemViewType(position: Int): Int = position % 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.item_date_month_layout else R.layout.item_date_day_layout
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            if (viewType == 1) {
                // The grid's month is the one its holder was last bound to.
                val grid = view.findViewById<RecyclerView>(R.id.item_date_lv)
                grid.addOnItemTouchListener(RecyclerItemClickListener(object : RecyclerItemClickListener.OnItemClickListener {
                    // The tag is read at tap time because holders are recycled between months. The
                    // listener is added once here, so it must not hold on to a single month.
                    override fun onItemClick(view: View?, position: Int) = onDayPicked(grid.tag as Month, position)
                }))
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val month = months[position / 2]
            if (position % 2 == 0) {
                holder.itemView.findViewById<TextView>(R.id.item_date_month_tv).text = String.format("%d年%02d月", month.year, month.month)
            } else {
                holder.itemView.findViewById<RecyclerView>(R.id.item_date_lv).apply {
                    tag = month
                    isNestedScrollingEnabled = false
                    // A new seven-column GridLayoutManager is set on each bind, one column per
                    // weekday from Sunday to Saturday.
                    layoutManager = GridLayoutManager(context, 7)
                    adapter = month.adapter
                }
            }
        }
    }
}
