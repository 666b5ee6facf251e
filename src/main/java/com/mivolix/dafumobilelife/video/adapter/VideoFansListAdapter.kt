/*
 * Lists users, each with a name and a follow button that reads either followed or follow. Calling
 * isFirstOnly(true) also turns on an ignore button in every row.
 */
package com.mivolix.dafumobilelife.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoFansModule

/** The user's fans, or users recommended to follow (isFirstOnly(true): each with a button to set them aside). */
class VideoFansListAdapter(list: List<VideoFansModule>) : BaseQuickAdapter<VideoFansModule, BaseViewHolder>(R.layout.item_video_fans, list) {
    /**
     * Set only through isFirstOnly and read on each bind, so rows already shown change only after
     * a notify.
     */
    private var showIgnore = false

    /**
     * Keeps the base class's handling of the flag and reuses the same value to show or hide the
     * ignore button.
     */
    override fun isFirstOnly(firstOnly: Boolean) {
        super.isFirstOnly(firstOnly)
        showIgnore = firstOnly
    }

    override fun convert(helper: BaseViewHolder, item: VideoFansModule) {
        // Registers the follow button, the ignore button and the whole row for child-click
        // callbacks, which the owner of the adapter handles.
        helper.addOnClickListener(R.id.item_video_fans_follow_type, R.id.item_video_fans_ignore, R.id.item_video_fans_root)
        helper.setText(R.id.item_video_fans_name, item.titleName)
        helper.setText(R.id.item_video_fans_follow_type, if (item.isFollow) "已关注" else "关注")
        helper.setGone(R.id.item_video_fans_ignore, showIgnore)
    }
}
