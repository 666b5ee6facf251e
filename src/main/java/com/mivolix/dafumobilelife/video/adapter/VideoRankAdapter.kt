/*
 * Fills each ranking row through a holder that looks up its views lazily, once, and keeps them for
 * reuse. convert writes the rank number, nickname, vote-count text and circular avatar, toggles
 * the vote button and sets a certification icon beside the name.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoRankModule

/**
 * desc: 视频排行adapter
 */
class VideoRankAdapter(list:List<VideoRankModule>): BaseQuickAdapter<VideoRankModule,VideoRankAdapter.VideoRankViewHolder>(R.layout.item_video_rank_list,list) {

   override fun convert(helper: VideoRankViewHolder, item: VideoRankModule) {
        helper.apply {
            // Registers the vote button so its taps reach the adapter's child click listener
            // instead of the row click.
            addOnClickListener(R.id.item_video_rank_vote)
            noTv.text = item.ranking.toString()
            nameTv.text = item.userNickName
            voteNumTv.text = item.sumVoteNumTxt
            ImageLoader(mContext).loadCircleWithDefault(item.avatar,headIv)
            // An isAuthor of 1 hides the vote button and any other value shows it, which also
            // resets recycled rows.
            voteBtn.visibility = if (1 == item.isAuthor) View.GONE else  View.VISIBLE
            // Codes 11 and 12 put the personal or organization badge left of the name; any other
            // code clears it, so a reused row drops an old badge.
            nameTv.setCompoundDrawablesWithIntrinsicBounds(when(item.isVideoAuth){
                11 -> mContext.resources.getDrawable(R.drawable.video_personal_certification)
                12 -> mContext.resources.getDrawable(R.drawable.video_organization_certification)
                else -> null
            },null,null,null)
        }
    }

    class VideoRankViewHolder(v: View) : BaseViewHolder(v){
        val noTv: TextView by lazy {
            v.findViewById<TextView>(R.id.item_video_rank_no_tv)
        }

        val nameTv: TextView by lazy {
            v.findViewById<TextView>(R.id.item_video_rank_name)
        }

        val voteNumTv: TextView by lazy {
            v.findViewById<TextView>(R.id.item_video_rank_vote_num)
        }
        val voteBtn: Button by lazy {
            v.findViewById<Button>(R.id.item_video_rank_vote)
        }
        val headIv: ImageView by lazy {
            v.findViewById<ImageView>(R.id.item_video_rank_iv)
        }
    }
}
