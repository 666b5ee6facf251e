/*
 * Binds each VideoGoodsModule to one item_video_goods_list row, filling its image, name, discount,
 * commission and price texts and choosing the selected or unselected marker from isSelect. Taps on
 * the marker, the row root and the select layout are registered as child clicks for the adapter's
 * item-child click listener, and the holder looks up its views lazily on first use.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoGoodsModule

class VideoGoodsAdapter(list: List<VideoGoodsModule>) :
    BaseQuickAdapter<VideoGoodsModule, VideoGoodsAdapter.VideoGoodsViewHolder>(
        R.layout.item_video_goods_list,
        list
    ) {
    /**
     * Runs on every bind, including rebinds of recycled holders, so both marker branches must set
     * an image or a previous row's state would show.
     */
    override fun convert(helper: VideoGoodsViewHolder, item: VideoGoodsModule) {
        helper.addOnClickListener(R.id.item_goods_list_select_iv)
        helper.addOnClickListener(R.id.item_goods_list_root)

        helper.addOnClickListener(R.id.item_select_layout)

        if (item.isSelect) {
            helper.selectIv.setImageResource(R.drawable.bg_red_ff5b30_0_30dp)
        } else {
            helper.selectIv.setImageResource(R.drawable.bg_white_grad_30dp)
        }

        // A new ImageLoader is built on each bind from the adapter's context.
        ImageLoader(mContext).loadInto(item.goodsPhoto, helper.goodsIv)
        helper.nameTv.text = item.goodsName
        helper.cPercentTv.text = item.goodsDiscountTxt
        helper.cPriceTv.text = item.returnCommissionTxt
        helper.priceTv.text = item.priceTxt
    }

    class VideoGoodsViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each lookup runs once per holder, and the cast throws if the layout's view under that id
         * is not this type.
         */
        val selectIv: ImageView by lazy { v.findViewById<View>(R.id.item_goods_list_select_iv) as ImageView }
        val goodsIv: ImageView by lazy { v.findViewById<View>(R.id.item_goods_list_goods_iv) as ImageView }
        val nameTv: TextView by lazy { v.findViewById<View>(R.id.item_goods_list_goods_name) as TextView }
        val cPercentTv: TextView by lazy { v.findViewById<View>(R.id.item_goods_list_goods_commission_percent) as TextView }
        val cPriceTv: TextView by lazy { v.findViewById<View>(R.id.item_goods_list_goods_commission_price) as TextView }
        val priceTv: TextView by lazy { v.findViewById<View>(R.id.item_goods_list_goods_price) as TextView }
    }
}
