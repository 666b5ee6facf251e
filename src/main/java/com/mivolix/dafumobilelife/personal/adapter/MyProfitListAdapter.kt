/*
 * Binds each goods of a profit record to an item_my_profit_goods row. BaseQuickAdapter calls
 * convert once per item, and convert loads the picture into the row's image and sets the name text
 * through the typed ViewHolder.
 */
package com.mivolix.dafumobilelife.personal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.personal.MyBillDetailsModule

/** The goods a profit record is for: picture and name. */
class MyProfitListAdapter(list: List<MyBillDetailsModule.Goods>) : BaseQuickAdapter<MyBillDetailsModule.Goods, MyProfitListAdapter.ViewHolder>(R.layout.item_my_profit_goods, list) {

    override fun convert(helper: ViewHolder, item: MyBillDetailsModule.Goods) {
        ImageLoader(mContext).loadInto(item.imgUrl, helper.iv)
        helper.name.text = item.name
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each view is looked up on first access and kept, so binding the row again does not
         * repeat findViewById.
         */
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_profit_goods_iv) as ImageView }
        val name: TextView by lazy { v.findViewById<View>(R.id.item_profit_goods_name) as TextView }
    }
}
