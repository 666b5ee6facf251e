/*
 * Shows sub-categories as rows of picture and name. convert loads the item's imageUrl into the
 * image view and sets the name, reading both views through holder fields that are looked up once
 * per holder.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.HlllGetSubClassifyInfoModel

/** The sub-categories of the chosen category, in a grid: picture and name. */
class MallSortRightAdapter(list: List<HlllGetSubClassifyInfoModel>) : BaseQuickAdapter<HlllGetSubClassifyInfoModel, MallSortRightAdapter.ViewHolder>(R.layout.item_mall_sort_right, list) {

    override fun convert(helper: ViewHolder, item: HlllGetSubClassifyInfoModel) {
        // A new ImageLoader is made from the adapter's context on every bind.
        ImageLoader(mContext).loadInto(item.imageUrl, helper.iv)
        helper.name.text = item.name
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_sort_right_iv) as ImageView }
        val name: TextView by lazy { v.findViewById<View>(R.id.item_sort_right_name) as TextView }
    }
}
