/*
 * Binds each order in a mall order list to a row showing its status label, up to two action
 * buttons and a nested list of its goods. convert chooses the label, button texts and button
 * visibility from item.state, then fills the nested RecyclerView with a MallOrderGoodsAdapter
 * whose row taps open MallOrderDetailsActivity. The two buttons are registered as child click
 * targets, so their actions are handled by whatever listens to this adapter's child clicks. The
 * holder looks up its views lazily.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mall.ui.MallOrderDetailsActivity
import com.mivolix.dafumobilelife.module.mall.HlllMallGetOrderListModel.HlllGetOrderListInfoModel
import com.mivolix.dafumobilelife.util.setNoScrollLinearLayout

class MallOrderAdapter(list: List<HlllGetOrderListInfoModel>) : BaseQuickAdapter<HlllGetOrderListInfoModel, MallOrderAdapter.MallOrderViewHolder>(R.layout.item_mall_order, list) {

    override fun convert(helper: MallOrderViewHolder, item: HlllGetOrderListInfoModel) {
        // Both button ids are registered on every bind, whatever the state, so taps go to the
        // adapter's child-click listener; a button set to GONE simply cannot be tapped.
        helper.addOnClickListener(R.id.item_mall_order_red)
                .addOnClickListener(R.id.item_mall_order_black)
        // Each branch sets button visibility explicitly because holders are recycled; without
        // this, a row last bound to state 2 would keep both buttons visible for another state.
        when (item.state) {
            2 -> {
                helper.tvType.text = "待付款"
                helper.redBtn.setVisibility(View.VISIBLE)
                helper.blackBtn.setVisibility(View.VISIBLE)
                helper.blackBtn.text = "取消订单"
                helper.redBtn.text = "立即支付"
            }
            3 -> {
                helper.tvType.text = "待发货"
                helper.redBtn.setVisibility(View.GONE)
                helper.blackBtn.setVisibility(View.GONE)
                helper.blackBtn.text = "查看物流"
                helper.redBtn.text = "确认收货"
            }

            4 -> {
                helper.tvType.text = "已发货"
                helper.redBtn.setVisibility(View.VISIBLE)
                helper.blackBtn.setVisibility(View.VISIBLE)
                helper.blackBtn.text = "查看物流"
                helper.redBtn.text = "确认收货"
            }

            5 -> {
                helper.tvType.text = "交易关闭"
                helper.redBtn.setVisibility(View.GONE)
                helper.blackBtn.setVisibility(View.VISIBLE)
                helper.blackBtn.text = "删除订单"
            }

            6 -> {
                helper.tvType.text = "交易完成"
                helper.redBtn.setVisibility(View.GONE)
                helper.blackBtn.setVisibility(View.VISIBLE)
                helper.blackBtn.text = "删除订单"
                // The red button shows only if at least one goods item has showAfterSaleBtn. For
                // example, flags false, true, false stop the loop at the second item and show
                // "申请售后". A null goodsList leaves it GONE, as set above.
                if (item.goodsList != null) {
                    var canShowRedBtn = false
                    for (orderGoodsInfo in item.goodsList!!) {
                        if (orderGoodsInfo.showAfterSaleBtn) {
                            canShowRedBtn = true
                            break
                        }
                    }
                    if (canShowRedBtn) {
                        helper.redBtn.setVisibility(View.VISIBLE)
                        helper.redBtn.text = "申请售后"
                    } else {
                        helper.redBtn.setVisibility(View.GONE)
                    }
                }
            }

            else -> {
                helper.tvType.text = ""
                helper.redBtn.setVisibility(View.GONE)
                helper.blackBtn.setVisibility(View.GONE)
            }
        }
        helper.tvTypeName.text = item.orderTypeName
        if (null != item.goodsList) {
            // A fresh goods adapter is built on each bind and is given the order's orderType along
            // with its goods.
            val goodsAdapter = MallOrderGoodsAdapter(item.goodsList!!, item.orderType)
            val recyclerView = helper.lv
            setNoScrollLinearLayout(recyclerView, mContext)
            recyclerView.adapter = goodsAdapter
            // Tapping a goods row opens the order details
            goodsAdapter.setOnItemClickListener { _, _, _ ->
                val activity = mContext as BaseActivity<*>
                // This cast requires the adapter's context to be a BaseActivity. The map passes
                // the order's id, code, type code and purpose to the details screen.
                val map = activity.createMap()
                map["order_id"] = item.id
                map["order_code"] = item.orderCode
                map["order_type"] = item.orderTypeCode
                map["mall_goods_purpose"] = item.orderType
                activity.startActivity(MallOrderDetailsActivity::class.java, map)
            }
        } else {
            // Clearing the adapter stops a recycled row from still showing the goods of an order
            // bound to it earlier.
            helper.lv.adapter = null
        }
    }

    /**
     * Each view is found on first access and then cached for the holder's lifetime, so repeated
     * binds do not search the view tree again.
     */
    class MallOrderViewHolder(v: View) : BaseViewHolder(v) {
        val redBtn: TextView by lazy { v.findViewById(R.id.item_mall_order_red) as TextView }
        val blackBtn: TextView by lazy { v.findViewById(R.id.item_mall_order_black) as TextView }
        val tvTypeName: TextView by lazy { v.findViewById(R.id.item_mall_order_type_name) as TextView }
        val tvType: TextView by lazy { v.findViewById(R.id.item_mall_order_type) as TextView }
        val lv: RecyclerView by lazy { v.findViewById(R.id.item_mall_order_goods_lv) as RecyclerView }
    }
}
