/*
 * Shows hot search words with a rank number in front of each.
 */
package com.mivolix.dafumobilelife.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoHotSearchModule

/** The hot search words, numbered. */
class VideoHotSearchAdapter(list: List<VideoHotSearchModule>) : BaseQuickAdapter<VideoHotSearchModule, BaseViewHolder>(R.layout.item_video_text, list) {
    override fun convert(helper: BaseViewHolder, item: VideoHotSearchModule) {
        // The number comes from the row's position: the first row reads "1  " followed by its
        // word, the second "2  " followed by its word.
        helper.setText(R.id.item_video_text_tv, "${helper.layoutPosition + 1}  ${item.hotKeywords}")
    }
}
