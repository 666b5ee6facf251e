/*
 * Binds each VideoGoods to an item_video_goods_dialog row: name, price text and photo. The row is
 * registered as a child view for clicks, so a pick reaches the owner through the item-child click
 * listener.
 */
package com.mivolix.dafumobilelife.live.ui.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoGoods

/** The goods shown in a live show: picture, name and price; the row picks one. */
class LvieGoodsDialogAdapter(list: List<VideoGoods>) : BaseQuickAdapter<VideoGoods, BaseViewHolder>(R.layout.item_video_goods_dialog, list) {
    override fun convert(helper: BaseViewHolder, item: VideoGoods) {
        helper.addOnClickListener(R.id.item_video_goods_dialog_row)
        helper.setText(R.id.item_video_goods_dialog_name_tv, item.goodsName)
        // priceTxt is shown exactly as given. No currency sign is added here, unlike the mall
        // adapters.
        helper.setText(R.id.item_video_goods_dialog_price_tv, item.priceTxt)
        // default_pic is given as the error image.
        ImageLoader(mContext).loadWithError(item.goodsPhoto, helper.getView<ImageView>(R.id.item_video_goods_dialog_iv), R.drawable.default_pic)
    }
}
