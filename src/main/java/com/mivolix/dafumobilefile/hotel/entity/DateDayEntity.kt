package com.mivolix.dafumobilefile.hotel.entity

/**
 * Describe:  日历日期
 */
class DateDayEntity {

    var type = -1//-1不进行绘制 ，0日期期间、1日期起点、2日期终点、3日期期间（周六、周日）

    /**
     * The display text defaults to an empty string until a value is assigned.
     */
    var str = ""//日期

}
