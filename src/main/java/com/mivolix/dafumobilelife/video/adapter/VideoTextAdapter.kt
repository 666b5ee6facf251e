package com.mivolix.dafumobilelife.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R

/** Plain texts, one a row (the provinces to pick from). */
class VideoTextAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_text, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.item_video_text_tv, item)
    }
}
