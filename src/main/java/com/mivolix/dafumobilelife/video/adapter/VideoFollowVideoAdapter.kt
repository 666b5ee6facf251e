/*
 * Shows one followed user's videos as a row of cover images.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule

/** A followed user's videos in a row of covers. */
class VideoFollowVideoAdapter(list: List<VideoFollowPersonalModule.VideoFollowVideoListModule>) :
    BaseQuickAdapter<VideoFollowPersonalModule.VideoFollowVideoListModule, BaseViewHolder>(R.layout.item_video_follow_video, list) {
    override fun convert(helper: BaseViewHolder, item: VideoFollowPersonalModule.VideoFollowVideoListModule) {
        // A new ImageLoader is made for each bind. When a cover fails to load, default_pic is
        // shown instead.
        ImageLoader(mContext).loadWithError(item.coverUrl, helper.getView<ImageView>(R.id.item_video_follow_video_cover_iv), R.drawable.default_pic)
    }
}
