/*
 * Binds each VideoFollowPersonalModule to an item_video_follow_interested row, showing the name,
 * circular avatar, fan and work counts, follow button state, a participant badge and an auth icon
 * beside the name. Clicks on the close, head and follow views are registered in convert, so the
 * caller's BaseQuickAdapter child-click listener receives them. The view holder finds its views
 * lazily and reuses them across binds.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule

class VideoFollowInterestedAdapter(list: MutableList<VideoFollowPersonalModule>) :
    BaseQuickAdapter<VideoFollowPersonalModule, VideoFollowInterestedAdapter.VideoFollowInterestedViewHolder>(R.layout.item_video_follow_interested, list) {
    /**
     * Runs on every bind, including recycled holders, so each branch sets both states to overwrite
     * whatever the previous item left.
     */
    override fun convert(helper: VideoFollowInterestedViewHolder, item: VideoFollowPersonalModule) =
        helper.run {
            addOnClickListener(R.id.item_video_follow_interested_close)
            addOnClickListener(R.id.item_video_follow_interested_head)
            addOnClickListener(R.id.item_video_follow_interested_follow)
            nameTv.text = item.nickname
            ImageLoader(mContext).loadCircleWithDefault(item.avatar, headIv)
            fanTv.text = "粉丝 ${item.fans.toString()}"
            infoTv.text = "作品 ${item.worksNum}"
            // followed is compared with the string "1"; any other value, null included, shows the
            // blue follow button.
            if (item.followed == "1") {
                followTv.setBackgroundResource(R.drawable.bg_gradd9d9d9_0_30dp)
                followTv.text = "已关注"
            } else {
                followTv.setBackgroundResource(R.drawable.bg_blue_0_30dp)
                followTv.text = "关注"
            }
            // Only isParticipant equal to 1 shows the badge; otherwise GONE also removes its
            // space.
            if (item.isParticipant == 1) {
                headTypeIv.visibility = View.VISIBLE
            } else {
                headTypeIv.visibility = View.GONE
            }
            when (item.auth) {
                11 -> {// 个人认证
                    nameTv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.video_personal_certification), null, null, null)
                }
                12 -> {// 组织认证
                    nameTv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.video_organization_certification), null, null, null)
                }
                else -> {// 其他
                    // Clearing the drawable stops a recycled row from keeping a certified user's
                    // icon.
                    nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }

    /**
     * Each lazy property runs findViewById once, on first access, and its cast throws if the id is
     * missing or names another view type.
     */
    class VideoFollowInterestedViewHolder(v: View) : BaseViewHolder(v) {
        val closeIv: ImageView by lazy { v.findViewById(R.id.item_video_follow_interested_close) as ImageView }
        val headIv: ImageView by lazy { v.findViewById(R.id.item_video_follow_interested_head) as ImageView }
        val headTypeIv: ImageView by lazy { v.findViewById(R.id.item_video_follow_type_icon) as ImageView }
        val nameTv: TextView by lazy { v.findViewById(R.id.item_video_follow_interested_name) as TextView }
        val fanTv: TextView by lazy { v.findViewById(R.id.item_video_follow_interested_fans_num) as TextView }
        val infoTv: TextView by lazy { v.findViewById(R.id.item_video_follow_interested_info) as TextView }
        val followTv: TextView by lazy { v.findViewById(R.id.item_video_follow_interested_follow) as TextView }
    }
}
