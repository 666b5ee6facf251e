/*
 * Shows a user's videos as a grid of covers, each with its like count.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoItemModule

/** A user's videos as a grid of covers with their like counts. */
class VideoListAdapter(list: List<VideoItemModule>) : BaseQuickAdapter<VideoItemModule, BaseViewHolder>(R.layout.item_video_list, list) {
    override fun convert(helper: BaseViewHolder, item: VideoItemModule) {
        // The like count is set as text, since likeNum is passed straight to setText.
        helper.setText(R.id.item_video_list_like_tv, item.likeNum)
        // When a cover fails to load, default_pic is shown instead.
        ImageLoader(mContext).loadWithError(item.cover, helper.getView<ImageView>(R.id.item_video_list_cover_iv), R.drawable.default_pic)
    }
}
