/*
 * Binds bill records into list rows, showing each bill's icon, texts and a year-month header. The
 * header appears on the first row and wherever a row's month differs from the previous row's, so
 * rows group by month only when the data is ordered by time. The view holder looks up child views
 * once, and convert compares the current and previous item through formatYearMonth.
 */
package com.mivolix.dafumobilelife.personal.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.personal.MyBillModule

class MyBillAdapter(list: List<MyBillModule>): BaseQuickAdapter<MyBillModule, MyBillAdapter.MyBillViewHolder>(R.layout.item_my_bill_layout, list) {

    /**
     * Keeps the date part before the first space and splits it on "-", so "2023-05-14 10:00" gives
     * "2023年5月"; input without a "-" makes split[1] throw.
     */
    private fun formatYearMonth(str: String):String{
        val s = str.split(" ")[0]
        val split = s.split("-")
        return StringBuilder().apply {
            append(split[0])
            append("年")
            when(split[1]){
                "1","01" -> append("1月")
                "2","02" -> append("2月")
                "3","03" -> append("3月")
                "4","04" -> append("4月")
                "5","05" -> append("5月")
                "6","06" -> append("6月")
                "7","07" -> append("7月")
                "8","08" -> append("8月")
                "9","09" -> append("9月")
                "10" -> append("10月")
                "11" -> append("11月")
                "12" -> append("12月")
                else -> append(split[0])
            }
        }.toString()
    }

    class MyBillViewHolder(v: View): BaseViewHolder(v){
        /**
         * Lazy, so each findViewById runs only once per holder, on first access.
         */
        val iv by lazy { v.findViewById<View>(R.id.item_my_bill_iv) as ImageView }
        val titleTv by lazy { v.findViewById<View>(R.id.item_my_bill_title) as TextView }
        val moneyTv by lazy { v.findViewById<View>(R.id.item_my_bill_money) as TextView }
        val typeTv by lazy { v.findViewById<View>(R.id.item_my_bill_type) as TextView }
        val timeTv by lazy { v.findViewById<View>(R.id.item_my_bill_time) as TextView }
        val monthTv by lazy { v.findViewById<View>(R.id.item_my_bill_month_tv) as TextView }
    }

    override fun convert(helper: MyBillViewHolder, item: MyBillModule) {
        // A null or empty iconUrl uses a local drawable: "提现" bills get the withdrawal icon and
        // any other type gets the profit icon.
        if (TextUtils.isEmpty(item.iconUrl)) {
            when (item.billType) {
                "提现" -> {
                    helper.iv.setImageResource(R.drawable.bill_cash_withdrawal)
                }
                else -> {
                    helper.iv.setImageResource(R.drawable.bill_profit)
                }
            }
        }else{  //加载图标
            // bill_profit doubles as the placeholder while the remote icon loads.
            ImageLoader(mContext).loadCirclePlaceholder(item.iconUrl, helper.iv, R.drawable.bill_profit)
        }

        helper.timeTv.text = item.createdTime
        helper.moneyTv.text = item.amountText
        helper.typeTv.text = item.billType
        helper.titleTv.text = item.title


        helper.monthTv.text = formatYearMonth(item.createdTime)
        //判断是否显示月份
        when(helper.layoutPosition){
            0 -> helper.monthTv.visibility = View.VISIBLE
            else -> {
                val currentYearMonth = formatYearMonth(item.createdTime)
                val preYearMonth = formatYearMonth(data[helper.layoutPosition-1].createdTime)
                if (currentYearMonth != preYearMonth) {
                    helper.monthTv.visibility = View.VISIBLE
                }else{
                    // GONE, unlike INVISIBLE, also drops the header's space from the row.
                    helper.monthTv.visibility = View.GONE
                }
            }

        }
    }



}
