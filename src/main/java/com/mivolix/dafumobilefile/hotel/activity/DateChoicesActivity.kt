/*
 * Shows a full-width calendar anchored to the bottom of the screen for picking a check-in date and
 * a check-out date, then returns both to the caller. initData builds a list of month entries, each
 * with its padded grid of days and its own CalendarAdapter, and wraps them in a DateMultiAdapter.
 * initView then attaches that adapter. The adapter reports the number of dates tapped through
 * onClickTimes, which updates the prompt. On the second date it sends both strings back as a
 * result and closes.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.adapter.CalendarAdapter
import com.mivolix.dafumobilefile.hotel.adapter.DateMultiAdapter
import com.mivolix.dafumobilefile.hotel.entity.DateDayEntity
import com.mivolix.dafumobilefile.hotel.entity.DateEntity
import com.mivolix.dafumobilefile.hotel.view.recyclerview.DateItemDecoration
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilelife.R

import java.util.Calendar

class DateChoicesActivity : Activity(), View.OnClickListener, DateMultiAdapter.OnClickTimesListener {

    private val mDateList: ArrayList<DateEntity> = ArrayList()
    private lateinit var mAdapter: DateMultiAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_choices)
        val dialogWindow = window
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT  //设置高度
        lp.gravity = Gravity.BOTTOM
        dialogWindow.attributes = lp
        // Touching outside the window finishes the activity without setting a result.
        setFinishOnTouchOutside(true)

        // initData must come first, because initView attaches mAdapter, a lateinit that initData
        // assigns.
        initData()

        initView()

    }

    private fun initData() {
        //获取系统的日期
        val calendarSys = Calendar.getInstance()
        val year = calendarSys.get(Calendar.YEAR)//年
        val month = calendarSys.get(Calendar.MONTH) + 1//月
        val day = calendarSys.get(Calendar.DATE)//日

        Log.e("calendar", "年->$year,月->$month,日->$day")
        // After the 15th, count 7 builds eight entries covering this month and the next three.
        // Otherwise count 5 builds six entries covering three months.
        if (day > 15) {
            setDateData(year, month, 7)
        } else {
            setDateData(year, month, 5)
        }
        

        mAdapter = DateMultiAdapter(mDateList, this)
    }

    private fun makeDayList(datedEntity: DateEntity): ArrayList<DateDayEntity> {
        val dayList = ArrayList<DateDayEntity>()

        // Leading blank cells, getWeekdayOfMonth of them, shift day 1 into its column, and the
        // tail is padded to a multiple of 7. For example, 3 blanks plus 30 days give 33 cells, and
        // 33 % 7 = 5 adds 2 more for 35.
        if (datedEntity.getWeekdayOfMonth() != 0) {
            for (i in 1..datedEntity.getWeekdayOfMonth()) {
                dayList.add(DateDayEntity())
            }
        }
        for (i in 1..datedEntity.getDaysOfMonth()) {
            val dayEntity = DateDayEntity()
            dayEntity.str = i.toString()
            dayList.add(dayEntity)
        }
        if (dayList.size % 7 != 0) {
            for (i in 1..(7 - dayList.size % 7)) {
                dayList.add(DateDayEntity())
            }
        }
        //判断其中的日期是否小于本日，如果比本日小的话将标签设置成不能设置
        val calendarSys = Calendar.getInstance()
        val thisMonth = calendarSys.get(Calendar.MONTH) + 1//月
        val today = calendarSys.get(Calendar.DATE)
        //同一个月才有本日之前，不能继续设置的日期，不同的月份不做此操作。
        if (datedEntity.month == thisMonth) {
            for (dayEntity in dayList) {
                // The length checks skip the padding cells before parseInt.
                if (dayEntity.str.length > 0 && Integer.parseInt(dayEntity.str) < today) {
                    dayEntity.type = 0
                }
                if (dayEntity.str.length > 0 && Integer.parseInt(dayEntity.str) == today) {
                    dayEntity.str = "今天"
                }
            }
        }
        return dayList
    }

    private fun setDateData(year: Int, month: Int, count: Int) {
        if (count >= 0) {
            var i = 0
            while (true) {
                val monthEntity = DateEntity()
                // Two entries are built per month. Even i gives type 0 and odd i gives type 1, and
                // both carry the same month because relMonth uses i / 2.
                if (i % 2 == 0) {
                    monthEntity.type = 0
                } else {
                    monthEntity.type = 1
                }

                monthEntity.year = year
                var relMonth = i / 2 + month
                // Months past December wrap into the next year. Only 13 to 15 can occur, since i /
                // 2 adds at most 3. For example, month 11 with i 6 gives 14, stored as month 2 of
                // the next year.
                when (relMonth) {
                    13 -> {
                        relMonth = 1
                        monthEntity.year++
                    }
                    14 -> {
                        relMonth = 2
                        monthEntity.year++
                    }
                    15 -> {
                        relMonth = 3
                        monthEntity.year++
                    }

                }
                monthEntity.month = relMonth
                monthEntity.dayList = makeDayList(monthEntity)
                monthEntity.calendarAdapter = CalendarAdapter(monthEntity.dayList!!)
                mDateList.add(monthEntity)
                // The loop stops once i equals count, so count + 1 entries are added.
                if (i == count) {
                    break
                }
                i++
            }
        }
    }


    private fun initView() {
        findViewById<ImageView>(R.id.date_ac_close_iv).setOnClickListener(this)
        val recyclerView: RecyclerView = findViewById(R.id.date_ac_lv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(DateItemDecoration(DpToPx.dp2px(1, this)))
    }


    /**
     * clickTimes 2 means both dates are chosen. The adapter's start and end strings go back under
     * firstDate and secondDate with result code 2403.
     */
    override fun onClickTimes(clickTimes: Int) {
        when (clickTimes) {
            0 -> {
                findViewById<TextView>(R.id.date_ac_tv).text = "请选择入住时间"
            }
            1 -> {
                findViewById<TextView>(R.id.date_ac_tv).text = "请选择离店时间"
            }
            2 -> {
                val intent = Intent()
                intent.putExtra("firstDate", mAdapter.startDataString)
                intent.putExtra("secondDate", mAdapter.endDataString)
                setResult(2403, intent)
                finish()
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.date_ac_close_iv -> {
                finish()
            }
        }
    }

}
