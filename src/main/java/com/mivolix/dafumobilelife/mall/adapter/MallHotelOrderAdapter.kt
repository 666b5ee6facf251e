/*
 * Binds hotel order entities into the shared mall order row layout through BaseQuickAdapter. For
 * each row, convert registers child click targets, maps the order state code to a status label and
 * to which action buttons show, then fills in the hotel, room, price and stay details. The nested
 * view holder finds each row view lazily and keeps it for later binds, so reused rows skip
 * repeated lookups.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelOrderEntity

@Deprecated("改了商城订单列表，酒店的就有点问题，先用之前的")
class MallHotelOrderAdapter (
    list: MutableList<HotelOrderEntity>
) : BaseQuickAdapter<HotelOrderEntity, MallHotelOrderAdapter.MallHotelOrderViewHolder>(R.layout.item_mall_order,list) {
    override fun convert(helper: MallHotelOrderViewHolder, item: HotelOrderEntity) {

        // Registering these ids routes taps on the two buttons, the image and the whole row to the
        // adapter's item child click listener, which can tell them apart by view id.
        helper
            .addOnClickListener(R.id.item_mall_order_red)//注册子控件点击
            .addOnClickListener(R.id.item_mall_order_black)
            .addOnClickListener(R.id.item_mall_order_iv)
            .addOnClickListener(R.id.item_mall_order_parent)

        // Any state other than these five codes, such as "4" or null, sets none of these views, so
        // they keep what the reused holder last showed.
        when (item.orderState) {
            "1" -> {//	待付款
                // tvType is the status label, even though it is bound to the goods price id.
                helper.tvType.text = "待付款"
                helper.redBtn.text = "立即支付"
                helper.tvDismiss.visibility = View.VISIBLE
                helper.redBtn.visibility = View.VISIBLE
                helper.blackBtn.visibility = View.GONE
            }
            "2" -> {//	处理中
                helper.tvType.text = "处理中"
                helper.tvDismiss.visibility = View.VISIBLE
                helper.redBtn.visibility = View.GONE
                helper.blackBtn.visibility = View.GONE
            }
            "3" -> {//	预定成功
                helper.tvType.text = "预定成功"
                helper.redBtn.text = "再次预定"
                helper.tvDismiss.visibility = View.GONE
                helper.redBtn.visibility = View.VISIBLE
                helper.blackBtn.visibility = View.GONE
            }
            "5" -> {//	交易关闭
                helper.tvType.text = "交易关闭"
                helper.tvDismiss.visibility = View.GONE
                helper.redBtn.visibility = View.GONE
                helper.blackBtn.visibility = View.VISIBLE
                helper.blackBtn.text = "删除订单"
            }
            "6" -> {//	已结束
                helper.tvType.text = "已结束"
                helper.tvDismiss.visibility = View.GONE
                helper.redBtn.visibility = View.GONE
                helper.blackBtn.visibility = View.VISIBLE
                helper.blackBtn.text = "再次预定"
            }
        }

        // Colours and the cancel label are set after the state switch for every row, so each
        // branch only decides whether tvDismiss is visible.
        helper.tvType.setTextColor(mContext.resources.getColor(R.color.mall_red))
        helper.tvDismiss.setTextColor(mContext.resources.getColor(R.color.black_333))
        helper.tvDismiss.text = "取消订单"

        helper.tvTypeName.text = item.hotelName
        helper.tvName.text = item.roomsPriceName
        // An orderAmount of "299" shows as "￥299".
        helper.tvPrice.text = "￥" + item.orderAmount
        helper.tvSku.text = "入住人数:" + item.peopleNumber
        // Check-in and leave times are joined by a single space, for example "入住时间:A B".
        helper.tvTime.text = "入住时间:" + item.checkInTime + " " + item.leaveTime
    }

    /**
     * Each lazy property calls findViewById on first use and caches the view for this holder's
     * later binds.
     */
    class MallHotelOrderViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * A cast fails with ClassCastException if the layout gives this id a different view type.
         */
        val parent by lazy { v.findViewById<View>(R.id.item_mall_order_parent) as ConstraintLayout }
        val redBtn by lazy { v.findViewById<View>(R.id.item_mall_order_red) as TextView }
        val blackBtn by lazy { v.findViewById<View>(R.id.item_mall_order_black) as TextView }
        val tvName by lazy { v.findViewById<View>(R.id.item_mall_order_goods_name) as TextView }//名字
        val tvSku by lazy { v.findViewById<View>(R.id.item_mall_order_goods_sku) as TextView }//规格
        val tvTime by lazy { v.findViewById<View>(R.id.item_mall_order_goods_time) as TextView }//入住时间
        val tvNum by lazy { v.findViewById<View>(R.id.item_mall_order_goods_num) as TextView }//数量
        val tvPrice by lazy { v.findViewById<View>(R.id.item_mall_order_price_2) as TextView }//价格
        val tvTypeName by lazy { v.findViewById<View>(R.id.item_mall_order_type_name) as TextView }
        /**
         * tvDismiss is bound to the type id but shows the cancel order label.
         */
        val tvDismiss by lazy { v.findViewById<View>(R.id.item_mall_order_type) as TextView }
        val tvType by lazy { v.findViewById<View>(R.id.item_mall_order_goods_price) as TextView }//状态
        val iv by lazy { v.findViewById<View>(R.id.item_mall_order_iv) as ImageView }
    }
}
