package com.mivolix.dafumobilelife.approval.contract

import com.f598.www.lib.date.DateUtils
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import java.text.SimpleDateFormat

/** The choices of the office lists' two filters (kind and time) and the dates a time choice stands for. */
object OAFilters {

    /** One choice per name; the first ("all") is selected and has the id "-1", the others 0, 1, ... */
    fun choices(names: Array<String>): MutableList<OAChoiceListModule> =
        names.indices.mapTo(ArrayList()) {
            OAChoiceListModule().apply {
                id = if (it == 0) "-1" else "${it - 1}"
                select = it == 0
                text = names[it]
            }
        }

    /** The time choices of R.array.reportTime, with ids 0, 1, ... */
    fun timeChoices(names: Array<String>): MutableList<OAChoiceListModule> =
        names.indices.mapTo(ArrayList()) {
            OAChoiceListModule().apply {
                id = "$it"
                select = it == 0
                text = names[it]
            }
        }

    /** Start and end day (yyyy-MM-dd) of a time choice: all, this week, last week, this month, last month, 3 or 6 months. */
    fun dateRange(id: String): Pair<String, String> {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return when (id) {
            "1" -> sdf.format(DateUtils.getBeginDayOfWeek()) to sdf.format(DateUtils.getEndDayOfWeek())
            "2" -> sdf.format(DateUtils.getBeginDayOfLastWeek()) to sdf.format(DateUtils.getEndDayOfLastWeek())
            "3" -> sdf.format(DateUtils.getBeginDayOfMonth()) to sdf.format(DateUtils.getEndDayOfMonth())
            "4" -> sdf.format(DateUtils.getBeginDayOfLastMonth()) to sdf.format(DateUtils.getEndDayOfLastMonth())
            "5", "6" -> {
                val now = DateUtils.getBeginDayOfMonth()
                sdf.format(DateUtils.calculationMonth(now, if (id == "5") -3 else -6)) to sdf.format(DateUtils.getEndDayOfMonth())
            }
            else -> "" to ""
        }
    }
}
