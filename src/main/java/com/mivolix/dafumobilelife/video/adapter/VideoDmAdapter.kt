/*
 * Binds comment entries to rows of a multi-type list, picking the layout from each item's
 * itemType. Type 0 fills the ids of the "my" layout and type 1 those of the "other" layout, each
 * with nickname, creation time, message text and a circular avatar.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoDmModule

/**
 * desc: 视频弹幕适配器
 */
class VideoDmAdapter(list: List<VideoDmModule>)
    :BaseMultiItemQuickAdapter<VideoDmModule, BaseViewHolder>(list){

    /**
     * Each itemType the items return must be registered here before binding so it maps to its row
     * layout.
     */
    init {
        addItemType(0,R.layout.item_video_dm_my_layout)
        addItemType(1,R.layout.item_video_dm_other_layout)
    }

    override fun convert(helper: BaseViewHolder, item: VideoDmModule) {
        // An itemType other than 0 or 1 leaves the row unfilled.
        when(item.itemType){
            0 -> {
                helper.apply {
                    setText(R.id.item_video_my_name,item.nickname)
                    setText(R.id.item_video_my_time,item.createTime)
                    setText(R.id.item_video_my_msg,item.content)
                    ImageLoader(mContext).loadCircleWithDefault(item.avatar,getView<ImageView>(R.id.item_video_my_head))
                }
            }
            1 -> {
                helper.apply {
                    setText(R.id.item_video_other_name, item.nickname)
                    setText(R.id.item_video_other_time, item.createTime)
                    setText(R.id.item_video_other_msg, item.content)
                    ImageLoader(mContext).loadCircleWithDefault(item.avatar, getView<ImageView>(R.id.item_video_other_head))
                }
            }
        }
    }
}
