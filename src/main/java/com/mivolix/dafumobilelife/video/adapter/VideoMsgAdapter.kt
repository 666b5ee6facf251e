/*
 * Binds video messages to rows. Every message supplies a title and a type, while a
 * VideoMessageModule also supplies content, time, avatar and cover. The reply button, cover,
 * avatar and system-row root are registered for child-click callbacks that the adapter's owner
 * handles.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.IVideoMessage
import com.mivolix.dafumobilelife.module.video.VideoMessageModule

/** The video messages (likes, comments, private letters): who, what, when, and the video's cover. */
class VideoMsgAdapter(list: List<IVideoMessage>) : BaseQuickAdapter<IVideoMessage, BaseViewHolder>(R.layout.item_video_msg, list) {
    override fun convert(helper: BaseViewHolder, item: IVideoMessage) {
        helper.addOnClickListener(R.id.item_video_msg_reply, R.id.item_video_msg_cover_card, R.id.item_video_msg_iv, R.id.video_news_system_root)
        helper.setText(R.id.item_video_msg_name, item.getTitleName())
        // The reply button shows only when the message type is not 0.
        helper.setGone(R.id.item_video_msg_reply, item.getMessageType() != 0)
        (item as? VideoMessageModule)?.let {
            helper.setText(R.id.item_video_msg_content, it.content)
            helper.setText(R.id.item_video_msg_time, it.createTime)
            // The avatar is loaded as a circle, and the cover uses default_pic when it fails to
            // load.
            ImageLoader(mContext).loadCircleWithDefault(it.avatar, helper.getView<ImageView>(R.id.item_video_msg_iv))
            ImageLoader(mContext).loadWithError(it.coverUrl, helper.getView<ImageView>(R.id.item_video_msg_cover_card), R.drawable.default_pic)
        }
    }
}
