/*
 * Binds a subject's goods to item_mall_main_zc_item rows through a holder with lazily found views.
 * subjectActivity is fixed when the adapter is built, so every row of one adapter shows the same
 * label, or none.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.MainGoodsModule

/**
 * The goods of one home page subject, in a row: picture, name, price, and the subject's activity
 * label when it has one.
 */
class MallMainZCItemAdapter(list: List<MainGoodsModule>, private val subjectActivity: String) :
        BaseQuickAdapter<MainGoodsModule, MallMainZCItemAdapter.MallMainZCItemViewHolder>(R.layout.item_mall_main_zc_item, list) {

    override fun convert(helper: MallMainZCItemViewHolder, item: MainGoodsModule) {
        ImageLoader(mContext).loadInto(item.goodsImgUrl, helper.iv)
        helper.name.text = item.goodsName
        helper.price.text = "￥${item.goodsPrice}"
        // An empty subjectActivity hides the label with GONE, so it takes up no room. Any other
        // text shows it.
        helper.activity.visibility = if (TextUtils.isEmpty(subjectActivity)) View.GONE else View.VISIBLE
        // The text is set even when the label is hidden.
        helper.activity.text = subjectActivity
    }

    class MallMainZCItemViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * findViewById runs on first access only. A view of the wrong type makes the cast throw.
         */
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_mall_main_zc_item_iv) as ImageView }
        val name: TextView by lazy { v.findViewById<View>(R.id.item_mall_main_zc_item_name) as TextView }
        val price: TextView by lazy { v.findViewById<View>(R.id.item_mall_main_zc_item_price) as TextView }
        val activity: TextView by lazy { v.findViewById<View>(R.id.item_mall_main_zc_item_activity) as TextView }
    }
}
