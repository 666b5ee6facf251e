/*
 * Shows earlier search words as tags, with the word itself as the tag text.
 */
package com.mivolix.dafumobilelife.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R

/** The words searched before, as tags. */
class VideoSearchHistoryAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_search_history, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.item_video_search_history_tv, item)
    }
}
