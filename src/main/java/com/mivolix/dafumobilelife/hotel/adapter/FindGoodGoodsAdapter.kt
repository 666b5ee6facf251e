/*
 * Binds a list of GoodGoodsEntity records to rows of the item_hotel_find_good_goods_layout layout
 * through BaseQuickAdapter, which inflates each row, builds the holder and calls convert once per
 * visible position. The holder's image and four text views are found lazily, so each lookup
 * happens once per holder and is reused when rows are recycled.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.GoodGoodsEntity

class FindGoodGoodsAdapter(arrayList: ArrayList<GoodGoodsEntity>): BaseQuickAdapter<GoodGoodsEntity, FindGoodGoodsAdapter.FindGoodGoodsViewHolder>(R.layout.item_hotel_find_good_goods_layout,arrayList) {
    /**
     * Copies the entity's four text fields straight into the holder's views with no formatting,
     * then hands the picture to ImageLoader.
     */
    override fun convert(helper: FindGoodGoodsViewHolder, item: GoodGoodsEntity) {
        helper?.roomTv?.text = item?.CNName
        helper?.hotelTv?.text = item?.hotelName
        helper?.attributeTv?.text = item?.hotelLabel
        helper?.priceTv?.text = item?.timesPrice
        // The string template turns a null pic into the literal text "null" before it reaches the
        // loader.
        ImageLoader(mContext).loadInto("${item?.pic}",helper?.imageView!!)

    }

    inner class FindGoodGoodsViewHolder(itemView: View): BaseViewHolder(itemView){
        /**
         * Each lazy lookup runs findViewById on first access only and keeps the result for later
         * rebinds.
         */
        val imageView by lazy { itemView.findViewById<View>(R.id.item_find_good_goods_iv) as ImageView }
        val roomTv by lazy { itemView.findViewById<View>(R.id.item_find_good_goods_room_tv) as TextView }
        val hotelTv by lazy { itemView.findViewById<View>(R.id.item_find_good_goods_hotel_tv) as TextView }
        val attributeTv by lazy { itemView.findViewById<View>(R.id.item_find_good_goods_attribute_tv) as TextView }
        val priceTv by lazy { itemView.findViewById<View>(R.id.item_find_good_goods_price_tv) as TextView }
    }
}
