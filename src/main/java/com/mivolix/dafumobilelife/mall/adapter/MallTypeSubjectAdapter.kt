/*
 * Shows each subject of a navigation page as a single picture loaded from subjectPhoto; no text or
 * click handling is set here.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.HlllIndexChoiceSubjectModel

/** The subjects of a navigation page: each its picture. */
class MallTypeSubjectAdapter(list: List<HlllIndexChoiceSubjectModel>) : BaseQuickAdapter<HlllIndexChoiceSubjectModel, MallTypeSubjectAdapter.ViewHolder>(R.layout.item_mall_type_subject, list) {

    override fun convert(helper: ViewHolder, item: HlllIndexChoiceSubjectModel) {
        ImageLoader(mContext).loadInto(item.subjectPhoto, helper.iv)
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * The cast throws if item_type_subject_iv in the row layout is not an ImageView.
         */
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_type_subject_iv) as ImageView }
    }
}
