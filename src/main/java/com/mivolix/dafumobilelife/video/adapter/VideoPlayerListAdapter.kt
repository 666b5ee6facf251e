/*
 * Binds a list of video sources to a page layout that shows counters, the author's avatar and
 * name, and like, vote, goods and follow controls. The adapter and its base class share one
 * mutable list, so appendItems and replaceItems change it in place and then send the matching
 * change notice. convert fills a holder in full from its item and registers the clickable child
 * views. The payload overload of onBindViewHolder then applies partial updates carried as
 * VideoItemModule payloads and loads no images. The view holder looks each child view up once and
 * keeps it.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.IVideoSource
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog

/**
 * videoList is the same list handed to BaseQuickAdapter, so changing it here changes what the base
 * class shows; every change must be followed by a notify call.
 */
class VideoPlayerListAdapter(private val videoList: MutableList<IVideoSource>) : BaseQuickAdapter<IVideoSource, VideoPlayerListAdapter.VideoPlayerViewHolder>(R.layout.video_view_pager_layout, videoList) {
    /**
     * The start index is worked out after the add. For example, with 10 items, appending 5 gives
     * size 15, so the notice covers positions 10 to 14. An empty list sends a notice for zero
     * items.
     */
    fun appendItems(list: List<IVideoSource>) {
        videoList.addAll(list)
        notifyItemRangeInserted(videoList.size - list.size, list.size)
    }

    /**
     * Clears the list and adds the new items, then sends a full refresh, because positions and
     * item count may both change.
     */
    fun replaceItems(list: List<IVideoSource>) {
        videoList.clear()
        videoList.addAll(list)
        notifyDataSetChanged()
    }

    // Partial refresh: a VideoItemModule payload updates the counters and state of the matching video
    override fun onBindViewHolder(holder: VideoPlayerViewHolder, position: Int, payloads: MutableList<Any>) {
        // Calls the base class first, then overwrites the fields below when payloads are present.
        // An empty payload list leaves only the base class behaviour.
        super.onBindViewHolder(holder, position, payloads)

        if (!payloads.isEmpty()) {
            // Matches payloads against every entry of the list, not only the entry at position.
            // The holder therefore takes the fields of any VideoItemModule payload whose uuid
            // appears anywhere in videoList.
            videoList.forEach {
                val s = it
                // The labelled run block lets return@payloadLoop stop scanning the remaining
                // payloads for the current list entry. The outer loop then goes on to the next
                // entry.
                run payloadLoop@{
                    payloads.forEach {
                        // Payloads of any other type are ignored.
                        if(it is VideoItemModule) {
                            if (it.uuid == s.uuid) {
                                holder.likeTv.text = it.likeNum
                                holder.commentTv.text = it.commentNum
                                holder.shareTv.text = it.shareNum
                                holder.messageTv.text = it.message
                                // The count text is always set, even when it is zero. Only the
                                // visibility check below hides it.
                                holder.goodsNumTv.text = it.goodsNb.toString()
                                AbsNimLog.e("--------------",it.goodsNb.toString())
                                // Here goodsNb decides visibility. convert decides it from
                                // videoGoodsNum, so the two paths can disagree if those values
                                // differ.
                                if (it.goodsNb > 0){
                                    holder.goodsNumTv.visibility = View.VISIBLE
                                    holder.goodsIv.visibility = View.VISIBLE
                                }else{
                                    holder.goodsNumTv.visibility = View.GONE
                                    holder.goodsIv.visibility = View.GONE
                                }
                                        // An auth value of 11 shows the personal badge and 12
                                        // shows the organization badge. Any other value makes the
                                        // badge INVISIBLE, so the view still keeps its space in
                                        // the layout.
                                        if (it.auth == 11) {
                                            holder.personalType.visibility = View.VISIBLE
                                            holder.personalType.setImageResource(R.drawable.video_personal_certification)
                                        } else if (it.auth == 12) {
                                            holder.personalType.visibility = View.VISIBLE
                                            holder.personalType.setImageResource(R.drawable.video_organization_certification)
                                        } else {
                                            holder.personalType.visibility = View.INVISIBLE
                                        }

                                // The follow button shows only when followed is 0 and the author's
                                // user name differs from the current session user.
                                if(it.followed == 0){
                                        if (it.userNameText == UserSession2.currentUserName()) {
                                            holder.followIv.visibility = View.GONE
                                        } else {
                                            holder.followIv.visibility = View.VISIBLE
                                        }
                                    }else{
                                    holder.followIv.visibility = View.GONE
                                }




                                // The like icon is picked from isLiked on every partial update, so
                                // a toggled like shows without a full rebind.
                                holder.likeIv.setImageDrawable(if (it.isLiked) {
                                    mContext.resources.getDrawable(R.drawable.video_like_selected)
                                } else {
                                    mContext.resources.getDrawable(R.drawable.video_like_normal)
                                })
                                // When isParticipant is 1, the vote panels and reward icon appear
                                // and their texts are filled. For example, ranking 3 gives "NO.3",
                                // and 5 remaining votes gives "余5票". Any other value hides them,
                                // while the luck-draw icon stays GONE either way.
                                if (it.isParticipant == 1) {
                                    holder.voteBg.visibility = View.VISIBLE
                                    holder.votedBg.visibility = View.VISIBLE
                                    holder.luckDrawIv.visibility = View.GONE
                                    holder.rewardIv.visibility = View.VISIBLE
                                    holder.voteNum.text = "NO." + it.ranking
                                    holder.votedNum.text = it.voteNum
                                    holder.hasVoteNum.text = "余" + it.dayAvailableVoteNum + "票"
                                } else {
                                    holder.voteBg.visibility = View.INVISIBLE
                                    holder.votedBg.visibility = View.INVISIBLE
                                    holder.luckDrawIv.visibility = View.GONE
                                    holder.rewardIv.visibility = View.INVISIBLE
                                }
                                return@payloadLoop
                            }

                        }
                    }
                }
            }
        }
    }
    /**
     * Registers each child id with the base class's child click mechanism, so one listener set on
     * the adapter receives taps on these views. Registration happens on every bind.
     */
    override fun convert(helper: VideoPlayerViewHolder, item: IVideoSource) {
        helper.apply {
            addOnClickListener(R.id.video_pager_like_tv)
            addOnClickListener(R.id.video_pager_like_iv)
            addOnClickListener(R.id.video_pager_comment_tv)
            addOnClickListener(R.id.video_pager_comment_iv)
            addOnClickListener(R.id.video_pager_share_iv)
            addOnClickListener(R.id.video_pager_share_tv)
            addOnClickListener(R.id.video_pager_personal_head_iv)
            addOnClickListener(R.id.video_pager_personal_name)
            addOnClickListener(R.id.video_pager_reward)
            addOnClickListener(R.id.video_pager_luck_draw)
            addOnClickListener(R.id.video_pager_vote)
            addOnClickListener(R.id.video_pager_vote_num_cl)
            addOnClickListener(R.id.video_pager_personal_head_iv_follow)
            addOnClickListener(R.id.video_pager_goods)
            // These fields come from IVideoSource, so they are filled for every item type.
            messageTv.text = item.message
            nameTv.text = item.nikeNameText
            likeTv.text = item.likeNum
            commentTv.text = item.commentNum
            shareTv.text = item.shareNum
            goodsNumTv.text = item.goodsNb.toString()
            // Loads the avatar as a circle and the first frame as the cover, with the session's
            // placeholder option. A new ImageLoader is made on each call.
            ImageLoader(mContext).loadCircleWithDefault(item.avatarUrl, avatarIv)
            ImageLoader(mContext).loadWithPlaceholderTarget(item.firstFrame, helper.coverIv, UserSession2.placeholderOption())
            helper.likeIv.setImageDrawable(if (item.isLiked) {
                mContext.resources.getDrawable(R.drawable.video_like_selected)
            } else {
                mContext.resources.getDrawable(R.drawable.video_like_normal)
            })
            // Badge, vote, goods and follow views are set only for VideoItemModule items. For any
            // other IVideoSource they keep whatever state a recycled holder had before.
            if (item is VideoItemModule) {
                if (item.auth == 11) {
                    helper.personalType.visibility = View.VISIBLE
                    helper.personalType.setImageResource(R.drawable.video_personal_certification)
                } else if (item.auth == 12) {
                    helper.personalType.visibility = View.VISIBLE
                    helper.personalType.setImageResource(R.drawable.video_organization_certification)
                } else {
                    helper.personalType.visibility = View.INVISIBLE
                }
                // Both branches set goods and follow visibility with the same rules. Only the vote
                // panels, the reward icon and the vote texts differ.
                if (item.isParticipant == 1) {
                    helper.voteBg.visibility = View.VISIBLE
                    helper.votedBg.visibility = View.VISIBLE
                    helper.luckDrawIv.visibility = View.GONE
                    helper.rewardIv.visibility = View.VISIBLE
                    helper.voteNum.text = "NO." + item.ranking
                    helper.votedNum.text = item.voteNum
                    helper.hasVoteNum.text = "余" + item.dayAvailableVoteNum + "票"
                    // Goods visibility uses videoGoodsNum, while the count text above shows
                    // goodsNb.
                    if (item.videoGoodsNum > 0){
                        helper.goodsIv.visibility = View.VISIBLE
                        helper.goodsNumTv.visibility = View.VISIBLE
                    }else{
                        helper.goodsIv.visibility = View.GONE
                        helper.goodsNumTv.visibility = View.GONE
                    }
                    // Hide the follow button when already followed or when the video is the current user's own
                    helper.followIv.visibility = if (item.followed != 0 || item.userNameText == UserSession2.currentUserName()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }else{

                    // Non-participants keep the vote panels INVISIBLE instead of GONE, so the
                    // layout around them does not shift.
                    helper.voteBg.visibility = View.INVISIBLE
                    helper.votedBg.visibility = View.INVISIBLE
                    helper.luckDrawIv.visibility = View.GONE
                    helper.rewardIv.visibility = View.INVISIBLE
                    helper.followIv.visibility = if (item.followed != 0 || item.userNameText == UserSession2.currentUserName()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    if (item.videoGoodsNum > 0){
                        helper.goodsIv.visibility = View.VISIBLE
                        helper.goodsNumTv.visibility = View.VISIBLE
                    }else{
                        helper.goodsIv.visibility = View.GONE
                        helper.goodsNumTv.visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Each child view is found on first access and then cached by lazy. A missing id, or a view of
     * another type, throws on that first access because the cast is to a non-null type.
     */
    class VideoPlayerViewHolder(v: View) : BaseViewHolder(v) {

        /**
         * Every property casts the found View to the concrete type that the adapter code writes
         * to, such as TextView for text or ImageView for drawables.
         */
        val rootView by lazy { v.findViewById<View>(R.id.video_pager_root_view) as ViewGroup }
        val messageTv by lazy { v.findViewById<View>(R.id.video_pager_msg_tv) as TextView }
        val nameTv by lazy { v.findViewById<View>(R.id.video_pager_personal_name) as TextView }
        val likeTv by lazy { v.findViewById<View>(R.id.video_pager_like_tv) as TextView }
        val commentTv by lazy { v.findViewById<View>(R.id.video_pager_comment_tv) as TextView }
        val shareTv by lazy { v.findViewById<View>(R.id.video_pager_share_tv) as TextView }
        val likeIv by lazy { v.findViewById<View>(R.id.video_pager_like_iv) as ImageView }
        val commentIv by lazy { v.findViewById<View>(R.id.video_pager_comment_iv) as ImageView }
        val shareIv by lazy { v.findViewById<View>(R.id.video_pager_share_iv) as ImageView }
        val avatarIv by lazy { v.findViewById<View>(R.id.video_pager_personal_head_iv) as ImageView }
        val playIv by lazy { v.findViewById<View>(R.id.video_pager_player_iv) as ImageView }
        val coverIv by lazy { v.findViewById<View>(R.id.video_pager_cover_iv) as ImageView }
        val personalType by lazy { v.findViewById<View>(R.id.video_pager_personal_head_iv_type) as ImageView }
        val followIv by lazy { v.findViewById<View>(R.id.video_pager_personal_head_iv_follow) as ImageView }
        val voteNum by lazy { v.findViewById<View>(R.id.video_pager_vote_num) as TextView }
        val votedNum by lazy { v.findViewById<View>(R.id.video_pager_vote_vote_num) as TextView }
        val hasVoteNum by lazy { v.findViewById<View>(R.id.video_pager_vote_tv) as TextView }
        val voteBg by lazy { v.findViewById<View>(R.id.video_pager_vote) as RelativeLayout }
        val votedBg by lazy { v.findViewById<View>(R.id.video_pager_vote_num_cl) as ConstraintLayout }
        val luckDrawIv by lazy { v.findViewById<View>(R.id.video_pager_luck_draw) as ImageView }
        val rewardIv by lazy { v.findViewById<View>(R.id.video_pager_reward) as ImageView }
        val goodsIv by lazy { v.findViewById<View>(R.id.video_pager_goods) as ImageView }
        val goodsNumTv by lazy { v.findViewById<View>(R.id.video_pager_goods_num) as TextView }
    }


}
