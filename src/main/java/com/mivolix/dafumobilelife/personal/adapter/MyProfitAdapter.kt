/*
 * Binds profit records to list rows showing time, goods count and earnings, with a nested
 * RecyclerView of each record's goods. Tapping any goods item opens bill details for the parent
 * record.
 */
package com.mivolix.dafumobilelife.personal.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.module.personal.MyProfitModule
import com.mivolix.dafumobilelife.personal.ui.MyBillDetailsActivity
import com.mivolix.dafumobilelife.util.MyUtils
import java.util.HashMap

class MyProfitAdapter(list: List<MyProfitModule>) :
    BaseQuickAdapter<MyProfitModule, MyProfitAdapter.MyProfitViewHolder>(R.layout.item_my_profit_layout, list) {

    override fun convert(helper: MyProfitViewHolder, item: MyProfitModule) {
        helper.timeTv.text = item.time
        helper.numTv.text = "共${item.goodsCount}件商品"
        helper.moneyTv.text = "收益:￥${item.amountText}元"
        // Clearing the adapter when goodList is null keeps a recycled row from showing an earlier
        // record's goods.
        if (item.goodList != null) {
            val goodsAdapter = MyProfitListAdapter(item.goodList!!)
            goodsAdapter.setOnItemClickListener { adapter, view, position ->
                val map= HashMap<String,Any>()
                // The id is the outer record's, so every goods item in a row opens the same bill.
                map["wallet_bill_id"]=item.id
                map["wallet_profit_details_type"]= "wallet_profit_details_type_profit"
                (mContext as BaseActivity<*>).startActivity(MyBillDetailsActivity::class.java,map)
            }
            val rv = helper.rv
            MyUtils.setNoScrollLinearLayout(rv, mContext)
            rv.adapter = goodsAdapter
        } else {
            helper.rv.adapter = null
        }

    }


    class MyProfitViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each view is looked up once, on first access, then reused for every later bind of this
         * holder.
         */
        val rv: RecyclerView by lazy { v.findViewById(R.id.item_my_profit_lv) as RecyclerView }
        val timeTv: TextView by lazy { v.findViewById(R.id.item_my_profit_time) as TextView }
        val numTv: TextView by lazy { v.findViewById(R.id.item_my_profit_goods_num) as TextView }
        val moneyTv: TextView by lazy { v.findViewById(R.id.item_my_profit_goods_money) as TextView }
    }

}
