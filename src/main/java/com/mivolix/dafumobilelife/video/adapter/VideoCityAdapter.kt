/*
 * Shows the cities of one province, one name per row, in the shared plain-text row layout.
 */
package com.mivolix.dafumobilelife.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.personal.ProvinceModule

/** The cities of a province, one name a row. */
class VideoCityAdapter(list: List<ProvinceModule.City>) : BaseQuickAdapter<ProvinceModule.City, BaseViewHolder>(R.layout.item_video_text, list) {
    override fun convert(helper: BaseViewHolder, item: ProvinceModule.City) {
        // Only the city's name is bound. Any click handling belongs to whoever owns the adapter.
        helper.setText(R.id.item_video_text_tv, item.name)
    }
}
