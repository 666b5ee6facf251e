/*
 * Fills each row of item_report_comment from one comment record: three text views take the
 * author's name, creation time and text, and the author's photo loads into the picture view.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.ReportCommentModule

/** The comments under a report or a notice: picture, name, time and text. */
class ReportCommentAdapter(list: List<ReportCommentModule>) : BaseQuickAdapter<ReportCommentModule, BaseViewHolder>(R.layout.item_report_comment, list) {
    override fun convert(helper: BaseViewHolder, item: ReportCommentModule) {
        helper.setText(R.id.item_report_comment_name_tv, item.fullName)
        helper.setText(R.id.item_report_comment_time_tv, item.createTime)
        helper.setText(R.id.item_report_comment_text_tv, item.contents)
        // A new ImageLoader is made for each bind, with nim_avatar_default passed as the error
        // image.
        ImageLoader(mContext).loadWithError(item.imagePhoto, helper.getView<ImageView>(R.id.item_report_comment_head_iv), R.drawable.nim_avatar_default)
    }
}
