/*
 * Shows hotel rooms as list rows using BaseQuickAdapter, which inflates
 * item_hotel_find_good_goods_layout for each row and calls convert with the row's GoodGoodsEntity.
 * Each bind copies four text fields straight into the row's text views and hands the picture
 * reference to the shared ImageLoader instance. The view holder looks up each child view only when
 * it is first used and then keeps it, so rebinding a recycled row does not search the view tree
 * again.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.GoodGoodsEntity
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilelife.R

class FindGoodGoodsAdapter(arrayList: ArrayList<GoodGoodsEntity>) : BaseQuickAdapter<GoodGoodsEntity, FindGoodGoodsAdapter.FindGoodGoodsViewHolder>(R.layout.item_hotel_find_good_goods_layout, arrayList) {

    /**
     * Runs each time a row is bound, including recycled rows, so every field is overwritten;
     * TimesPrice is shown exactly as stored, with no formatting.
     */
    override fun convert(helper: FindGoodGoodsAdapter.FindGoodGoodsViewHolder, item: GoodGoodsEntity) {
        helper.roomTv.text = item.CNName
        helper.hotelTv.text = item.HotelName
        helper.attributeTv.text = item.HotelLabel
        helper.priceTv.text = item.TimesPrice
        ImageLoader.getInstance().loadImg(item.Pic, helper.imageView)
    }



    inner class FindGoodGoodsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The lookup and cast run on first access only; the as-cast throws if the id is missing
         * from the row layout or names a different view type.
         */
        val imageView by lazy {
            itemView.findViewById<View>(R.id.item_find_good_goods_iv) as ImageView
        }

        val roomTv by lazy {
            itemView.findViewById<View>(R.id.item_find_good_goods_room_tv) as TextView
        }

        val hotelTv by lazy {
            itemView.findViewById<View>(R.id.item_find_good_goods_hotel_tv) as TextView
        }

        val attributeTv by lazy {
            itemView.findViewById<View>(R.id.item_find_good_goods_attribute_tv) as TextView
        }

        val priceTv by lazy {
            itemView.findViewById<View>(R.id.item_find_good_goods_price_tv) as TextView
        }

    }
}
