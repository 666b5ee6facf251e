/*
 * Binds each settlement order group to one row: a title, a goods count, a colour-highlighted
 * subtotal, a nested goods list, a buyer message box, a coupon line and an optional discount line.
 * Each row's message box gets its own watcher for that row's item; the holder keeps it so a
 * recycled row can drop the old one before showing new data. The adapter-wide discountAmount and
 * setCouponNumForAll change what every row shows, and both take effect through a rebind.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.SettlementCarItemModule
import com.mivolix.dafumobilelife.module.mall.SettlementCarModule
import com.mivolix.dafumobilelife.util.setNoScrollLinearLayout
import com.f598.www.lib.format.PriceFormatter

class SettlementAdapter(list: MutableList<SettlementCarModule>) : BaseQuickAdapter<SettlementCarModule, SettlementAdapter.SettlementViewHolder>(R.layout.item_settlement_layout, list) {


    /**
     * One value shared by all rows; any non-zero amount shows the same discount line on every
     * group.
     */
    var discountAmount: Float = 0.0f  //满减金额


    /**
     * Adds up goodsSelNum over the group's goods, so selections of 2 and 3 give 5; a null list
     * gives 0.
     */
    private fun countGoods(item: SettlementCarModule): Int {
        var num = 0
        if (item.goodslist != null) {
            for (goods in item.goodslist!!) {
                num += goods.goodsSelNum
            }
        }
        return num
    }

    override fun convert(helper: SettlementViewHolder, item: SettlementCarModule) {

        // Passes taps on the coupon area to the adapter's child-click listener.
        helper.addOnClickListener(R.id.item_settlement_coupon_layout)

        helper.title.text = item.goodstypeName

        helper.couponLayout.visibility = if (item.goodsType == 0) View.VISIBLE else View.GONE
        // Holders are reused, and setText fires attached watchers, so the watcher left from an
        // earlier item is removed before the new text is set.
        helper.msgWatcher?.let { helper.msgEd.removeTextChangedListener(it) }
        helper.msgEd.setText(item.msg)
        val watcher = CouponNumWatcher(item)
        helper.msgEd.addTextChangedListener(watcher)    //给每个订单编辑框设置输入监听
        helper.msgWatcher = watcher


        helper.countNum.text = "共计" + countGoods(item) + "件商品"

        val text: String
        when (item.goodsType) {
            0 -> text = "小计:" + "￥" + PriceFormatter.formatPriceShow((item.typesumPrice).toString())
            1 -> text = "小计:" + "￥" + PriceFormatter.formatPriceShow((item.typesumPrice).toString())
            2 -> text = "小计:" + PriceFormatter.formatPriceShow((item.typesumPrice).toString()) + " 福币"
            3 -> text = "小计:" + "￥" + PriceFormatter.formatPriceShow((item.typesumPrice).toString())
            else -> text = "小计:" + "￥" + PriceFormatter.formatPriceShow((item.typesumPrice).toString())
        }
        val builder = SpannableStringBuilder(text)
        val color = mContext.resources.getColor(R.color.mall_red)
        // The colour starts at index 3, just after the three-character label "小计:", so for
        // "小计:￥12.00" only "￥12.00" turns red; for type 2 the " 福币" suffix is coloured too.
        builder.setSpan(ForegroundColorSpan(color), 3, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.price.text = builder

        if (item.goodslist != null) {
            val goodsList: List<SettlementCarItemModule> = item.goodslist!!
            val showPrce: Int = item.goodsType
            val adapter = SettlementGoodsAdapter(goodsList, showPrce)
            helper.lv.adapter = adapter
            helper.lv.setNoScrollLinearLayout(mContext)
        } else {
            // Clears the goods list a reused holder may still show from an earlier group.
            helper.lv.adapter = null
        }

        helper.couponNumTv.text = item.couponNum

        // An exact zero hides the discount line; any other value, even a negative one, shows it.
        if (discountAmount == 0f) {
            helper.youhuiLayout.visibility = View.GONE
        } else {
            helper.youhuiLayout.visibility = View.VISIBLE
            helper.manjianTv.text = "省$discountAmount" + "元：满减活动"
        }

    }

    fun getMsgAt(position: Int): String {

        // An index outside data throws instead of returning an empty message.
        val item = data[position]

        return item.msg
    }

    /**
     * Writes the same coupon text into every group, then rebinds all rows so each couponNumTv
     * shows it.
     */
    fun setCouponNumForAll(couponNum: String) {

        for (settlementCarModule in data) {
            settlementCarModule.couponNum = couponNum
        }
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once, on first access, and then kept; msgWatcher records the watcher
     * on msgEd so convert can detach it.
     */
    class SettlementViewHolder(v: View) : BaseViewHolder(v){
        var msgWatcher: TextWatcher? = null
        val title by lazy {
            v.findViewById<View>(R.id.item_settlement_title) as TextView
        }
        val couponLayout by lazy {
            v.findViewById<View>(R.id.item_settlement_coupon_layout) as RelativeLayout
        }
        val msgEd by lazy {
            v.findViewById<View>(R.id.item_settlement_msg_ed) as EditText
        }
        val countNum by lazy {
            v.findViewById<View>(R.id.item_settlement_count_num) as TextView
        }
        val price by lazy {
            v.findViewById<View>(R.id.item_settlement_count_price) as TextView
        }
        val lv by lazy {
            v.findViewById<View>(R.id.item_settlement_lv) as RecyclerView
        }
        val couponNumTv by lazy {
            v.findViewById<View>(R.id.item_settlement_coupon_tv) as TextView
        }
        val youhuiLayout by lazy {
            v.findViewById<View>(R.id.item_settlement_youhui_layout) as RelativeLayout
        }
        val manjianTv by lazy {
            v.findViewById<View>(R.id.item_settlement_post_tv) as TextView
        }
    }

}
