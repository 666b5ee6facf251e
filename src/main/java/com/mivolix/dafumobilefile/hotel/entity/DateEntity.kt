/*
 * Describes one month in a calendar list. Year and 1-based month drive the first-weekday and
 * day-count calculations, dayList carries the month's day cells, and type is returned as the
 * multi-item view type.
 */
package com.mivolix.dafumobilefile.hotel.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mivolix.dafumobilefile.hotel.adapter.CalendarAdapter

import java.util.ArrayList
import java.util.Calendar

/**
 * Describe:  日历总的
 */
class DateEntity : MultiItemEntity {

    var dayList : ArrayList<DateDayEntity>? = null //一个月所有的天的数据|==1月1日==2月1日==

    var type = -1;

    var calendarAdapter :CalendarAdapter? = null

    var year :Int = -1 //年份

    var month :Int = -1//月份

    override
    fun getItemType() = type


    /**
     * 获取某一年某一月第一天是星期几
     */
    fun getWeekdayOfMonth():Int{
        val calendar = Calendar.getInstance()
        // Calendar months start at 0, so the 1-based month is shifted down, and the day is set to
        // the 1st.
        calendar.set(year,month-1,1)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this yields 0 for Sunday
        // through 6 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK)-1
    }

    /**
     * 是否为闰年
     *
     * @param year
     * @return
     */
    private fun isLeapYear(year:Int):Boolean{
        // A century year counts only when divisible by 400; any other year counts when divisible
        // by 4.
        return if (year % 100 == 0 && year % 400 == 0){
            true
        }else if(year%100!=0 && year%4 == 0){
            true
        }else{
            false
        }
    }

    /**
     * 获取某一年某一月天数
     */
    fun getDaysOfMonth():Int{
        return when(month){
            2 -> {
                if (isLeapYear(year)){
                    29
                }else{
                    28
                }
            }
            1,3,5,7,8,10,12 -> {
                31
            }
            4,6,9,11 -> {
                30
            }else -> {
                0
            }
        }
    }

    override fun toString(): String {
        return "year->$year," +
                "month->$month," +
                "dayOfMonth->"+ getDaysOfMonth()+","+
                "weekDayOfMonthFirst->"+ getWeekdayOfMonth()
    }
}
