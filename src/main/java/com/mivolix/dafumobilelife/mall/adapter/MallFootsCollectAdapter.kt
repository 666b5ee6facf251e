/*
 * Binds footprint entries to item_mall_collect_goods rows through its own ViewHolder. The holder's
 * lazy fields look up each view on first access and then reuse it. convert relies on those fields,
 * so each holder must be this ViewHolder type.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.HlllGetFootprintListModel

/** The goods looked at (footprints): picture, name and price. */
class MallFootsCollectAdapter(list: List<HlllGetFootprintListModel.HlllGetFootprintListInfoModel>) : BaseQuickAdapter<HlllGetFootprintListModel.HlllGetFootprintListInfoModel, MallFootsCollectAdapter.ViewHolder>(R.layout.item_mall_collect_goods, list) {

    override fun convert(helper: ViewHolder, item: HlllGetFootprintListModel.HlllGetFootprintListInfoModel) {
        ImageLoader(mContext).loadInto(item.goodsImgUrl, helper.iv)
        helper.name.text = item.goodsName
        // The price gets a ￥ prefix and no formatting. For example, goodsPrice "12.5" shows as
        // "￥12.5".
        helper.price.text = "￥${item.goodsPrice}"
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * findViewById runs on first access only. The cast throws if the layout's view is not the
         * expected type.
         */
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_collect_goods_iv) as ImageView }
        val name: TextView by lazy { v.findViewById<View>(R.id.item_collect_goods_name) as TextView }
        val price: TextView by lazy { v.findViewById<View>(R.id.item_collect_goods_price) as TextView }
    }
}
