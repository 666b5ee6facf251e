/*
 * Builds a scrolling calendar from month headers (item type 0) and day grids (item type 1), where
 * each grid is a seven-column RecyclerView backed by that entry's own calendarAdapter. Taps on
 * days feed a shared counter. The first tap marks a start day and the second marks a later end
 * day. After that, every dated day strictly between them, in all entries whose type field is 1, is
 * marked in range. Start and end are held as yyyyMMdd strings.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.DateDayEntity
import com.mivolix.dafumobilefile.hotel.entity.DateEntity
import com.mivolix.dafumobilefile.utils.OnRecyclerItemClickListener
import com.mivolix.dafumobilelife.R
import java.text.SimpleDateFormat
import java.util.Calendar

class DateMultiAdapter(arrayList: ArrayList<DateEntity>, private val clickTimes: OnClickTimesListener) : BaseMultiItemQuickAdapter<DateEntity, BaseViewHolder>(arrayList) {
    /**
     * Counts accepted taps across all month grids; nothing in this class sets it back to zero, so
     * a third tap raises it to 3 and neither branch changes a day.
     */
    private var onClickTimes = 0

    var startDataString = ""
    var endDataString = ""
    init {
        addItemType(0, R.layout.item_date_month_layout)
        addItemType(1, R.layout.item_date_day_layout)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Holders are never recycled, so each grid keeps the RecyclerView, adapter and touch
        // listener it was bound with.
        holder.setIsRecyclable(false)
    }

    override fun convert(helper: BaseViewHolder, item: DateEntity) {
        when(item.itemType){
            0 -> {
                // Months below 10 get a leading zero, so month 3 shows as 03 and month 11 stays
                // 11.
                helper.setText(R.id.item_date_month_tv, item.year.toString() + "年" + (if (item.month < 10) "0" + item.month else item.month) + "月")
            }
            1 -> {
                val item_date_lv = helper.getView<RecyclerView>(R.id.item_date_lv)
                item_date_lv.setNestedScrollingEnabled(false)
                item_date_lv.setLayoutManager(GridLayoutManager(mContext, 7))
                item_date_lv.setAdapter(item.calendarAdapter)
                // The click handler captures this entry, so a tap's position indexes this month's
                // dayList.
                item_date_lv.addOnItemTouchListener(OnRecyclerItemClickListener(DayItemClick(item, clickTimes)))
            }
        }
    }

    inner class DayItemClick(val item: DateEntity, private val clickTimes: OnClickTimesListener): OnRecyclerItemClickListener.OnItemClickListener{
        override fun onItemClick(view: View?, position: Int) {
            val dateDayEntity = item.dayList?.get(position)
            // Disabled cells (type 0) end the tap before the counter moves or the listener is
            // called.
            if (dateDayEntity?.type == 0){
                return
            }
            if (dateDayEntity?.str?.isNotEmpty()!!){
                onClickTimes++
                if (onClickTimes == 1){
                    dateDayEntity.type = 1
                    startDataString = makeDateString(item, dateDayEntity)
                } else if (onClickTimes == 2){
                    // Fixed-width yyyyMMdd strings compare as integers in calendar order, so the
                    // check below rejects an end that is not after the start.
                    endDataString = makeDateString(item, dateDayEntity)
                    // An end before or on the start undoes this click and keeps the start for
                    // another try.
                    if (endDataString.toInt() <= startDataString.toInt()){
                        onClickTimes--
                        return
                    }
                    dateDayEntity.type = 3
                }
            }
            item.calendarAdapter?.notifyDataSetChanged()

            // The second accepted tap sweeps every entry and refreshes each grid, not only the
            // tapped one.
            if (onClickTimes == 2){
                for (dataEntity in data) {
                    if (dataEntity.type == 1){
                        for (dayEntity in dataEntity.dayList!!) {
                            // Blank padding cells have no day number and would fail parsing in
                            // makeDateString.
                            if (dayEntity!!.str.isEmpty()){
                                continue
                            }
                            val dateString = makeDateString(dataEntity, dayEntity)
                            if (compareDate(startDataString, endDataString, dateString)){
                                dayEntity!!.type = 2
                            }
                        }
                    }
                    dataEntity.calendarAdapter?.notifyDataSetChanged()
                }
            }
            // Blank cells reach this call with the counter unchanged; only early returns skip it.
            clickTimes.onClickTimes(onClickTimes)
        }
    }

    private fun makeDateString(item: DateEntity, dateDayEntity: DateDayEntity): String{
        // The 今天 label has no number, so today's day of month is used; otherwise str is parsed.
        // Month 3 with str 7 gives the year followed by 0307.
        var day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        if (dateDayEntity.str != "今天"){
            day = Integer.parseInt(dateDayEntity.str)
        }
        val month = if (item.month < 10) "0" + item.month else item.month.toString()
        val dayString = if (day < 10) "0" + day else day.toString()
        return item.year.toString() + month + dayString
    }

    /**
     * date1是开始时间，date2是结束时间，date3为比较时间
     **/
    private fun compareDate(dateString1: String,dateString2: String,dateString3: String): Boolean{
        var temp = false
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val date1 = simpleDateFormat.parse(dateString1)
        val date2 = simpleDateFormat.parse(dateString2)
        val date3 = simpleDateFormat.parse(dateString3)

        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        val cal3 = Calendar.getInstance()

        cal1.setTime(date1)
        cal2.setTime(date2)
        cal3.setTime(date3)
        // Returns true only when the third date falls strictly after the first and before the
        // second, so the start and end days themselves give false.
        if (cal3.before(cal2) && cal3.after(cal1)) {
            temp = true
        } else if (cal2 == cal3) {
            // the end day itself is not counted as in range
        } else if (cal1 == cal3) {
            // the start day itself is not counted as in range
        }
        return temp
    }

    /**
     * Receives the counter value after each tap that was not dropped by an early return.
     */
    interface OnClickTimesListener{
        fun onClickTimes(clickTimes: Int)
    }

}
